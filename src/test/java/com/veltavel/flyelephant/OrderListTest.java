/*
 * Drives the order management screen under Robolectric, reading the lists that the test server's
 * data fills. openOrders reaches the tab activity through the main screen's tile. kind swaps the
 * list activity embedded in that screen by clicking a radio, and status picks a status tab and
 * waits until its page has finished loading. count, no and row then read that page's
 * pull-to-refresh list, either through its adapter or through the row views on screen. Each test
 * logs in first, so the order numbers and counts it asserts belong to that account.
 */
package com.veltavel.flyelephant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.veltavel.flyelephant.activity.OrderTabActivity;
import com.veltavel.flyelephant.model.order.OrderListItem;
import com.veltavel.flyelephant.view.refresh.PullToRefreshListView;
import com.veltavel.flyelephantb.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OrderListTest extends AppTest {

	/** The order management screen as the main screen's tile opens it. */
	static OrderTabActivity openOrders(AppTest t) {
		MainActivity main = start(MainActivity.class, new Intent(t.app, MainActivity.class));
		// follow takes the activity that the tile click started, so the cast holds only while that
		// tile opens OrderTabActivity.
		return (OrderTabActivity) follow(click(main, main.findViewById(R.id.order_manager)));
	}

	/** The list of the kind shown now, after clicking that kind's radio. */
	static Activity kind(OrderTabActivity tab, int radio) {
		click(tab, tab.findViewById(radio));
		// The list is an embedded activity, and the LocalActivityManager shadow reports the
		// activity it started last, so after the radio click this is the chosen kind's list.
		return tab.getLocalActivityManager().getCurrentActivity();
	}

	/** Selects the status tab and returns its list once loaded. */
	static PullToRefreshListView status(Activity list, int i) {
		((TabHost) list.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(i).performClick();
		ViewPager pager = (ViewPager) list.findViewById(R.id.mainpager);
		// A one-element array lets the wait lambda both look for the page's view and hand it back,
		// since the lambda cannot assign a local variable.
		View[] v = new View[1];
		// The wait ends only when the page fragment has a view and that view's load_layout is
		// GONE, so the first load is over before the list is read.
		waitUntil(() -> (v[0] = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView()) != null
				&& v[0].findViewById(R.id.load_layout).getVisibility() == View.GONE);
		return (PullToRefreshListView) v[0].findViewById(R.id.lv_pull);
	}

	static int count(PullToRefreshListView lv) {
		return lv.refreshableView.getAdapter().getCount();
	}

	static String no(PullToRefreshListView lv, int row) {
		// Reads the order number from the adapter's data rather than from a row view, so it works
		// for rows that are off screen.
		return ((OrderListItem) lv.refreshableView.getAdapter().getItem(row)).orderNumber;
	}

	static View row(PullToRefreshListView lv, int row) {
		// A ListView keeps children only for visible rows, so the row is scrolled into view first
		// and the wait gives layout a pass.
		lv.refreshableView.setSelection(row);
		waitUntil(() -> true);
		// Child indexes count from the first visible row: row 9 with row 5 first on screen is
		// child 4.
		return lv.refreshableView.getChildAt(row - lv.refreshableView.getFirstVisiblePosition());
	}

	@Test
	public void toShipOrdersPageNewestFirstAndRefresh() {
		login("boss", "123456");
		Activity list = openOrders(this).getLocalActivityManager().getCurrentActivity();
		PullToRefreshListView lv = status(list, 0);
		// The first page holds ten orders.
		assertEquals(10, count(lv));
		// A pull down whose load fails must leave those ten rows in place.
		failingPull(lv, true);
		assertEquals(10, count(lv));
		View first = row(lv, 0);
		assertEquals("DD1010001", ((TextView) first.findViewById(R.id.order_no)).getText().toString());
		assertEquals("张敏", ((TextView) first.findViewById(R.id.buyer)).getText().toString());
		assertEquals("￥79.8", ((TextView) first.findViewById(R.id.order_price)).getText().toString());
		assertEquals("DD1010010", no(lv, 9));
		row(lv, 9);
		// Pulling up from the last row loads the next page, which adds three orders to make
		// thirteen.
		pull(lv, false);
		View ft = lv.getChildAt(2);
		waitUntil(() -> count(lv) == 13);
		assertEquals("DD1010013", no(lv, 12));
		row(lv, 0);
		// A pull down from the top reloads only the first page, so the count drops back to ten.
		pull(lv, true);
		waitUntil(() -> count(lv) == 10);
		assertEquals("DD1010001", no(lv, 0));
	}

	@Test
	public void eachKindListsItsStatuses() {
		login("boss", "123456");
		OrderTabActivity tab = openOrders(this);
		PullToRefreshListView lv = status(tab.getLocalActivityManager().getCurrentActivity(), 2);
		// The third status tab of the order kind has six orders, newest first.
		assertEquals(6, count(lv));
		assertEquals("DD1010018", no(lv, 0));
		Activity coupons = kind(tab, R.id.radio_tab_two);
		lv = status(coupons, 0);
		assertEquals(3, count(lv));
		View first = row(lv, 0);
		// Coupon rows show the coupon number in the order number field, under their own title
		// label.
		assertEquals("81010000001", ((TextView) first.findViewById(R.id.order_no)).getText().toString());
		assertEquals("电子券号：", ((TextView) first.findViewById(R.id.order_title_name)).getText().toString());
		assertEquals(2, count(status(coupons, 2)));
		Activity gifts = kind(tab, R.id.radio_theard);
		assertEquals("LP1010004", no(status(gifts, 1), 1));
		assertEquals("LP1010006", no(status(gifts, 2), 1));
	}

	@Test
	public void emptyListShowsTheReloadPrompt() {
		login("茶语掌柜", "888888");
		Activity list = openOrders(this).getLocalActivityManager().getCurrentActivity();
		PullToRefreshListView lv = status(list, 1);
		assertEquals(0, count(lv));
		// The reload prompt belongs to the list's parent layout, not to the list itself.
		View reload = ((View) lv.getParent()).findViewById(R.id.tv_reload);
		assertEquals(View.VISIBLE, reload.getVisibility());
		reload.performClick();
		// The store still has no orders of this status after the reload, so the prompt stays
		// visible.
		waitUntil(() -> reload.getVisibility() == View.VISIBLE);
	}

	@Test
	public void demoAccountReadsTheBundledLists() {
		loginDemo();
		OrderTabActivity tab = openOrders(this);
		Activity orders = tab.getLocalActivityManager().getCurrentActivity();
		PullToRefreshListView lv = status(orders, 0);
		assertEquals(3, count(lv));
		assertEquals("DD400011", no(lv, 0));
		// Clicking a demo row starts no activity; it shows a dialog that carries the url_join view
		// instead.
		assertNull(click(orders, row(lv, 0)));
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.url_join));
		assertEquals(2, count(status(orders, 1)));
		assertEquals("DD400004", no(status(orders, 2), 2));
		Activity coupons = kind(tab, R.id.radio_tab_two);
		assertEquals("8400000013", no(status(coupons, 0), 0));
		assertEquals(2, count(status(coupons, 1)));
		assertEquals(1, count(status(coupons, 2)));
		Activity gifts = kind(tab, R.id.radio_theard);
		assertEquals("LP400013", no(status(gifts, 0), 0));
		assertEquals(2, count(status(gifts, 1)));
		assertEquals("LP400009", no(status(gifts, 2), 0));
	}
}
