/*
 * A screen titled "确认交卷" whose only wired control is the back layout, which closes the activity.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvinia.kaokaoba.R;

public class JiaoJuanActivity extends BaseActivity {
    private LinearLayout backLayout;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiaojuan);

        initViews();
    }


    private void initViews() {

        backLayout = (LinearLayout) findViewById(R.id.iv_back);
        backLayout.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("确认交卷");

    }


    /**
     * The back layout is registered with this activity as its listener in initViews; other ids
     * fall through without effect.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

}
