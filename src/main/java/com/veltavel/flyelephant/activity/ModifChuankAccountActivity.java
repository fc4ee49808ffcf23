/*
 * Edits a store's settlement cycle and settlement day with two spinners and saves both through
 * httpRequest.saveClearCycleAndSettlementDate. initData maps the incoming cycle and settleDay
 * extras onto spinner positions. onItemSelected turns positions back into strings in the shared
 * cycle and settleDay fields, and the save button sends whatever those fields hold; onReqFinish
 * closes the screen only on success.
 */
package com.veltavel.flyelephant.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.veltavel.flyelephant.BaseActivity;
import com.veltavel.flyelephant.model.FEError;
import com.veltavel.flyelephant.network.HttpReqFinishInterface;
import com.veltavel.flyelephantb.R;

public class ModifChuankAccountActivity extends BaseActivity implements AdapterView.OnItemSelectedListener,View.OnClickListener,HttpReqFinishInterface{
	private Spinner mSpinner,mSpinnerData;
	private TextView title;
	private String cycle;
	private String settleDay;
	private ArrayAdapter cycleSpinnerAdapter,dateSpinnerAdapter;
	/**
	 * Positions 0, 1 and 2 match the cycle values year, quarter and month used in initData and
	 * onItemSelected, so the order must stay in step with both.
	 */
	private String[] mListStrs ={"年","季度","月"};
	/**
	 * Labels for days 15 to 25; position p stands for day p + 15.
	 */
	private String[] mLStringData ={"15日","16日","17日","18日","19日","20日","21日","22日","23日","24日","25日"};
	@Override
	protected int setContentViewResId() {
		return R.layout.modif_chuank_account_activity;
	}

	@Override
	protected void initView() {
		mSpinner = (Spinner) findViewById(R.id.spinner);
		title = (TextView) findViewById(R.id.title);
		title.setText("结算周期");
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		cycleSpinnerAdapter = new ArrayAdapter(getApplicationContext(), R.layout.spinner_item, mListStrs);
		mSpinner.setAdapter(cycleSpinnerAdapter);
		mSpinner.setOnItemSelectedListener(this);
		mSpinnerData = (Spinner) findViewById(R.id.spinner_data);
		dateSpinnerAdapter = new ArrayAdapter(getApplicationContext(), R.layout.spinner_item, mLStringData);
		mSpinnerData.setAdapter(dateSpinnerAdapter);
		mSpinnerData.setOnItemSelectedListener(this);
		
	}

	@Override
	protected void initData() {
		cycle = getIntent().getStringExtra("cycle");
		settleDay = getIntent().getStringExtra("settleDay");
		if (cycle.equals("year")) {
			mSpinner.setSelection(0);
		}else if (cycle.equals("quarter")) {
			mSpinner.setSelection(1);
		}else if (cycle.equals("month")) {
			mSpinner.setSelection(2);
		}
		
		// Only a three-character value is mapped: its first two characters are parsed, so a value
		// like the labels above for day 18 gives position 18 - 15 = 3. Any other length leaves the
		// spinner at its default.
		if (settleDay.length() == 3) {
			settleDay=settleDay.substring(0,2);
			//15+  第0个
			int index = Integer.valueOf(settleDay) - 15;
			mSpinnerData.setSelection(index);
		}
		
		
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
		if (parent.getId() == R.id.spinner) {
			switch (position) {
			case 0:
				cycle = "year";
				break;
			case 1:
				cycle = "quarter";
				break;
			case 2:
				cycle = "month";
				break;
			default:
				break;
			}
		}else if (parent.getId() == R.id.spinner_data) {
			// Stores the bare number, e.g. position 3 gives "18", not the label text. Android also
			// calls this for the initial selection, so the field ends up in this form.
			settleDay = String.format("%d", position+15);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.save:
			httpRequest.saveClearCycleAndSettlementDate(this, this, getStoreId(), settleDay, cycle);
			break;
		default:
			break;
		}
	}

	@Override
	public void onReqFinish(Object obj, FEError error) {
		// A null result is shown as a timeout; a non-null result with the success code confirms
		// and closes the screen; anything else shows the server's errMsg.
		if (obj == null) {
			Toast.makeText(ModifChuankAccountActivity.this, "连接超时", Toast.LENGTH_SHORT).show();
		}
		else if (obj!=null && error.errCode == FEError.REQUEST_SUCCRESS_CODE) {
			Toast.makeText(ModifChuankAccountActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
			finish();
		}
		else {
			Toast.makeText(ModifChuankAccountActivity.this, error.errMsg, Toast.LENGTH_SHORT).show();
		}
		
	}

}
