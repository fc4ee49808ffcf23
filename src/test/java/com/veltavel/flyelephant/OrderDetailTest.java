/*
 * Tests of the order detail screen, opened from rows of the status lists in OrderTabActivity's
 * tabs for goods, coupons and gifts. They check the fields, titles and save action each kind
 * shows. They also follow a shipment through the detail's validation toasts, from the to-ship list
 * into the to-receive list. Completed orders must stay locked, both on screen and when the express
 * details are sent directly. List helpers come from OrderListTest, and openOrders must run before
 * the fields are used.
 */
package com.veltavel.flyelephant;

import static com.veltavel.flyelephant.OrderListTest.kind;
import static com.veltavel.flyelephant.OrderListTest.no;
import static com.veltavel.flyelephant.OrderListTest.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.veltavel.flyelephant.activity.OrderTabActivity;
import com.veltavel.flyelephant.model.FEError;
import com.veltavel.flyelephant.network.FEHttpRequest;
import com.veltavel.flyelephant.view.refresh.PullToRefreshListView;
import com.veltavel.flyelephantb.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import shopserver.ShopData;

public class OrderDetailTest extends AppTest {

	private OrderTabActivity tab;
	private Activity orders;

	private void openOrders() {
		login("boss", "123456");
		tab = OrderListTest.openOrders(this);
		orders = tab.getLocalActivityManager().getCurrentActivity();
	}

	/** Taps the row and returns the detail screen once its reply is shown. */
	static Activity open(Activity list, PullToRefreshListView lv, int row) {
		Activity d = follow(click(list, OrderListTest.row(lv, row)));
		// order_no_s is filled only when the detail reply has been shown.
		waitUntil(() -> text(d, R.id.order_no_s).length() > 0);
		return d;
	}

	@Test
	public void detailShowsEachKind() {
		openOrders();
		Activity d = open(orders, status(orders, 0), 0);
		assertEquals("订单详情", text(d, R.id.title));
		assertEquals("待发货", text(d, R.id.order_status));
		assertEquals("DD1010001", text(d, R.id.order_number));
		assertEquals("张敏", text(d, R.id.buyer_name));
		assertEquals("浙江省杭州市拱墅区湖墅南路16号", text(d, R.id.buyer_address));
		assertEquals("工作日送货", text(d, R.id.delivery_note));
		assertEquals("￥69.80", text(d, R.id.order_total));
		assertEquals("￥10.00", text(d, R.id.freight));
		assertEquals("79", text(d, R.id.exchange_credits));
		ViewGroup events = (ViewGroup) d.findViewById(R.id.event_list);
		assertEquals(2, events.getChildCount());
		View line = events.getChildAt(1);
		assertEquals("烟台红富士苹果", ((TextView) line.findViewById(R.id.master_name)).getText().toString());
		assertEquals("X1", ((TextView) line.findViewById(R.id.event_count)).getText().toString());
		assertEquals("￥29.90", ((TextView) line.findViewById(R.id.coupon_fee)).getText().toString());
		assertEquals(6, ((Spinner) d.findViewById(R.id.express_spinner)).getCount());
		// left_title is the save action, and it is shown for goods awaiting shipping.
		assertEquals(View.VISIBLE, d.findViewById(R.id.left_title).getVisibility());

		Activity coupons = kind(tab, R.id.radio_tab_two);
		d = open(coupons, status(coupons, 1), 0);
		assertEquals("电子券详情", text(d, R.id.title));
		assertEquals("已使用", text(d, R.id.order_status));
		assertEquals("到店出示券码", text(d, R.id.buyer_note));
		// The use time puts a 10-character date before a space.
		assertEquals(10, text(d, R.id.user_time).indexOf(' '));
		assertEquals(View.GONE, d.findViewById(R.id.left_title).getVisibility());

		Activity gifts = kind(tab, R.id.radio_theard);
		d = open(gifts, status(gifts, 0), 0);
		assertEquals("礼品详情", text(d, R.id.title));
		assertEquals("未领取", text(d, R.id.order_status));
		assertEquals("未领取", text(d, R.id.buyer_name));
		// An unclaimed gift shows its status in place of the buyer and hides logistics, while a
		// claimed gift shows both logistics and the save action.
		assertEquals(View.GONE, d.findViewById(R.id.logistics).getVisibility());
		d = open(gifts, status(gifts, 1), 0);
		assertEquals("已领取", text(d, R.id.order_status));
		assertEquals(View.VISIBLE, d.findViewById(R.id.logistics).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.left_title).getVisibility());
	}

	@Test
	public void shippingMovesTheOrderToReceive() {
		openOrders();
		PullToRefreshListView toShip = status(orders, 0);
		Activity d = open(orders, toShip, 0);
		View save = d.findViewById(R.id.left_title);
		// Saving checks the company first and then the number. Spinner position 0 counts as no
		// company chosen.
		save.performClick();
		assertEquals("请选择快递公司", toast());
		((Spinner) d.findViewById(R.id.express_spinner)).setSelection(1);
		save.performClick();
		assertEquals("请输入快递单号", toast());
		((EditText) d.findViewById(R.id.express_no)).setText("SF900001");
		((EditText) d.findViewById(R.id.note)).setText("周末送达");
		save.performClick();
		waitUntil(d::isFinishing);
		assertEquals("保存成功", toast());

		pull(toShip, true);
		// After shipping, the order leaves the to-ship list, whose next order moves to the top,
		// and it appears first in the to-receive list.
		waitUntil(() -> no(toShip, 0).equals("DD1010002"));
		PullToRefreshListView toReceive = status(orders, 1);
		pull(toReceive, true);
		waitUntil(() -> no(toReceive, 0).equals("DD1010001"));
		d = open(orders, toReceive, 0);
		assertEquals("待收货", text(d, R.id.order_status));
		assertEquals("顺丰速运", ((Spinner) d.findViewById(R.id.express_spinner)).getSelectedItem());
		assertEquals("SF900001", text(d, R.id.express_no));
		assertEquals("周末送达", text(d, R.id.note));
	}

	@Test
	public void completedOrderCannotBeShipped() {
		openOrders();
		Activity d = open(orders, status(orders, 2), 0);
		assertEquals("已完成", text(d, R.id.order_status));
		assertEquals(View.GONE, d.findViewById(R.id.left_title).getVisibility());
		assertFalse(d.findViewById(R.id.express_no).isEnabled());
		assertFalse(d.findViewById(R.id.express_spinner).isEnabled());
		assertEquals("顺丰速运", ((Spinner) d.findViewById(R.id.express_spinner)).getSelectedItem());
		// The one-element array lets the callback lambda hand its error back to the test.
		FEError[] err = new FEError[1];
		ShopData data = ReflectionHelpers.getField(server, "data");
		// Blanking the store's logistics company still leaves the reopened completed order locked.
		data.find("stores", "storeId", 101).addProperty("logisticsCompany", "");
		d = open(orders, status(orders, 2), 0);
		assertEquals("已完成", text(d, R.id.order_status));
		assertFalse(d.findViewById(R.id.express_spinner).isEnabled());

		// Calling the request directly skips the screen, so the refusal here comes from the server
		// itself.
		new FEHttpRequest().editExpress(app, (obj, e) -> err[0] = e, 101, "DD1010018", 1, "SF1", "");
		waitUntil(() -> err[0] != null);
		assertEquals("该订单不能发货", err[0].errMsg);
	}
}
