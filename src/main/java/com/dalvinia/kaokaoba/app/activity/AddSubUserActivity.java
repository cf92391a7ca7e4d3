/*
 * Lets the user add another account by phone number. A text watcher swaps the search icon for a
 * tappable search label whenever the field has text. Tapping the label posts the number with the
 * current user's token, and the server's message is shown whatever the outcome. When the screen is
 * destroyed, an "addBole" event is posted on the default bus for any subscriber.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.callback.BaseBeanCallback;
import com.dalvinia.kaokaoba.app.event.TwoStrings;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class AddSubUserActivity extends BaseActivity {
    private LinearLayout backLayout;
    private TextView titleText;
    private ImageView searchIcon;
    private EditText searchEdit;
    private TextView searchText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addsubuser);
        initViews();
    }
    private void initViews(){
        backLayout = findViewById(R.id.iv_back);
        backLayout.setOnClickListener(this);
        titleText = findViewById(R.id.tv_title);
        titleText.setText("添加伯乐");
        searchIcon = findViewById(R.id.iv_search);
        searchEdit = findViewById(R.id.et_search);

        searchText = findViewById(R.id.tv_search);
        searchText.setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check reads the field rather than s, with the same result. An empty field,
                // for example after the last digit is deleted, brings the icon back and hides the
                // label.
                if(!searchEdit.getText().toString().isEmpty()){
                    searchIcon.setVisibility(View.GONE);
                    searchText.setVisibility(View.VISIBLE);
                }else {
                    searchIcon.setVisibility(View.VISIBLE);
                    searchText.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The number is sent as typed, with no format check. The token comes from currentUser, which
     * BaseActivity loaded at creation.
     */
    private void addSubUser(String phone){
        String url = ApiUrls.addSubUserUrl;
        OkHttpUtils
                .post()
                .url(url)
                .addHeader("token", currentUser.getParents().getUserToken())
                .addParams("subUserMobile", phone)
                .build()
                .execute(new BaseBeanCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResult((BaseBean) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误！");
                    }

                    public void handleResult(BaseBean bean, int id) {
                        // Both success and a refusal from the server arrive here. The toast is the
                        // only feedback, and the screen stays open either way.
                        showToast(bean.getMessage());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is posted on every destroy, whether or not a request was sent or succeeded, so a
        // subscriber cannot tell from this event alone that a user was added.
        EventBus.getDefault().post(new TwoStrings("addBole", "addBole"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:finish();break;
            case R.id.tv_search:addSubUser(searchEdit.getText()+"");break;
        }
    }
}
