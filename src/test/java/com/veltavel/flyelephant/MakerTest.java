/*
 * Tests of the maker screens. They cover the list reached from the sale_monitor folder, with
 * paging and a state button on each row, and adding a maker and then finding them at the end of
 * the list on return. They also check that three maker screens treat an HTML 502 page as a failed
 * load, and that the add form checks its fields. The list is read from the inner ListView of the
 * pull-to-refresh widget.
 */
package com.veltavel.flyelephant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.veltavel.flyelephant.activity.AddChuangKeActivity;
import com.veltavel.flyelephant.activity.ChuangKeRankingActivity;
import com.veltavel.flyelephant.activity.ChuangKeSettingActivity;
import com.veltavel.flyelephant.activity.ChuankManagerActivity;
import com.veltavel.flyelephant.model.ChangKeListModel;
import com.veltavel.flyelephant.view.refresh.PullToRefreshListView;
import com.veltavel.flyelephantb.R;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MakerTest extends AppTest {

	private static ListView list(ChuankManagerActivity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.lv_pull)).refreshableView;
	}

	private static void fill(AddChuangKeActivity a, String name, String phone, String mark) {
		((EditText) a.findViewById(R.id.ck_name)).setText(name);
		((EditText) a.findViewById(R.id.ck_phone)).setText(phone);
		((EditText) a.findViewById(R.id.ck_beizhu)).setText(mark);
		// Every call sets all three fields and submits, so each case starts from its own values,
		// not from the previous case's.
		a.findViewById(R.id.submit).performClick();
	}

	@Test
	public void upkeepFromTheFolderPagesAndSwitchesAState() {
		login("boss", "123456");
		MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("permission", 1));
		main.findViewById(R.id.sale_monitor).performClick();
		ChuankManagerActivity m = (ChuankManagerActivity) follow(click(main, main.findViewById(R.id.openf_sale_event)));
		ListView lv = list(m);
		waitUntil(() -> lv.getCount() == 10);
		lv.setSelection(9);
		pull(m.findViewById(R.id.lv_pull), false);
		// The fixture has 12 makers: a first page of 10, and a pull-up adds the remaining 2.
		waitUntil(() -> lv.getCount() == 12);
		lv.setSelection(0);
		// Idling after scrolling back lays the rows out again, so child 0 is the first row's view.
		shadowOf(Looper.getMainLooper()).idle();
		Button b = lv.getChildAt(0).findViewById(R.id.ok);
		assertEquals("激活", b.getText().toString());
		// The request made while offline fails with a timeout toast and must leave the row's state
		// as it was, so the second tap still switches it.
		offline(() -> {
			b.performClick();
			waitUntil(() -> "网络超时".equals(toast()));
		});
		b.performClick();
		waitUntil(() -> "成功".equals(toast()));
		pull(m.findViewById(R.id.lv_pull), true);
		waitUntil(() -> lv.getCount() == 10);
		shadowOf(Looper.getMainLooper()).idle();
		// After the refresh, the first row's button shows the opposite action, so the switch was
		// stored by the server.
		assertEquals("注销", ((Button) lv.getChildAt(0).findViewById(R.id.ok)).getText().toString());
	}

	@Test
	public void addedMakerIsListedOnReturn() {
		login("boss", "123456");
		ActivityController<ChuankManagerActivity> c = Robolectric.buildActivity(ChuankManagerActivity.class).setup();
		ListView lv = list(c.get());
		waitUntil(() -> lv.getCount() == 10);
		Object first = lv.getAdapter().getItem(0);
		pull(c.get().findViewById(R.id.lv_pull), true);
		// A refresh replaces the row objects, so a different first item shows that the reload has
		// finished.
		waitUntil(() -> lv.getAdapter().getItem(0) != first);
		AddChuangKeActivity add = (AddChuangKeActivity) follow(click(c.get(), c.get().findViewById(R.id.add_contact)));
		// Pausing the list while the add form is in front means that the resume below must trigger
		// a reload.
		c.pause();
		fill(add, "钱多多", "13912345678", "朋友介绍");
		waitUntil(add::isFinishing);
		assertEquals("创客增加成功", toast());
		Object before = lv.getAdapter().getItem(0);
		c.resume();
		waitUntil(() -> lv.getAdapter().getItem(0) != before);
		assertEquals(10, lv.getCount());
		lv.setSelection(9);
		pull(c.get().findViewById(R.id.lv_pull), false);
		// The new maker is appended after the 12 fixture makers, so the list reaches 13 and the
		// new maker is at index 12.
		waitUntil(() -> lv.getCount() == 13);
		assertEquals("钱多多", ((ChangKeListModel.ChuankeItem) lv.getAdapter().getItem(12)).chuangName);
	}

	@Test
	public void aGatewayPageInsteadOfJsonIsAFailedLoad() throws IOException {
		login("boss", "123456");
		// A local server on a free port answers every path with status 502 and an HTML page
		// instead of JSON.
		HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gateway.createContext("/", ex -> {
			byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(502, page.length);
			ex.getResponseBody().write(page);
			ex.close();
		});
		gateway.start();
		try {
			at("http://127.0.0.1:" + gateway.getAddress().getPort() + "/mobile_b", () -> {
				for (Class<? extends Activity> screen : List.of(ChuankManagerActivity.class, ChuangKeSettingActivity.class,
						ChuangKeRankingActivity.class)) {
					Activity a = start(screen);
					// For each screen the loading overlay must go away and the reload button must
					// show.
					waitUntil(() -> a.findViewById(R.id.load_layout).getVisibility() == View.GONE);
					assertEquals(View.VISIBLE, a.findViewById(R.id.tv_reload).getVisibility());
				}
			});
		} finally {
			gateway.stop(0);
		}
	}

	@Test
	public void addFormRefusesEmptyFieldsAWrongPhoneAndALongRemark() {
		login("boss", "123456");
		AddChuangKeActivity add = start(AddChuangKeActivity.class);
		// Each case holds name, phone, remark and the expected toast. A 10-digit phone and an
		// 11-digit phone starting with 2 are refused, and so is a remark of 22 characters.
		String[][] cases = { { "", "13912345678", "", "创客名称不能为空" }, { "钱多多", "", "", "创客手机号不能为空" },
				{ "钱多多", "1391234567", "", "手机号码不正确" }, { "钱多多", "23912345678", "", "手机号码不正确" },
				{ "钱多多", "13912345678", "一二三四五六七八九十一二三四五六七八九十一二", app.getString(R.string.remarks) } };
		for (String[] k : cases) {
			fill(add, k[0], k[1], k[2]);
			assertEquals(k[3], toast());
		}
		// None of the cases passed the checks, so the form stays open.
		assertFalse(add.isFinishing());
	}
}
