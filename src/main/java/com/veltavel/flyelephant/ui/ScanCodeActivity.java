/*
 * An activity that reads codes through a CameraPreview and either returns the code to its caller
 * or, when started with isBClientScan, checks it as a coupon with the server. A code arrives from
 * the camera through result() or from the manual input dialog. scanCode sends verifyQrCode, and
 * setScaninfo stores barCode and status from the answer and shows them in resultDialog. Confirming
 * that dialog calls confirmQrCode with the stored barCode. Camera scanning is turned back on with
 * setPreviewScan(true) after dialogs close or requests fail.
 */
package com.veltavel.flyelephant.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltavel.flyelephant.BaseActivity;
import com.veltavel.flyelephant.model.FEError;
import com.veltavel.flyelephant.network.FEHttpRequest;
import com.veltavel.flyelephant.network.HttpReqFinishInterface;
import com.veltavel.flyelephant.util.StringUtils;
import com.veltavel.flyelephant.view.CameraPreview;
import com.veltavel.flyelephant.view.ScanInputDialog;
import com.veltavel.flyelephant.view.ScanResultDialog;
import com.veltavel.flyelephantb.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanCodeActivity extends Activity implements View.OnClickListener, CameraPreview.ScanCodeListener {

	private CameraPreview mPreviewScan;

	/**
	 * Result code used when the scanned code is returned to the caller.
	 */
	public static final int RESULT_SCAN_CODE = 2000;

	public FEHttpRequest feHttpRequest;
	private TextView scanText;
	public LoadingDialog loadingDialog;

	/**
	 * barCode and status hold the last verify answer and are read later by SetConfirmQrCode.
	 */
	private String barCode;
	private int status;
	private boolean isBClientScan;
	private ScanInputDialog inputDialog;

	private ScanResultDialog resultDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_scan_code_layout);
		loadingDialog = new LoadingDialog(this);
		feHttpRequest = new FEHttpRequest();
		super.onCreate(savedInstanceState);
		inputDialog = new ScanInputDialog(this);
		resultDialog = new ScanResultDialog(this);
		resultDialog.setShowCancelButton(true);
		setListener();
		initView();
		initData();
	}

	public void initView() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.home_scanning_text);
		scanText = (TextView) findViewById(R.id.scanText);
		Intent intent = getIntent();
		// Defaults to false. Then the manual input entry is hidden and the title bar is recolored.
		isBClientScan = intent.getBooleanExtra("isBClientScan", false);
		if (isBClientScan) {
			findViewById(R.id.tv_input_code).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.rl_title_bar).setBackgroundColor(
					getResources().getColor(R.color.top_bg_color));
			findViewById(R.id.tv_input_code).setVisibility(View.GONE);
		}
	}

	public void setListener() {
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		findViewById(R.id.tv_input_code).setOnClickListener(this);
	}

	public void initData() {
		// Orientation is locked to portrait before the preview is created and added to the layout.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mPreviewScan = new CameraPreview(this, this);
		mPreviewScan.setPreviewScan(true);
		RelativeLayout scanPreview = (RelativeLayout) findViewById(R.id.cameraPreview);
		scanPreview.addView(mPreviewScan);
	}

	@Override
	public void result(String result) {
		scanText.setText("扫描成功");
		// In coupon mode the code is checked here. Otherwise it is returned under "code" with
		// RESULT_SCAN_CODE, and the activity finishes.
		if (isBClientScan) {
			scanCode(result, null);
		} else {
			Intent intent = new Intent();
			intent.putExtra("code", result);
			setResult(RESULT_SCAN_CODE, intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.tv_input_code:
			inputDialog.show();
			break;
		// The button ids of both dialogs are handled in this same switch.
		case R.id.bt_confirm:
			// Empty input only shows a toast and leaves the dialog open.
			if (StringUtils.isEmpty(inputDialog.getContentText())) {
				Toast.makeText(this, R.string.b_input_code, Toast.LENGTH_SHORT)
						.show();
			} else {
				inputDialog.dismiss();
				scanCode(inputDialog.getContentText(), null);
			}
			break;
		case R.id.bt_cancel:
			inputDialog.dismiss();
			break;
		case R.id.bt_confirm_result:
			SetConfirmQrCode();
			mPreviewScan.setPreviewScan(true);
			resultDialog.dismiss();
			break;
		case R.id.bt_cancel_result:
			resultDialog.dismiss();
			mPreviewScan.setPreviewScan(true);
			scanText.setText("正在扫描.....");
			break;
		}
	}

	private void SetConfirmQrCode() {
		// Only status 1, the to-be-used state in getStatus, sends a confirmation. Other statuses
		// send nothing, although onClick still closes the dialog and resumes scanning.
		if (status == 1) {
			feHttpRequest.confirmQrCode(ScanCodeActivity.this,
					new HttpReqFinishInterface() {

						@Override
						public void onReqFinish(Object obj, FEError error) {
							if (obj != null) {
								JSONObject json = (JSONObject) obj;
								try {
									// Result values 1 to 3 map to messages; any other value shows
									// empty toast text.
									int result = json.getInt("result");
									Toast.makeText(getApplicationContext(),
											getConfirmQrCode(result),
											Toast.LENGTH_SHORT).show();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								// A null answer is treated as a network failure, and scanning
								// resumes.
								mPreviewScan.setPreviewScan(true);
								Toast.makeText(getApplicationContext(), "网络异常",
										Toast.LENGTH_SHORT).show();
							}
						}
					}, barCode, BaseActivity.getStoreIdStatic(this),
					BaseActivity.getUserIdStatic(this));
		}
	}

	private String getConfirmQrCode(int result) {
		String confirmResult = "";
		switch (result) {
		case 1:
			confirmResult = "处理成功";
			break;
		case 2:
			confirmResult = "失败，电子券已经被使用";
			break;
		case 3:
			confirmResult = "失败，电子券已经过期";
			break;
		}
		return confirmResult;
	}

	private void scanCode(String couponCode, final String barCode) {
		// The loading dialog stays up until the callback dismisses it.
		loadingDialog.show();
		feHttpRequest.verifyQrCode(ScanCodeActivity.this,
				new HttpReqFinishInterface() {

					@Override
					public void onReqFinish(Object obj, FEError error) {
						loadingDialog.dismiss();
						// On any error code, scanning resumes and the user is asked for a correct
						// coupon number.
						if (error.errCode == FEError.REQUEST_SUCCRESS_CODE) {
							if (obj != null) {
								if (obj instanceof JSONObject) {
									setScaninfo(obj);
								}
							}
						} else {
							mPreviewScan.setPreviewScan(true);
							Toast.makeText(ScanCodeActivity.this, "请输入正确的券号",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, couponCode, BaseActivity.getStoreIdStatic(this));

	}

	private void setScaninfo(Object obj) {
		JSONObject json = (JSONObject) obj;
		try {
			barCode = json.getString("barCode");
			status = json.getInt("status");
			// "price" is a string in cents, so "1250" becomes 1250 / 100.00f = 12.5.
			float price = Integer.valueOf(json.getString("price")) / 100.00f;
			int quantityInt = json.getInt("quantity");
			String promotionName = json.getString("promotionName");
			// Both time fields are read, though their values are not used, so either missing makes
			// getString throw and the dialog is not shown.
			json.getString("startTimeStr");
			json.getString("expireTimeStr");
			// Lines are joined with "###", which is later replaced by CRLF, giving one field per
			// line in the dialog.
			StringBuffer buffer = new StringBuffer();
			buffer.append("电子券状态：");
			buffer.append(getStatus(status));
			buffer.append("###");
			buffer.append("购买数量：");
			buffer.append(quantityInt);
			buffer.append("###");
			buffer.append("金额：");
			buffer.append(price);
			buffer.append("元");
			buffer.append("###");
			buffer.append("券号：");
			buffer.append(barCode);
			buffer.append("###");
			buffer.append("产品：");
			buffer.append(promotionName);
			String result = buffer.toString();
			resultDialog.setResult(result.replace("###", "\r\n"));
			resultDialog.show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Status 1 and any unknown value give the same text.
	 */
	private String getStatus(int status) {
		String statusStr = "";
		switch (status) {
		case 1:
			statusStr = "待使用";
			break;
		case 2:
			statusStr = "已使用";
			break;
		case 3:
			statusStr = "已过期";
			break;
		default:
			statusStr = "待使用";
			break;
		}
		return statusStr;
	}

}
