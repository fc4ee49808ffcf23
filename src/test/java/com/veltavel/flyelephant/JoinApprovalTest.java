/*
 * Robolectric tests of the join approval screens. A tab group activity hosts one child activity
 * per tab, and each child lists pending join applications with a selected-count, a total-count and
 * agree/reject buttons. Each test logs in, starts the group and reads the current child through
 * tab(). It then ticks rows and checks both the counters and the rows left afterwards. One test
 * adds pending joins straight into the running server's data so that the list needs more than one
 * page.
 */
package com.veltavel.flyelephant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.veltavel.flyelephant.activity.JoinApprovalActivity;
import com.veltavel.flyelephant.activity.JoinApprovalTableActivity;
import com.veltavel.flyelephant.view.refresh.PullToRefreshListView;
import com.veltavel.flyelephantb.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import shopserver.ShopData;

public class JoinApprovalTest extends GridTest {

	/** The tab's approval list, once loaded. */
	private static JoinApprovalActivity tab(JoinApprovalTableActivity group) {
		// The local activity manager's current activity is the tab on show; data_count stays empty
		// until its list reply has been shown.
		JoinApprovalActivity a = (JoinApprovalActivity) group.getLocalActivityManager().getCurrentActivity();
		waitUntil(() -> !text(a.getWindow().getDecorView(), R.id.data_count).isEmpty());
		return a;
	}

	private static ListView list(JoinApprovalActivity a) {
		// The pull-to-refresh widget wraps the real ListView, and row counts and adapters are read
		// from that inner view.
		return ((PullToRefreshListView) a.findViewById(R.id.lv_pull)).refreshableView;
	}

	private static void operate(JoinApprovalActivity a, int button) {
		a.findViewById(button).performClick();
		// The toast is the sign that the server accepted the action, so assertions made after this
		// call see the updated list.
		waitUntil(() -> "操作成功".equals(toast()));
	}

	@Test
	public void agreeingToATickedApplicationRemovesIt() {
		login("boss", "123456");
		JoinApprovalActivity a = tab(start(JoinApprovalTableActivity.class));
		// data_count carries only the total behind a slash, and select_count holds the number
		// ticked: three pending applications here.
		assertEquals("/3", text(a.getWindow().getDecorView(), R.id.data_count));
		list(a).getAdapter().getView(0, null, list(a)).performClick();
		assertEquals("1", text(a.getWindow().getDecorView(), R.id.select_count));
		operate(a, R.id.approval_agree);
		assertEquals(2, list(a).getAdapter().getCount());
		assertEquals("0/2", text(a.getWindow().getDecorView(), R.id.select_count) + text(a.getWindow().getDecorView(), R.id.data_count));
		// A freshly started group reloads from the server, so two rows there shows that the
		// removal was stored, not only dropped from the adapter.
		assertEquals(2, list(tab(start(JoinApprovalTableActivity.class))).getAdapter().getCount());
	}

	@Test
	public void afterAFailedLoadReloadAndPullingUpGoOnFromTheRowsShown() {
		login("boss", "123456");
		ShopData data = ReflectionHelpers.getField(server, "data");
		JsonObject pending = null;
		// Keeps the last pending join (joinState 0) whose pool is store 101's type 1 pool, so the
		// copies land in the list the first tab shows.
		for (JsonObject j : data.where("joins", "joinState", 0)) {
			JsonObject pool = data.find("pools", "poolId", ShopData.num(j, "poolId"));
			pending = ShopData.num(pool, "storeId") == 101 && ShopData.num(pool, "type") == 1 ? j : pending;
		}
		JsonArray joins = data.list("joins");
		for (int i = 0; i < 9; i++) {
			JsonObject j = pending.deepCopy();
			// A fresh joinId from nextId makes each copy a distinct row: 3 fixture rows plus 9
			// copies gives 12 in all.
			j.addProperty("joinId", ShopData.nextId(joins, "joinId"));
			joins.add(j);
		}
		JoinApprovalActivity a = tab(start(JoinApprovalTableActivity.class));
		View lv = a.findViewById(R.id.lv_pull);
		assertEquals(10, list(a).getAdapter().getCount());
		// With the last row selected, a pull is a pull-up for the next page, and this one fails;
		// selecting row 0 before the pull below makes it a refresh.
		list(a).setSelection(9);
		failingPull(lv, false);
		click(a, a.findViewById(R.id.tv_reload));
		waitUntil(() -> a.findViewById(R.id.load_layout).getVisibility() == View.GONE);
		// Neither the reload after the failure nor the failed refresh may change the 10 rows
		// already shown.
		assertEquals(10, list(a).getAdapter().getCount());
		list(a).setSelection(0);
		failingPull(lv, true);
		list(a).setSelection(9);
		pull(lv, false);
		waitUntil(() -> list(a).getAdapter().getCount() > 10);
		// The next page starts after the 10 rows shown, so only the 2 remaining rows are appended:
		// 10 + 2 = 12.
		assertEquals(12, list(a).getAdapter().getCount());
	}

	@Test
	public void eventTabAsksForATickAndRejectsAllAtOnce() {
		login("boss", "123456");
		JoinApprovalTableActivity group = start(JoinApprovalTableActivity.class);
		tab(group);
		group.findViewById(R.id.radio_tab_two).performClick();
		JoinApprovalActivity a = tab(group);
		assertEquals("/2", text(a.getWindow().getDecorView(), R.id.data_count));
		// With nothing ticked, reject only asks for a tick and sends nothing.
		a.findViewById(R.id.approval_misss).performClick();
		assertEquals("请勾选审批项", toast());
		a.findViewById(R.id.select_all_view).performClick();
		assertTrue(((CheckBox) a.findViewById(R.id.select_all_check)).isChecked());
		operate(a, R.id.approval_misss);
		assertEquals(0, list(a).getAdapter().getCount());
	}
}
