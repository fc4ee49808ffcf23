/*
 * Tests the "more" screen, the account page, logout and the store card, each after logging in as a
 * seeded or demo account. A screen opened by a tap is checked through the class name of the intent
 * the click helper returns. Before clearing, the cache test puts one entry in the image loader's
 * memory cache and one in its disk cache, so the clear has something to remove. Logout is checked
 * across the activities started before it. They must all be finishing, the chat client instance
 * must be gone, and the stored store and user ids must read zero.
 */
package com.veltavel.flyelephant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltavel.flyelephant.activity.AboutUsActivity;
import com.veltavel.flyelephant.activity.LoginActivity;
import com.veltavel.flyelephant.activity.MoreActivity;
import com.veltavel.flyelephant.activity.MySettingActivity;
import com.veltavel.flyelephant.activity.StoreSettingActivity;
import com.veltavel.flyelephantb.R;

import io.rong.imkit.RongIM;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends AppTest {

	private static void assertOpens(Intent in, Class<?> target) {
		assertEquals(target.getName(), in.getComponent().getClassName());
	}

	@Test
	public void moreShowsTheVersionChecksForUpdatesClearsTheCacheAndOpensItsRows() throws IOException {
		login("boss", "123456");
		MoreActivity more = start(MoreActivity.class);
		assertEquals("版本号：1.0", text(more, R.id.tv_version_code));
		// Checking for updates opens no screen: the click returns no intent, and the answer comes
		// as a toast.
		assertNull(click(more, more.findViewById(R.id.rl_checkupdate)));
		assertEquals("没有更新", toast());
		Intent about = click(more, more.findViewById(R.id.rl_about));
		assertEquals("版本号：1.0", text(follow(about), R.id.tv_version_code));
		assertOpens(click(more, more.findViewById(R.id.rl_my_setting)), MySettingActivity.class);

		ImageLoader loader = ImageLoader.getInstance();
		loader.getMemoryCache().put("logo", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		// The disk entry is saved under a URL key with one byte of content. After clearing, the
		// cache directory must hold no files at all.
		loader.getDiskCache().save("http://img.example/logo.png", new ByteArrayInputStream(new byte[] { 1 }), null);
		click(more, more.findViewById(R.id.rl_cleanup_cache));
		waitUntil(() -> "缓存已清除".equals(toast()));
		assertTrue(loader.getMemoryCache().keys().isEmpty());
		assertEquals(0, loader.getDiskCache().getDirectory().list().length);
	}

	@Test
	public void accountShowsTheUsersDetails() {
		login("clerk", "123456");
		MySettingActivity my = start(MySettingActivity.class);
		waitUntil(() -> text(my, R.id.tv_user_phone).length() > 0);
		assertEquals("clerk", text(my, R.id.tv_user_name));
		assertEquals("许佳", text(my, R.id.tv_user_nike));
		assertEquals("clerk@fresh.example", text(my, R.id.tv_user_email));
		assertEquals("13900001002", text(my, R.id.tv_user_phone));
		assertOpens(click(my, my.findViewById(R.id.rl_about)), AboutUsActivity.class);
	}

	@Test
	public void demoAccountPageComesFromTheAsset() {
		// The demo account's details come from a bundled asset rather than from the server, yet
		// the page fills in the same way.
		loginDemo();
		MySettingActivity my = start(MySettingActivity.class);
		waitUntil(() -> text(my, R.id.tv_user_phone).length() > 0);
		assertEquals("demo", text(my, R.id.tv_user_name));
		assertEquals("店铺客服主管", text(my, R.id.tv_user_nike));
	}

	@Test
	public void quitLogsOutEverywhere() {
		login("boss", "123456");
		// The chat client is connected first, so the test can check that logout tears it down.
		connectIm("imtoken-1001-101");
		Activity main = start(MainActivity.class);
		Activity more = start(MoreActivity.class);
		MySettingActivity my = start(MySettingActivity.class);
		click(my, my.findViewById(R.id.bt_quit));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出登录", shadowOf(dialog).getTitle().toString());
		// The dialog's positive button does the logout and starts the login screen.
		assertOpens(click(my, dialog.getButton(DialogInterface.BUTTON_POSITIVE)), LoginActivity.class);
		assertNull(RongIM.getInstance());
		assertTrue(main.isFinishing() && more.isFinishing() && my.isFinishing());
		SharedPreferences sp = app.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Defaults of -1 tell a missing key apart from a stored 0, so these checks require both
		// ids to be written as 0 rather than removed.
		assertEquals(0, sp.getInt("storeID", -1));
		assertEquals(0, sp.getInt("userID", -1));
	}

	@Test
	public void storeCardShowsTheStore() {
		login("boss", "123456");
		StoreSettingActivity card = start(StoreSettingActivity.class);
		waitUntil(() -> text(card, R.id.store_name).length() > 0);
		assertEquals("鲜果时光", text(card, R.id.store_name));
		assertEquals("每日产地直采的新鲜水果，同城半日达。", text(card, R.id.store_info));
		ImageLoader loader = ImageLoader.getInstance();
		// The image loader fills views in the background, so only the URI it has attached to each
		// view is checked, by prefix.
		assertTrue(loader.getLoadingUriForView((ImageView) card.findViewById(R.id.store_banlan))
				.startsWith("http://img.example/store/101/poster.jpg"));
		assertTrue(loader.getLoadingUriForView((ImageView) card.findViewById(R.id.logo_img)).startsWith("http://img.example/store/101/logo.png"));
		assertOpens(click(card, card.findViewById(R.id.left_title)), MySettingActivity.class);
	}
}
