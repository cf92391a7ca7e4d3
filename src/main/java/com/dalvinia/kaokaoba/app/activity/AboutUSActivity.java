/*
 * Shows the about screen. initViews sets a fixed title, turns the right-hand action text into a
 * franchisee link and fills in a version label. onClick, registered as each view's listener
 * through BaseActivity, either closes the screen or opens FranchiseeCertificationActvity.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvinia.kaokaoba.R;

public class AboutUSActivity extends BaseActivity {
    private LinearLayout backLayout;
    private TextView titleText;
    private TextView versionText;
    private TextView addText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        initViews();
    }

    private void initViews() {
        backLayout = findViewById(R.id.iv_back);
        backLayout.setOnClickListener(this);
        titleText = findViewById(R.id.tv_title);
        titleText.setText("关于我们");
        addText = findViewById(R.id.tv_add);
        addText.setVisibility(View.VISIBLE);
        addText.setText("成为加盟商");
        addText.setOnClickListener(this);

        versionText = findViewById(R.id.tv_banben);

        // The version label is a fixed literal, so it changes only when this line is edited, not
        // when the app's build version changes.
        versionText.setText("V.1.0.5");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_add:
                openActivity(FranchiseeCertificationActvity.class);
                break;
        }
    }
}
