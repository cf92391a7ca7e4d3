/*
 * Shows a full-screen guide page with two exits. One opens PerfectActivity. The other records in
 * shared preferences that this step was skipped, then opens MainActivity. In both cases the screen
 * finishes first, and the chosen screen is started at the end of onClick.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.common.UserManager;

//引导界面
public class StartPerfectActivity extends BaseActivity {

    private ImageView backgroundView;
    private Button perfectButton;
    private TextView skipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title request and the fullscreen flags come before setContentView, because a
        // window feature has to be requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_startperfect);
        initViews();
    }

    private void initViews() {
        backgroundView = (ImageView) findViewById(R.id.iv_bg);
        // The background is registered too, but its id has no case in onClick, so a tap on it
        // leaves intent null and nothing is started.
        backgroundView.setOnClickListener(this);
        perfectButton = (Button) findViewById(R.id.bt_perfect);
        perfectButton.setOnClickListener(this);
        skipView = (TextView) findViewById(R.id.tv_tiaoguo);
        skipView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.bt_perfect:
                intent = new Intent(this, PerfectActivity.class);
                finish();
                break;
            case R.id.tv_tiaoguo:
                // The preferences file and the boolean inside it share the same key name. commit
                // writes synchronously, so the flag is stored before MainActivity is launched.
                SharedPreferences.Editor editor = getSharedPreferences(UserManager.PERFECT_SKIPPED_KEY,
                        MODE_PRIVATE).edit();
                editor.putBoolean(UserManager.PERFECT_SKIPPED_KEY, true);
                editor.commit();
                intent = new Intent(this, MainActivity.class);
                finish();
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }
}
