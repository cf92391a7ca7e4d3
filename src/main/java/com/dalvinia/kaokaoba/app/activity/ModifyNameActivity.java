/*
 * Shows the user's current nickname, taken from the "userName" intent extra, in an editable field.
 * On save it measures the text with getByteLength, where characters in the range count double. If
 * the weighted length is at most 16, it posts the new name through EventBus as a TwoStrings keyed
 * "userName" and finishes. Otherwise it shows a toast and the screen stays open.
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

public class ModifyNameActivity extends BaseActivity {
    private LinearLayout backLayout;
    private TextView titleView,saveView;
    private EditText nameInput;

    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifyname);
        // The starting intent must carry a "userName" extra. The value is read untyped and turned
        // into text with toString(), so any extra type works.
        userName=getIntent().getExtras().get("userName").toString();
        initView();
    }

    private void initView() {
        backLayout = (LinearLayout) findViewById(R.id.iv_back);
        backLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("修改昵称");
        saveView = (TextView) findViewById(R.id.tv_add);
        saveView.setVisibility(View.VISIBLE);
        saveView.setText("保存");
        saveView.setOnClickListener(this);
        nameInput = (EditText) findViewById(R.id.et_userName);
        nameInput.setText(userName);
        // Puts the cursor after the prefilled name so typing appends to it.
        nameInput.setSelection(userName.length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back posts the name the screen was opened with under the "userName" key, so an
                // edit is dropped and only a saved name passes the length check.
                EventBus.getDefault().post(new TwoStrings("userName",userName));
                ModifyNameActivity.this.finish();
                break;
            case R.id.tv_add:
                // Appending "" turns the Editable into a plain String before it is counted.
                int length=getByteLength(nameInput.getText()+"");
                // The limit is in weighted units, so exactly 16 passes. That allows up to 16 ASCII
                // characters or 8 characters from the range: for example, five range characters
                // plus "ab" counts 12 and is saved.
                if(length>16){
                    showToast("昵称不能超过16个字符！");
                } else {
                    EventBus.getDefault().post(new TwoStrings("userName",nameInput.getText()+""));
                    ModifyNameActivity.this.finish();
                }
                break;
        }
    }

    /**
     * Counts characters in the range U+0391..U+FFE5 as two, all others as one.
     */
    public int getByteLength(String s){
        int length = 0;
        for (int i = 0; i < s.length(); i++)
        {
            // Each UTF-16 unit is tested on its own. The surrogate units U+D800..U+DFFF fall
            // inside the class, so a character outside the BMP, stored as two units, counts 4.
            if (s.substring(i, i + 1).matches("[\u0391-\uffe5]"))
                length += 2;
            else
                length++;
        }
        return length;
    }
}
