/*
 * Shows titled URLs in a RecyclerView. Taps on a row, long presses and taps on the row's action
 * icon go to three callbacks passed in. updateItems makes the held list match a new one in three
 * passes: remove, insert, then move. Each change goes through removeItem, insertItem or moveItem,
 * so the list and its per-item notifications stay in step. With no long-click listener, the action
 * icon becomes a cross and long presses are not consumed.
 */
package com.evneza.photo.video.hider2019.browser.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evneza.photo.video.hider2019.R;
import com.evneza.photo.video.hider2019.browser.data.BrowserPrefs;
import com.evneza.photo.video.hider2019.browser.model.TitledUrl;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Changed in place by the update methods. Matching relies on TitledUrl equality through
     * contains and indexOf.
     */
    private ArrayList<TitledUrl> items;

    ItemClickListener clickListener;
    ItemLongClickListener longClickListener;
    ActionClickListener actionListener;
    Context context;

    public interface ItemClickListener{
        void onItemClick(TitledUrl url);
    }
    public interface ItemLongClickListener{
        void onItemLongClick(TitledUrl url);
    }
    public interface ActionClickListener{
        void onActionClick(TitledUrl url);
    }

    public HistoryAdapter(Context context,ArrayList<TitledUrl> items, ItemClickListener clickListener, ItemLongClickListener longClickListener,ActionClickListener actionClickListener) {
        this.items = items;
        this.context = context;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.actionListener = actionClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.raw_history_item, parent, false);

        HistoryViewHolder holder = new HistoryViewHolder(itemView);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TitledUrl titledUrl = items.get(position);
        HistoryViewHolder cellHolder = (HistoryViewHolder) holder;
        // Concatenating with an empty string shows a null title as the text "null" instead of
        // passing null.
        String title = "" + titledUrl.title;
        cellHolder.nameText.setText(title);
        cellHolder.urlText.setText(titledUrl.url);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView urlText;
        ImageView actionIcon;

        public HistoryViewHolder(final View itemView) {
            super(itemView);
            actionIcon = (ImageView) itemView.findViewById(R.id.ivAction);
            // A missing long-click listener also selects the cross icon. Otherwise the layout's
            // own icon stays.
            if (longClickListener == null){
                if (BrowserPrefs.isNightMode(itemView.getContext()))
                    actionIcon.setImageResource(R.drawable.night_cross_arrow);
                else actionIcon.setImageResource(R.drawable.cross_arrow);
            }

            nameText = (TextView) itemView.findViewById(R.id.tvName);
            urlText = (TextView) itemView.findViewById(R.id.tvUrl);

            // Night colours are set only here in the constructor, so they apply to rows created
            // while night mode is on.
            if (BrowserPrefs.isNightMode(context)){
                nameText.setTextColor(Color.parseColor("#FFFFFF"));
                urlText.setTextColor(Color.parseColor("#FFFFFF"));
                itemView.findViewById(R.id.NightMode_BG).setBackgroundColor(Color.parseColor("#272726"));
                itemView.findViewById(R.id.cardview).setBackgroundColor(Color.parseColor("#CA272726"));
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The NO_POSITION check ignores taps that arrive while the row has no adapter
                    // position, for example during removal.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        clickListener.onItemClick(items.get(getAdapterPosition()));
                }
            });

            actionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // There is no NO_POSITION check here. A position of -1 makes items.get throw
                    // IndexOutOfBoundsException, which is caught and printed.
                    try{
                        actionListener.onActionClick(items.get(getAdapterPosition()));
                    }catch(IndexOutOfBoundsException e){
                        e.printStackTrace();
                    }

                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (longClickListener != null) {
                        if (getAdapterPosition() != RecyclerView.NO_POSITION)
                            longClickListener.onItemLongClick(items.get(getAdapterPosition()));
                        // Returning true consumes the long press. With no listener, false leaves
                        // it unhandled.
                        return true;
                    }else{
                        return false;
                    }

                }
            });
        }
    }

    /**
     * The order matters. For items [A,B,C] and new [C,D,A]: removal gives [A,C], inserting D at 1
     * gives [A,D,C], and moving from the end puts A at 2 ([D,C,A]) and then D at 1, giving
     * [C,D,A].
     */
    public void updateItems(List<TitledUrl> newItems) {
        removeStaleItems(newItems);
        addNewItems(newItems);
        moveExistingItems(newItems);
    }

    private void removeStaleItems(List<TitledUrl> newItems) {
        // Walks backwards so that removing index i does not shift entries still to be visited.
        for (int i = items.size() - 1; i >= 0; i--) {
            final TitledUrl item = items.get(i);
            if (!newItems.contains(item)) {
                removeItem(i);
            }
        }
    }

    private void addNewItems(List<TitledUrl> newItems) {
        for (int i = 0, count = newItems.size(); i < count; i++) {
            final TitledUrl item = newItems.get(i);
            if (!items.contains(item)) {
                // Without duplicates in newItems, this index is never past the end, because every
                // earlier entry of newItems is already in items by this step.
                insertItem(i, item);
            }
        }
    }

    private void moveExistingItems(List<TitledUrl> newItems) {
        for (int toPosition = newItems.size() - 1; toPosition >= 0; toPosition--) {
            final TitledUrl item = newItems.get(toPosition);
            // Looked up afresh each time, so positions changed by earlier moves are accounted for.
            final int fromPosition = items.indexOf(item);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }


    /**
     * Each helper changes items and then sends the matching notify call at the same position, so
     * the RecyclerView's view of the list stays consistent.
     */
    public TitledUrl removeItem(int position) {
        final TitledUrl item = items.remove(position);
        notifyItemRemoved(position);
        return item;
    }

    public void insertItem(int position, TitledUrl item) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Remove then add matches notifyItemMoved's meaning. Moving 0 to 2 in [A,B,C] gives [B,C,A].
     */
    public void moveItem(int fromPosition, int toPosition) {
        final TitledUrl item = items.remove(fromPosition);
        items.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
    }
}
