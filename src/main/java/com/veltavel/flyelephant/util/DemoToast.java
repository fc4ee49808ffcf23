package com.veltavel.flyelephant.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;

import com.veltavel.flyelephantb.R;

/**
 * Tells the demo-account user that a function is not open to the demo account, with a link to the
 * join page. The dialog is built on first show.
 */
public class DemoToast implements View.OnClickListener {

	private final Context mContext;
	private Dialog mDialog;

	public DemoToast(Context context) {
		mContext = context;
	}

	public void show() {
		if (mDialog == null) {
			mDialog = new Dialog(mContext);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setContentView(R.layout.coumst_tosast);
			mDialog.findViewById(R.id.know).setOnClickListener(this);
			mDialog.findViewById(R.id.url_join).setOnClickListener(this);
		}
		mDialog.show();
	}

	@Override
	public void onClick(View v) {
		mDialog.dismiss();
		if (v.getId() == R.id.url_join) {
			mContext.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://b.join.example/store/enterStoreRequestAdd.do")));
		}
	}
}
