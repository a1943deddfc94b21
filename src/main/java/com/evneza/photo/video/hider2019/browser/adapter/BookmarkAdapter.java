/*
 * Binds DownloadItem bookmarks to grid cards that show a thumbnail, a title and a coloured rounded
 * background, and gives the last list position a separate add-card layout. getItemViewType picks
 * the layout, inflateViewHolder inflates it, and bindItem fills it. Each holder sends taps and
 * long presses to the two listeners passed to the constructor, along with the item at the holder's
 * current position. The list is held by reference, and setItems replaces it and redraws the whole
 * grid.
 */
package com.evneza.photo.video.hider2019.browser.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.evneza.photo.video.hider2019.GlideApp;
import com.evneza.photo.video.hider2019.R;
import com.evneza.photo.video.hider2019.browser.data.BrowserPrefs;
import com.evneza.photo.video.hider2019.browser.model.DownloadItem;

import java.io.File;
import java.util.ArrayList;

public class BookmarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list, not a copy. Its last element takes the add-card layout.
     */
    private ArrayList<DownloadItem> items;
    Context context;
    /**
     * 60dp converted to pixels, used as the Glide override size for thumbnails. It is set in the
     * constructor and computed again for each ViewHolder.
     */
    int thumbnailSize;
    BookmarkClickListener itemClickListener;
    BookmarkDeleteListener itemLongClickListener;


    public interface BookmarkClickListener{
        void onItemClick(DownloadItem url);
    }

    public interface BookmarkDeleteListener{
        void onItemLongClick(DownloadItem url);
    }



    public BookmarkAdapter(Context context, ArrayList<DownloadItem> items,BookmarkClickListener itemClickListener, BookmarkDeleteListener itemLongClickListener) {
        this.items = items;
        this.context = context;
        thumbnailSize = (int) BrowserPrefs.dpToPixels(60, context);
        this.itemClickListener = itemClickListener;
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setItems(ArrayList<DownloadItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // Type 1 is the add card and type 0 a bookmark. With 4 items, only position 3 gets type 1.
        if (isAddButton(position)) {
            return 1;
        } else {
            return 0;
        }
    }

    // The last position holds the add card.
    private boolean isAddButton(int position) {
        return position == items.size() - 1;
    }




    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }


    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View rootView;
        if (viewType == 1) {
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_item_card, parent, false);
        } else {
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_bookmark_item, parent, false);
        }
        return new ViewHolder(rootView);
    }

    /**
     * Items whose getSelected is true show the add-more placeholder and keep the layout's own
     * background. Other items load their icon file, or the globe fallback, and get a coloured
     * background.
     */
    public void bindItem(ViewHolder holder, int position){
        final DownloadItem item = items.get(position);
        if (item != null) {
            if (!item.getSelected()) {
                // An icon path of 0 or 1 characters is not loaded, and the globe
                // placeholder is shown instead.
                if (item.getIconPath().length() > 1) {
                    File f = new File(item.getIconPath());
                    // The file's last-modified time is the Glide cache signature, so an icon
                    // rewritten at the same path is reloaded instead of taken from the cache.
                    GlideApp.with(context)
                            .load(f)
                            .override(thumbnailSize, thumbnailSize)
                            .signature(new ObjectKey("" + f.lastModified()))
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(holder.imageView);
                } else {
                    // The empty model gives Glide nothing to load, so the error drawable is what
                    // appears. The add-more branches below use the same approach.
                    GlideApp.with(context)
                            .load("")
                            .override(thumbnailSize, thumbnailSize)
                            .error(R.drawable.browser_globe)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(holder.imageView);

                }
            } else {
                if (BrowserPrefs.isNightMode(context)) {
                    GlideApp.with(context)
                            .load("")
                            .error(R.drawable.night_add_more)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(holder.imageView);
                } else {
                    GlideApp.with(context)
                            .load("")
                            .error(R.drawable.add_more)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(holder.imageView);
                }
            }
            // Concatenation turns a null title into the text "null" instead of throwing.
            final String name =  item.title + "";
            holder.nameText.setText(name);
            // Title text is white in night mode and black otherwise.
            if (BrowserPrefs.isNightMode(context)) {
                holder.nameText.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                holder.nameText.setTextColor(Color.parseColor("#000000"));
            }

            if (!item.getSelected()) {

                GradientDrawable gradientDrawable = new GradientDrawable();
                // getColor is used as an ARGB colour for the rounded 5dp card background.
                gradientDrawable.setColor(item.getColor());
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                gradientDrawable.setCornerRadius(BrowserPrefs.dpToPixels(5, context));


                // setBackground exists only from API 16, so older versions use
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= 16) {
                    holder.background.setBackground(gradientDrawable);
                } else {
                    holder.background.setBackgroundDrawable(gradientDrawable);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the three views bound by bindItem and wires the click and long-press handlers once for
     * each inflated view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView imageView;
        private FrameLayout background;
        private TextView nameText;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.ivStoryImage);
            background = (FrameLayout) itemView.findViewById(R.id.flBg);

            nameText = (TextView) itemView.findViewById(R.id.tvName);

            thumbnailSize = (int) BrowserPrefs.dpToPixels(60, context);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that arrive while the holder has no adapter position, such as during a
                    // removal animation, are ignored.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        itemClickListener.onItemClick(items.get(getAdapterPosition()));
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press even when there is no position, so no
                    // ordinary click follows it.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return true;
                    DownloadItem item = items.get(getAdapterPosition());
                    itemLongClickListener.onItemLongClick(item );
                    return true;
                }
            });

        }
    }
}
