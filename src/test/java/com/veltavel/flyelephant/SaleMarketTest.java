package com.veltavel.flyelephant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.veltavel.flyelephant.activity.CommodityFilter;
import com.veltavel.flyelephant.activity.ProductManagerActivity;
import com.veltavel.flyelephant.view.refresh.PullToRefreshListView;
import com.veltavel.flyelephantb.R;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class SaleMarketTest extends GridTest {

	private FragmentActivity market() {
		login("boss", "123456");
		FragmentActivity a = tile(R.id.sale_market);
		// Both grids are loaded before the tests use the screen, so later reads start from filled
		// pages.
		cells(page(a, 0));
		cells(page(a, 1));
		return a;
	}

	private static CommodityFilter filter(FragmentActivity market) {
		return (CommodityFilter) follow(click(market, market.findViewById(R.id.filter)));
	}

	private static void pick(CommodityFilter f, int spinner, int position) {
		((Spinner) f.findViewById(spinner)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String shown(CommodityFilter f, int spinner) {
		// The spinners hold CommodityFilter.TypeItem objects, and their catagory field is the text
		// shown.
		return ((CommodityFilter.TypeItem) ((Spinner) f.findViewById(spinner)).getSelectedItem()).catagory;
	}

	/** Picks a date in the dialog the date field opens. */
	private static void date(CommodityFilter f, int field, int daysAgo) {
		// The date field opens its dialog on a touch-down, not on a click, so an ACTION_DOWN at
		// (5,5) is sent.
		f.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		((DatePicker) d.findViewById(R.id.date_picker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The loop is idled so the chosen date reaches the field before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void marketListsOtherStoresItemsAndTheFilterNarrowsThemByCategory() {
		FragmentActivity a = market();
		assertEquals("分销市场", text(a.getWindow().getDecorView(), R.id.title));
		assertEquals(10, cells(page(a, 0)).size());
		assertEquals(6, cells(page(a, 1)).size());

		CommodityFilter f = filter(a);
		assertEquals("商品名称", text(f.getWindow().getDecorView(), R.id.product_name_title));
		pick(f, R.id.tag1, 2);
		pick(f, R.id.tag2, 2);
		// Changing the first category after a second-level pick resets the second spinner to all.
		pick(f, R.id.tag1, 1);
		assertEquals("全部", shown(f, R.id.tag2));
		pick(f, R.id.tag1, 2);
		pick(f, R.id.tag2, 1);
		pick(f, R.id.tag3, 2);
		f.findViewById(R.id.filter_btn).performClick();
		// One filter narrows both pages, each to its single matching item.
		assertEquals(Arrays.asList("勐海普洱熟茶"), Arrays.asList(cells(page(a, 0)).keySet().toArray()));
		assertEquals(Arrays.asList("云南普洱饼茶"), Arrays.asList(cells(page(a, 1)).keySet().toArray()));

		f = filter(a);
		pick(f, R.id.tag1, 2);
		pick(f, R.id.tag2, 1);
		pick(f, R.id.tag3, 1);
		pick(f, R.id.tag2, 2);
		// Changing the second level likewise resets the third spinner to all.
		assertEquals("全部", shown(f, R.id.tag3));
		f.findViewById(R.id.filter_btn).performClick();
		assertEquals(Arrays.asList("玫瑰花茶"), Arrays.asList(cells(page(a, 0)).keySet().toArray()));
	}

	@Test
	public void aClosedMarketNoLongerFollowsTheFilter() {
		login("boss", "123456");
		ActivityController<ProductManagerActivity> closed = Robolectric.buildActivity(ProductManagerActivity.class,
				new Intent(app, ProductManagerActivity.class).putExtra("isSaleMarket", true)).setup();
		cells(page(closed.get(), 0));
		View loading = page(closed.get(), 0).getView().findViewById(R.id.load_layout);
		// The first screen is destroyed before a filter is applied from a new one.
		closed.pause().stop().destroy();
		filter(tile(R.id.sale_market)).findViewById(R.id.filter_btn).performClick();
		// The destroyed screen's grid does not start loading again, so its loading view stays
		// hidden.
		assertEquals(View.GONE, loading.getVisibility());
	}

	@Test
	public void pullUpAppendsTheNextPageAndPullDownStartsAgain() {
		FragmentActivity a = market();
		Fragment grid = page(a, 0);
		PullToRefreshListView lv = grid.getView().findViewById(R.id.lv_pull);
		// Selects row 4 so that the pull up starts from the end of the first page and loads the
		// next one, adding one cell.
		lv.refreshableView.setSelection(4);
		pull(lv, false);
		waitUntil(() -> cells(grid).size() == 11);
		lv.refreshableView.setSelection(0);
		// A pull down from the top reloads only the first page, giving ten cells again.
		pull(lv, true);
		waitUntil(() -> cells(grid).size() == 10);
	}

	@Test
	public void priceRangeMustRunUpwardsAndNarrowsWithTheListingDates() {
		FragmentActivity a = market();
		CommodityFilter f = filter(a);
		((EditText) f.findViewById(R.id.price_start)).setText(".");
		f.findViewById(R.id.filter_btn).performClick();
		assertEquals("请输入正确的价格", toast());
		assertFalse(f.isFinishing());
		((EditText) f.findViewById(R.id.price_start)).setText("100");
		((EditText) f.findViewById(R.id.price_end)).setText("99.5");
		f.findViewById(R.id.filter_btn).performClick();
		assertEquals("开始价格不能大于结束价格", toast());
		assertFalse(f.isFinishing());

		((EditText) f.findViewById(R.id.price_end)).setText("200");
		// Listing dates from twelve days ago to today, together with a price range of 100 to 200,
		// leave one item.
		date(f, R.id.order_start_time, 12);
		date(f, R.id.order_end_time, 0);
		f.findViewById(R.id.filter_btn).performClick();
		assertEquals(Arrays.asList("旅行茶具套装"), Arrays.asList(cells(page(a, 0)).keySet().toArray()));
	}

	@Test
	public void joiningFromTheDetailMakesTheItemJoined() {
		FragmentActivity a = market();
		View cell = cells(page(a, 0)).get("玫瑰花茶");
		FragmentActivity detail = open(a, cell);
		View v = page(detail, 0).getView();
		// The detail page loads its join status asynchronously, so the wait comes before reading
		// it.
		waitUntil(() -> !text(v, R.id.join_status).isEmpty());
		assertEquals("加盟被拒", text(v, R.id.join_status));
		// Submitting the join request closes the detail screen with a success toast.
		v.findViewById(R.id.join_top).performClick();
		waitUntil(detail::isFinishing);
		assertEquals("提交成功", toast());

		View again = page(open(a, cell), 0).getView();
		waitUntil(() -> "待审批".equals(text(again, R.id.join_status)));
		// Reopening the item shows it pending, with the join button hidden.
		assertEquals(View.GONE, again.findViewById(R.id.join_top).getVisibility());
	}
}
