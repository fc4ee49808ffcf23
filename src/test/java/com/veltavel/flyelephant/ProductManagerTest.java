/*
 * Checks the product and event management screens, which open from main-screen tiles through the
 * GridTest helpers tile, page, cells and open. cells maps each grid cell's name to its view in
 * grid order, which is why key order is compared to a list. Each test reads the own page and the
 * joined page, checks badges by the drawable resource behind them, and opens a detail screen whose
 * fragment loads asynchronously. The last tests cover the demo account's dialog and rebuilding the
 * grid after the activity is recreated.
 */
package com.veltavel.flyelephant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.veltavel.flyelephant.activity.ProductManagerActivity;
import com.veltavel.flyelephantb.R;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ProductManagerTest extends GridTest {

	private static int badge(View cell) {
		// Uses Robolectric's drawable shadow to get the resource id the badge background was
		// created from, which is compared with R.drawable ids.
		return shadowOf(cell.findViewById(R.id.is_paid_cash).getBackground()).getCreatedFromResId();
	}

	@Test
	public void productManagerShowsOwnAndJoinedProducts() {
		login("boss", "123456");
		FragmentActivity a = tile(R.id.product_manager);
		assertEquals("商品管理", text(a.getWindow().getDecorView(), R.id.title));
		Map<String, View> own = cells(page(a, 0));
		// The comparison depends on key order, so cells must keep the grid's order.
		assertEquals(Arrays.asList("赣南脐橙礼盒", "阿克苏冰糖心苹果", "泰国金枕榴莲", "智利蓝莓", "每日坚果"), Arrays.asList(own.keySet().toArray()));
		// The sold-out product carries the sold-out badge, while joined items carry the
		// join-to-pay one.
		assertEquals(R.drawable.product_sold_out, badge(own.get("泰国金枕榴莲")));
		Map<String, View> joined = cells(page(a, 1));
		assertEquals(6, joined.size());
		assertEquals(R.drawable.join_to_pay, badge(joined.get("洞庭碧螺春")));
		assertEquals("茶语小铺", text(joined.get("洞庭碧螺春"), R.id.store_name));

		FragmentActivity detail = open(a, own.get("赣南脐橙礼盒"));
		Fragment f = detail.getSupportFragmentManager().findFragmentById(R.id.single_layout);
		// The detail fragment fills its fields after a load, so the wait on the product code comes
		// before any field is read.
		waitUntil(() -> !text(f.getView(), R.id.product_code).isEmpty());
		assertEquals("XG1101", text(f.getView(), R.id.product_code));
		// The join view stays hidden for the store's own product.
		assertEquals(View.GONE, f.getView().findViewById(R.id.join_view).getVisibility());
		assertEquals(3, ((ViewGroup) f.getView().findViewById(R.id.table_layout)).getChildCount());
	}

	@Test
	public void eventManagerShowsOwnAndJoinedEvents() {
		login("boss", "123456");
		FragmentActivity a = tile(R.id.event_manager);
		assertEquals("活动管理", text(a.getWindow().getDecorView(), R.id.title));
		Map<String, View> own = cells(page(a, 0));
		assertEquals(8, own.size());
		assertEquals(R.drawable.event_shengxiao, badge(own.get("赣南脐橙 5斤装")));
		Map<String, View> joined = cells(page(a, 1));
		assertEquals(Arrays.asList("明前西湖龙井 250g", "云南普洱饼茶", "茶艺体验券"), Arrays.asList(joined.keySet().toArray()));
		assertEquals(R.drawable.join_to_pay, badge(joined.get("茶艺体验券")));

		FragmentActivity detail = open(a, own.get("水果代金券 50元"));
		assertEquals("活动详情", text(detail.getWindow().getDecorView(), R.id.title));
		View v = detail.getSupportFragmentManager().findFragmentById(R.id.single_layout).getView();
		waitUntil(() -> !text(v, R.id.event_master_name).isEmpty());
		assertEquals("45.0", text(v, R.id.old_price));
		assertEquals("58.5", text(v, R.id.new_price));
		assertEquals("无限制", text(v, R.id.people_limit));
		assertEquals("到店核销", text(v, R.id.delivery_type));
	}

	@Test
	public void demoAccountSeesTheBundledProductsAndTheDemoNotice() {
		loginDemo();
		FragmentActivity a = tile(R.id.product_manager);
		Map<String, View> own = cells(page(a, 0));
		assertEquals(4, own.size());
		assertEquals(View.GONE, own.get("演示水果礼盒").findViewById(R.id.price_max).getVisibility());
		// Clicking a demo product starts no activity; the null result and the showing dialog
		// together confirm this.
		assertNull(click(a, own.get("演示茶叶")));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void gridsComeBackAfterTheScreenIsRecreated() {
		login("boss", "123456");
		// Builds the screen directly with the isProduct extra instead of using the tile, and setup
		// runs it through to resumed.
		ActivityController<ProductManagerActivity> c = Robolectric.buildActivity(ProductManagerActivity.class,
				new Intent(app, ProductManagerActivity.class).putExtra("isProduct", true)).setup();
		// The grid is loaded before recreation, so the check afterwards shows that the five own
		// products come back.
		cells(page(c.get(), 0));
		c.recreate();
		assertEquals(5, cells(page(c.get(), 0)).size());
	}
}
