/*
 * Backs a grid of file thumbnails in an image or a video mode, chosen by mediaType at
 * construction. getView reuses recycled cells through a holder tag, loads each file's path with
 * Glide, and shows a flag overlay on cells whose position is set in selectedItems. Callers toggle
 * or clear selection by position, and each change triggers a redraw.
 */
package com.evneza.photo.video.hider2019.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.evneza.photo.video.hider2019.GlideApp;
import com.evneza.photo.video.hider2019.R;

import java.io.File;

public class FileGridAdapter extends BaseAdapter {
    private Context context;
    private File[] files;
    private SparseBooleanArray selectedItems;
    /**
     * Compared case-insensitively against "image" and "video". It decides how thumbnails load and
     * whether the play icon is made visible.
     */
    private String mediaType;

    public FileGridAdapter(Context context, File[] files, String mediaType) {
        this.context = context;
        this.files = files;
        this.mediaType = mediaType;
        selectedItems = new SparseBooleanArray();
    }

    @Override
    public int getCount() {
        return files.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        FileViewHolder holder = null;
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new FileViewHolder();

            // Both media types inflate the same gridview_item layout, and only the binding below
            // differs between them.
            if(mediaType.equalsIgnoreCase("image")) {
                convertView = inflater.inflate(
                        R.layout.gridview_item, null);
            } else if(mediaType.equalsIgnoreCase("video")) {
                convertView = inflater.inflate(
                        R.layout.gridview_item, null);
            }

            if (convertView != null) {
                convertView.setTag(holder);
            }
        } else {
            holder = (FileViewHolder) convertView.getTag();
        }

        if(mediaType.equalsIgnoreCase("image")) {
            holder.thumbnail = (ImageView) convertView
                    .findViewById(R.id.img_gridview_item);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.img_gridview_item_video_play);


            // Images load at the view's size and are centre-cropped to fill the cell.
            GlideApp
                    .with(context)
                    .load(files[position].getPath())
                    .centerCrop()
                    .into(holder.thumbnail);

        }
        else  if(mediaType.equalsIgnoreCase("video")) {
            holder.thumbnail = (ImageView) convertView
                    .findViewById(R.id.img_gridview_item);

            // Videos show the play icon, clear Glide's memory cache first, and decode a 100 by 100
            // bitmap, falling back to empty_image on error.
            holder.playIcon = (ImageView) convertView.findViewById(R.id.img_gridview_item_video_play);
            holder.playIcon.setVisibility(View.VISIBLE);
            Glide.get(this.context)
                    .clearMemory();

            GlideApp
                    .with(context)
                    .asBitmap()
                    .load(files[position].getPath())
                    .override(100, 100)
                    .error(R.drawable.empty_image)
                    .into(holder.thumbnail);

        }

        holder.flagLayout = (RelativeLayout) convertView.findViewById(R.id.lout_item_flag);

        // INVISIBLE rather than GONE keeps the flag's space, so selecting a cell does not shift
        // its layout. Unselected positions read as false.
        holder.flagLayout.setVisibility((getSelectedItems().get(position)) ? View.VISIBLE : View.INVISIBLE);


        return convertView;
    }

    public void clearSelection() {
        this.selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
    }


    /**
     * Unset positions read as false, so the first toggle selects a cell and the second deselects
     * it. Only true entries are stored, so getSelectedCount equals the number of selected cells.
     */
    public void toggleSelection(int position) {
        selectView(position, !selectedItems.get(position));
    }


    private void selectView(int position, boolean value) {
        if (value)
            selectedItems.put(position, value);
        else
            selectedItems.delete(position);

        notifyDataSetChanged();
    }


    public int getSelectedCount() {
        return selectedItems.size();
    }


    public SparseBooleanArray getSelectedItems() {
        return selectedItems;
    }


    private static class FileViewHolder {
        ImageView thumbnail;
        ImageView playIcon;
        RelativeLayout flagLayout;

        public FileViewHolder() {
        }
    }
}
