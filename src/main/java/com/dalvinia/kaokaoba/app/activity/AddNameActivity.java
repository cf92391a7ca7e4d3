/*
 * Collects a nickname and hands it back through an event rather than an activity result. The title
 * bar's action text becomes a save button, and saving posts the typed text on the default EventBus
 * tagged "userName" before the screen closes. Back closes without posting anything.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.event.TwoStrings;

import org.greenrobot.eventbus.EventBus;

public class AddNameActivity extends BaseActivity {
    private LinearLayout backLayout;
    private TextView titleText;
    private TextView addText;
    private EditText nameEdit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifyname);
        initViews();
    }
    private void initViews() {
        backLayout = findViewById(R.id.iv_back);
        backLayout.setOnClickListener(this);
        titleText = findViewById(R.id.tv_title);
        titleText.setText("昵称");
        addText = findViewById(R.id.tv_add);
        addText.setVisibility(View.VISIBLE);
        addText.setText("保存");
        addText.setOnClickListener(this);
        nameEdit = findViewById(R.id.et_userName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_add:
                // The Editable is turned into a String by concatenation, and an empty field is
                // posted as an empty string. Only subscribers registered at this moment, such as
                // AddStudentActivity, receive it.
                EventBus.getDefault().post(new TwoStrings("userName", nameEdit.getText()+""));
                finish();
                break;
        }
    }
}
