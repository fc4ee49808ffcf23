/*
 * Checks the ranking screen. It loads ten rows, keeps them after a failed pull down, adds an
 * eleventh row by pulling up, marks the top three ranks with a medal, and lists a new ranking when
 * another period is tapped. row turns a visible row into rank, name, earnings and a medal flag,
 * and each check idles the main looper first so the rows are laid out.
 */
package com.veltavel.flyelephant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veltavel.flyelephant.activity.ChuangKeRankingActivity;
import com.veltavel.flyelephant.view.refresh.PullToRefreshListView;
import com.veltavel.flyelephantb.R;

import org.junit.Test;

public class RankingTest extends AppTest {

	/** Rank, name, earnings and whether the medal shows, of a visible row. */
	private static String row(ListView lv, int i) {
		// Converts the list position to a child index, because only visible rows have child views.
		View r = lv.getChildAt(i - lv.getFirstVisiblePosition());
		StringBuilder b = new StringBuilder();
		for (int id : new int[] { R.id.ck_no, R.id.ck_name, R.id.ck_money }) {
			b.append(((TextView) r.findViewById(id)).getText()).append(' ');
		}
		// The last token is "medal" when the top icon is visible and "-" otherwise.
		return b.append(r.findViewById(R.id.top_icon).getVisibility() == View.VISIBLE ? "medal" : "-").toString();
	}

	@Test
	public void rankingFollowsThePeriodWithMedalsForTheTopThree() {
		login("boss", "123456");
		ChuangKeRankingActivity a = start(ChuangKeRankingActivity.class);
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_pull)).refreshableView;
		waitUntil(() -> lv.getCount() == 10);
		// A failing pull down leaves the ten rows already listed.
		failingPull(a.findViewById(R.id.lv_pull), true);
		// Scrolling to the last row before pulling up loads the next page, which holds a single
		// row.
		lv.setSelection(9);
		pull(a.findViewById(R.id.lv_pull), false);
		waitUntil(() -> lv.getCount() == 11);
		shadowOf(Looper.getMainLooper()).idle();
		// The row is read while it is still on screen, before the list scrolls back to the top.
		assertEquals("11 杨帆 25.00 -", row(lv, 10));
		lv.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1 刘洋 1500.00 medal", row(lv, 0));
		assertEquals("3 赵敏 700.00 medal", row(lv, 2));
		// Rank 4 is the first rank without a medal.
		assertEquals("4 张伟 520.00 -", row(lv, 3));
		a.findViewById(R.id.two_day).performClick();
		// The two-day period lists four entries, and its top three get medals again.
		waitUntil(() -> lv.getCount() == 4);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1 张伟 120.00 medal", row(lv, 0));
		assertEquals("4 吴昊 9.00 -", row(lv, 3));
	}
}
