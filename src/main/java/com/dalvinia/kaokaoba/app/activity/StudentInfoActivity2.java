/*
 * Shows a student's profile from a ParentsBean passed in the intent, lets the user edit it in
 * place, and either submits the edits or logs out. The text of the bottom button doubles as the
 * mode flag: "退出登录" (log out) is view mode and "保存编辑" (save edit) is edit mode, and the title-bar
 * action toggles between them. In edit mode the field rows open pickers or other screens, and
 * their choices land in the labels and in selectedCity, selectedAreaSchool and gradeId.
 * submitChildInfo merges those choices with the original ParentsBean values, posts them, and
 * stores the server's answer in the saved user. Name and school changes arrive back through
 * EventBus, so the activity is registered for its whole lifetime.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.ChildsBean;
import com.dalvinia.kaokaoba.app.bean.CityBean;
import com.dalvinia.kaokaoba.app.bean.GradeBean;
import com.dalvinia.kaokaoba.app.bean.ParentsBean;
import com.dalvinia.kaokaoba.app.bean.UserBean;
import com.dalvinia.kaokaoba.app.callback.BaseBeanCallback;
import com.dalvinia.kaokaoba.app.callback.ChildsCallback;
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.event.FourStrings;
import com.dalvinia.kaokaoba.app.event.TwoStrings;
import com.dalvinia.kaokaoba.app.utils.ClickUtils;
import com.dalvinia.kaokaoba.app.utils.ImageLoader;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 学生信息（编辑）
 */
public class StudentInfoActivity2 extends BaseActivity {

    /**
     * Profile as it was when the screen opened; it is never overwritten, and submitChildInfo falls
     * back to its ids for any field the user did not pick again.
     */
    private ParentsBean parents;

    private LinearLayout
            backLayout;
    private TextView
            titleView,
            editView,
            nicknameView,
            areaView,
            schoolView,
            classView,
            birthdayView,
            genderView,
            accountView;
    private ImageView avatarView;
    private LinearLayout
            nicknameLayout,
            areaLayout,
            schoolLayout,
            classLayout,
            birthdayLayout,
            genderLayout,
            passwordLayout;
    private Button
            logoutButton;
    /**
     * Labels of the picker currently open; it is rebuilt on each grade or gender tap, and the pick
     * listener indexes into it.
     */
    private ArrayList<String> options;
    /**
     * City matched in showCityPicker; it stays null until a city is picked on this screen, and the
     * school row refuses to open while it is null.
     */
    private CityBean selectedCity;
    /**
     * Area and school chosen on another screen: first is the area id, second the area name, third
     * the school id and fourth the school name, as the handler and submitChildInfo read them.
     */
    private FourStrings selectedAreaSchool;
    /**
     * Grade id from the grade picker; submitChildInfo copies the original grade id into it when
     * nothing was picked.
     */
    private String gradeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before the views are filled lets the TwoStrings and FourStrings handlers run
        // for the whole life of the screen; onDestroy undoes it.
        EventBus.getDefault().register(this);
        // May be null, in which case fillData leaves every label empty.
        parents = (ParentsBean) getIntent().getSerializableExtra("parentsBean");
        setContentView(R.layout.activity_studentinfo2);
        initViews();
        fillData();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        backLayout = ((LinearLayout) findViewById(R.id.iv_back));
        backLayout.setOnClickListener(this);
        titleView = ((TextView) findViewById(R.id.tv_title));
        titleView.setText("学生资料");
        editView = ((TextView) findViewById(R.id.tv_add));
        editView.setVisibility(View.VISIBLE);
        editView.setText("编辑");
        editView.setOnClickListener(this);
        avatarView = ((ImageView) findViewById(R.id.iv_avatar_info));
        nicknameView = ((TextView) findViewById(R.id.tv_nicheng));
        areaView = ((TextView) findViewById(R.id.tv_diqu));
        schoolView = ((TextView) findViewById(R.id.tv_xuexiao));
        classView = ((TextView) findViewById(R.id.tv_banji));
        birthdayView = ((TextView) findViewById(R.id.tv_shengri));
        genderView = ((TextView) findViewById(R.id.tv_xingbie));
        nicknameLayout = ((LinearLayout) findViewById(R.id.ll_nicheng));
        areaLayout = ((LinearLayout) findViewById(R.id.ll_diqu));
        schoolLayout = ((LinearLayout) findViewById(R.id.ll_xuexiao));
        classLayout = ((LinearLayout) findViewById(R.id.ll_banji));
        birthdayLayout = ((LinearLayout) findViewById(R.id.ll_shengri));
        genderLayout = ((LinearLayout) findViewById(R.id.ll_xingbie));
        passwordLayout = ((LinearLayout) findViewById(R.id.ll_mima));
        logoutButton = ((Button) findViewById(R.id.btn_out));
        nicknameLayout.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        schoolLayout.setOnClickListener(this);
        classLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        //隐藏密码修改入口
        passwordLayout.setVisibility(View.GONE);
        accountView = ((TextView) findViewById(R.id.tv_zhanghao));
        logoutButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
    }

    /**
     * Copies the stored profile into the labels; the gender and avatar fallbacks both treat sex
     * "0" as male and any other value as female.
     */
    private void fillData() {
        if (parents != null) {
            nicknameView.setText(parents.getUserName());
            // Builds the "<city>市  <area>" form, two spaces apart, that the FourStrings handler
            // later splits on a space.
            areaView.setText(parents.getUserCity() + "市" + "  " + parents.getUserArea());
            schoolView.setText(parents.getUserSchool());
            classView.setText(parents.getUserGrade());
            birthdayView.setText(parents.getUserBirthday());
            accountView.setText(parents.getUserMobile());
            genderView.setText("0".equals(parents.getUserSex()) ? "男" : "女");
            // A server head image is loaded from headImageBaseUrl plus the stored relative path;
            // otherwise a boy or girl default is set as the background.
            if (parents.getUserHeadimage() != null) {
                ImageLoader.loadImage(this, ApiUrls.headImageBaseUrl + parents.getUserHeadimage(), avatarView);
            } else {
                if ("0".equals(parents.getUserSex())) {
                    avatarView.setBackgroundResource(R.mipmap.nanhai);
                } else {
                    avatarView.setBackgroundResource(R.mipmap.nvhai);
                }
            }
        }
    }

    /**
     * Only events whose second string is "userName" change the nickname; other TwoStrings events,
     * such as the "modifyChild" one this screen posts itself, are ignored here.
     */
    @Subscribe
    public void onMessageEvent(TwoStrings two) {
        if ("userName".equals(two.second)) {
            nicknameView.setText(two.first);
        }
    }

    @Subscribe
    public void onMessageEvent(FourStrings four) {
        // Kept so that submitChildInfo sends this area and school id instead of the original ones.
        selectedAreaSchool =four;
        schoolView.setText(four.fourth);
        // The area label is rebuilt from its first space-separated token, which after the city pick
        // is the city's name (after an earlier school pick "<name>市"), so the result is
        // "<name>市  <new district>".
        String areaString = (areaView.getText()+"").split(" ")[0];
        areaView.setText((areaString.endsWith("市") ? areaString : areaString + "市") + "  " + four.second);
    }

    /**
     * Checks, in order, nickname, city, school and grade, shows a toast for the first one missing
     * and sends nothing in that case. Every id falls back to the original ParentsBean when nothing
     * new was picked, so an unchanged profile passes as long as the original ids are present.
     */
    private void submitChildInfo() {
        String userCityID = null ;
        if(selectedCity == null) {
            userCityID = parents.getUserCityID();
        }else {
            userCityID = selectedCity.getId();
        }
        // Reverses the mapping in fillData: the label "男" gives "0", any other label gives "1".
        String genderCode = "男".equals(genderView.getText()) ? "0" : "1";
        // Area and school are taken as a pair, both from the original profile or both from the
        // last FourStrings event, so they never mix.
        String childAreaID = parents.getUserAreaID();
        String childSchoolID = parents.getUserSchoolID();
        if(selectedAreaSchool != null) {
            childAreaID = selectedAreaSchool.first;
            childSchoolID = selectedAreaSchool.third;
        }
        if(gradeId == null) {
            gradeId = parents.getUserGradeID();
        }
        // Concatenating with "" turns the CharSequence into a String, so an empty label matches.
        if ("".equals(nicknameView.getText()+"")) {
            showToast("请输入昵称！");
        } else if(userCityID == null){
            showToast("请选择地区！");
        } else if(childSchoolID == null) {
            showToast("请选择学校！");
        } else if(gradeId == null) {
            showToast("请选择年级！");
        }else {
            String requestUrl = ApiUrls.updateChildInfoUrl;
            // Sends the birthday label as shown (year/month/day from the date picker, or the
            // stored string) and the original mobile number as the child's key.
            OkHttpUtils.post().url(requestUrl)
                    .addHeader("token", UserManager.getInstance().loadUser(this).getParents().getUserToken())
                    .addParams("childName", nicknameView.getText() + "")
                    .addParams("childSex", genderCode)
                    .addParams("childBirthday", birthdayView.getText() + "")
                    .addParams("childCityID", userCityID)
                    .addParams("childAreaID", childAreaID)
                    .addParams("childSchoolID", childSchoolID)
                    .addParams("childGradeID", gradeId)
                    .addParams("childMobile", parents.getUserMobile())
                    .build()
                    .execute(new ChildsCallback() {
                        @Override
                        public void onResponse(Object response, int id) {
                            parseChilds((BaseBean) response, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            showToast("网络错误！");
                        }

                        // Copies the returned child fields into the cached user's ParentsBean and
                        // saves it, then posts "modifyChild" so that other screens can refresh.
                        // Setting the button back to "退出登录" leaves edit mode even when the status
                        // is not "200".
                        public void parseChilds(BaseBean baseBean, int id) {
                            showToast(baseBean.getMessage());
                            if (baseBean != null && baseBean.getResponse() != null) {
                                logoutButton.setText("退出登录");
                                ChildsBean response = (ChildsBean) baseBean.getResponse();
                                // currentUser is the user object held by the base activity; it is
                                // changed in place before saveUser persists it.
                                UserBean user = currentUser;
                                ParentsBean parentsBean = user.getParents();
                                parentsBean.setUserName(response.getUserName());
                                parentsBean.setUserSex(response.getUserSex());
                                parentsBean.setUserCityID(response.getUserCityID());
                                parentsBean.setUserCity(response.getUserCity());
                                parentsBean.setUserGradeID(response.getUserGradeID());
                                parentsBean.setUserGrade(response.getUserGrade());
                                parentsBean.setUserGradeName(response.getUserGradeName());
                                parentsBean.setUserAreaID(response.getUserAreaID());
                                parentsBean.setUserArea(response.getUserArea());
                                parentsBean.setUserSchoolID(response.getUserSchoolID());
                                parentsBean.setUserSchool(response.getUserSchool());
                                parentsBean.setUserBirthday(response.getUserBirthday());
                                user.setParents(parentsBean);
                                UserManager.getInstance().saveUser(StudentInfoActivity2.this, user);
                                EventBus.getDefault().post(new TwoStrings("modifyChild", ""));
                                // The screen closes only on status "200"; on any other status it
                                // stays open in view mode with the local copy already updated.
                                if ("200".equals(baseBean.getStatus())) {
                                    finish();
                                }
                            }
                        }
                    });
        }
    }



    /**
     * Field rows react only while the bottom button reads "保存编辑"; in view mode their taps fall
     * through. Cases that need another screen only build the intent, and the single startActivity
     * at the end launches it.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        Bundle bundle = null;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_nicheng:
                // The current nickname is passed as the "userName" extra; the new one comes back
                // through the TwoStrings handler.
                if ("保存编辑".equals(logoutButton.getText())) {
                    bundle = new Bundle();
                    intent = new Intent(this, ModifyNameActivity.class);
                    bundle.putString("userName", nicknameView.getText() + "");
                    intent.putExtras(bundle);
                }
                break;
            case R.id.ll_diqu:
                if ("保存编辑".equals(logoutButton.getText())) {
                    showCityPicker();
                }
                break;
            case R.id.ll_xuexiao:
                if ("保存编辑".equals(logoutButton.getText())) {
                    // The school screen needs the CityBean picked in this session; a city stored
                    // in the profile is not enough, so the area has to be picked first.
                    if (selectedCity == null) {
                        showToast("请先选择地区！");
                        return;
                    }
                    intent = new Intent(this, SchoolSelectActivity.class);
                    intent.putExtra("CityBean",selectedCity);
                }
                break;
            case R.id.ll_banji:
                if ("保存编辑".equals(logoutButton.getText())) {
                    // The grade labels are listed in the order loadGrades returns them; the pick
                    // listener looks up the id by the same index in a fresh loadGrades call, so
                    // both loads must keep the same order.
                    options = new ArrayList<>();
                    for (GradeBean gradeBean : UserManager.getInstance().loadGrades(this)) {
                        options.add(gradeBean.getGradeName());
                    }
                    showOptionPicker(options, classView);
                }
                break;
            case R.id.ll_shengri:
                if ("保存编辑".equals(logoutButton.getText())) {
                    showBirthdayPicker();
                }
                break;
            case R.id.ll_xingbie:
                if ("保存编辑".equals(logoutButton.getText())) {
                    // Gender uses the same picker, and its label is what submitChildInfo maps back
                    // to "0" or "1".
                    options = new ArrayList<>();
                    options.add("男");
                    options.add("女");
                    showOptionPicker(options, genderView);
                }
                break;
            case R.id.btn_out:
                // Taps that ClickUtils.isNotFastClick rejects are ignored, which keeps a double tap
                // from submitting twice.
                if (ClickUtils.isNotFastClick()) {
                    if ("退出登录".equals(logoutButton.getText())) {
                        // Both flags are written with commit, which writes synchronously, so they
                        // are on disk before the login screen starts and this one finishes.
                        SharedPreferences.Editor editor = getSharedPreferences(UserManager.loginFlagKey, Context.MODE_PRIVATE).edit();
                        editor.putBoolean(UserManager.loginFlagKey, false);
                        editor.commit();
                        SharedPreferences.Editor editor2 = getSharedPreferences(UserManager.testFlagKey, Context.MODE_PRIVATE).edit();
                        editor2.putBoolean(UserManager.testFlagKey, false);
                        editor2.commit();

                        // started once by the check at the end of this method
                        intent = new Intent(this, LoginActivity.class);
                        finish();
                    } else {
                        submitChildInfo();
                    }
                }
                break;
            case R.id.tv_add:
                // The title action only flips the mode text; leaving edit mode this way keeps any
                // labels already changed on screen.
                if ("退出登录".equals(logoutButton.getText())) {
                    logoutButton.setText("保存编辑");
                } else {
                    logoutButton.setText("退出登录");
                }
                break;
            case R.id.iv_avatar_info://切割图片，修改用户图像
                pickAvatar();
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a code other than RESULT_OK and is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 图片选择
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
                    Log.i(tag, "原图path:" + images.get(0).getPath());
                    Log.i(tag, "裁剪后path:" + images.get(0).getCutPath());
                    // Only the first selected image is used, which matches maxSelectNum(1) in
                    // pickAvatar; the compressed file is preferred over the cropped one when the
                    // library made one.
                    File avatar = new File(images.get(0).isCompressed() ? images.get(0).getCompressPath() : images.get(0).getCutPath());
                    uploadAvatar(avatar);
                    break;
            }
        }
    }

    /**
     * Posts the image as the multipart field "file" together with the parent's mobile number; the
     * response carries the new relative path of the head image.
     */
    private void uploadAvatar(File avatar) {
        String requestUrl = ApiUrls.uploadHeadImageUrl;
        OkHttpUtils.post().url(requestUrl)
                .addHeader("token", UserManager.getInstance().loadUser(this).getParents().getUserToken())
                .addParams("userMobile", parents.getUserMobile())
                .addFile("file", avatar.getName(), avatar)
                .build()
                .execute(new BaseBeanCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        parseBase((BaseBean) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误,头像上传失败！");
                    }

                    // The message is shown whatever the status.
                    public void parseBase(BaseBean baseBean, int id) {

                        showToast(baseBean.getMessage());
                        // The avatar view and the stored headimage are updated only on status
                        // "200"; a failure keeps the avatar there was.
                        if ("200".equals(baseBean.getStatus())) {
                            String response = ApiUrls.headImageBaseUrl + baseBean.getResponse();
                            ImageLoader.loadImage(StudentInfoActivity2.this, response, avatarView);
                        } else {
                            return;
                        }
                        // Reloads the saved user instead of using currentUser, then stores the
                        // relative path, the same form fillData prefixes with headImageBaseUrl.
                        UserBean user = UserManager.getInstance().loadUser(StudentInfoActivity2.this);
                        ParentsBean parentsBean = user.getParents();
                        // Saves the path without the base URL, so the stored value stays in the
                        // form the server returned.
                        parentsBean.setUserHeadimage((String) baseBean.getResponse());
                        user.setParents(parentsBean);
                        UserManager.getInstance().saveUser(StudentInfoActivity2.this, user);
                        EventBus.getDefault().post(new TwoStrings("modifyChild", ""));
                    }
                });
    }

    /**
     * Opens a single-image gallery with a 1:1 crop shown as a circle and compressed at quality 60;
     * the result comes back to onActivityResult.
     */
    private void pickAvatar() {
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
                .forResult(PictureConfig.CHOOSE_REQUEST);// 188 is the request code handled in onActivityResult
    }

    //选择生日
    public void showBirthdayPicker() {
        // The range ends on today's date, so no birthday in the future can be picked.
        Calendar calendar = Calendar.getInstance();
        int c_year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to match the picker's 1–12 months; in March
        // get returns 2 and the range ends in month 3.
        int c_month = calendar.get(Calendar.MONTH) + 1;
        int c_date = calendar.get(Calendar.DAY_OF_MONTH);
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
        picker.setSubmitText("确定");
        picker.setCancelText("取消");
        picker.setWrapSelectorWheel(true);
        picker.setWheelPadding(ConvertUtils.toPx(this, 20.0F));

        // The earliest date allowed is 1950-01-01, and the wheel opens on 2006-01-01 whatever the
        // current label holds.
        picker.setRangeStart(1950, 1, 1);
        picker.setRangeEnd(c_year, c_month, c_date);
        picker.setSelectedItem(2006, 1, 1);

        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // Written as year/month/day, for example "2006/01/01" if the picker pads its
                // strings; this label is sent unchanged as childBirthday.
                birthdayView.setText(year + "/" + month + "/" + day);
            }
        });

        picker.setOnWheelListener(new DatePicker.OnWheelListener() {

            @Override
            public void onYearWheeled(int index, String year) {
                // While a wheel turns, the title shows the date being built with dashes; each
                // handler takes the wheel that moved from its argument and the other two from the
                // picker.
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
     * Shared by the grade and gender rows: the chosen label goes into textView, and only the class
     * label also updates gradeId.
     */
    private void showOptionPicker(final ArrayList<String> options, final TextView textView) {

        SinglePicker picker = new SinglePicker<>(this, options);
        picker.setCanceledOnTouchOutside(true);
        picker.setCancelTextColor(Color.parseColor("#FF9800"));
        picker.setTopLineColor(Color.parseColor("#FF9800"));
        picker.setSubmitTextColor(Color.parseColor("#FF9800"));
        picker.setTitleTextColor(Color.parseColor("#FF9800"));
        picker.setTextColor(Color.parseColor("#FF9800"));
        picker.setButtonTextSize(15);
        picker.setLabelTextColor(Color.parseColor("#FF9800"));
        picker.setSubmitText("确定");
        picker.setCancelText("取消");
        picker.setTitleTextSize(15);
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener() {
            @Override
            public void onItemPicked(int index, Object item) {
                // The label comes from the options list given to this call, not from the list
                // field, which a later tap may replace.
                textView.setText(options.get(index));
                if (classView == textView) {
                    // Index 2 in the picker takes the id of the third GradeBean from loadGrades,
                    // the same list the labels were built from.
                    gradeId = UserManager.getInstance().loadGrades(StudentInfoActivity2.this).get(index).getGradeId();
                }
            }
        });
        picker.show();

    }

    /**
     * Matches the picked city against the stored city list by name containment either way, so "广州"
     * and "广州市" match each other. The loop has no break, so when several cities match the last one
     * wins.
     */
    private void showCityPicker() {
        CityPicker.getInstance()
                .setFragmentManager(getSupportFragmentManager())
                .enableAnimation(true)
                .setLocatedCity(null)
                .setHotCities(null)
                .setOnPickListener(new OnPickListener() {
                    @Override
                    public void onPick(int code, City pickedCity) {
                        if (pickedCity != null) {
                            // Each match overwrites both the area label and selectedCity, and a
                            // new city drops the district from the label until a school is picked.
                            for (CityBean city : UserManager.getInstance().loadCities(StudentInfoActivity2.this)) {
                                if (city.getName().contains(pickedCity.getName())
                                        || pickedCity.getName().contains(city.getName())) {
                                    areaView.setText(city.getName());
                                    selectedCity = city;
                                }
                            }
                            // The toast appears only when no city matched and the label was
                            // already empty; a label filled from the profile keeps its old text
                            // and shows no toast.
                            if ("".equals(areaView.getText() + "")) {
                                showToast("系统暂不支持该地区！");
                            }
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .show();
    }
}
