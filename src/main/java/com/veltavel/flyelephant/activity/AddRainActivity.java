/*
 * Form for creating or editing a profit-share grade: a sales threshold plus direct and
 * distribution profit shares. Fields are prefilled from any intent extras with display formatting
 * stripped. Submit sends the three values with the passed Id to the save request, and a successful
 * save returns RESULT_OK to the caller and closes the form.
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

public class AddRainActivity extends BaseActivity implements View.OnClickListener,HttpReqFinishInterface{
	

	private EditText saleEt;
	private EditText saleEarnEt;
	private EditText distributionEt;
	private Button submintBtn;
	private TextView title;
	private int Id;
	private boolean isModif = false ;
	@Override
	protected int setContentViewResId() {
		return R.layout.add_rain_activity;
	}

	@Override
	protected void initView() {
		saleEt = (EditText) findViewById(R.id.ck_name);
		findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		// isModif only chooses the title; the prefilling below happens whenever the extras are
		// present.
		isModif = getIntent().getBooleanExtra("isModif", false);
		saleEarnEt = (EditText) findViewById(R.id.ck_phone);
		distributionEt = (EditText) findViewById(R.id.ck_beizhu);
		title = (TextView) findViewById(R.id.title);
		if(isModif){
			title.setText("修改等级分润");
		}else{
			title.setText("新增等级分润");
		}
		
		String sale = getIntent().getStringExtra("sale");
		
			if(!TextUtils.isEmpty(sale)){
				// Removes a trailing ".0" so the field shows a whole number, for example "5000.0"
				// becomes "5000". Null or empty extras are left as they are.
				if(sale.endsWith(".0")){
					sale=sale.substring(0, sale.length() - 2);
				}
			}
			saleEt.setText(sale);
			String selfEarn = getIntent().getStringExtra("selfEarn");
			// Shares arrive with a percent sign, e.g. "12%" becomes "12", so the field holds just
			// the number; an absent extra leaves the field empty.
			if(!TextUtils.isEmpty(selfEarn)){
				selfEarn=selfEarn.replace("%", "");
			}
		saleEarnEt.setText(selfEarn);
		String distributionEarn = getIntent().getStringExtra("distributionEarn");
		if(!TextUtils.isEmpty(distributionEarn)){
			distributionEarn=distributionEarn.replace("%", "");
		}
		distributionEt.setText(distributionEarn);
		// Id defaults to 0 when the extra is absent and is sent unchanged with every save.
		Id = getIntent().getIntExtra("Id", 0);
		
		submintBtn = (Button) findViewById(R.id.submit);
		submintBtn.setOnClickListener(this);
		// This replaces the anonymous back listener set above; both paths just call finish.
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

			String sale = saleEt.getText().toString();
			String selfEarn = saleEarnEt.getText().toString();
			String distributionEarn = distributionEt.getText().toString();
			// Only emptiness is checked; the three values are sent as typed strings, with no
			// numeric or range check here.
			if (TextUtils.isEmpty(sale)) {
				Toast.makeText(AddRainActivity.this, "销售额不能为空",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(selfEarn)) {
				Toast.makeText(AddRainActivity.this, "直营产品分润不能为空",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(distributionEarn)) {
				Toast.makeText(AddRainActivity.this, "分销产品分润不能为空",
						Toast.LENGTH_SHORT).show();
				return;
			}
			httpRequest.saveGainGrade(this, this, getStoreId(), sale, selfEarn, distributionEarn, Id);
			break;
		}
	}

	@Override
	public void onReqFinish(Object object, FEError error) {
		if (object!=null &&error.errCode == FEError.REQUEST_SUCCRESS_CODE) {
			Toast.makeText(AddRainActivity.this, "保存成功",
					Toast.LENGTH_SHORT).show();
			// RESULT_OK lets the launching screen see in onActivityResult that a grade was saved;
			// a failure keeps the form open and shows error.errMsg.
			setResult(RESULT_OK);
			finish();
		}else{
			Toast.makeText(this, error.errMsg, Toast.LENGTH_SHORT).show();
		}
	}
}
