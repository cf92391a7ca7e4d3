/*
 * Shows a profile fetched by mobile number. onCreate reads the required "childMobile" extra,
 * initViews binds the header and seven detail fields, and loadChildInfo posts the number with the
 * current user's token. ChildsCallback parses the reply, and handleResult copies each non-null
 * field into its view. Missing values leave the layout's own text in place.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.ChildsBean;
import com.dalvinia.kaokaoba.app.callback.ChildsCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

/**
 * 榜样资料界面
 */
public class ExampleInfoActivity extends BaseActivity {
    private LinearLayout backButton;
    private TextView titleText;
    private TextView nicknameText;
    private TextView accountText;
    private TextView birthdayText;
    private TextView sexText;
    private TextView stageText;
    private TextView regionText;
    private TextView schoolText;

    private String childMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exampleinfo);
        // The extra must be present, because getExtras and toString are called without checks.
        childMobile = getIntent().getExtras().get("childMobile").toString();
        initViews();
        // The views must be bound first, because the reply writes straight into them.
        loadChildInfo(childMobile);
    }

    private void initViews() {
        backButton = (LinearLayout) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("榜样资料");

        nicknameText = (TextView) findViewById(R.id.tv_nicheng);
        accountText = (TextView) findViewById(R.id.tv_zhanghao);
        birthdayText = (TextView) findViewById(R.id.tv_shengri);
        sexText = (TextView) findViewById(R.id.tv_xingbie);
        stageText = (TextView) findViewById(R.id.tv_jieduan);
        regionText = (TextView) findViewById(R.id.tv_diqu);
        schoolText = (TextView) findViewById(R.id.tv_xuexiao);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void loadChildInfo(String mobile) {
        String url = ApiUrls.userInfoByMobileUrl;
        OkHttpUtils.post()
                .url(url)
                // 传入token
                .addHeader("token", currentUser.getParents().getUserToken())
                .addParams("userMobile", mobile)
                .build()
                .execute(new ChildsCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        // The callback delivers an Object that is cast to BaseBean. Its payload is
                        // then cast to ChildsBean, so ChildsCallback must have parsed the payload
                        // into that type.
                        handleResult((BaseBean) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure only a toast appears and the fields keep their layout text.
                        // Nothing retries the request.
                        showToast("网络错误！");
                    }

                    public void handleResult(BaseBean response, int id) {
                        ChildsBean child = (ChildsBean) response.getResponse();
                        // Each field is guarded on its own, so a partial profile still fills in
                        // whatever is present.
                        if (child.getUserName() != null) {
                            nicknameText.setText(child.getUserName());
                        }
                        if (child.getUserMobile() != null) {
                            accountText.setText(child.getUserMobile());
                        }
                        if (child.getUserBirthday() != null) {
                            birthdayText.setText(child.getUserBirthday());
                        }
                        if (child.getUserSex() != null) {
                            // "0" shows 男, and any other non-null value shows 女.
                            sexText.setText("0".equals(child.getUserSex()) ? "男" : "女");
                        }
                        if (child.getUserGradeName() != null) {
                            stageText.setText(child.getUserGradeName());
                        }
                        if (child.getUserCity() != null) {
                            // The area (none shows as empty) is appended after "市" and two spaces,
                            // for example city A and area B give "A市  B".
                            regionText.setText(child.getUserCity() + "市" + "  " + (child.getUserArea() == null ? "" : child.getUserArea()));
                        }
                        if (child.getUserSchool() != null) {
                            schoolText.setText(child.getUserSchool());
                        }
                    }
                });
    }
}
