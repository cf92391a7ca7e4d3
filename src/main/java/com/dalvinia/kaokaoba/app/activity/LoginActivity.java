/*
 * Chooses where the app starts and signs a user in with a phone code. onCreate sends a first run
 * to the guide and a user who is already signed in to openHome; anyone else gets the form.
 * sendCode asks the server for a code. login posts the phone and code; on status "301" it stores
 * the user, sets the login flag and calls openHome. openHome picks MainActivity or
 * StartPerfectActivity from two stored flags and the parent's userFlag.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.UserBean;
import com.dalvinia.kaokaoba.app.callback.BaseBeanCallback;
import com.dalvinia.kaokaoba.app.callback.UserCallback;
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.utils.PreferenceUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

/**
 * 启动页和手机验证码登录: the first run opens the guide, a signed-in user goes on to the main
 * screen (or to the profile onboarding), anyone else signs in here.
 */
public class LoginActivity extends BaseActivity {
    /**
     * Both inputs are set only when the form is shown. On the early returns in onCreate they stay
     * null, but no click listener is attached then either.
     */
    private EditText phoneInput;
    private EditText codeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default is true, so with no stored value the guide opens and this screen finishes at
        // once.
        if (PreferenceUtils.getBoolean(this, "first_open", true)) {
            openActivity(WelcomeGuideActivity.class);
            finish();
            return;
        }
        // Both the flag and currentUser must hold, so a set flag with no loaded user still shows
        // the form.
        if (isFlagSet(UserManager.loginFlagKey) && currentUser != null) {
            openHome();
            return;
        }
        setContentView(R.layout.activity_login);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        codeInput = (EditText) findViewById(R.id.et_code);
        findViewById(R.id.tv_getCode).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_loginMode).setOnClickListener(this);
    }

    /**
     * Each flag lives in its own preferences file, named the same as its key. A file or key that
     * is missing reads as false.
     */
    private boolean isFlagSet(String name) {
        return getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(name, false);
    }

    /**
     * 主页, or the onboarding while it is neither skipped nor done; a pupil's own account
     * (userFlag "1") has no child for the onboarding to fill in.
     */
    private void openHome() {
        // Because || stops early, loadUser and getParents run only when both stored flags are
        // false.
        boolean perfected = isFlagSet(UserManager.PERFECT_SKIPPED_KEY) || isFlagSet(UserManager.PERFECTED_KEY)
                || "1".equals(UserManager.getInstance().loadUser(this).getParents().getUserFlag());
        openActivity(perfected ? MainActivity.class : StartPerfectActivity.class);
        // Finishing here means Back from the next screen does not return to login.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_getCode:
                sendCode();
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_loginMode:
                openActivity(UserLoginActivity.class);
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            default:
                break;
        }
    }

    /**
     * 发送验证码
     */
    private void sendCode() {
        // Adding "" turns the Editable into a String. Only an empty field is rejected, so spaces
        // alone pass.
        if ("".equals("" + phoneInput.getText())) {
            showToast("请输入手机号码！");
            return;
        }
        OkHttpUtils.post().url(ApiUrls.verifyCodeUrl)
                .addParams("userMobile", phoneInput.getText() + "")
                .build().execute(new BaseBeanCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络错误！");
            }

            @Override
            public void onResponse(Object response, int id) {
                // The server's message is shown whatever the status, so the user sees a failure
                // text as well.
                showToast(((BaseBean) response).getMessage());
            }
        });
    }

    /**
     * 验证码登录
     */
    private void login() {
        if ("".equals("" + phoneInput.getText())) {
            showToast("请输入手机号码！");
            return;
        }
        if ("".equals("" + codeInput.getText())) {
            showToast("请输入验证码！");
            return;
        }
        // token is always sent as the fixed value "1".
        OkHttpUtils.post().url(ApiUrls.mobileLogonUrl)
                .addParams("userMobile", phoneInput.getText() + "")
                .addParams("code", codeInput.getText() + "")
                .addParams("token", "1")
                .build().execute(new UserCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络错误！");
            }

            @Override
            public void onResponse(Object object, int id) {
                BaseBean<UserBean> response = (BaseBean<UserBean>) object;
                showToast(response.getMessage());
                // Only status "301" counts as signed in. For any other status the message shows
                // and the form stays open.
                if ("301".equals(response.getStatus())) {
                    // The user is saved before openHome, because openHome may call loadUser.
                    UserManager.getInstance().saveUser(LoginActivity.this, response.getResponse());
                    // commit writes to disk before it returns, so the next launch's onCreate finds
                    // the login flag set.
                    SharedPreferences.Editor edit = getSharedPreferences(UserManager.loginFlagKey, Context.MODE_PRIVATE).edit();
                    edit.putBoolean(UserManager.loginFlagKey, true);
                    edit.commit();
                    openHome();
                }
            }
        });
    }
}
