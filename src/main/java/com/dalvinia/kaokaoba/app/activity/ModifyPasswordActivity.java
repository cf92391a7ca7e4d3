/*
 * Lets the user set a new password for the account identified by the "mobile" intent extra.
 * submit() checks the two fields locally, in a fixed order: both filled, weighted length of at
 * least 6, then equal. Only then does it POST both values to ApiUrls.updatePasswordUrl with the
 * stored user's token header. The server's message is always shown, and the screen closes only
 * when the response status is the string "200".
 */
package com.dalvinia.kaokaoba.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.callback.BaseBeanCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class ModifyPasswordActivity extends BaseActivity {
    private LinearLayout backLayout;
    private TextView titleView;
    private EditText passwordInput,confirmInput;
    private Button confirmButton;

    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifypassword);
        // Kept unchanged and sent as the "userMobile" parameter with each submit.
        mobile=getIntent().getStringExtra("mobile");
        initView();
    }

    private void initView() {
        backLayout = (LinearLayout) findViewById(R.id.iv_back);
        backLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("修改密码");
        passwordInput = (EditText) findViewById(R.id.et_password);
        confirmInput = (EditText) findViewById(R.id.et_againPassword);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                submit();
                break;
            case R.id.iv_back:
                ModifyPasswordActivity.this.finish();
                break;
        }
    }

    private void submit(){
        // The empty check comes first, so an empty confirmation field is reported as an empty
        // password rather than as a mismatch.
        if("".equals(passwordInput.getText()+"")||"".equals(confirmInput.getText()+"")){
            showToast("密码不能为空！");
            return;
        }
        // Only the first field is measured, because the equality test below makes the confirmation
        // the same length. The count is weighted: "12345" scores 5 and is rejected, while three
        // characters from the range score 6 and pass.
        int length=getByteLength(passwordInput.getText()+"");
        if(length<6){
            showToast("请设置6位数以上密码！");
            return;
        }
        if(!(passwordInput.getText()+"").equals(confirmInput.getText()+"")){
            showToast("两次输入密码不一致！");
            return;
        }
        String url= ApiUrls.updatePasswordUrl;
        OkHttpUtils
                .post()
                .url(url)
                .addHeader("token",UserManager.getInstance().loadUser(this).getParents().getUserToken())
                .addParams("userMobile",mobile)
                .addParams("userPassWord",passwordInput.getText()+"")
                .addParams("userConfrimPWD",confirmInput.getText()+"")
                .build()
                .execute(new BaseBeanCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        // BaseBeanCallback hands the parsed body over as Object, and it is cast
                        // back to BaseBean here.
                        handleResponse((BaseBean) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a transport failure the fields keep their text, so the user can tap
                        // confirm again.
                        showToast("网络错误！");
                    }

                    public void handleResponse(BaseBean response, int id) {
                        showToast(response.getMessage());
                        // The status is compared as a string. Any other value, or a null status,
                        // leaves the screen open after the message toast.
                        if("200".equals(response.getStatus())){
                            ModifyPasswordActivity.this.finish();
                        }
                    }
                });
    }

    /**
     * Counts characters in the range U+0391..U+FFE5 as two, all others as one.
     */
    public int getByteLength(String s){
        int length = 0;
        for (int i = 0; i < s.length(); i++)
        {
            if (s.substring(i, i + 1).matches("[\u0391-\uffe5]"))
                length += 2;
            else
                length++;
        }
        return length;
    }
}
