package com.veltavel.flyelephant.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase {

	public final ListView refreshableView;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshableView = new ListView(context);
		addRefreshableView(refreshableView);
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView lv = refreshableView;
		return lv.getCount() == 0 || lv.getFirstVisiblePosition() == 0
				&& (lv.getChildCount() == 0 || lv.getChildAt(0).getTop() >= lv.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView lv = refreshableView;
		return lv.getCount() == 0 || lv.getLastVisiblePosition() == lv.getCount() - 1
				&& lv.getChildAt(lv.getChildCount() - 1).getBottom() <= lv.getHeight() - lv.getPaddingBottom();
	}
}
