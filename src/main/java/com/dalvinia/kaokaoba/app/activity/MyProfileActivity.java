/*
 * Shows the signed-in parent's profile and lets it be edited and saved. On creation the text views
 * and avatar are filled from the stored user. Nickname and email are edited on other screens,
 * which report back through EventBus TwoStrings events where second is the key and first the new
 * value. Birthday and gender are picked in place with dialogs. Saving posts every shown value to
 * the update endpoint and, on status "200", copies the server's answer into the stored user and
 * closes the screen. A picked avatar goes through the picture selector, then onActivityResult,
 * then an upload whose returned image name is stored.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.SinglePicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.callback.BaseBeanCallback;
import com.dalvinia.kaokaoba.app.callback.ParentsCallback;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.ParentsBean;
import com.dalvinia.kaokaoba.app.bean.UserBean;
import com.dalvinia.kaokaoba.app.event.TwoStrings;
import com.dalvinia.kaokaoba.app.utils.ClickUtils;
import com.dalvinia.kaokaoba.app.utils.ImageLoader;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 功能介绍：我的资料界面
 */
public class MyProfileActivity extends BaseActivity {
    private LinearLayout backView;
    private TextView titleView;
    private LinearLayout nicknameLayout;
    private LinearLayout birthdayLayout;
    private LinearLayout genderLayout;
    private LinearLayout emailLayout;
    private LinearLayout passwordLayout;
    private TextView nameText;
    private TextView birthdayText;
    private TextView genderText;
    private TextView emailText;
    private TextView accountText;
    private ImageView avatarView;
    private Button saveButton;

    /**
     * Built fresh on every gender click, so it always holds exactly 男 then 女 when the picker shows
     * it.
     */
    private ArrayList<String> genderOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the views exist, and unregistered in onDestroy. Events are only
        // handled while this screen is alive.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_myprofile);
        initViews();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        backView = (LinearLayout)findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        titleView = (TextView)findViewById(R.id.tv_title);
        titleView.setText("我的资料");
        nicknameLayout = (LinearLayout)findViewById(R.id.ll_nicheng);
        nicknameLayout.setOnClickListener(this);
        birthdayLayout = (LinearLayout)findViewById(R.id.ll_data);
        birthdayLayout.setOnClickListener(this);
        genderLayout = (LinearLayout)findViewById(R.id.ll_xingbie);
        genderLayout.setOnClickListener(this);
        emailLayout = (LinearLayout)findViewById(R.id.ll_youxiang);
        emailLayout.setOnClickListener(this);
        nameText = (TextView)findViewById(R.id.tv_name);
        birthdayText = (TextView)findViewById(R.id.tv_data);
        genderText = (TextView)findViewById(R.id.tv_xingbie);
        emailText = (TextView)findViewById(R.id.tv_youxiang);
        accountText = (TextView)findViewById(R.id.tv_zhanghao);
        avatarView = (ImageView)findViewById(R.id.iv_avatar_info);
        avatarView.setOnClickListener(this);
        passwordLayout = (LinearLayout)findViewById(R.id.ll_mima);
        passwordLayout.setOnClickListener(this);
        saveButton = (Button)findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this);
        // When there is no current user, every text view keeps its layout default and no avatar is
        // loaded.
        if (currentUser != null) {
            // A null name, birthday or email shows the 未设置 placeholder. That placeholder is later
            // read back by saveProfile as if it were a value.
            nameText.setText(currentUser.getParents().getUserName() == null ? "未设置" : currentUser.getParents().getUserName());
            accountText.setText(currentUser.getParents().getUserMobile());
            birthdayText.setText(currentUser.getParents().getUserBirthday() == null ? "未设置" : currentUser.getParents().getUserBirthday());
            if (currentUser.getParents().getUserSex() != null) {
                // "0" shows 男 and any other non-null code shows 女. A null code leaves the layout
                // text in place.
                genderText.setText(("0".equals(currentUser.getParents().getUserSex()) ? "男" : "女"));
            }
            emailText.setText(currentUser.getParents().getUserEMail() == null ? "未设置" : currentUser.getParents().getUserEMail());
            // The avatar is read from the user stored by UserManager, not from currentUser. With a
            // stored image name, the picture is loaded from headImageBaseUrl plus that name.
            // Without one, the background resource is chosen by sex: "0" gives baba, and anything
            // else, null included, gives mama.
            if (UserManager.getInstance().loadUser(this).getParents().getUserHeadimage() != null) {
                ImageLoader.loadImage(this, ApiUrls.headImageBaseUrl + UserManager.getInstance().loadUser(this).getParents().getUserHeadimage(),
                        avatarView);
            } else {
                if ("0".equals(UserManager.getInstance().loadUser(this).getParents().getUserSex())) {
                    avatarView.setBackgroundResource(R.mipmap.baba);
                }
                else {
                    avatarView.setBackgroundResource(R.mipmap.mama);
                }
            }
        }
    }

    /**
     * EventBus接收消息
     */
    @Subscribe
    public void onMessageEvent(TwoStrings event){
        // Only the keys userName, mailbox and gender change a field, and any other key is ignored.
        // This activity also receives its own "userName" post from the back button, which resets
        // the name text to the stored name.
        if ("userName".equals(event.second)){
            nameText.setText(event.first);
        }else if ("mailbox".equals(event.second)){
            emailText.setText(event.first);
        }else if ("gender".equals(event.second)){
            genderText.setText(event.first);
        }

    }

    /**
     * 保存资料
     */
    private void saveProfile() {
        // 性别
        String gender;
        // Gender goes from display text back to a code: 女 is sent as "1". Every other text,
        // including an unset layout default, is sent as "0".
        if ("女".equals(genderText.getText() + "")) {
            gender = "1";
        } else if ("男".equals("0")) {
            gender = "0";
        } else {
            gender = "0";
        }
        // The length limit uses getByteLength, which counts wide characters as two. For example,
        // eight Chinese characters weigh 16 and pass, while nine weigh 18 and are rejected with a
        // toast and no request.
        String name = nameText.getText() + "";
        if (getByteLength(name)>16){
            showToast("昵称不能超过16个字符！");
        }else {
            //备注:区县,请求参数未添加
            String url = ApiUrls.updateParentsInfoUrl;
            // Each profile field is sent as the text currently shown, so birthday and email may
            // carry the 未设置 placeholder. City and area are sent as empty strings. The token header
            // and the mobile come from currentUser.
            OkHttpUtils
                    .post()
                    .url(url)
                    .addHeader("token", currentUser.getParents().getUserToken())
                    .addParams("parentsName", name)
                    .addParams("parentsSex", gender)
                    .addParams("parentsBirthday", birthdayText.getText() + "")
                    .addParams("parentsEMail", emailText.getText() + "")
                    .addParams("parentsCityID", "")
                    .addParams("parentsAreaID", "")
                    .addParams("parentsMobile", currentUser.getParents().getUserMobile())
                    .build()
                    .execute(new ParentsCallback() {
                        @Override
                        public void onResponse(Object response, int id) {
                            parseParents((BaseBean) response, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            showToast("网络错误！");
                        }

                        public void parseParents(BaseBean base, int id) {
                            // The server message is shown for both accepted and refused saves.
                            showToast(base.getMessage());
                            // A refused save keeps the stored profile and the screen as they were.
                            if (!"200".equals(base.getStatus())) {
                                return;
                            }
                            // Only name, sex, birthday and email are copied from the server's
                            // ParentsBean into the stored user. Token, mobile and head image are
                            // kept, then the whole user is saved.
                            UserBean user = UserManager.getInstance().loadUser(MyProfileActivity.this);
                            ParentsBean parentsBean = user.getParents();
                            ParentsBean response = (ParentsBean) base.getResponse();
                            parentsBean.setUserName(response.getUserName());
                            parentsBean.setUserSex(response.getUserSex());
                            parentsBean.setUserBirthday(response.getUserBirthday());
                            parentsBean.setUserEMail(response.getUserEMail());
                            user.setParents(parentsBean);
                            UserManager.getInstance().saveUser(MyProfileActivity.this, user);
                            // 刷新头像
                            if (UserManager.getInstance().loadUser(MyProfileActivity.this).getParents().getUserHeadimage() != null) {
                                String url = ApiUrls.headImageBaseUrl + UserManager.getInstance().loadUser(MyProfileActivity.this).getParents().getUserHeadimage();
                                ImageLoader.loadImage(MyProfileActivity.this,
                                        url,
                                        avatarView);
                            } else {
                                if ("0".equals(UserManager.getInstance().loadUser(MyProfileActivity.this).getParents().getUserSex())) {
                                    avatarView.setBackgroundResource(R.mipmap.baba);
                                }
                                else {
                                    avatarView.setBackgroundResource(R.mipmap.mama);
                                }
                            }
                            // Refused saves already returned above, so the screen closes after
                            // every accepted save.
                            if ("200".equals(base.getStatus())) {
                                finish();
                            }
                        }
                    });
        }
    }

    /**
     * 上传头像
     */
    private void uploadAvatar(File file){
        // Sends a multipart form with the image under "file" and the mobile as "userMobile". On
        // status "200" the response is the new image name. It is shown right away and written into
        // the stored user, so initViews and later saves pick it up. Any other status leaves the
        // stored avatar unchanged.
        String url = ApiUrls.uploadHeadImageUrl;
        OkHttpUtils.post()
                .url(url)
                .addHeader("token", currentUser.getParents().getUserToken())
                .addParams("userMobile", currentUser.getParents().getUserMobile())
                .addFile("file", file.getName(), file)
                .build()
                .execute(new BaseBeanCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        parseBase((BaseBean) response , id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误,头像上传失败！");
                    }

                    public void parseBase(BaseBean base, int id) {
                        showToast(base.getMessage());
                        if ("200".equals(base.getStatus())){
                            String url = ApiUrls.headImageBaseUrl + base.getResponse();
                            ImageLoader.loadImage(MyProfileActivity.this, url, avatarView);

                            UserBean user = UserManager.getInstance().loadUser(MyProfileActivity.this);
                            ParentsBean parentsBean = user.getParents();
                            parentsBean.setUserHeadimage((String) base.getResponse());
                            user.setParents(parentsBean);
                            UserManager.getInstance().saveUser(MyProfileActivity.this, user);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the password, nickname and email cases set an intent, and only when the fast-click
        // guard lets them through. The single startActivity call at the end launches it.
        Intent intent = null;
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.btn_save:// 保存
                // 防快速点击
                if (ClickUtils.isNotFastClick()) {
                    saveProfile();
                }
                break;
            case R.id.iv_avatar_info:// 头像
                // 防快速点击
                if (ClickUtils.isNotFastClick()) {
                    openImagePicker();
                }
                break;
            case R.id.iv_back:// 返回
                // 防快速点击
                if (ClickUtils.isNotFastClick()) {
                    // Posts the stored name, not the displayed one, so an unsaved nickname edit is
                    // not reported. The "" + prefix turns a null name into the text "null".
                    EventBus.getDefault().post( new TwoStrings("userName", "" + UserManager.getInstance().loadUser(this).getParents().getUserName()));
                    finish();
                }
                break;
            case R.id.ll_data:// 生日
                // The birthday and gender pickers are opened without the fast-click guard.
                showBirthdayPicker();
                break;
            case R.id.ll_mima:// 修改密码
                // 防快速点击
                if (ClickUtils.isNotFastClick()) {
                    intent = new Intent(MyProfileActivity.this, ModifyPasswordActivity.class);
                    // The mobile is passed as the "mobile" extra.
                    intent.putExtra("mobile", currentUser.getParents().getUserMobile());
                }
                break;
            case R.id.ll_nicheng:// 修改昵称
                // 防快速点击
                if (ClickUtils.isNotFastClick()) {
                    intent = new Intent(MyProfileActivity.this, ModifyNameActivity.class);
                    // Passes the shown nickname, which may be the placeholder, so the edit screen
                    // can prefill it. The result comes back as a "userName" event.
                    bundle.putString("userName", "" + nameText.getText());
                    intent.putExtras(bundle);
                }
                break;
            case R.id.ll_xingbie:// 性别
                genderOptions = new ArrayList<>();
                genderOptions.add("男");
                genderOptions.add("女");
                // The picker writes its choice straight into genderText. Nothing is sent until
                // Save, where saveProfile maps that text to a code.
                showGenderPicker(genderOptions, genderText);
                break;
            case R.id.ll_youxiang:// 修改邮箱
                // 防快速点击
                if (ClickUtils.isNotFastClick()) {
                    intent = new Intent(MyProfileActivity.this, ModifyMailboxActivity.class);
                    bundle.putString("mailbox", "" + emailText.getText());
                    intent.putExtras(bundle);
                }
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }


    /**
     * 打开图片选择
     */
    private void openImagePicker() {
        // Allows a single image with a square crop under a circular dimmed layer, compressed at
        // quality 60. The result arrives in onActivityResult under CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .enableCrop(true)
                .withAspectRatio(1, 1)
                .circleDimmedLayer(true)
                .freeStyleCropEnabled(true)
                .showCropFrame(false)
                .showCropGrid(false)
                .compress(true)
                .cropCompressQuality(60)
                .forResult(PictureConfig.CHOOSE_REQUEST);// 结果回调onActivityResult code
    }

    /**
     * 性别选择
     */
    private void showGenderPicker(final ArrayList<String> options, final TextView genderText) {
        // The listener indexes back into the same options list, so index 1 sets 女 and index 0 sets
        // 男.
        SinglePicker picker = new SinglePicker<>(this, options);
        picker.setCanceledOnTouchOutside(true);
        picker.setCancelTextColor(Color.parseColor("#FF9800"));
        picker.setTopLineColor(Color.parseColor("#FF9800"));
        picker.setSubmitTextColor(Color.parseColor("#FF9800"));
        picker.setTitleTextColor(Color.parseColor("#FF9800"));
        picker.setTextColor(Color.parseColor("#FF9800"));
        picker.setButtonTextSize(15);
        picker.setLabelTextColor(Color.parseColor("#FF9800"));
        picker.setSubmitText("确定");// 确认文字
        picker.setCancelText("取消");// 取消文字
        picker.setTitleTextSize(15);
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener() {
            @Override
            public void onItemPicked(int index, Object item) {
                genderText.setText(options.get(index));
            }
        });
        picker.show();
    }

    /**
     * 回调
     *
     * @reqiestCode 提交请求码
     * @resultCode 返回结果码
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes do nothing.
        if (resultCode == RESULT_OK) {
            //图片选择结果回调
            List<LocalMedia> selectList = null;
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST: {
                    // Only the first item is used, which matches maxSelectNum(1).
                    selectList = PictureSelector.obtainMultipleResult(data);//选择成功返回
                    Log.i(tag, "原图path:" + selectList.get(0).getPath());
                    Log.i(tag, "裁剪后path:" + selectList.get(0).getCutPath());
                    // 上传至网络
                    uploadAvatar(new File(selectList.get(0).isCompressed() ? selectList.get(0).getCompressPath() : selectList.get(0).getCutPath()));
                    break;
                }
            }
        }
    }

    /**
     * 日期选择器
     */
    public void showBirthdayPicker() {
        // Calendar.MONTH is zero-based, so 1 is added to match the picker's 1-based months. The
        // range is 1950-01-01 through today, and the wheel starts on 1980-01-01.
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH)+1;
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePicker picker = new DatePicker(this);
        picker.setCanceledOnTouchOutside(true);
        picker.setCancelTextColor(Color.parseColor("#FF9800"));
        picker.setTopLineColor(Color.parseColor("#FF9800"));
        picker.setSubmitTextColor(Color.parseColor("#FF9800"));
        picker.setTitleTextColor(Color.parseColor("#FF9800"));
        picker.setTextColor(Color.parseColor("#FF9800"));
        picker.setButtonTextSize(15);
        picker.setLabelTextColor(Color.parseColor("#FF9800"));
        picker.setTitleTextSize(15);
        picker.setSubmitText("确定");// 确认文字
        picker.setCancelText("取消");// 取消文字
        picker.setWrapSelectorWheel(true);
        picker.setWheelPadding(ConvertUtils.toPx(this, 20.0F));
        picker.setRangeStart(1950, 1, 1);
        picker.setRangeEnd(mYear, mMonth, mDay);
        picker.setSelectedItem(1980, 1, 1);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // The chosen date is joined with slashes. This slash text is what saveProfile
                // later sends as parentsBirthday.
                birthdayText.setText(year + "/" + month + "/" + day);
            }
        });
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
                // The dialog title is rebuilt on each wheel move with dashes, combining the moved
                // wheel's value with the other two current selections. It does not affect the
                // stored slash format.
                picker.setTitleText(year + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay());
            }

            @Override
            public void onMonthWheeled(int index, String month) {
                picker.setTitleText(picker.getSelectedYear() + "-" + month + "-" + picker.getSelectedDay());
            }

            @Override
            public void onDayWheeled(int index, String day) {
                picker.setTitleText(picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + day);
            }
        });
        picker.show();
    }

    /**
     * 内存释放
     */
    @Override
    protected void onDestroy() {
        // Posts "mainUserName" with the stored name before unregistering, so other subscribers get
        // the name as last saved. Null becomes "null".
        EventBus.getDefault().post( new TwoStrings("mainUserName", "" + UserManager.getInstance().loadUser(this).getParents().getUserName()));
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 计算字符串的字符数
     */
    public int getByteLength(String str) {
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.substring(i, i + 1).matches("[\u0391-\uFFE5]")) {
                length += 2;
            } else {
                length++;
            }
        }
        return length;
    }

}
