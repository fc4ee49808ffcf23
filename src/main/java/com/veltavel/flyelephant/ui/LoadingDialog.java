package com.veltavel.flyelephant.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.veltavel.flyelephantb.R;

/** A modal "loading" notice; the back key still closes it. */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_dialog_loading);
		setCanceledOnTouchOutside(false);
	}
}
