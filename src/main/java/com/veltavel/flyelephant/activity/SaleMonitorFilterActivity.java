/*
 * Lets the user type product, promotion and store name filters and hands them back to
 * SaleMonitorActivity as result extras.
 */
package com.veltavel.flyelephant.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltavel.flyelephant.BaseActivity;
import com.veltavel.flyelephantb.R;

public class SaleMonitorFilterActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleTextView;
	private EditText mProductEdit, mEventEdit, mStroeNameEdit;

	@Override
	protected int setContentViewResId() {
		return R.layout.sale_monitor_filter_activity;
	}

	@Override
	protected void initView() {
		findViewById(R.id.left_title).setVisibility(View.GONE);
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText(R.string.sale_monitor_filter);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		findViewById(R.id.filter_ok).setOnClickListener(this);

		mProductEdit = (EditText) findViewById(R.id.product_name_ed);
		mEventEdit = (EditText) findViewById(R.id.event_name_ed);
		mStroeNameEdit = (EditText) findViewById(R.id.store_name_ed);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Finishing without setResult returns RESULT_CANCELED, so the caller keeps its current
		// filters.
		case R.id.actionbar_back:
			finish();
			break;

		// The extra keys must match the ones read in SaleMonitorActivity.onActivityResult. Empty
		// fields are sent as empty strings, never null, and RESULT_OK tells the caller to apply
		// them and reload from page 1.
		case R.id.filter_ok:
			Intent in = new Intent();
			in.putExtra("filterStoreName", mStroeNameEdit.getText().toString());
			in.putExtra("filterPomotionName", mEventEdit.getText().toString());
			in.putExtra("filterPductName", mProductEdit.getText().toString());
			setResult(RESULT_OK, in);
			finish();
			break;
		}
	}

}
