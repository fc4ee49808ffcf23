/*
 * Shows a ticket's bar code text and its QR image, loaded from the item's URL by Universal Image
 * Loader, in a full-width, centred dialog with a transparent background. Its back button dismisses
 * it. The ticket must be set with setTicketItem before the first show, because the views are
 * filled only once, in onCreate.
 */
package com.veltavel.flyelephant.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavel.flyelephantb.R;
import com.flyelephant.flyelephant.modal.ETicket.ETicketItem;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ScanCodeDialog extends Dialog implements View.OnClickListener{
	
	private ETicketItem ticketItem;
	
	public ETicketItem getTicketItem() {
		return ticketItem;
	}

	public void setTicketItem(ETicketItem ticketItem) {
		this.ticketItem = ticketItem;
	}

	public ScanCodeDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The content view must be set before the window and view setup below, since initView
		// looks up views inside it.
		setContentView(R.layout.dialog_scan_code_layout);
		
		initWindowParams();
		
		initView();
	}
	
	/**
	 * 设置dialog的宽度和位置
	 */
	private void initWindowParams(){
		Window window = getWindow();
		
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setGravity(Gravity.CENTER);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * 初始化布局
	 */
	private void initView(){
		ImageView scanCodeView = (ImageView)findViewById(R.id.iv_scan_code);
		TextView scanCodeNameView = (TextView)findViewById(R.id.tv_scan_code_name);
		
		findViewById(R.id.tv_back).setOnClickListener(this);
		
		// With no ticket set, the views keep whatever the layout defines.
		if (ticketItem != null) {
			scanCodeNameView.setText(ticketItem.barCode);
			ImageLoader.getInstance().displayImage(ticketItem.qrUrl, scanCodeView);
		}
	}

	@Override
	public void show() {
		super.show();
	}
	
	/**
	 * 关闭点击事件
	 */
	@Override
	public void onClick(View v) {
		// The back button is the only view given this listener, so any click here closes the
		// dialog.
		this.dismiss();
	}
}
