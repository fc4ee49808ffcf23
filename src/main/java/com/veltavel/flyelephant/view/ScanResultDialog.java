/*
 * Displays a result message in a full-width, centred dialog with a confirm button and an optional
 * cancel button. Both buttons report to the creating Context, which must implement
 * View.OnClickListener. The message can be set before or after creation: setResult stores it and
 * updates the text view once that view exists, and initView copies any stored message when the
 * view is built. The title view is always hidden.
 */
package com.veltavel.flyelephant.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.veltavel.flyelephantb.R;

public class ScanResultDialog extends Dialog {
	private Context mContext;

	private boolean isShowCancelButton;
	private String result;
	/**
	 * setShowCancelButton must be called before the first show(); initView, run once from onCreate,
	 * is its only reader.
	 */
	public void setShowCancelButton(boolean isShowCancelButton) {
		this.isShowCancelButton = isShowCancelButton;
	}
	
	public void setResult(String result){
		this.result = result;
		// Before onCreate the text view does not exist yet, so the stored value is applied later
		// by initView.
		if (infoTV != null) {
			infoTV.setText(result);
		}
	}


	public ScanResultDialog(Context context) {
		super(context);

		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_scan_result_layout);

		initWindowParams();

		initView();
	}

	/**
	 * 设置dialog的宽度和位置
	 */
	private void initWindowParams(){
		Window window = getWindow();

		window.setBackgroundDrawableResource(R.drawable.dialog_transparent_bg);
		window.setGravity(Gravity.CENTER);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 初始化布局
	 */
	private void initView(){

		findViewById(R.id.bt_confirm_result).setOnClickListener((View.OnClickListener) mContext);
		findViewById(R.id.bt_cancel_result).setOnClickListener((View.OnClickListener) mContext);

		// GONE rather than INVISIBLE, so a hidden cancel button takes no space in the layout.
		if (isShowCancelButton) {
			findViewById(R.id.bt_cancel_result).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.bt_cancel_result).setVisibility(View.GONE);
		}
		
		tv_title =(TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.GONE);

		infoTV = (TextView)findViewById(R.id.tv_info);

		if (result != null) {
			infoTV.setText(result);
		}
	}

	private TextView infoTV,tv_title;
	
	public String getContentText(){
		return infoTV.getText().toString();
	}
}
