/*
 * Fills a grid of icon-and-label cells from two parallel arrays, where position i pairs labels[i]
 * with icons[i]. getCount uses the labels length, so the icons array must be at least that long.
 */
package com.evneza.photo.video.hider2019.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evneza.photo.video.hider2019.R;

public class ImageGridAdapter extends BaseAdapter {

    Context context;


    LayoutInflater inflater;

    ImageView imageView;
    TextView textView;
    private String[] labels;
    private Integer[] icons;

    public ImageGridAdapter(Context context, String[] labels, Integer[] icons) {

        this.context = context;
        this.labels = labels;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return labels[position] ;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is fetched on every call. Recycled cells skip inflation but are still bound
        // again below.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.items_grid_main, parent, false);
        }
        // imageView and textView are fields that each call overwrites, so they only hold the views
        // of the cell bound most recently.
        imageView = convertView.findViewById(R.id.image_orignal);
        textView = convertView.findViewById(R.id.text);

        imageView.setImageResource(icons[position]);
        textView.setText(labels[position]);
        return convertView;
    }
}
