/*
 * Shows the signed-in user's account details and offers exit and about actions. initData requests
 * the account for the current userId through httpRequest.requestGetMyAccount. onReqFinish copies
 * the userName, mobile, name and email fields of the JSON reply into four text views.
 */
package com.veltavel.flyelephant.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veltavel.flyelephant.BaseActivity;
import com.veltavel.flyelephant.model.FEError;
import com.veltavel.flyelephant.network.HttpReqFinishInterface;
import com.veltavel.flyelephant.ui.ScanCodeActivity;
import com.veltavel.flyelephantb.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MySettingActivity extends BaseActivity implements
		View.OnClickListener, HttpReqFinishInterface {

	private TextView mUserName;
	private TextView mUserPhone;
	private TextView mName;
	private TextView mUserEmail;

	private TextView titleTextView;
	private Button exitBtn;

	@Override
	protected int setContentViewResId() {
		return R.layout.my_setting;
	}

	@Override
	protected void initView() {
		// The scan entry is hidden here, so its click handler below cannot be reached while it
		// stays hidden.
		findViewById(R.id.left_title).setVisibility(View.GONE);
		findViewById(R.id.setting_scan).setVisibility(View.GONE);
		findViewById(R.id.setting_scan).setOnClickListener(this);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText(R.string.account_information);
		mUserName = (TextView) findViewById(R.id.tv_user_name);
		mName = (TextView) findViewById(R.id.tv_user_nike);
		mUserEmail = (TextView) findViewById(R.id.tv_user_email);
		mUserPhone = (TextView) findViewById(R.id.tv_user_phone);
		exitBtn = (Button) findViewById(R.id.bt_quit);
		exitBtn.setOnClickListener(this);
		findViewById(R.id.rl_about).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		httpRequest.requestGetMyAccount(this, this, getUserInfo().userId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_scan:
			Intent in = new Intent(this, ScanCodeActivity.class);
			in.putExtra("isBClientScan",true);
			startActivity(in);
			break;
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.rl_about:
			startActivity(new Intent(this, AboutUsActivity.class));
			break;
		case R.id.bt_quit:
			// Quitting goes through showInfoDialog rather than finishing directly.
			showInfoDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void onReqFinish(Object obj, FEError error) {
		// Views are filled only on a successful reply with a body, and failures leave them
		// untouched. A missing key makes getString throw, and the exception is caught; fields set
		// before it keep their new text and the rest keep their layout text.
		if (error.errCode == FEError.REQUEST_SUCCRESS_CODE && obj != null) {
			JSONObject jsonObject = (JSONObject) obj;
			try {
				mUserName.setText(jsonObject.getString("userName"));
				mUserPhone.setText(jsonObject.getString("mobile"));
				mName.setText(jsonObject.getString("name"));
				mUserEmail.setText(jsonObject.getString("email"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
