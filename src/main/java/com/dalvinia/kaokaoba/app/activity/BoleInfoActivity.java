/*
 * Shows a profile handed in by the caller instead of fetching one. onCreate reads a serialized
 * ChildsBean and a title string from the intent, initViews binds the header and detail fields, and
 * showInfo fills those fields. A missing name, birthday or e-mail shows as 未设置. The avatar is
 * loaded from the image server when the bean has a head image, and otherwise a default is chosen
 * by sex.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.app.bean.ChildsBean;
import com.dalvinia.kaokaoba.app.utils.ImageLoader;

/**
 * 伯乐资料界面
 */
public class BoleInfoActivity extends BaseActivity {
    private LinearLayout backButton;
    private TextView titleText;
    private ImageView avatarImage;
    private TextView nameText;
    private TextView accountText;
    private TextView birthdayText;
    private TextView sexText;
    private TextView emailText;

    private ChildsBean childsBean;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boleinfo);
        // The caller must supply both "childsBean" and "name". The bean is used by showInfo
        // without a null check, and the name extra is read with toString.
        childsBean = (ChildsBean) getIntent().getSerializableExtra("childsBean");
        name = getIntent().getExtras().get("name").toString();
        // initViews must run before showInfo, because showInfo writes into the views that
        // initViews looks up.
        initViews();
        showInfo(childsBean);
    }

    private void initViews() {
        backButton = (LinearLayout) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(name);

        avatarImage = (ImageView) findViewById(R.id.iv_avatar_info);
        nameText = (TextView) findViewById(R.id.tv_name);
        accountText = (TextView) findViewById(R.id.tv_zhanghao);
        birthdayText = (TextView) findViewById(R.id.tv_data);
        sexText = (TextView) findViewById(R.id.tv_xingbie);
        emailText = (TextView) findViewById(R.id.tv_youxiang);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void showInfo(ChildsBean info) {
        nameText.setText(info.getUserName() == null ? "未设置" : info.getUserName());
        // The account line takes the mobile as it is, with no 未设置 fallback like the other fields.
        accountText.setText(info.getUserMobile());
        birthdayText.setText(info.getUserBirthday() == null ? "未设置" : info.getUserBirthday());
        // With no sex value the field keeps its layout text. "0" shows 男 and any other value shows
        // 女.
        if (info.getUserSex() != null) {
            sexText.setText("0".equals(info.getUserSex()) ? "男" : "女");
        }

        emailText.setText(info.getUserEMail() == null ? "未设置" : info.getUserEMail());
        if(info.getUserHeadimage() != null){
            ImageLoader.loadImage(this, ApiUrls.headImageBaseUrl + info.getUserHeadimage(), avatarImage);
        } else {
            // The default avatar follows the same test as the sex field: "0" picks baba, and
            // anything else, including a null sex, picks mama.
            if("0".equals(info.getUserSex())){
                avatarImage.setBackgroundResource(R.mipmap.baba);
            } else {
                avatarImage.setBackgroundResource(R.mipmap.mama);
            }
        }
    }
}
