/*
 * Logs a parent in with mobile number and password. login checks the two fields and then the
 * agreement tick, in that order, before posting the credentials. On a success status it stores the
 * returned user, sets a logged-in flag in shared preferences and opens MainActivity. A text link
 * switches to LoginActivity instead, and the back key needs two presses within two seconds to
 * leave the app.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.UserBean;
import com.dalvinia.kaokaoba.app.callback.UserCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

/**
 * 用户登录
 */

public class UserLoginActivity extends BaseActivity {
    private TextView loginModeText;
    private EditText phoneInput;
    private EditText passwordInput;
    private ImageView checkBox;
    private Button loginButton;
    private TextView agreementText;
    private long lastBackPressTime;
    /**
     * Toggled by the agreement image; login refuses to send the request while it is false.
     */
    private Boolean agreed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userlogin);
        initViews();
    }

    private void initViews() {
        loginModeText = (TextView) findViewById(R.id.tv_loginMode);
        loginModeText.setOnClickListener(this);
        checkBox = (ImageView) findViewById(R.id.checkBox);
        checkBox.setOnClickListener(this);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        passwordInput = (EditText) findViewById(R.id.et_password);
        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        agreementText = (TextView) findViewById(R.id.tv_xieyi);
        agreementText.setText(Html.fromHtml("我已阅读并同意<font color='#FF9800'>《用户协议》</font>和<font color='#FF9800'>《隐私条款》</font>"));
    }

    @Override
    public void onClick(View v) {
        // Set only by the login-mode case; it is started after the switch, once this activity has
        // already called finish.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_loginMode:
                intent = new Intent(this, LoginActivity.class);
                this.finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.checkBox:
                // The image is chosen from the old value before flipping: when agreed was true,
                // the unchecked image is shown and agreed becomes false.
                checkBox.setBackgroundResource(agreed ? R.mipmap.checked_false : R.mipmap.checked);
                agreed = !agreed;
                break;
            default:
                break;
        }
        if (intent != null) startActivity(intent);
    }

    /**
     * 登录
     */
    private void login() {
        // Prefixing "" turns the Editable into a String, so each check compares the typed text
        // with the empty string.
        if ("".equals("" + phoneInput.getText())) {
            showToast("请输入手机号码！");
            return;
        }
        if ("".equals("" + passwordInput.getText())) {
            showToast("请输入手机密码！");
            return;
        }
        // Login stops here until the agreement is ticked.
        if (!agreed) {
            showToast("请勾选用户协议！");
            return;
        }
        String url = ApiUrls.usernameLogonUrl;
        OkHttpUtils
                .post()    //使用post方式提交
                .url(url)//设置url
                .addParams("userMobile", phoneInput.getText() + "")
                .addParams("password", passwordInput.getText() + "")
                .addParams("token", "1")
                .build()
                .execute(new UserCallback() {//提交请求
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误！");
                    }

                    @Override
                    public void onResponse(Object object, int id) {
                        BaseBean<UserBean> response = (BaseBean<UserBean>) object;
                        // The server message is shown for every response; only status "301" counts
                        // as a successful login, and any other status keeps the user on this
                        // screen.
                        showToast(response.getMessage());
                        if ("301".equals(response.getStatus())) {
                            UserBean user = response.getResponse();

                            UserManager.getInstance().saveUser(UserLoginActivity.this,user);
                            // The loginFlagKey name is used both as the preference file name and as
                            // the key inside it.
                            SharedPreferences.Editor edit = getSharedPreferences(UserManager.loginFlagKey, Context.MODE_PRIVATE).edit();
                            edit.putBoolean(UserManager.loginFlagKey, true);
                            // commit writes synchronously, so the flag is stored before
                            // MainActivity starts.
                            edit.commit();

                            Intent intent = new Intent(UserLoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // lastBackPressTime starts at 0, so the first press always shows the toast. For
            // example, a press at t followed by one at t + 1500 ms exits, while one at t + 2500 ms
            // shows the toast again and restarts the timer.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                showToast("再按一次退出程序");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
                super.onBackPressed();
            }
            // Back is consumed in both branches; every other key goes to the default handling.
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
