package com.veltavel.flyelephant.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Opens a folder body just under a tile, on a veil laid over the whole window. A tap on the veil
 * (outside the body, the tile included) closes it and clears the tile's selected state.
 */
public class OpenFolder implements View.OnClickListener {

	private final FrameLayout mVeil;
	private View mTile;

	public OpenFolder(Context context) {
		mVeil = new FrameLayout(context);
		mVeil.setOnClickListener(this);
	}

	/**
	 * @param decorView the window's root view, which the veil covers
	 * @param dimAlpha  darkness of the veil, 0 (clear) to 255 (black)
	 * @param gapDp     space between the tile's bottom and the body
	 */
	public void openFolderView(View tile, View decorView, View folderBody, int dimAlpha, int gapDp) {
		mTile = tile;
		mVeil.removeAllViews();
		mVeil.setBackgroundColor(Color.argb(dimAlpha, 0, 0, 0));
		int[] location = new int[2];
		tile.getLocationInWindow(location);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = location[1] + tile.getHeight()
				+ Math.round(gapDp * tile.getResources().getDisplayMetrics().density);
		// Taps on the body itself must not reach the veil.
		folderBody.setClickable(true);
		mVeil.addView(folderBody, lp);
		if (mVeil.getParent() == null) {
			((ViewGroup) decorView).addView(mVeil);
		}
	}

	@Override
	public void onClick(View v) {
		((ViewGroup) mVeil.getParent()).removeView(mVeil);
		mTile.setSelected(false);
	}
}
