/*
 * Form for adding a new maker to the current store: on submit it validates name, phone and remark
 * locally and, if all pass, sends a create request whose response closes the screen on success or
 * shows the server's error message.
 */
package com.veltavel.flyelephant.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.veltavel.flyelephant.BaseActivity;
import com.veltavel.flyelephant.model.FEError;
import com.veltavel.flyelephant.network.HttpReqFinishInterface;
import com.veltavel.flyelephantb.R;

public class AddChuangKeActivity extends BaseActivity implements View.OnClickListener,HttpReqFinishInterface{
	

	private EditText ckNameEt;
	private EditText ckPhoneEt;
	private EditText ckBeiZhuEt;
	private Button submintBtn;
	private TextView title;
	

	@Override
	protected int setContentViewResId() {
		return R.layout.add_chuangke_activity;
	}

	@Override
	protected void initView() {
		ckNameEt = (EditText) findViewById(R.id.ck_name);
		ckPhoneEt = (EditText) findViewById(R.id.ck_phone);
		ckBeiZhuEt = (EditText) findViewById(R.id.ck_beizhu);
		title = (TextView) findViewById(R.id.title);
		title.setText("新增创客");
		submintBtn = (Button) findViewById(R.id.submit);
		submintBtn.setOnClickListener(this);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
	}

	
	
	@Override
	protected void initData() {
		
	}

	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.submit:

			// Checks run in order and stop at the first failure with a toast, so only one problem
			// is reported per tap.
			String chuangName = ckNameEt.getText().toString();
			String phone = ckPhoneEt.getText().toString();
			String mark = ckBeiZhuEt.getText().toString();
			if (TextUtils.isEmpty(chuangName)) {
				Toast.makeText(AddChuangKeActivity.this, "创客名称不能为空",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(AddChuangKeActivity.this, "创客手机号不能为空",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The phone must be exactly 11 characters with "1" first: "12345678901" passes, while
			// "1234567890" (10 characters) or "22345678901" fails; the other characters are not
			// checked.
			if(phone.length()!=11 ||phone.substring(0, 1).indexOf("1")==-1){
				Toast.makeText(AddChuangKeActivity.this, "手机号码不正确",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// A remark of up to 21 characters is accepted; 22 or more is rejected.
			if (mark.length()>21) {
				Toast.makeText(AddChuangKeActivity.this, getResources().getString(R.string.remarks),
						Toast.LENGTH_SHORT).show();
				return;
			}
			httpRequest.createChuangke(this, this, getStoreId(), chuangName, phone, mark);
			break;
		}
	}

	@Override
	public void onReqFinish(Object object, FEError error) {
		// Success needs both a non-null result and the success code; otherwise error.errMsg is
		// shown and the form stays open for another try.
		if (object!=null &&error.errCode == FEError.REQUEST_SUCCRESS_CODE) {
			Toast.makeText(AddChuangKeActivity.this, "创客增加成功",
					Toast.LENGTH_SHORT).show();
			finish();
		}else{
			Toast.makeText(this, error.errMsg, Toast.LENGTH_SHORT).show();
		}
	}
}
