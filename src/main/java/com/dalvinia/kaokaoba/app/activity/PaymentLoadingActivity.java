/*
 * Shows the activity_paymentloading layout under the title 测评支付; the back button (iv_back) is the
 * only control given a listener, and it just closes the screen.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvinia.kaokaoba.R;

public class PaymentLoadingActivity extends BaseActivity {

    private LinearLayout backButton;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymentloading);
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        backButton = (LinearLayout)findViewById(R.id.iv_back);
        // The activity itself is the listener, so the tap arrives in onClick below.
        backButton.setOnClickListener(this);
        titleView = (TextView)findViewById(R.id.tv_title);
        titleView.setText("测评支付");
    }

    @Override
    public void onClick(View v) {
        // intent stays null in every case here, so nothing is started after the switch.
        Intent intent = null;
        switch(v.getId()){
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }

        if(intent != null){
            startActivity(intent);
        }
    }

}
