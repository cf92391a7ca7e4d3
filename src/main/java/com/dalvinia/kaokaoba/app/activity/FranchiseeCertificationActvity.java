/*
 * Applies for franchiser status with a company name. onClick reads the name box and passes the
 * string to submitApplication. submitApplication rejects an empty name and otherwise posts it with
 * the stored user's token to the apply endpoint. The reply's message is shown as a toast.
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

/**
 * 成为加盟商界面
 */
public class FranchiseeCertificationActvity extends BaseActivity {
    private LinearLayout backButton;
    private TextView titleText;
    private EditText companyEdit;
    private Button sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_franchisee);
        initViews();
    }

    private void initViews() {
        backButton = (LinearLayout) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("成为加盟商");
        companyEdit = (EditText) findViewById(R.id.et_name);
        sendButton = (Button) findViewById(R.id.bt_send);
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_send:
                // Concatenating with "" gives a String copy of the box at the moment of the click.
                // Only an exactly empty value is refused later, with no trimming.
                final String company = "" + companyEdit.getText();
                submitApplication(company);
                break;
        }
    }

    private void submitApplication(String company) {
        if ("".equals(company)) {
            showToast("请输入公司名称！");
        } else {
            String url = ApiUrls.applyFranchiserUrl;

            OkHttpUtils.post()
                    .url(url)
                    // 传入token
                    .addHeader("token", UserManager.getInstance().loadUser(this).getParents().getUserToken())
                    .addParams("franchiser_company", company)
                    .build()
                    .execute(new BaseBeanCallback() {
                        @Override
                        public void onResponse(Object response, int id) {
                            // The callback passes its parsed result as Object, and it is cast to
                            // BaseBean here.
                            handleResult((BaseBean) response, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A network failure only shows a toast and leaves the entered name in
                            // place.
                            showToast("网络错误！");
                        }

                        // The screen closes only on status "200"; a refusal or a network error
                        // keeps it open with the company name entered.
                        public void handleResult(BaseBean response, int id) {
                            showToast(response.getMessage());
                            if ("200".equals(response.getStatus())) {
                                finish();
                            }
                        }
                    });
        }
    }
}
