/*
 * Shows the store's settings screen. initView binds the title bar, the name and brief texts and
 * the poster and logo images, and wires the left title to open MySettingActivity and the back
 * button to finish. initData asks the server for the store's details using the store id and the
 * user id. onReqFinish then fills the bound views from the "store" object of the reply, so the
 * views must be bound before the reply arrives.
 */
package com.veltavel.flyelephant.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavel.flyelephant.BaseActivity;
import com.veltavel.flyelephant.model.FEError;
import com.veltavel.flyelephant.network.HttpReqFinishInterface;
import com.veltavel.flyelephant.view.RoundImageView;
import com.veltavel.flyelephantb.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家设置
 */
public class StoreSettingActivity extends BaseActivity implements HttpReqFinishInterface {

    private RoundImageView logoImage;

    private TextView storeName, storeInfo;

    private TextView myInfoSetting, titleTextView;

    private ImageView storeBanlane;

    @Override
    protected int setContentViewResId() {
        return R.layout.store_setting_activity;
    }

    @Override
    protected void initView() {
        myInfoSetting = (TextView) findViewById(R.id.left_title);
        titleTextView = (TextView) findViewById(R.id.title);

        titleTextView.setText(R.string.store_setting);
        myInfoSetting.setText(R.string.mysetting);

        storeName = (TextView) findViewById(R.id.store_name);
        storeInfo = (TextView) findViewById(R.id.store_info);
        logoImage = (RoundImageView) findViewById(R.id.logo_img);

        storeBanlane = (ImageView) findViewById(R.id.store_banlan);

        myInfoSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(StoreSettingActivity.this, MySettingActivity.class));
            }
        });

        findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // Passing this as both the context and the callback routes the reply to onReqFinish below.
        httpRequest.requestFindPdSd(this, this, getStoreId(), getUserInfo().userId);
    }

    @Override
    public void onReqFinish(Object obj, FEError error) {
        // Only the success code with a non-null result touches the views. Any other code, or a
        // null result, leaves them as the layout drew them, and no message is shown.
        if (error.errCode == FEError.REQUEST_SUCCRESS_CODE) {
            if (obj != null) {
                try {
                    // The keys are read in order, and a missing key throws out of the block. The
                    // fields set before it keep their new values. For example, if "posterUrl" is
                    // absent, the name and brief show but neither image loads.
                    JSONObject jsonObject = ((JSONObject) obj).getJSONObject("store");
                    storeName.setText(jsonObject.getString("shortName"));
                    storeInfo.setText(jsonObject.getString("brief"));
                    ImageLoader.getInstance().displayImage(jsonObject.getString("posterUrl"), storeBanlane);
                    ImageLoader.getInstance().displayImage(jsonObject.getString("logoUrl"), logoImage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
