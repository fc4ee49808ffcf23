/*
 * initData reads the order number and fee once. pay() builds an order string from them and runs
 * the SDK's blocking PayTask.pay on a new thread, then hands the reply back to the UI thread,
 * where showResult reports it and decides whether the button stays usable.
 */
package com.veltavel.flyelephant.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.veltavel.flyelephant.BaseActivity;
import com.veltavel.flyelephantb.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The join fee to pay, read from the "json" extra (the submitJoin or payNow reply: its
 * joinOrderNo and orderFee in fen), and the pay button, which pays it through the payment SDK.
 */
public class PayInfoActivity extends BaseActivity implements View.OnClickListener {

	private String orderNo;
	/**
	 * Amount in fen; it stays 0 when the key is missing or the extra fails to parse.
	 */
	private int orderFee;
	private TextView statusText;
	private View payButton;

	@Override
	protected int setContentViewResId() {
		return R.layout.pay_info;
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.title)).setText(R.string.pay_deatil);
		findViewById(R.id.left_title).setVisibility(View.GONE);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		statusText = (TextView) findViewById(R.id.status_msg);
		payButton = findViewById(R.id.to_pay);
		payButton.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// On malformed JSON only the stack trace is printed: orderNo stays null and orderFee 0, so
		// the screen shows an empty number and 0.00.
		try {
			JSONObject json = new JSONObject(getIntent().getStringExtra("json"));
			orderNo = json.optString("joinOrderNo");
			orderFee = json.optInt("orderFee");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.order_no)).setText(orderNo);
		((TextView) findViewById(R.id.join_cash)).setText(String.format("%.2f%s",
				orderFee / 100f, getString(R.string.yuan_cn)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.to_pay:
			pay();
			break;
		}
	}

	private void pay() {
		// Disabled for the whole payment so a second tap cannot start a second PayTask; showResult
		// enables it again only when the payment did not succeed.
		payButton.setEnabled(false);
		// The fee goes as yuan with two decimals: an orderFee of 1250 gives total_fee="12.50".
		final String orderInfo = "out_trade_no=\"" + orderNo + "\"&total_fee=\""
				+ String.format("%.2f", orderFee / 100f) + "\"";
		new Thread() {
			@Override
			public void run() {
				final String result = new PayTask(PayInfoActivity.this).pay(orderInfo);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Success is judged only by the reply containing resultStatus={9000}; any
						// other status, a cancel included, counts as not paid.
						showResult(result.contains("resultStatus={9000}"));
					}
				});
			}
		}.start();
	}

	private void showResult(boolean paid) {
		String msg = paid ? "支付成功" : "未支付";
		statusText.setText(msg);
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		payButton.setEnabled(!paid);
	}
}
