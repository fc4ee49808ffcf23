/*
 * Shows the store page given by the "browseShop" extra in a WebView and lets the user share the
 * page now on screen. Links clicked inside the page load in the same WebView and update shareUrl.
 * After each page load, a script passes the page's activity image URL to the JavaScript bridge,
 * which stores it as activityLogo. initData requests store details, and their logo URL becomes
 * logoUrl. Sharing waits until the URL, the logo and the page title are all present.
 */
package com.veltavel.flyelephant.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.veltavel.flyelephant.BaseActivity;
import com.veltavel.flyelephant.model.FEError;
import com.veltavel.flyelephant.network.HttpReqFinishInterface;
import com.veltavel.flyelephant.util.DemoToast;
import com.veltavel.flyelephant.util.Tools;
import com.veltavel.flyelephantb.R;

import org.json.JSONException;
import org.json.JSONObject;

public class BrowseShopActivity extends BaseActivity implements HttpReqFinishInterface, View.OnClickListener {


    private WebView mWebView;
    private String browseShop;
    private TextView mTitle;

    private String shareUrl;
    private String logoUrl;
    private String activityLogo = "";
    private boolean webViewIsLoade;

    private DemoToast toast;

    @Override
    protected int setContentViewResId() {
        // Builds the demo-mode toast used by the share button before returning the layout.
        toast = new DemoToast(this);
        return R.layout.browse_shop_activity;
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText(R.string.store_info);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        browseShop = getIntent().getStringExtra("browseShop");
        mWebView = (WebView) findViewById(R.id.web_view);
        findViewById(R.id.share_url).setOnClickListener(this);
        // The first share target is the start URL; shouldOverrideUrlLoading replaces it on each
        // navigation inside the page.
        shareUrl = browseShop;
        mWebView.loadUrl(browseShop);
        webViewIsLoade = false;
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Exposes InJavaScriptLocalObj to page scripts under the name local_obj, which the script
        // in onPageFinished calls.
        mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webViewIsLoade = false;
                view.loadUrl(url);
                shareUrl = url;
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                webViewIsLoade = true;
                // Reads the first entry of the page's window.activity.list_url and passes it to
                // showSource; if the page lacks that object, showSource is not reached and
                // activityLogo keeps its last value.
                view.loadUrl("javascript:window.local_obj.showSource(window.activity.list_url[0])");
                super.onPageFinished(view, url);
            }

        });
    }

    @Override
    protected void initData() {
        httpRequest.requestFindPdSd(this,this,getStoreId(),getUserInfo().userId);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.share_url:
                // In demo mode the share sheet is replaced by a toast.
                if (Tools.isDemo(this)) {
                    toast.show();
                    return;
                }
                // All three values are needed; the toast asks the user to wait until loading has
                // finished.
                if (TextUtils.isEmpty(shareUrl) || TextUtils.isEmpty(logoUrl) || TextUtils.isEmpty(mWebView.getTitle())) {
                    Toast.makeText(getApplicationContext(), "稍等 下等加载完了再分享", Toast.LENGTH_SHORT).show();
                    return;
                }
                ShareSDK.initSDK(this);
                OnekeyShare oks = new OnekeyShare();
                oks.setTitle(mWebView.getTitle());
                oks.setText(shareUrl);
                oks.setTitleUrl(shareUrl);
                // The activity image taken from the page wins over the store logo.
                if (TextUtils.isEmpty(activityLogo)) {
                    oks.setImageUrl(logoUrl);
                } else {
                    oks.setImageUrl(activityLogo);
                }
                oks.setUrl(shareUrl);
                oks.show(this);
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first and leaves the screen only once there is no
        // history left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onReqFinish(Object obj, FEError error) {
        if (error.errCode == FEError.REQUEST_SUCCRESS_CODE) {
            if (obj != null) {
                JSONObject jsonObject = (JSONObject) obj;

                try {
                    // A missing "store" or "logoUrl" key leaves logoUrl unset, so sharing stays
                    // blocked.
                    logoUrl = jsonObject.getJSONObject("store").getString("logoUrl");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }


    }

    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(String eventImage) {
            if(TextUtils.isEmpty(eventImage)){
                return;
            }
            BrowseShopActivity.this.activityLogo = eventImage;
        }
    }

}
