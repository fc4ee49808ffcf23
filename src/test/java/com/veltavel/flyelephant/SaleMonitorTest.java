/*
 * Tests the sale monitor screen under Robolectric, logged in as the boss account. Each test starts
 * the activity and waits until its two-column grid shows ten distributor/promotion cells. The grid
 * is then read back through its adapter, and the three counter views are read as one string.
 * Filtering goes through the filter activity, and its result is handed back to the monitor by hand
 * before the test waits for the reload to settle. The tests cover the counters before and after a
 * filter and a reset, paging by pull-up after a failed load, and non-ASCII event and product
 * filters, including one that matches nothing.
 */
package com.veltavel.flyelephant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.veltavel.flyelephant.activity.SaleMonitorActivity;
import com.veltavel.flyelephant.adapter.GridAdapter;
import com.veltavel.flyelephant.model.PromotionItem;
import com.veltavel.flyelephant.view.refresh.PullToRefreshListView;
import com.veltavel.flyelephantb.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SaleMonitorTest extends AppTest {

	private SaleMonitorActivity monitor() {
		login("boss", "123456");
		SaleMonitorActivity a = start(SaleMonitorActivity.class);
		// Ten is the first page's full size, so every test starts from a fully loaded grid instead
		// of racing the first request.
		waitUntil(() -> grid(a).size() == 10);
		return a;
	}

	/** The grid's cells as "distributor/promotion". */
	@SuppressWarnings("unchecked")
	private static List<String> grid(Activity a) {
		GridAdapter<PromotionItem> g = (GridAdapter<PromotionItem>) ((PullToRefreshListView) a.findViewById(R.id.lv_pull)).refreshableView.getAdapter();
		List<String> cells = new ArrayList<>();
		// The adapter counts rows of two cells each, so index i maps to row i/2 and column i%2;
		// for example, i=5 reads row 2, column 1. Cells the adapter returns as null are left out.
		for (int i = 0; i < g.getCount() * 2; i++) {
			PromotionItem item = g.getItem(i / 2, i % 2);
			if (item != null) {
				cells.add(item.storeName + "/" + item.masterName);
			}
		}
		return cells;
	}

	private static String counters(Activity a) {
		// Joining the three counters with spaces lets one assertEquals compare all of them, for
		// example "4 6 6".
		return text(a, R.id.sale_count) + " " + text(a, R.id.product_count) + " " + text(a, R.id.promotion_count);
	}

	/** Filters through SaleMonitorFilterActivity and waits for the grid to hold n cells. */
	private void filter(SaleMonitorActivity a, String store, String event, String product, int n) {
		Intent in = click(a, a.findViewById(R.id.filter));
		Activity f = follow(in);
		((EditText) f.findViewById(R.id.store_name_ed)).setText(store);
		((EditText) f.findViewById(R.id.event_name_ed)).setText(event);
		((EditText) f.findViewById(R.id.product_name_ed)).setText(product);
		click(f, f.findViewById(R.id.filter_ok));
		// Robolectric does not deliver the filter screen's result by itself, so it is passed to
		// the monitor along with the intent that started the filter.
		shadowOf(a).receiveResult(in, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
		// Waiting for the loading layout to go away as well keeps the test from reading the
		// counters while a load is still showing.
		waitUntil(() -> grid(a).size() == n && a.findViewById(R.id.load_layout).getVisibility() == View.GONE);
	}

	@Test
	public void monitorCountsTheDistributedPromotionsAndTheFilterNarrowsThem() {
		SaleMonitorActivity a = monitor();
		assertEquals("4 6 6", counters(a));
		filter(a, "果多多", "", "", 4);
		assertEquals("1 4 4", counters(a));
		for (String cell : grid(a)) {
			assertEquals("果多多便利店", cell.split("/")[0]);
		}
		View reset = a.findViewById(R.id.reset);
		assertEquals(View.VISIBLE, reset.getVisibility());
		click(a, reset);
		waitUntil(() -> grid(a).size() == 10);
		assertEquals(View.GONE, reset.getVisibility());
		assertEquals("4 6 6", counters(a));
	}

	@Test
	public void pullingUpAppendsTheLastPageAfterAFailedLoadToo() {
		SaleMonitorActivity a = monitor();
		PullToRefreshListView lv = a.findViewById(R.id.lv_pull);
		lv.refreshableView.setSelection(4);
		// With the list scrolled near its end, a failed pull-up must show the reload link. Tapping
		// it must then finish loading without losing the ten cells already shown.
		failingPull(lv, false);
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_reload).getVisibility());
		click(a, a.findViewById(R.id.tv_reload));
		waitUntil(() -> a.findViewById(R.id.load_layout).getVisibility() == View.GONE);
		assertEquals(10, grid(a).size());
		lv.refreshableView.setSelection(0);
		// A failed pull-down from the top comes before the working pull-up, to show that the
		// failure leaves paging intact. The next page adds two cells, for twelve in all.
		failingPull(lv, true);
		lv.refreshableView.setSelection(4);
		pull(lv, false);
		waitUntil(() -> grid(a).size() == 12);
		assertEquals("果多多便利店/鲜榨果汁兑换券", grid(a).get(11));
	}

	@Test
	public void eventAndProductNamesTravelEncodedAndNoMatchShowsThePrompt() {
		SaleMonitorActivity a = monitor();
		// The event name holds a space and Chinese characters, so getting three matching cells
		// shows the values arrived intact in the request.
		filter(a, "", "赣南脐橙 5斤装", "脐橙", 3);
		assertEquals("3 1 1", counters(a));
		filter(a, "", "赣南脐橙 5斤装", "车厘子", 0);
		assertEquals("0 0 0", counters(a));
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_reload).getVisibility());
	}
}
