/*
 * Pages through an array of image files, building one zoomable SubsamplingScaleImageView per page
 * on demand from the file's absolute path. Each page's root view is added to the pager and also
 * returned as its key. isViewFromObject compares that key by identity, and destroyItem removes it.
 */
package com.evneza.photo.video.hider2019.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.evneza.photo.video.hider2019.R;

import java.io.File;

public class ImagePagerAdapter extends PagerAdapter {
    private Activity activity;
    private File[] files;

    public ImagePagerAdapter(Activity activity, File[] files) {
        this.activity = activity;
        this.files = files;
    }

    @Override
    public int getCount() {
        return this.files.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key must be the RelativeLayout root of image_view_item returned by instantiateItem,
        // and the comparison is by reference.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.image_view_item, container,
                false);

        SubsamplingScaleImageView imgDisplay = (SubsamplingScaleImageView) viewLayout
                .findViewById(R.id.imgDisplay);

        // The absolute path is passed to ImageSource.uri, and the view decodes the image in tiles
        // as the user zooms.
        imgDisplay.setImage(ImageSource.uri(files[position].getAbsolutePath()));

        ((ViewPager) container).addView(viewLayout);

        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Any exception while removing the page is ignored.
        try {
            ((ViewPager) container).removeView((RelativeLayout) object);
        } catch (Exception e) {

        }
    }
}
