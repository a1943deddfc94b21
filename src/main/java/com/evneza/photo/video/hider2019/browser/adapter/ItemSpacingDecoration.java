/*
 * Gives each item half the spacing on the left and right and the full spacing above and below, so
 * with spacing 10 side neighbors are 5 + 5 apart and stacked ones 10 + 10.
 */
package com.evneza.photo.video.hider2019.browser.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

	private int spacing;

	public ItemSpacingDecoration(int spacing) {
		this.spacing = spacing;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.left = spacing / 2;
		outRect.right = spacing / 2;
		outRect.bottom = spacing;
		outRect.top = spacing;
	}
}
