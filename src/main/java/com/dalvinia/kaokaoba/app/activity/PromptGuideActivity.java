/*
 * Runs a two-step beginner guide made of two tappable images. Tapping the first image swaps it for
 * the second. Tapping the second records that the guide was seen and closes the screen with a
 * fade.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.common.UserManager;

/**
 * 新手指引
 */

public class PromptGuideActivity extends BaseActivity{

    private ImageView tip1View, tip2View;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        setContentView(R.layout.activity_promptguide);
        initViews();
    }

    private void initViews(){
        tip1View = (ImageView)findViewById(R.id.iv_tishi1);
        tip1View.setOnClickListener(this);
        tip2View = (ImageView)findViewById(R.id.iv_tishi2);
        tip2View.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_tishi1:
                tip2View.setVisibility(View.VISIBLE);
                tip1View.setVisibility(View.GONE);
                break;
            case R.id.iv_tishi2:
                // UserManager.GUIDE_KEY names both the preferences file and the boolean key inside
                // it, so readers must use it for both.
                SharedPreferences sp = getSharedPreferences(UserManager.GUIDE_KEY, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean(UserManager.GUIDE_KEY, true);
                // commit writes synchronously, so the flag is stored before the activity finishes.
                editor.commit();
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                finish();
                break;
        }
    }
}
