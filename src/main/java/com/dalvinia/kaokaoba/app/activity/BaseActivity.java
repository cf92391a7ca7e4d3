/*
 * Base for the app's screens. onCreate starts crash reporting, locks the screen to portrait and
 * loads the cached user into currentUser, so subclasses must call super.onCreate before using that
 * field. Because the class implements View.OnClickListener, each subclass can pass this to
 * setOnClickListener and route clicks by view id in its own onClick. Toast and activity-start
 * helpers are shared.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.bean.UserBean;
import com.tencent.bugly.crashreport.CrashReport;

import es.dmoral.toasty.Toasty;

/**
 * 所有的Activity的基类
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    private boolean mUsePortraitLock = true;

    private boolean mAllowedToast = true;

    private boolean mCheckNetwork = false;

    private View mLoadingView = null;

    public UserBean currentUser = null;

    /**
     * 日志tag
     */
    protected final String tag = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is initialised on every activity creation, not once per process.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // 强制竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        currentUser = UserManager.getInstance().loadUser(this);
    }



    /**
     * 显示Toast消息
     */
    protected void showToast(String msg) {
        Toasty.normal(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示Toast消息
     */
    protected void showLongToast(String msg, String msgLog) {
        Toasty.normal(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Starts the target with a plain Intent and no extras. Screens that need arguments, like the
     * school screen, build their own Intent instead.
     */
    public void openActivity(Class<?> targetActivityClass){
        startActivity(new Intent(this, targetActivityClass));
    }
}
