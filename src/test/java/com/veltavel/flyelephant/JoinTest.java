/*
 * Tests of joining a market item and of the join tab of a joined item's detail. The market path
 * runs detail page 0, then join tab page 1, then the confirm screen, and ends either on a payment
 * screen or, when the pool needs approval, back on the market list. Other tests check that a
 * confirm screen without levels sends nothing, and that replies arriving after a detail is
 * destroyed neither start a screen nor finish it. Fixture items are picked by their shown names
 * through cells().
 */
package com.veltavel.flyelephant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.veltavel.flyelephant.activity.JoinDeatilActivity;
import com.veltavel.flyelephant.activity.JoninConfirmActivity;
import com.veltavel.flyelephant.activity.PayInfoActivity;
import com.veltavel.flyelephant.activity.ProductManagerActivity;
import com.veltavel.flyelephantb.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class JoinTest extends GridTest {

	/** The join tab of the market item's detail, opened by its 加盟 button, once loaded. */
	private View joinTab(String name) {
		login("boss", "123456");
		FragmentActivity a = tile(R.id.sale_market);
		FragmentActivity detail = open(a, cells(page(a, 0)).get(name));
		// Tapping join on the first page moves the detail's pager to item 1, the join tab.
		page(detail, 0).getView().findViewById(R.id.join).performClick();
		assertEquals(1, ((ViewPager) detail.findViewById(R.id.mainpager)).getCurrentItem());
		View v = page(detail, 1).getView();
		// join_cycle is filled only when the join information reply has been shown.
		waitUntil(() -> !text(v, R.id.join_cycle).isEmpty());
		return v;
	}

	private static JoninConfirmActivity confirm(View joinTab) {
		Activity detail = (Activity) joinTab.getContext();
		// click returns the intent that the tap started, and follow builds the confirm activity
		// from it.
		return (JoninConfirmActivity) follow(click(detail, joinTab.findViewById(R.id.join_btn)));
	}

	/** Taps to_join and returns the screen it opens. */
	private static Intent submit(Activity confirm) {
		confirm.findViewById(R.id.to_join).performClick();
		// The reply to to_join arrives asynchronously. peek leaves the recorded start queued, and
		// get then takes it, so the same intent is returned.
		waitUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		return shadowOf(confirm).getNextStartedActivity();
	}

	@Test
	public void marketItemJoinsAtAPaidLevelAndThePaymentStaysUnpaid() {
		View tab = joinTab("旅行茶具套装");
		assertEquals("12个月", text(tab, R.id.join_cycle));
		// The fixture pool offers four join levels, one child view each.
		assertEquals(4, ((ViewGroup) tab.findViewById(R.id.join_group)).getChildCount());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.join_btn).getVisibility());
		JoninConfirmActivity c = confirm(tab);
		// join_approve is hidden when the pool needs no approval, and such a join goes on to
		// payment.
		assertEquals(View.GONE, c.findViewById(R.id.join_approve).getVisibility());
		// The second level carries a price, so the payment screen shows 500.00.
		c.findViewById(R.id.radio_item2).performClick();
		Activity pay = follow(submit(c));
		assertEquals("500.00元", text(pay.getWindow().getDecorView(), R.id.join_cash));
		pay.findViewById(R.id.to_pay).performClick();
		// Paying against the test server does not settle the payment, so the status shown stays
		// unpaid.
		waitUntil(() -> "未支付".equals(text(pay.getWindow().getDecorView(), R.id.status_msg)));
	}

	@Test
	public void poolNeedingApprovalSaysSoAndJoinsWithoutPaying() {
		JoninConfirmActivity c = confirm(joinTab("演示水果礼盒"));
		assertEquals(View.VISIBLE, c.findViewById(R.id.join_approve).getVisibility());
		Intent market = submit(c);
		assertEquals("加盟成功", toast());
		assertEquals(ProductManagerActivity.class.getName(), market.getComponent().getClassName());
		// A join that needs approval is not paid: the confirm screen toasts success and reopens
		// the product screen in market mode.
		assertTrue(market.getBooleanExtra("isSaleMarket", false));
	}

	@Test
	public void confirmWithoutLevelsSendsNothing() {
		login("boss", "123456");
		// Started without extras, the screen has no levels to send.
		JoninConfirmActivity c = start(JoninConfirmActivity.class);
		c.findViewById(R.id.to_join).performClick();
		// An always-true condition lets pending main-thread work run once before the screen is
		// checked for a start or a toast.
		waitUntil(() -> true);
		assertNull(shadowOf(c).getNextStartedActivity());
		assertNull(toast());
	}

	/** Closes the detail before the requests held meanwhile are answered. */
	private static void closeBeforeTheReply(ActivityController<JoinDeatilActivity> c, List<Runnable> held) {
		c.pause().stop().destroy();
		// The replies held while the activity was alive are answered only after destroy, and they
		// must neither start an activity nor mark it finishing.
		release(held);
		assertNull(shadowOf(c.get()).getNextStartedActivity());
		assertFalse(c.get().isFinishing());
	}

	@Test
	public void repliesThatComeAfterTheDetailIsClosedChangeNothing() {
		login("boss", "123456");
		FragmentActivity products = tile(R.id.product_manager);
		Intent joined = click(products, cells(page(products, 1)).get("洞庭碧螺春"));
		// Requests are held before setup, so the detail's own load replies arrive only after it is
		// closed.
		List<Runnable> held = holdRequests();
		ActivityController<JoinDeatilActivity> c = Robolectric.buildActivity(JoinDeatilActivity.class, joined).setup();
		page(c.get(), 1);
		closeBeforeTheReply(c, held);

		c = Robolectric.buildActivity(JoinDeatilActivity.class, joined).setup();
		View v = page(c.get(), 1).getView();
		waitUntil(() -> !text(v, R.id.join_status).isEmpty());
		// This time the load completes first, and only the to_pay request is held.
		held = holdRequests();
		v.findViewById(R.id.to_pay).performClick();
		closeBeforeTheReply(c, held);

		FragmentActivity market = tile(R.id.sale_market);
		c = Robolectric.buildActivity(JoinDeatilActivity.class, click(market, cells(page(market, 0)).get("玫瑰花茶"))).setup();
		View top = page(c.get(), 0).getView();
		waitUntil(() -> !text(top, R.id.join_status).isEmpty());
		held = holdRequests();
		// A third case: the join_top request from a market item's detail is held.
		top.findViewById(R.id.join_top).performClick();
		closeBeforeTheReply(c, held);
	}

	@Test
	public void joinedItemWaitingForPaymentOpensThePayment() {
		login("boss", "123456");
		FragmentActivity a = tile(R.id.product_manager);
		FragmentActivity detail = open(a, cells(page(a, 1)).get("洞庭碧螺春"));
		View v = page(detail, 1).getView();
		waitUntil(() -> !text(v, R.id.join_status).isEmpty());
		// The fixture's joined item awaits payment, so to_pay opens the payment screen for 200.00.
		assertEquals("待付款", text(v, R.id.join_status));
		v.findViewById(R.id.to_pay).performClick();
		waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Activity pay = follow(shadowOf(detail).getNextStartedActivity());
		assertTrue(pay instanceof PayInfoActivity);
		assertEquals("200.00元", text(pay.getWindow().getDecorView(), R.id.join_cash));
	}
}
