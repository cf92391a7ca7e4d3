/*
 * Shows the user's review status from the "examineState" extra by choosing between a waiting panel
 * and a failure panel and setting the button label. States "0" and "2" show waiting text with a
 * confirm button that just closes the screen. "1" and "4" show failure text with a re-certify
 * button that opens CertifiedActivity. "3" opens BoleActivity2 and finishes right away. Any other
 * value leaves the layout's default visibility.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvinia.kaokaoba.R;

public class BoleAuditActivity extends BaseActivity {
    private LinearLayout backLayout;
    private TextView titleView;
    private LinearLayout waitLayout;
    private LinearLayout failLayout;
    private Button confirmButton;
    private String examineState;
    private TextView failText;
    private TextView waitText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boleaudit);

        // The extra must be present. Its value is converted with toString, so it can be stored as
        // a String or as a number.
        examineState = getIntent().getExtras().get("examineState").toString();

        initViews();
    }

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.iv_back);
        backLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("伯乐账号");

        waitLayout = (LinearLayout) findViewById(R.id.ll_dengdai);
        failLayout = (LinearLayout) findViewById(R.id.ll_shibai);
        failText = (TextView) findViewById(R.id.tv_shibai);
        waitText = (TextView) findViewById(R.id.tv_dengdai);
        confirmButton = (Button) findViewById(R.id.btn_queren);
        confirmButton.setOnClickListener(this);

        if ("0".equals(examineState)) {
            waitLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            waitText.setText("信息认证已提交，等待加盟商确认中，请耐心等待...");
            confirmButton.setText("确认");
        } else if ("1".equals(examineState)) {
            waitLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.VISIBLE);
            failText.setText("信息认证失败，加盟商取消了您的认证，请重新提交你的认证信息");
            confirmButton.setText("重新认证");
        } else if ("2".equals(examineState)) {
            waitLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            waitText.setText("信息认证已提交，等待后系统审核中，请耐心等待...");
            confirmButton.setText("确认");
        } else if ("3".equals(examineState)) {
            // finish() runs right after startActivity, so this screen does not stay on the back
            // stack under BoleActivity2.
            startActivity(new Intent(this, BoleActivity2.class));
            finish();
        } else if ("4".equals(examineState)) {
            waitLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.VISIBLE);
            failText.setText("信息认证失败，系统审核未通过，请重新提交你的认证信息");
            confirmButton.setText("重新认证");
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_queren:
                // The button label set in initViews acts as the state here. "确认" only closes the
                // screen; any other label starts CertifiedActivity with recertification set to
                // "true" and then closes.
                if ("确认".equals(confirmButton.getText())) {
                    finish();
                }else{
                    Intent intent = new Intent(this,CertifiedActivity.class);
                    intent.putExtra("recertification","true");
                    startActivity(intent);
                    finish();
                }

                break;
            default:
                break;

        }
    }
}
