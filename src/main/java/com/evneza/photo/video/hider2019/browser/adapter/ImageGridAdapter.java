/*
 * Shows image URLs as a grid of square thumbnails loaded with Glide, each with a toggle overlay
 * for multi-selection. Selection lives in each NamedValue's checked flag, and the adapter keeps
 * selectedCount and allSelected in step with it through the checkbox click handler,
 * updateSelection, toggleSelectAll and clearSelection. itemCount changes only when getItemCount
 * runs, so allSelected is measured against the last size RecyclerView asked for. Taps and long
 * presses on a thumbnail go to the registered listeners by adapter position, and getSelectedItems
 * collects the labels of the checked items.
 */
package com.evneza.photo.video.hider2019.browser.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evneza.photo.video.hider2019.GlideApp;
import com.evneza.photo.video.hider2019.R;
import com.evneza.photo.video.hider2019.browser.Activity.MainActivity;
import com.evneza.photo.video.hider2019.browser.data.BrowserPrefs;
import com.evneza.photo.video.hider2019.browser.model.NamedValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageViewHolder> {

	/**
	 * Held by reference: checked flags are written straight into the caller's NamedValue objects,
	 * so the caller sees the selection without a copy.
	 */
	private List<NamedValue> items;
	Context context;
	/****** 屏幕宽高 ******/
	int screenWidth = BrowserPrefs.screenWidth;
	/**
	 * Both sizes come from BrowserPrefs once per adapter; values below 1 are replaced in the
	 * constructor, and only the width sizes the cells.
	 */
	int screenHeight = BrowserPrefs.screenHeight;
	/*** 每个item的宽高限定 ***/
	FrameLayout.LayoutParams itemLayoutParams ;
	/*** 总的item数量 ***/
	int itemCount;
	/*** 是否所有项目都被选 ***/
	boolean allSelected;
	/*** 多选框是否可选 ***/
	boolean selectable;
	/*** 没有下载图片显示色块 ***/
	int[] placeholderColors = {-11266746, -7907259, -7921354, -7925197, -13495754, -9140842, -8895214, -13474408, -12496285, -15259591, -11443580, -15580538};
	/**
	 * Picks a placeholder color per bind, so cells that are still loading show mixed color blocks
	 * rather than one flat color.
	 */
	Random random;
	/*** 缩略图点击&长按监听 ***/
	ItemClickListener itemClickListener;
	ItemLongClickListener itemLongClickListener;

	public interface ItemClickListener{
		void onItemClick(int position);
	}

	public interface ItemLongClickListener{
		void onItemLongClick(int position);
	}

	/*** 已选中数量 ***/
	int selectedCount;
	/*** 多选框可见性 ***/
	int checkBoxVisibility = View.GONE;

	/**
	 * Inner, not static, so the click handler can reach the adapter's items, context and selection
	 * counters.
	 */
	public class ImageViewHolder extends RecyclerView.ViewHolder {

		public ImageView thumbnail;
		ToggleButton checkBox;
		ProgressBar progressBar;

		public ImageViewHolder(View view) {
			super(view);
			thumbnail = (ImageView) view.findViewById(R.id.ivAlbumThumb);
			thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The thumbnail, toggle and cell share one LayoutParams instance, so all three are the
			// same centered square.
			thumbnail.setLayoutParams(itemLayoutParams);
			checkBox = (ToggleButton) view.findViewById(R.id.checkBox1);
			progressBar = (ProgressBar) view.findViewById(R.id.pbLoading);
			checkBox.setLayoutParams(itemLayoutParams);
			checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FrameLayout parentNode = (FrameLayout) v.getParent();
					parentNode.startAnimation(AnimationUtils.loadAnimation( context, R.anim.scale_btn));
					// The tag is reset to the bound position on every bind, so a recycled holder
					// always flips the item it currently shows.
					int position = (int) v.getTag();
					//如果状态checked==false 取反为true 或者checked==true 取反为false
					items.get(position).checked = !items.get(position).checked;
					if (items.get(position).checked) {
						selectedCount++;
					} else {
						selectedCount--;
					}
					// With 12 items all ticked, 12 == 12 gives true; unticking one leaves 11, so
					// it becomes false.
					allSelected = selectedCount == itemCount ? true : false;
				}
			});
			view.setLayoutParams(itemLayoutParams);
		}
	}

	public ImageGridAdapter(Context context, List<NamedValue> items,boolean selectable) {
		this.items = items;
		this.context = context;
		// Falls back to 720 x 1280 when BrowserPrefs has no size yet.
		screenWidth = screenWidth<1? 720 : screenWidth;
		screenHeight = screenHeight<1? 1280 : screenHeight;
		// Three cells per screen width with 5 px taken off each, for example 720 / 3 - 5 = 235 px;
		// width is used for both sides so cells are square.
		itemLayoutParams = new FrameLayout.LayoutParams(screenWidth / 3 - 5, screenWidth / 3 - 5);
		itemLayoutParams.gravity = Gravity.CENTER;
		this.selectable = selectable;
		random = new Random();
	}

	@Override
	public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.
				from(parent.getContext()).
				inflate(R.layout.raw_item_image, parent, false);
		return new ImageViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final ImageViewHolder holder, final int position) {
		final NamedValue item = items.get(position);
		// Shown on every bind and hidden by both Glide callbacks, so it disappears whether the
		// load succeeds or fails.
		holder.progressBar.setVisibility(View.VISIBLE);
		// The two branches differ only in the error drawable.
		if (BrowserPrefs.isNightMode(MainActivity.current)) {
			// override decodes at the cell's pixel size, so full-size images are not kept in
			// memory for small cells.
			GlideApp.with(context)
					.load(item.label)
					.override(itemLayoutParams.width,itemLayoutParams.width)
					.error(R.drawable.night_empty_image)
					.placeholder(new ColorDrawable(placeholderColors[random.nextInt(placeholderColors.length)]))
					.listener(new RequestListener<Drawable>() {
						@Override
						public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
							holder.progressBar.setVisibility(View.GONE);
							// Returning false lets Glide still put the error drawable into the
							// target.
							return false;
						}

						@Override
						public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
							holder.progressBar.setVisibility(View.GONE);
							// Returning false lets Glide apply the image and its cross-fade as
							// usual.
							return false;
						}
					})
					.transition(DrawableTransitionOptions.withCrossFade())
					.into(holder.thumbnail);
		} else {
			GlideApp.with(context)
					.load(item.label)
					.override(itemLayoutParams.width,itemLayoutParams.width)
					.error(R.drawable.empty_image)
					.placeholder(new ColorDrawable(placeholderColors[random.nextInt(placeholderColors.length)]))
					.listener(new RequestListener<Drawable>() {
						@Override
						public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
							holder.progressBar.setVisibility(View.GONE);
							return false;
						}

						@Override
						public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
							holder.progressBar.setVisibility(View.GONE);
							return false;
						}
					})
					.transition(DrawableTransitionOptions.withCrossFade())
					.into(holder.thumbnail);
		}
		holder.checkBox.setTag(position);
		holder.checkBox.setVisibility(checkBoxVisibility);
		// Recycled holders must take the model's state, or a toggle would keep the previous item's
		// checked look.
		holder.checkBox.setChecked(item.checked);

		holder.thumbnail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the position captured at bind time.
				itemClickListener.onItemClick(position);
			}
		});

		holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				itemLongClickListener.onItemLongClick(position);
				// Returning true consumes the long press, so no ordinary click follows it.
				return true;
			}
		});
	}

	@Override
	public int getItemCount() {
		// Refreshes the count that the allSelected checks compare against.
		itemCount = items.size();
		return itemCount;
	}

	public void setItemClickListener (ItemClickListener itemClickListener){
		this.itemClickListener = itemClickListener;
	}

	public void setItemLongClickListener (ItemLongClickListener itemLongClickListener){
		this.itemLongClickListener = itemLongClickListener;
	}

	/**
	 * Sets toggle visibility for every cell; when position is not -1 it also ticks that item,
	 * counting it only if it was not already ticked, so repeated calls for one item do not inflate
	 * selectedCount.
	 */
	public void updateSelection(int position, int visibility) {
		checkBoxVisibility = visibility;
		if (position!=-1){
			if (!items.get(position).checked) {
				selectedCount++;
			}
			items.get(position).checked = true;
			allSelected = selectedCount == itemCount ? true : false;
		}
		// A full rebind is needed because checkBoxVisibility applies to every cell.
		notifyDataSetChanged();
	}

	/**
	 * Flips the whole grid: with 3 of 5 ticked and allSelected false, all 5 become ticked and
	 * selectedCount becomes itemCount.
	 */
	public void toggleSelectAll() {
		allSelected = !allSelected;
		for (NamedValue item : items) {
			item.checked = allSelected;
		}
		selectedCount = allSelected?itemCount:0;
		notifyDataSetChanged();
	}

	/**
	 * Unticks every item and resets both counters, whatever state they were in.
	 */
	public void clearSelection() {
		for (NamedValue item : items) {
			item.checked = false;
		}
		allSelected = false;
		selectedCount = 0;
		notifyDataSetChanged();
	}

	/**
	 * Labels come back in list order; the list is empty when nothing is ticked.
	 */
	public ArrayList<String> getSelectedItems() {
		ArrayList<String> selectedList = new ArrayList<>();
		for (NamedValue item : items) {
			if (item.checked) {
				selectedList.add(item.label);
			}
		}
		return selectedList;
	}
}
