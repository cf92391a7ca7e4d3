/*
 * Sends free-text feedback. The send button runs submitFeedback, which rejects an empty box and
 * otherwise posts the text with the current user's token to the feedback endpoint. The server's
 * message is shown through Toasty, and the screen closes only when the status is "200".
 */
package com.dalvinia.kaokaoba.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.callback.BaseBeanCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import es.dmoral.toasty.Toasty;

import okhttp3.Call;

/**
 * 意见反馈界面
 */
public class FeedbackActivity extends BaseActivity {
    private LinearLayout backButton;
    private TextView titleText;
    private Button sendButton;
    private EditText feedbackEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
    }

    private void initViews() {
        backButton = (LinearLayout) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("意见反馈");
        feedbackEdit = (EditText) findViewById(R.id.et_feedback);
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
                submitFeedback();
                break;
        }
    }

    private void submitFeedback() {
        // Appending "" turns the Editable into a String. Only an exactly empty box is refused, so
        // text of only spaces is sent.
        String content = feedbackEdit.getText() + "";
        if ("".equals(content)) {
            showToast("请输入您的建议！");
        } else {
            String url = ApiUrls.feedbackUrl;

            OkHttpUtils.post()
                    .url(url)
                    // 传入token
                    .addHeader("token", currentUser.getParents().getUserToken())
                    .addParams("feedbackContent", feedbackEdit.getText() + "")
                    .build()
                    .execute(new BaseBeanCallback() {
                        @Override
                        public void onResponse(Object response, int id) {
                            handleResult((BaseBean) response, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // On a network failure the text stays in the box, so the user can send
                            // again.
                            showToast("网络错误！");
                        }

                        public void handleResult(BaseBean response, int id) {
                            // The server message is shown for every reply, whether or not the
                            // status is "200".
                            Toasty.normal(FeedbackActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                            if ("200".equals(response.getStatus())) finish();
                        }
                    });
        }
    }
}
