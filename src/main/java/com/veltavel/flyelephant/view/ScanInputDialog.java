/*
 * Collects typed text in a full-width, centred dialog whose confirm and cancel buttons report to
 * the Context the dialog was created with. That Context must implement View.OnClickListener, or
 * the casts in initView fail. The caller reads the entered text through getContentText.
 */
package com.veltavel.flyelephant.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.veltavel.flyelephantb.R;

public class ScanInputDialog extends Dialog {
	private Context mContext;
	private EditText infoTV;
	
	
	public ScanInputDialog(Context context) {
		super(context);
		
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.dialog_scan_input_layout);
		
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
		
		// Both buttons share one listener, so it has to tell them apart by the clicked view.
		findViewById(R.id.bt_confirm).setOnClickListener((View.OnClickListener) mContext);
		findViewById(R.id.bt_cancel).setOnClickListener((View.OnClickListener) mContext);
		
		infoTV = (EditText)findViewById(R.id.tv_info);
	}
	
	public String getContentText(){
		// Returns null until onCreate has run, because the field is assigned only in initView.
		if (infoTV!=null) {
			return infoTV.getText().toString();
		}else {
			return null;
		}
	}
}
