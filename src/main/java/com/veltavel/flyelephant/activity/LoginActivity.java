/*
 * Runs the login screen, which prefills the stored user name and password and sends the typed name
 * (URL-encoded) and password to the login request, showing the loading dialog until the chain
 * ends. On success, onReqFinish saves the user info, keeps or removes the stored password, then
 * getIMtoken requests an IM token and connectIM connects RongIM with it. startToMain then opens
 * MainActivity with the permission value. Each failing stage dismisses the loading dialog, and the
 * chain stops there. The demo link skips the network and IM steps: it saves a fixed profile and
 * opens MainActivity at once.
 */
package com.veltavel.flyelephant.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltavel.flyelephant.BaseActivity;
import com.veltavel.flyelephant.MainActivity;
import com.veltavel.flyelephant.model.FEError;
import com.veltavel.flyelephant.model.LoginInfo;
import com.veltavel.flyelephant.model.User;
import com.veltavel.flyelephant.network.HttpReqFinishInterface;
import com.veltavel.flyelephant.ui.LoadingDialog;
import com.veltavel.flyelephant.ui.WinToast;
import com.veltavel.flyelephantb.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
        HttpReqFinishInterface {
    /**
     * Request code checked in onActivityResult, so that a registration result can refill the name
     * and password fields from the INTENT_EMAIL and INTENT_PASSWORD extras.
     */
    private static final int REQUEST_CODE_REGISTER = 2001;

    /**************************************************************
     * CONSTANTS
     **************************************************************/
    // INTENT_EMAIL： 邮箱的KEY
    public static final String INTENT_EMAIL = "intent_email";

    // 密码的KEY
    public static final String INTENT_PASSWORD = "intent_password";

    // 权限列表

    public static LinkedList<String> myauthority;

    /**************************************************************
     * DATA MEMBERS
     **************************************************************/
    // 用户名的控件定义
    private EditText mUserNameEditText;

    // 密码的控件定义
    private EditText mPasswordEditText;

    // 登录的按钮定义
    private Button mLoginBtn;

    /**
     * Set only in connectIM's success callback, after the whole login chain has worked; onPause
     * then finishes this screen.
     */
    private boolean mIsLoginSuccess = false;

    /**
     * Copied from the LoginInfo in onReqFinish and sent to MainActivity as the "permission" extra
     * by startToMain.
     */
    private int permission;// 登陆成功后的权限值

    private ImageView logoImagView;

    private CheckBox saveCheckBox;

    private String mDeviceId;

    private LoadingDialog mDialog;

    private TextView demoTx;

    private TextView toJoinUrlTx;

    /**
     * One-shot flag, so the user-name watcher clears the prefilled password only on the first edit
     * of the name, not on every keystroke after.
     */
    private boolean isRemovePw = false;

    @Override
    protected int setContentViewResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void initView() {
        // The name, password and login widgets use android.R.id ids, so the layout must declare
        // them with those ids.
        mUserNameEditText = getViewById(android.R.id.text1);
        mPasswordEditText = getViewById(android.R.id.text2);
        mLoginBtn = getViewById(android.R.id.button2);
        logoImagView = (ImageView) findViewById(R.id.logo_img);
        saveCheckBox = (CheckBox) findViewById(R.id.save_passwd);
        demoTx = (TextView) findViewById(R.id.demo);
        toJoinUrlTx = (TextView) findViewById(R.id.to_join_url);
        demoTx.setOnClickListener(this);
        toJoinUrlTx.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mLoginBtn.setOnClickListener(this);

        TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        mDeviceId = mTelephonyManager.getDeviceId();// 获取手机的唯一ID
        mDialog = new LoadingDialog(this);
        // Prefills both fields from the stored values; the watcher below is attached only when a
        // stored password exists, since otherwise there is nothing to clear.
        mUserNameEditText.setText(getUserName());// 获取用户名
        mPasswordEditText.setText(getPassWd());// 获取密码
        if (!TextUtils.isEmpty(getPassWd()))
            // 用户名被修改时清空已保存的密码
            mUserNameEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!isRemovePw) {
                        mPasswordEditText.setText("");
                        isRemovePw = true;
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        getVersionInfo();

    }

    @Override
    public void onClick(View v) {

        if (v == mLoginBtn) {
            final String username = mUserNameEditText.getEditableText().toString();
            final String password = mPasswordEditText.getEditableText().toString();

            // 用户名为空或者密码为空，进行提示
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                WinToast.toast(this, R.string.login_erro_is_null);
                return;
            }

            // The dialog doubles as a busy flag: a new request starts only while it is hidden, so
            // repeated taps don't send a second login while the first is pending.
            if (null != mDialog && !mDialog.isShowing()) {
                if (httpRequest.checkNetWork(this)) {
                    mDialog.show();
                    try {
                        // Only the user name is URL-encoded; the password goes as typed. This
                        // activity is the callback, so the reply arrives in onReqFinish.
                        httpRequest.Login(this, this, URLEncoder.encode(username, "utf-8"),
                                password);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

            }

        } else if (v == demoTx) {
            // Demo entry: saves a fixed profile with store and user id -2 and stores an empty name
            // and password. It then opens MainActivity without login, IM connection or permission
            // extra.
            LoginInfo info = new LoginInfo();
            info.storeId = -2;
            info.userId = -2;
            info.portraitUri = "http://m.shop.example//page/main.do?methodName=goMain&storeid=103&salesid=";
            info.userName = "";
            info.nikeName = "店铺客服主管";
            info.storeName = "舞象商城";
            saveUserInfo(info);
            savePassWd("", "");
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            finish();
        } else if (v == toJoinUrlTx) { // 招商加盟跳转到网页

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse("http://b.join.example/store/enterStoreRequestAdd.do");
            intent.setData(content_url);
            startActivity(intent);
        }
    }

    @Override
    protected void showInfoDialog() {

        // Confirm starts ACTION_CALL straight to the number in the title, which places the call
        // directly rather than opening the dialer; cancel just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        builder.setTitle("拨打电话400-000-0000洽谈业务");
        builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-000-0000")));
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        Dialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Maps each User to a RongIM UserInfo with the numeric id as a string, keeping list order; a
     * null list gives null, an empty list gives an empty list.
     */
    public List<RongIMClient.UserInfo> getFriends(ArrayList<User> users) {
        List<RongIMClient.UserInfo> userInfos = null;
        if (users == null) {
            return null;
        }

        userInfos = new ArrayList<RongIMClient.UserInfo>();

        for (User user : users) {

            RongIMClient.UserInfo userInfo = new RongIMClient.UserInfo(String.valueOf(user.getId()),
                    user.getUsername(), user.getPortrait());
            userInfos.add(userInfo);
        }

        return userInfos;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After a successful login this screen closes when it leaves the foreground, so Back from
        // the main screen doesn't return to it.
        if (mIsLoginSuccess) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on an OK result that carries data; any other request code or a cancelled
        // result leaves the fields as they are.
        if (requestCode == REQUEST_CODE_REGISTER && resultCode == RESULT_OK && data != null) {
            mUserNameEditText.setText(data.getStringExtra(INTENT_EMAIL));
            mPasswordEditText.setText(data.getStringExtra(INTENT_PASSWORD));
        }
    }

    /**
     * Returns {versionCode as text, versionName}; if the package lookup fails, both entries stay
     * null.
     */
    private String[] getVersionInfo() {
        String[] info = new String[2];
        PackageManager manager = this.getPackageManager();
        PackageInfo pkinfo;

        try {
            pkinfo = manager.getPackageInfo(this.getPackageName(), 0);
            info[0] = String.valueOf(pkinfo.versionCode);
            info[1] = pkinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }

        return info;
    }

    @Override
    public void onReqFinish(Object obj, FEError error) {
        // A null result is reported as a login timeout without reading error.
        if (obj == null) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            WinToast.toast(this, "登陆超时");
        } else {
            if (obj != null && error.errCode == FEError.REQUEST_SUCCRESS_CODE) {

                LoginInfo info = (LoginInfo) obj;
                permission = info.permission;
                // The stored user name is the text typed in the field, not a value from the server
                // reply.
                info.userName = mUserNameEditText.getText().toString();
                saveUserInfo(info);
                // Checked keeps the name and password for the next prefill. Unchecked removes the
                // "pw" key from the "userInfo" preferences, if it is non-empty, so the next start
                // shows no password.
                if (saveCheckBox.isChecked()) {
                    savePassWd(mUserNameEditText.getText().toString(), mPasswordEditText.getText()
                            .toString());
                } else {
                    SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
                    String value = sp.getString("pw", "");
                    if (!value.equals("")) {
                        sp.edit().remove("pw").commit();
                    }

                }
                // The loading dialog stays up here; it is dismissed only when the token request or
                // the IM connection ends.
                getIMtoken(info);

            } else {

                // Server-side failure: the dialog is closed and the server's message is shown as
                // given.
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                if (error.errMsg != null) {
                    Log.v("Main2", error.errMsg);
                }
                WinToast.toast(this, error.errMsg);

            }

        }
    }

    /**
     * Second request, keyed by the store id, user id, name and portrait URI from the login reply.
     * The token is read from resultTaken.token. A JSON error shows a network toast and leaves the
     * token null, which stops the chain. A failed request only dismisses the dialog, with no
     * message.
     */
    private void getIMtoken(final LoginInfo info) {

        httpRequest.requestToken(this, new HttpReqFinishInterface() {

            @Override
            public void onReqFinish(Object obj, FEError error) {

                if (error.errCode == FEError.REQUEST_SUCCRESS_CODE && obj != null) {
                    JSONObject jsonObject = (JSONObject) obj;
                    String token = null;
                    try {
                        token = jsonObject.getJSONObject("resultTaken").getString("token");
                    } catch (JSONException e) {
                        Toast.makeText(LoginActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        mDialog.dismiss();
                        e.printStackTrace();
                    }
                    if (null != token) {

                        connectIM(token);
                    }

                } else {
                    if (null != mDialog) {
                        mDialog.dismiss();
                    }

                }
            }

        }, info.storeId, info.userId, info.userName, info.portraitUri);

    }

    /**
     * Last stage: on success it sets mIsLoginSuccess and moves on to the main screen; on error it
     * closes the dialog and toasts the RongIM error message.
     */
    private void connectIM(String token) {

        RongIM.connect(token, new RongIMClient.ConnectCallback() {

            @Override
            public void onSuccess(String userId) {
                Log.d("LoginActivity", "---------userId----------:" + userId);
                if (mDialog != null) {
                    mDialog.dismiss();
                }

                mIsLoginSuccess = true;
                startToMain();
            }

            @Override
            public void onError(RongIMClient.ConnectCallback.ErrorCode errorCode) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                WinToast.toast(LoginActivity.this, "im connect error" + errorCode.getMessage());
            }
        });
    }

    private void startToMain() {
        // Posted to a Handler on the calling thread's looper, so the start of MainActivity runs
        // after the current callback has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                Intent in = new Intent(LoginActivity.this, MainActivity.class);

                in.putExtra("permission", permission);
                startActivity(in);
                finish();
                finish();
            }
        });
    }
}
