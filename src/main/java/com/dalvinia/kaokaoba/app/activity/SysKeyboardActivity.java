/*
 * Shows the system soft keyboard over a single text field and, once the screen closes, posts the
 * typed text on the default EventBus as a TwoStrings event tagged "et_enter". The confirm button,
 * the Back key, the Enter key and the keyboard being hidden all call finish() with the same
 * closing animation. Every exit therefore ends in onDestroy, which is where the post happens.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.event.TwoStrings;
import com.dalvinia.kaokaoba.app.view.SoftKeyboardWatcher;

import org.greenrobot.eventbus.EventBus;

/**
 * 请求手机系统自带输入键盘，点击提交后返回文本框中的数据
 */

public class SysKeyboardActivity extends BaseActivity {

    private LinearLayout rootLayout;
    private EditText enterText;
    private TextView confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syskeyboard);

        rootLayout = findViewById(R.id.activityRoot);
        enterText = findViewById(R.id.et_enter);
        confirmButton = findViewById(R.id.tv_determine);

        confirmButton.setOnClickListener(this);

        // Focusing the field and forcing the soft input to always be visible makes the keyboard
        // appear as soon as the screen opens.
        focusInput(this, enterText);

        // Watching the root layout lets the screen close itself when the user dismisses the
        // keyboard, instead of leaving a bare input page on screen.
        new SoftKeyboardWatcher(rootLayout, this).addListener(new SoftKeyboardWatcher.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardShown(int height) {
            }

            @Override
            public void onKeyboardHidden() {
                finish();
                overridePendingTransition(R.anim.activity_close, 0);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_determine:
                finish();
                overridePendingTransition(R.anim.activity_close, 0);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so that the screen finishes with the custom close animation
        // instead of the default transition.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.activity_close, 0);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter is intercepted at dispatch time, before the EditText can act on it, so it works as
        // a submit key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            finish();
            overridePendingTransition(R.anim.activity_close, 0);
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Posting from onDestroy covers every way of closing. Concatenating the empty string turns
        // the Editable into a String, which is "" when nothing was typed.
        EventBus.getDefault().post(new TwoStrings("et_enter", enterText.getText() + ""));
    }

    /**
     * Being static, it works on any Activity passed in, and the soft input mode is set on that
     * activity's window.
     */
    public static void focusInput(Activity context, EditText input) {
        input.setFocusable(true);
        input.setFocusableInTouchMode(true);
        input.requestFocus();
        context.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
