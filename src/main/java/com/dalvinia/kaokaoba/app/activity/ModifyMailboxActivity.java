/*
 * Shows the current mailbox in an editable field and, on save, posts the edited text over EventBus
 * paired with "mailbox" before closing. The back button closes without posting.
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

public class ModifyMailboxActivity extends BaseActivity {
    private LinearLayout backButton;
    private TextView titleView;
    private TextView saveButton;
    private EditText mailboxEdit;
    private String mailbox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifymailbox);
        // The "mailbox" extra is required: without it get() returns null and toString() throws.
        mailbox = getIntent().getExtras().get("mailbox").toString();
        initViews();

    }

    private void initViews() {
        backButton = (LinearLayout) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("修改邮箱");

        saveButton=(TextView)findViewById(R.id.tv_add);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText("保存");
        saveButton.setOnClickListener(this);

        mailboxEdit=(EditText)findViewById(R.id.et_youxiang);
        mailboxEdit.setText(mailbox);
        // Puts the cursor after the last character so that typing continues the existing address.
        mailboxEdit.setSelection(mailbox.length());



    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_add:
                // The field's text is posted as it stands, even when empty; getText()+"" turns the
                // Editable into a String.
                EventBus.getDefault().post(new TwoStrings("mailbox", mailboxEdit.getText()+""));
                finish();
                break;
        }
    }
}
