/*
 * Shows one order, e-coupon or gift in detail and lets the store enter a courier, tracking number
 * and note for it. The intent's type extra picks the layout, title and fields to fill: 1 is an
 * order, 2 an e-coupon, and any other value a gift. initData asks the server for the detail, and
 * onReqFinish fills the views, builds the courier spinner from a comma-separated list and adds one
 * row per promotion item. Tapping the title-bar text view runs submitExpress, which sends the
 * chosen spinner position, tracking number and note, and closes the screen on success.
 */
package com.veltavel.flyelephant.activity;

import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.veltavel.flyelephant.BaseActivity;
import com.veltavel.flyelephant.model.FEError;
import com.veltavel.flyelephant.model.OrderDeatil;
import com.veltavel.flyelephant.network.HttpReqFinishInterface;
import com.veltavel.flyelephantb.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OrderDeatilActivity extends BaseActivity implements
		HttpReqFinishInterface, View.OnClickListener, AdapterView.OnItemSelectedListener {
	/**
	 * Courier names from the latest detail response, indexed by spinner position. Being static,
	 * the list is shared by every instance of this screen, and convertStrToArray clears and
	 * refills it on each call.
	 */
	private static List<String> splist = new ArrayList<String>();

	private EditText expressNumberEt, noteEt;
	TextView orderNumber, orderStatus, buyerAccount, address, develiverMark,
			buyerPhone, totalFee, freightPaid, develiverTime, buyerName,
			recevieTime, orderTime, orderNumber_s, payTime, useTime, buyer_note;
	private Spinner expressSp;
	private ArrayAdapter<String> expressAdapter;
	private TextView mTitTextView, modifTx, exchangeCreditsTx, feeExchangeTx;
	/**
	 * Read from the intent in setContentViewResId: 1 order, 2 e-coupon, anything else gift.
	 */
	private int type;
	private View logisticsView;
	private LinearLayout eventList;
	private String order_number, yuan_cn;

	private int status;

	/**
	 * Spinner position of the chosen courier, set by onItemSelected and sent unchanged by
	 * submitExpress; 0 counts as no choice.
	 */
	private int express;

	@Override
	protected void initView() {
		modifTx = (TextView) findViewById(R.id.left_title);
		mTitTextView = (TextView) findViewById(R.id.title);
		logisticsView = findViewById(R.id.logistics);
		// This text view gets a fixed label and serves as the save action, since onClick routes
		// its id to submitExpress.
		modifTx.setText("保存");
		modifTx.setVisibility(View.VISIBLE);
		modifTx.setOnClickListener(this);
		if (type == 1) {
			mTitTextView.setText(R.string.order_deatil);
		} else if (type == 2) {
			mTitTextView.setText(R.string.e_coupon_deatil);
		} else {
			mTitTextView.setText(R.string.gift_deatil);
		}

		expressNumberEt = (EditText) findViewById(R.id.express_no);
		// Looked up with the form, so it is there even when the courier list comes back empty.
		expressSp = (Spinner) findViewById(R.id.express_spinner);
		noteEt = (EditText) findViewById(R.id.note);
		// Currency prefix put before every amount shown on this screen.
		yuan_cn = getResources().getString(R.string.yuan_text_cn);

		orderNumber = (TextView) findViewById(R.id.order_number);
		buyerAccount = (TextView) findViewById(R.id.buyer_account);
		orderStatus = (TextView) findViewById(R.id.order_status);
		address = (TextView) findViewById(R.id.buyer_address);
		develiverMark = (TextView) findViewById(R.id.delivery_note);
		buyerPhone = (TextView) findViewById(R.id.buyer_phone);
		totalFee = (TextView) findViewById(R.id.order_total);
		freightPaid = (TextView) findViewById(R.id.freight);
		develiverTime = (TextView) findViewById(R.id.develiver_time);
		recevieTime = (TextView) findViewById(R.id.receiver_time);
		orderTime = (TextView) findViewById(R.id.order_time);
		orderNumber_s = (TextView) findViewById(R.id.order_no_s);
		payTime = (TextView) findViewById(R.id.pay_time);
		buyerName = (TextView) findViewById(R.id.buyer_name);
		useTime = (TextView) findViewById(R.id.user_time);
		eventList = (LinearLayout) findViewById(R.id.event_list);
		exchangeCreditsTx = (TextView) findViewById(R.id.exchange_credits);
		feeExchangeTx = (TextView) findViewById(R.id.fee_exchange);
		buyer_note = (TextView) findViewById(R.id.buyer_note);

		findViewById(R.id.actionbar_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

	}

	/**
	 * Locks the courier form once the record can no longer be changed. It is called when
	 * canBeShipped is not 1 and for order status 4.
	 */
	private void disableWidget() {
		if (logisticsView != null) {
			expressNumberEt.setEnabled(false);
			noteEt.setEnabled(false);
			expressSp.setEnabled(false);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (expressNumberEt != null) {
			// Keep the keyboard hidden until the field is touched
			expressNumberEt.setInputType(InputType.TYPE_NULL);
			// A touch gives the field multi-line text input back. Returning false lets the touch
			// reach the normal handling, so the field still takes focus. Every window focus change
			// resets the type to TYPE_NULL.
			expressNumberEt.setOnTouchListener(new View.OnTouchListener() {   
                  
                @Override   
                public boolean onTouch(View v, MotionEvent event) {   
                    expressNumberEt.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    return false;   
                }   
          });  
		}
	}

	@Override
	protected void initData() {
		// The result comes back through onReqFinish, because this activity is passed as the
		// callback.
		httpRequest.requestOrderDetail(this, this, getStoreId(), type,
				order_number);
	}

	private void initStatus() {
		switch (type) {
		case 1:
			if (status == 1) {
				orderStatus.setText(R.string.to_be_shipped_text);
			} else if (status == 2) {
				orderStatus.setText(R.string.pending_receipt_text);
			} else if (status == 3) {
				orderStatus.setText(R.string.completed_text);
			}
			break;
		case 2:
			if (status == 1) {
				orderStatus.setText(R.string.pending_use_text);
			} else if (status == 2) {
				orderStatus.setText(R.string.already_use_text);
			} else if (status == 3) {
				orderStatus.setText(R.string.out_data_use);
			}
			break;
		case 3:
			if (status == 1) {
				orderStatus.setText(R.string.gift_un_get);
			} else if (status == 2) {
				orderStatus.setText(R.string.gift_already_get);
			} else if (status == 3) {
				orderStatus.setText(R.string.gift_miss);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onReqFinish(Object obj, FEError error) {
		// A failed request, a null result or another result type leaves every view as the layout
		// set it.
		if (error.errCode == FEError.REQUEST_SUCCRESS_CODE && obj != null && obj instanceof OrderDeatil) {
			OrderDeatil orderDeatil = (OrderDeatil) obj;
			OrderDeatil.OrderItem item = orderDeatil.orderItem;
			// This must run before setSelection below. It fills splist and gives expressSp its
			// adapter, and indexOf is looked up in that list.
			if (!item.logisticsCompany.equals("")) {
				convertStrToArray(item.logisticsCompany);
			}
			// The field is null when the loaded layout has no courier form, so the spinner, number
			// and note are only filled when that form exists.
			if (null != expressNumberEt) {
				if (!TextUtils.isEmpty(item.logisticsName))
					expressSp.setSelection(splist.indexOf(item.logisticsName));
				expressNumberEt.setText(item.logisticsNo);
				noteEt.setText(item.remark);
			}
			// Amounts arrive in hundredths: a totalFee of 1234 gives the prefix followed by 12.34.
			totalFee.setText(yuan_cn
					+ String.format("%.2f", item.totalFee / 100f));
			if (!TextUtils.isEmpty(item.buyerPhone)) {
				buyerPhone.setText(item.buyerPhone);
			}
			orderNumber.setText(item.orderNumber);
			buyerAccount.setText(item.buyerAccount);
			// Type 2 takes the coupon branch, showing status, use time and develiverMark as the
			// buyer note. Types 1 and 3 show the delivery fields instead.
			if (type != 1 && type != 3) {
				orderStatus.setText(getCouponSatus(item.orderStatus));
				useTime.setText(item.useTime);
				buyer_note.setText(item.develiverMark);
			} else {
				recevieTime.setText(item.recevieTime);
				develiverTime.setText(item.develiverTime);
				if (type == 1) {
					orderStatus.setText(getOrderSatus(item.orderStatus));
				} else {
					orderStatus.setText(getGiftSatus(item.orderStatus));
				}
				// An empty address keeps whatever text the layout gives that view.
				if (!TextUtils.isEmpty(item.address)) {
					address.setText(item.address);
				}
				if (!TextUtils.isEmpty(item.develiverMark)) {
					develiverMark.setText(item.develiverMark);
				} else {
					// With no delivery note, a fixed placeholder text is shown instead.
					develiverMark.setText("暂无");
				}
				freightPaid.setText(yuan_cn
						+ String.format("%.2f", item.freightPaid / 100f));
				exchangeCreditsTx.setText(String.valueOf(item.exchangeCredits));
				feeExchangeTx.setText(yuan_cn
						+ String.format("%.2f", item.feeExchange));
			}
			// Each promotion item becomes one inflated row appended to eventList.
			for (OrderDeatil.PromotionItem promotionItem : item.promotionItems) {
				addEvents(promotionItem);
			}
			orderNumber_s.setText(item.orderNumber);
			orderTime.setText(item.orderTime);
			payTime.setText(item.payTime);
			buyerName.setText(item.buyerName);
			// A gift with no buyer name gets a fixed placeholder text.
			if (TextUtils.isEmpty(item.buyerName) && type == 3) {
				buyerName.setText("未领取");
			}
			// This runs after the status lookups, so it overrides any save visibility set by
			// getGiftSatus. When canBeShipped is not 1, the save action is hidden and the form is
			// locked whatever the status.
			if (item.canBeShipped != 1) {
				modifTx.setVisibility(View.GONE);
				disableWidget();
			}
		}
	}

	/**
	 * Maps a gift status code to a string id and also shows or hides the save action and the form
	 * block. Codes 11 and 12 hide both, and codes 2 to 4 show both. Any other code, such as 7,
	 * returns gift_already_get and leaves visibility as it was.
	 */
	private int getGiftSatus(int status) {
		int s = R.string.gift_already_get;
		switch (status) {
		case 11:
			s = R.string.gift_un_get;
			modifTx.setVisibility(View.GONE);
			logisticsView.setVisibility(View.GONE);
			break;
		case 12:
			modifTx.setVisibility(View.GONE);
			logisticsView.setVisibility(View.GONE);
			s = R.string.gift_miss;
			break;
		case 2:
		case 3:
		case 4:
			s = R.string.gift_already_get;
			modifTx.setVisibility(View.VISIBLE);
			logisticsView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		return s;
	}

	/**
	 * The save action is hidden for every coupon. Codes 1 to 3 map to pending_use_text,
	 * already_use_text and out_data_use, and any other code falls back to pending_use_text.
	 */
	private int getCouponSatus(int status) {
		modifTx.setVisibility(View.GONE);
		int s = R.string.pending_use_text;
		switch (status) {
		case 1:
			s = R.string.pending_use_text;
			break;
		case 2:
			s = R.string.already_use_text;
			break;
		case 3:
			s = R.string.out_data_use;
			break;
		default:
			break;
		}
		return s;
	}

	private void addEvents(OrderDeatil.PromotionItem promotionItem) {
		// The row is inflated with no parent, so eventList supplies its layout params when addView
		// runs.
		View v = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.order_event_item, null);
		TextView event_count, master_name, spc_name, coupon;
		ImageView lvImg;
		lvImg = (ImageView) v.findViewById(R.id.lv_img);
		master_name = (TextView) v.findViewById(R.id.master_name);
		coupon = (TextView) v.findViewById(R.id.coupon_fee);
		event_count = (TextView) v.findViewById(R.id.event_count);
		spc_name = (TextView) v.findViewById(R.id.str_spec_name);
		spc_name.setText(promotionItem.strSpecName);
		event_count.setText("X" + promotionItem.totalCount);
		// Universal Image Loader fetches the picture and sets it on lvImg when it is ready.
		ImageLoader.getInstance().displayImage(promotionItem.listUrl, lvImg);
		master_name.setText(promotionItem.masterName);
		// The coupon line is only set for a nonzero fee. A couponFee of 250 shows the prefix
		// followed by 2.50, and 0 keeps the layout's text.
		if (promotionItem.couponFee != 0) {
			coupon.setText(String.format("%s%.2f", yuan_cn,
					promotionItem.couponFee / 100f));
		}
		eventList.addView(v);
	}

	/**
	 * Maps an order status to a string id. Codes 0, 5 and unknown codes give R.string.close, while
	 * 1 to 4 give payment, shipping, receipt and completed texts. Code 4 also hides save and locks
	 * the form.
	 */
	private int getOrderSatus(int status) {
		int s = R.string.close;
		switch (status) {
		case 0:
			s = R.string.close;

			break;
		case 1:
			s = R.string.pending_payment_text;
			break;
		case 2:
			s = R.string.to_be_shipped_text;
			break;
		case 3:
			s = R.string.pending_receipt_text;
			break;
		case 4:
			s = R.string.completed_text;
			modifTx.setVisibility(View.GONE);
			disableWidget();
			break;
		case 5:
			s = R.string.close;
			break;
		default:
			break;
		}
		return s;
	}

	@Override
	protected int setContentViewResId() {
		// Type defaults to 1 and status to 1 when the intent carries no value for them.
		type = getIntent().getIntExtra("type", 1);
		status = getIntent().getIntExtra("status", 1);
		order_number = getIntent().getStringExtra("order_number");
		int res = R.layout.order_deatil_activity;
		// Any type other than 1 or 2 loads the gift layout.
		if (type == 1) {
			res = R.layout.order_deatil_activity;
		} else if (type == 2) {
			res = R.layout.e_coupon_deatil_activity;
		} else {
			res = R.layout.gift_deatil_activity;
		}
		return res;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title:
			submitExpress();
			break;
		default:
			break;
		}
	}

	private void submitExpress() {
		// Position 0, including the value before any selection arrives, is refused with a toast,
		// so the first courier in the list is never sent.
		if (express <= 0) {
			Toast.makeText(this, "请选择快递公司", Toast.LENGTH_SHORT).show();
		} else {
			String s = expressNumberEt.getText().toString();

			// An empty tracking number is refused with a toast and nothing is sent.
			if (TextUtils.isEmpty(s)) {
				Toast.makeText(this, "请输入快递单号", Toast.LENGTH_SHORT).show();
			} else {
				// Sends the store id, the order number as shown on screen, the courier position,
				// the tracking number and the note.
				httpRequest.editExpress(this, new HttpReqFinishInterface() {

					@Override
					public void onReqFinish(Object obj, FEError error) {
						// Success needs both a non-null result and the success code; anything else
						// shows the server's error message and keeps the screen open.
						if (obj != null && error.errCode == FEError.REQUEST_SUCCRESS_CODE) {
							Toast.makeText(OrderDeatilActivity.this, "保存成功",
									Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(OrderDeatilActivity.this,
									error.errMsg, Toast.LENGTH_SHORT).show();
						}
					}
				}, getStoreId(), orderNumber.getText().toString(), express,
						expressNumberEt.getText().toString(), noteEt.getText()
								.toString());
			}

		}

	}

	@Override
	public void onItemSelected(AdapterView<?> a, View view, int position,
			long id) {
		// Stores the position and not the name; the position is what submitExpress sends.
		express = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Splits a comma-separated courier list into splist and binds it to the spinner. This must run
	 * before any setSelection or index lookup against that list.
	 */
	public void convertStrToArray(String str) {
		String[] strArray = null;
		// String.split drops trailing empty strings: "A,B,C" gives three entries, "A," gives one,
		// and "," gives none.
		strArray = str.split(",");
		splist.clear();
		for (int i = 0; i < strArray.length; i++) {
			splist.add(strArray[i]);
		}
		// With no entries, the spinner gets no adapter and no listener, so express stays 0 and
		// saving is refused.
		if (splist.size() > 0) {
			String[] arrays = new String[splist.size()];
			expressAdapter = new ArrayAdapter<String>(
					getApplicationContext(), R.layout.my_spinner_item,
					splist.toArray(arrays));
			expressSp = (Spinner) findViewById(R.id.express_spinner);
			if (expressSp != null) {
				expressSp.setAdapter(expressAdapter);
				expressSp.setOnItemSelectedListener(this);
			}
		}
	}
}
