/*
 * Tests of the main dashboard. They check that each tile and folder entry starts its screen with
 * the right extras and that entries the account has no authority for give a toast instead. They
 * also cover the dialog shown to a demo account, the loading of the store's customers into the
 * static SignalStatic.cts list, and that a cancelled group message clears a selection. The last
 * test checks that being kicked offline logs out without keeping destroyed screens reachable.
 * Every test logs in first and starts MainActivity through main() with permission 1.
 */
package com.veltavel.flyelephant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.veltavel.flyelephant.activity.ChuangKeRankingActivity;
import com.veltavel.flyelephant.activity.ChuangKeSettingActivity;
import com.veltavel.flyelephant.activity.ChuankManagerActivity;
import com.veltavel.flyelephant.activity.CommentTabActivity;
import com.veltavel.flyelephant.activity.LoginActivity;
import com.veltavel.flyelephant.activity.MessageGroupActivity;
import com.veltavel.flyelephant.activity.MessagePusth;
import com.veltavel.flyelephant.activity.MoreActivity;
import com.veltavel.flyelephant.activity.OrderTabActivity;
import com.veltavel.flyelephant.activity.ProductManagerActivity;
import com.veltavel.flyelephant.activity.SaleAnalysisActivity;
import com.veltavel.flyelephant.activity.StoreInfoActivity;
import com.veltavel.flyelephant.common.SignalStatic;
import com.veltavel.flyelephant.ui.ScanCodeActivity;
import com.veltavel.flyelephantb.R;

import io.rong.imlib.RongIMClient;

import java.lang.ref.WeakReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTest {

	private MainActivity main() {
		return start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("permission", 1));
	}

	/**
	 * click returns the intent that the tap started; comparing class names checks the target
	 * without starting it.
	 */
	private static Intent opens(Activity a, int id, Class<?> target) {
		Intent in = click(a, a.findViewById(id));
		assertEquals(target.getName(), in.getComponent().getClassName());
		return in;
	}

	/**
	 * Folder tiles open no screen: a tap only selects the tile and shows its entries, which must
	 * happen before those entries are tapped.
	 */
	private static void folder(Activity a, int tile) {
		a.findViewById(tile).performClick();
		assertTrue(a.findViewById(tile).isSelected());
	}

	@Test
	public void tilesOpenTheirScreens() {
		login("boss", "123456");
		MainActivity main = main();
		assertEquals("鲜果时光旗舰店", ((TextView) main.findViewById(R.id.store_name)).getText().toString());
		opens(main, R.id.store_info, StoreInfoActivity.class);
		opens(main, R.id.order_manager, OrderTabActivity.class);
		// Three tiles open the same activity, told apart by extras. For event_manager the default
		// of true means the check passes only if isProduct is present and false.
		assertTrue(opens(main, R.id.sale_market, ProductManagerActivity.class).getBooleanExtra("isSaleMarket", false));
		assertTrue(opens(main, R.id.product_manager, ProductManagerActivity.class).getBooleanExtra("isProduct", false));
		assertFalse(opens(main, R.id.event_manager, ProductManagerActivity.class).getBooleanExtra("isProduct", true));
		opens(main, R.id.sale_analysis, SaleAnalysisActivity.class);
		opens(main, R.id.setting, MoreActivity.class);
		assertTrue(opens(main, R.id.scan, ScanCodeActivity.class).getBooleanExtra("isBClientScan", false));
	}

	@Test
	public void foldersOpenTheirEntries() {
		login("boss", "123456");
		MainActivity main = main();
		folder(main, R.id.customer_care);
		opens(main, R.id.openf_point, CommentTabActivity.class);
		// The message group screen is started for a result, so it is read from the for-result
		// queue, not through click.
		main.findViewById(R.id.openf_message_group).performClick();
		assertEquals(MessageGroupActivity.class.getName(),
				shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
		opens(main, R.id.openf_message_push, MessagePusth.class);
		folder(main, R.id.sale_monitor);
		opens(main, R.id.openf_sale_event, ChuankManagerActivity.class);
		opens(main, R.id.openf_join_sp, ChuangKeSettingActivity.class);
		opens(main, R.id.openf_chuangke_order, ChuangKeRankingActivity.class);
	}

	@Test
	public void entryNeedingAnAuthorityTheAccountLacksToastsInstead() {
		login("clerk", "123456");
		MainActivity main = main();
		folder(main, R.id.sale_monitor);
		// The clerk account is refused the ranking entry, yet the next entry in the same folder
		// still opens, so the check is made for each entry.
		assertNull(click(main, main.findViewById(R.id.openf_chuangke_order)));
		assertEquals("没有创客排名权限", toast());
		opens(main, R.id.openf_join_sp, ChuangKeSettingActivity.class);

		// With no login information held, the chat entry is refused with its own toast.
		BaseActivity.loginInfo = null;
		main = main();
		assertNull(click(main, main.findViewById(R.id.imchat)));
		assertEquals("没有客户沟通权限", toast());
	}

	@Test
	public void demoAccountGetsTheDemoToast() {
		loginDemo();
		MainActivity main = main();
		assertEquals("演示帐户", ((TextView) main.findViewById(R.id.store_name)).getText().toString());
		folder(main, R.id.customer_care);
		for (int id : new int[] {R.id.scan, R.id.openf_point, R.id.openf_message_group}) {
			assertNull(click(main, main.findViewById(id)));
			Dialog d = ShadowDialog.getLatestDialog();
			// For a demo account each entry opens a dialog holding url_join instead of its screen.
			// Dismissing it lets the next round find its own dialog as the latest.
			assertTrue(d.isShowing() && d.findViewById(R.id.url_join) != null);
			d.dismiss();
		}
		opens(main, R.id.store_info, StoreInfoActivity.class);
	}

	@Test
	public void startLoadsTheStoresCustomers() {
		// cts is static and outlives a test, so it is cleared first and the count of six comes
		// from this start only.
		SignalStatic.cts.clear();
		login("boss", "123456");
		main();
		waitUntil(() -> SignalStatic.cts.size() == 6);
		assertEquals("王芳", FEContext.getInstance().getUserInfoById("5001").getName());
	}

	@Test
	public void returnFromGroupMessageClearsTheSelection() {
		login("boss", "123456");
		MainActivity main = main();
		waitUntil(() -> !SignalStatic.cts.isEmpty());
		// Marks a customer as selected, so that the cancelled result below has something to clear.
		SignalStatic.cts.get(0).isSelsect = true;
		folder(main, R.id.customer_care);
		main.findViewById(R.id.openf_message_group).performClick();
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertFalse(SignalStatic.cts.get(0).isSelsect);
	}

	@Test
	public void kickedOfflineLogsOut() {
		login("boss", "123456");
		// A settings screen that was created and then destroyed is held only weakly, to check
		// later that nothing else keeps it.
		WeakReference<MoreActivity> closed = new WeakReference<>(
				Robolectric.buildActivity(MoreActivity.class).setup().pause().stop().destroy().get());
		MainActivity main = main();
		RongIMClient.changeStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
		// The kicked-offline status finishes the main screen, shows a toast and starts the login
		// screen.
		waitUntil(main::isFinishing);
		assertEquals("用户在别处登录请重新登录", toast());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Up to ten rounds of garbage collection with looper runs in between, until the destroyed
		// screen is collected.
		for (int i = 0; i < 10 && closed.get() != null; i++) {
			System.gc();
			waitUntil(() -> true);
		}
		assertNull("a closed screen is not kept for the logout", closed.get());
	}
}
