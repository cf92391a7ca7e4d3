/*
 * Lets the user pick a gender from a two-item spinner and, on save, posts the choice over EventBus
 * before closing. The current gender arrives as the "gender" intent extra and decides which item
 * leads the list; the back button closes without posting anything.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.event.TwoStrings;

import java.util.Arrays;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;

public class ModifyGenderActivity extends BaseActivity {
    private LinearLayout backButton;
    private TextView titleView;
    private TextView saveButton;
    private MaterialSpinner genderSpinner;
    private String gender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifygender);
        // The "gender" extra is required: without it get() returns null and toString() throws.
        gender = getIntent().getExtras().get("gender").toString();
        initViews();

    }

    private void initViews() {
        backButton = (LinearLayout) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("修改性别");

        saveButton=(TextView)findViewById(R.id.tv_add);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText("保存");
        saveButton.setOnClickListener(this);

        genderSpinner = (MaterialSpinner) findViewById(R.id.et_sex);
        // The current value leads the list so the spinner opens on it; any value other than "男"
        // puts "女" first.
        if ("男".equals(gender)){
            LinkedList<String> item = new LinkedList<>(Arrays.asList("男", "女"));
            genderSpinner.setItems(item);
        }else {
            LinkedList<String> item = new LinkedList<>(Arrays.asList("女", "男"));
            genderSpinner.setItems(item);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_add:
                // Posts the spinner's displayed text paired with "gender"; getText()+"" turns it
                // into a String, and what happens to it is up to the subscribers.
                EventBus.getDefault().post(new TwoStrings("gender", genderSpinner.getText()+""));
                finish();
                break;
        }

    }
}
