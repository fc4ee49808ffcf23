package com.veltavel.flyelephant;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.veltavel.flyelephant.adapter.TabsPagerAdapter;
import com.veltavel.flyelephant.view.refresh.PullToRefreshListView;
import com.veltavel.flyelephantb.R;

import java.util.LinkedHashMap;
import java.util.Map;

/** Helpers for the tabbed grid and detail screens of products, events and the sale market. */
abstract class GridTest extends AppTest {

	/** The screen a tile of the main screen opens. */
	protected FragmentActivity tile(int id) {
		MainActivity main = start(MainActivity.class);
		return (FragmentActivity) follow(click(main, main.findViewById(id)));
	}

	/** Page i of a tabbed screen, once its view exists. */
	protected static Fragment page(FragmentActivity a, int i) {
		ViewPager pager = a.findViewById(R.id.mainpager);
		Fragment f = ((TabsPagerAdapter) pager.getAdapter()).getItem(i);
		waitUntil(() -> f.getView() != null);
		return f;
	}

	/** The cells of a loaded grid page by name, as its adapter makes them. */
	protected static Map<String, View> cells(Fragment grid) {
		View v = grid.getView();
		waitUntil(() -> v.findViewById(R.id.load_layout).getVisibility() == View.GONE);
		ListView list = ((PullToRefreshListView) v.findViewById(R.id.lv_pull)).refreshableView;
		Map<String, View> cells = new LinkedHashMap<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
			for (int c = 0; c < row.getChildCount(); c++) {
				if (row.getChildAt(c).getVisibility() == View.VISIBLE) {
					cells.put(text(row.getChildAt(c), R.id.tv_name), row.getChildAt(c));
				}
			}
		}
		return cells;
	}

	/** Taps a cell of a grid and starts the detail screen it opens. */
	protected static FragmentActivity open(Activity grid, View cell) {
		return (FragmentActivity) follow(click(grid, cell));
	}
}
