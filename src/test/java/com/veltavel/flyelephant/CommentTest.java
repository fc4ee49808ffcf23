/*
 * Robolectric tests of the comment screen reached from the openf_point care entry. Replying in a
 * row of the first tab moves that comment to the second tab, where the reply and the store name
 * show. A reply needs text and is accepted only once per comment. Paging up adds rows with
 * distinct commentIDs, and pulling down returns the list to its first 10 rows.
 */
package com.veltavel.flyelephant;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.veltavel.flyelephant.model.CommentItem;
import com.veltavel.flyelephant.view.refresh.PullToRefreshListView;
import com.veltavel.flyelephantb.R;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CommentTest extends CareTest {

	/** The list of a comment tab once it has n rows. */
	private static ListView loaded(Activity tab, int n) {
		// Counts are read from refreshableView, the ListView inside the PullToRefreshListView, not
		// from the pull view itself.
		ListView list = ((PullToRefreshListView) tab.findViewById(R.id.lv_pull)).refreshableView;
		// The count must equal n exactly, so after 10 rows load, loaded(tab, 11) holds only once
		// one more row has arrived.
		waitUntil(() -> list.getAdapter().getCount() == n);
		return list;
	}

	/** Replies in a row and returns the toast it gets. */
	private static String reply(View row, String text) {
		ShadowToast.reset();
		((EditText) row.findViewById(R.id.send_content)).setText(text);
		// The click on edit_send submits whatever was set in the same row's send_content.
		row.findViewById(R.id.edit_send).performClick();
		waitUntil(() -> toast() != null);
		return toast();
	}

	/**
	 * The list is reached twice, before and after the pull-down refresh, so the test can check
	 * that the replied comment has left position 0 of the first tab.
	 */
	@Test
	public void replyMovesTheCommentToTheRepliedTabAndLeavesNoTextInTheRow() {
		Activity tabs = follow(careEntry(R.id.openf_point));
		View row = row(loaded(tab(tabs), 10), 0);
		assertEquals("赣南脐橙 5斤装", text(row, R.id.event_title));
		assertEquals("王芳", text(row, R.id.user_nike_name));
		assertEquals("橙子很甜，水分足，下次还买。", text(row, R.id.user_msg));
		// The two prices are joined with one space: 39.90 new and 51.87 old.
		assertEquals("￥39.90 ￥51.87", text(row, R.id.new_price) + " " + text(row, R.id.old_price));
		// An unreplied comment hides receiver_layout; the same comment on the replied tab shows
		// it.
		assertEquals(View.GONE, row.findViewById(R.id.receiver_layout).getVisibility());
		assertEquals(app.getString(R.string.comment_succes), reply(row, "谢谢您的好评！"));
		ListView unreplied = loaded(tab(tabs), 10);
		pull(tab(tabs).findViewById(R.id.lv_pull), true);
		// A different message at position 0 after the refresh shows the replied comment is gone
		// from this tab.
		waitUntil(() -> "苹果个头均匀，脆甜好吃。".equals(text(row(unreplied, 0), R.id.user_msg)));
		// The row now at position 0 has an empty send_content, so the typed reply did not carry
		// over to the next comment.
		assertEquals("", text(row(unreplied, 0), R.id.send_content));

		click(tabs, tabs.findViewById(R.id.radio_tab_two));
		row = row(loaded(tab(tabs), 3), 0);
		assertEquals("橙子很甜，水分足，下次还买。", text(row, R.id.user_msg));
		assertEquals("谢谢您的好评！", text(row, R.id.receiver_msg));
		assertEquals("鲜果时光", text(row, R.id.my_nike_name));
		assertEquals(View.VISIBLE, row.findViewById(R.id.receiver_layout).getVisibility());
	}

	/**
	 * Row 1 is used for all three replies: empty text, a first reply, then a second reply to the
	 * same comment, which is refused.
	 */
	@Test
	public void replyNeedsTextAndIsTakenOnce() {
		View row = row(loaded(tab(follow(careEntry(R.id.openf_point))), 10), 1);
		assertEquals(app.getString(R.string.please_comment_isempty), reply(row, ""));
		assertEquals(app.getString(R.string.comment_succes), reply(row, "收到，谢谢"));
		assertEquals(app.getString(R.string.comment_error), reply(row, "再次回复"));
	}

	/**
	 * A failed pull-down comes first, and paging must still work afterwards from the 10 loaded
	 * rows.
	 */
	@Test
	public void pagesFollowOneAnotherAndPullingDownStartsOver() {
		Activity tab = tab(follow(careEntry(R.id.openf_point)));
		ListView list = loaded(tab, 10);
		failingPull(tab.findViewById(R.id.lv_pull), true);
		// Selecting row 9, the last one, puts the list at its end so the pull-up loads the next
		// page, here of one comment.
		list.setSelection(9);
		pull(tab.findViewById(R.id.lv_pull), false);
		loaded(tab, 11);
		Set<Integer> ids = new HashSet<>();
		for (int i = 0; i < 11; i++) {
			ids.add(((CommentItem) list.getAdapter().getItem(i)).commentID);
		}
		// 11 distinct commentIDs among the 11 rows show the new page repeated no earlier comment.
		assertEquals(11, ids.size());
		list.setSelection(0);
		pull(tab.findViewById(R.id.lv_pull), true);
		// After pulling down from the top, the list holds exactly 10 rows again, so the first page
		// replaced the appended rows.
		loaded(tab, 10);
	}
}
