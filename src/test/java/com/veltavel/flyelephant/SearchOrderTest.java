/*
 * Tests the order and coupon search screens, opened from the order list's search action, and the
 * past-orders view opened from a private chat. A search sets the spinner's field index and the
 * keyword, taps search and waits until the loading layout is gone. The row numbers of the results
 * are then joined with commas, so one string checks the whole list in order. Date searches pick
 * both ends of the range through the date dialog, counted in days from today. Other tests cover
 * paging, an empty keyword, a search with no matches and a failed search that must clear the rows
 * already shown.
 */
package com.veltavel.flyelephant;

import static com.veltavel.flyelephant.OrderListTest.count;
import static com.veltavel.flyelephant.OrderListTest.no;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.veltavel.flyelephant.activity.OrderTabActivity;
import com.veltavel.flyelephant.activity.PrivateChatActivity;
import com.veltavel.flyelephant.view.refresh.PullToRefreshListView;
import com.veltavel.flyelephantb.R;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SearchOrderTest extends AppTest {

	/** The search screen opened from the search field of the list of that kind's radio. */
	private Activity search(int radio) {
		login("boss", "123456");
		// The order list test's helpers open the order tabs and switch to the list for the given
		// radio. The intent started by the search action is then followed.
		OrderTabActivity tab = OrderListTest.openOrders(this);
		Activity list = OrderListTest.kind(tab, radio);
		return follow(click(list, list.findViewById(R.id.actionbar_search)));
	}

	private static PullToRefreshListView results(Activity s) {
		// The loading layout going away marks the end of the search request, whether it worked or
		// failed.
		waitUntil(() -> s.findViewById(R.id.load_layout).getVisibility() == View.GONE);
		return (PullToRefreshListView) s.findViewById(R.id.lv_pull);
	}

	private static String find(Activity s, int field, String keyword) {
		((Spinner) s.findViewById(R.id.search_spinner)).setSelection(field);
		((EditText) s.findViewById(R.id.search_edit)).setText(keyword);
		s.findViewById(R.id.search).performClick();
		return nos(results(s));
	}

	static String nos(PullToRefreshListView lv) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < count(lv); i++) {
			// A comma goes before every entry but the first, and an empty list gives "".
			b.append(i > 0 ? "," : "").append(no(lv, i));
		}
		return b.toString();
	}

	/** Touches the date field and picks the day so many days from today in its dialog. */
	private static void pick(Activity s, int field, int days) {
		// The date fields open their dialog on touch, so a down event at (5,5) is sent directly to
		// the field.
		s.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		// A negative count moves back in time, so -14 gives two weeks ago. Calendar carries the
		// change across month and year boundaries.
		c.add(Calendar.DAY_OF_MONTH, days);
		((DatePicker) d.findViewById(R.id.date_picker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waiting for the dialog to close lets it fill in the field before the next pick or
		// search.
		waitUntil(() -> !d.isShowing());
	}

	@Test
	public void findsOrdersByEachField() {
		Activity s = search(R.id.radio_tab_one);
		assertEquals("订单搜索", text(s, R.id.title));
		assertEquals("DD1010001,DD1010007,DD1010013,DD1010019", find(s, 0, "张敏"));
		assertEquals("DD1010002,DD1010008,DD1010014,DD1010020", find(s, 1, "13800005004"));
		assertEquals("DD1010003,DD1010007,DD1010014,DD1010011,DD1010015,DD1010016,DD1010017", find(s, 2, "芒果"));
		assertEquals("DD1010004,DD1010008,DD1010012,DD1010018,DD1010019,DD1010020,DD1010021,DD1010022,DD1010023",
				find(s, 3, "车厘子"));
	}

	@Test
	public void findsByDateRangeAndPagesOn() {
		Activity s = search(R.id.radio_tab_one);
		((Spinner) s.findViewById(R.id.search_spinner)).setSelection(4);
		// Index 4 switches the form to a date range, and the time layout becoming visible shows
		// the switch has taken effect.
		waitUntil(() -> s.findViewById(R.id.time_layout).getVisibility() == View.VISIBLE);
		pick(s, R.id.start_time, -100);
		pick(s, R.id.end_time, -14);
		s.findViewById(R.id.search).performClick();
		assertEquals("DD1010019,DD1010020,DD1010021", nos(results(s)));
		// The wide range matches 23 orders, which arrive as 10, then 20, then 23 after two
		// pull-ups. Each pull-up is made after the page's last row has been brought into view.
		pick(s, R.id.start_time, -400);
		pick(s, R.id.end_time, 0);
		s.findViewById(R.id.search).performClick();
		PullToRefreshListView lv = results(s);
		assertEquals(10, count(lv));
		OrderListTest.row(lv, 9);
		pull(lv, false);
		waitUntil(() -> count(lv) == 20);
		OrderListTest.row(lv, 19);
		pull(lv, false);
		waitUntil(() -> count(lv) == 23);
		assertEquals("DD1010023", no(lv, 22));
	}

	@Test
	public void emptyKeywordIsRefusedAndNoMatchShowsReload() {
		Activity s = search(R.id.radio_tab_one);
		s.findViewById(R.id.search).performClick();
		assertEquals("请输入搜索内容", toast());
		assertEquals("", find(s, 0, "无此人"));
		assertEquals(View.VISIBLE, s.findViewById(R.id.tv_reload).getVisibility());
	}

	@Test
	public void couponSearchListStartsAtThePhone() {
		Activity s = search(R.id.radio_tab_two);
		assertEquals("电子券搜索", text(s, R.id.title));
		assertEquals("81010000001,81010000007", find(s, 0, "13800005004"));
	}

	@Test
	public void chatOpensTheCustomersPastOrders() {
		login("boss", "123456");
		Activity chat = start(PrivateChatActivity.class,
				new Intent(app, PrivateChatActivity.class).putExtra("targetId", 5003).putExtra("title", "张敏"));
		Activity h = follow(click(chat, chat.findViewById(R.id.left_title)));
		assertEquals("历史订单", text(h, R.id.title));
		PullToRefreshListView lv = results(h);
		assertEquals("DD1010001,DD1010007,DD1010013,DD1010019,LP1010005,81010000006", nos(lv));
		// Row 5 is the last entry of the history, the coupon, so it opens the coupon detail
		// screen.
		assertEquals("电子券详情", text(OrderDetailTest.open(h, lv, 5), R.id.title));
	}

	@Test
	public void aFailedSearchTakesTheOldRowsOffTheScreen() {
		Activity s = search(R.id.radio_tab_one);
		assertEquals("DD1010001,DD1010007,DD1010013,DD1010019", find(s, 0, "张敏"));
		// The same search made offline must end with no rows, not with the previous four still
		// listed.
		offline(() -> assertEquals("", find(s, 0, "张敏")));
		assertEquals(View.VISIBLE, s.findViewById(R.id.tv_reload).getVisibility());
		ListView list = results(s).refreshableView;
		waitUntil(() -> true);
		assertEquals(0, list.getChildCount());
	}
}
