/*
 * Tests the coupon check screen in its business-side scan mode, logged in as the boss account.
 * Codes arrive in one of two ways: as a QR image pushed through the shadow camera's preview
 * callback, or typed into the input dialog. Both paths end in checked, which waits until the
 * result dialog shows or a new toast appears. The toast count is taken before the input, so an
 * earlier toast cannot end the wait. The dialogs and the camera are private fields, read by
 * reflection. Tests cover a pending, an expired, a used and an unknown code, and a redeem that
 * races a change made on the server.
 */
package com.veltavel.flyelephant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.veltavel.flyelephant.network.FEHttpRequest;
import com.veltavel.flyelephant.ui.ScanCodeActivity;
import com.veltavel.flyelephantb.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import shopserver.ShopData;

public class ScanTest extends AppTest {

	private ScanCodeActivity a;

	private void open() {
		login("boss", "123456");
		a = start(ScanCodeActivity.class, new Intent(app, ScanCodeActivity.class).putExtra("isBClientScan", true));
	}

	private Dialog result() {
		// The result dialog is a private field of the activity, so it is read afresh by reflection
		// on every call.
		return ReflectionHelpers.getField(a, "resultDialog");
	}

	/** Waits until the check of a code has shown the result dialog or a toast. */
	private void checked(int toasts) {
		// toasts is the count taken before the check began, so only a strictly greater count means
		// this check produced its own toast.
		waitUntil(() -> result().isShowing() || ShadowToast.shownToastCount() > toasts);
	}

	/** Holds a QR code of the text up to the camera (640x480 NV21 frames). */
	private void scan(String code) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300);
		// A 640x480 NV21 frame is a 640*480-byte luma plane followed by a chroma plane of half
		// that size, 460800 bytes in all. Filling it with 255 gives a white image.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		for (int y = 0; y < 300; y++) {
			for (int x = 0; x < 300; x++) {
				if (m.get(x, y)) {
					// Only the luma plane is written, with dark modules set to 0. The offsets
					// centre the 300x300 code: 170 = (640-300)/2 and 90 = (480-300)/2.
					frame[(y + 90) * 640 + x + 170] = 0;
				}
			}
		}
		// The camera sits two private fields deep, inside the preview view held by the activity.
		Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(a, "mPreviewScan"), "mCamera");
		int toasts = ShadowToast.shownToastCount();
		shadowOf(camera).invokePreviewCallback(frame);
		checked(toasts);
	}

	private void type(String code) {
		click(a, a.findViewById(R.id.tv_input_code));
		Dialog in = ReflectionHelpers.getField(a, "inputDialog");
		((EditText) in.findViewById(R.id.tv_info)).setText(code);
		// The count is taken before the confirm tap, so a toast from an earlier step is not
		// mistaken for this check's answer.
		int toasts = ShadowToast.shownToastCount();
		click(a, in.findViewById(R.id.bt_confirm));
		checked(toasts);
	}

	private String info() {
		return ((TextView) result().findViewById(R.id.tv_info)).getText().toString();
	}

	private void confirm(String toast) {
		click(a, result().findViewById(R.id.bt_confirm_result));
		waitUntil(() -> toast.equals(toast()));
		assertFalse(result().isShowing());
	}

	@Test
	public void scanShowsCoupon() throws Exception {
		open();
		scan("81010000001");
		assertEquals("扫描成功", ((TextView) a.findViewById(R.id.scanText)).getText().toString());
		assertEquals("电子券状态：待使用\r\n购买数量：1\r\n金额：45.0元\r\n券号：81010000001\r\n产品：水果代金券 50元", info());
	}

	@Test
	public void typedCodeShowsCouponEmptyAsks() {
		open();
		click(a, a.findViewById(R.id.tv_input_code));
		Dialog in = ReflectionHelpers.getField(a, "inputDialog");
		// Confirming with nothing typed must only show a toast and keep the input dialog open.
		click(a, in.findViewById(R.id.bt_confirm));
		assertEquals("请输入券号", toast());
		assertTrue(in.isShowing());
		type("81010000007");
		assertFalse(in.isShowing());
		assertEquals("电子券状态：已过期\r\n购买数量：1\r\n金额：15.0元\r\n券号：81010000007\r\n产品：鲜榨果汁兑换券", info());
	}

	@Test
	public void redeemOnceThenUsedCancelScansOn() throws Exception {
		open();
		type("81010000002");
		confirm("处理成功");
		scan("81010000002");
		assertTrue(info().startsWith("电子券状态：已使用"));
		click(a, result().findViewById(R.id.bt_cancel_result));
		assertFalse(result().isShowing());
		assertEquals("正在扫描.....", ((TextView) a.findViewById(R.id.scanText)).getText().toString());
		scan("81010000003");
		assertTrue(info().startsWith("电子券状态：待使用"));
	}

	@Test
	public void unknownCodeScansOn() throws Exception {
		open();
		scan("99999999");
		assertEquals("请输入正确的券号", toast());
		assertFalse(result().isShowing());
		scan("81010000001");
		assertTrue(result().isShowing());
	}

	@Test
	public void redeemFailsWhenUsedOrExpiredMeanwhile() {
		open();
		type("81010000002");
		boolean[] done = new boolean[1];
		// The same coupon is redeemed directly through the request class while the result dialog
		// is still open. Confirming in the dialog afterwards must therefore fail as already used.
		new FEHttpRequest().confirmQrCode(app, (obj, err) -> done[0] = true, "81010000002", 101, 1002);
		waitUntil(() -> done[0]);
		confirm("失败，电子券已经被使用");
		type("81010000003");
		ShopData data = ReflectionHelpers.getField(server, "data");
		// Every coupon of store 101 in the server's data is backdated after its dialog is shown,
		// so the confirm that follows meets an expired coupon.
		for (JsonObject t : data.where("etickets", "storeId", 101)) {
			t.addProperty("expireTime", "2000-01-01 00:00:00");
		}
		confirm("失败，电子券已经过期");
	}
}
