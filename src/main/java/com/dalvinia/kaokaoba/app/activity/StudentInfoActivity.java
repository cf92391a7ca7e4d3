/*
 * Shows and edits one child's profile for a parent, starting from the ChildsBean passed in the
 * launching intent. City, school, grade, gender, birthday and nickname changes arrive through
 * pickers or EventBus events and are held in views and fields until save. Saving posts the form
 * with the parent's token. On status "200" it rewrites the matching child in the locally stored
 * user, posts a modifyChild event and closes. An avatar picked in the gallery comes back through
 * onActivityResult to a separate upload, which updates the stored head image the same way.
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
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.ChildsBean;
import com.dalvinia.kaokaoba.app.bean.CityBean;
import com.dalvinia.kaokaoba.app.bean.GradeBean;
import com.dalvinia.kaokaoba.app.bean.UserBean;
import com.dalvinia.kaokaoba.app.callback.BaseBeanCallback;
import com.dalvinia.kaokaoba.app.callback.ChildsCallback;
import com.dalvinia.kaokaoba.app.event.FourStrings;
import com.dalvinia.kaokaoba.app.event.TwoStrings;
import com.dalvinia.kaokaoba.app.utils.ImageLoader;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

//家长端学生资料界面
public class StudentInfoActivity extends BaseActivity {

    private LinearLayout backLayout;
    private TextView titleView;
    private LinearLayout nicknameLayout;    //昵称
    private LinearLayout areaLayout;    //地区
    private LinearLayout schoolLayout;  //学校
    private LinearLayout classLayout;   //班级
    private LinearLayout birthdayLayout;    //生日
    private LinearLayout genderLayout;  //性别
    private LinearLayout passwordLayout;    //密码
    private TextView nicknameView;  //昵称
    private TextView areaView;  //地区
    private TextView schoolView;    //学校
    private TextView classView; //班级
    private TextView birthdayView;  //生日
    private TextView genderView;    //性别
    private TextView accountView;   //账号
    private ImageView avatarView;   //头像
    private Button saveButton;  //保存按钮
    /**
     * Holds the labels of whichever list picker is opened. It is rebuilt before each picker, and
     * showListPicker reads the picked label from it by index.
     */
    private ArrayList<String> options;
    /**
     * Set only by the city picker on this screen and null until then. School selection requires
     * it, and submitChanges prefers its id over the child's stored city id.
     */
    private CityBean selectedCity;
    /**
     * The last school event received. On save, first is sent as the area id and third as the
     * school id. onMessageEvent shows second as the area name and fourth as the school name.
     */
    private FourStrings selectedSchool;
    /**
     * Taken from the "childsBean" extra; fillInfo skips all filling when it is null.
     */
    private ChildsBean child;
    /**
     * Set by the grade picker, or on save from the child's stored grade id when no grade was
     * picked.
     */
    private String gradeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so TwoStrings and FourStrings events reach the two onMessageEvent handlers
        // while this screen lives; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        child = (ChildsBean) getIntent().getSerializableExtra("childsBean");
        setContentView(R.layout.activity_studentinfo);
        initViews();
        // fillInfo runs after initViews because it writes into the views found there.
        fillInfo();
    }

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.iv_back);
        backLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("学生资料");
        avatarView = (ImageView) findViewById(R.id.iv_avatar_info);
        nicknameView = (TextView) findViewById(R.id.tv_nicheng);
        areaView = (TextView) findViewById(R.id.tv_diqu);
        schoolView = (TextView) findViewById(R.id.tv_xuexiao);
        classView = (TextView) findViewById(R.id.tv_banji);
        birthdayView = (TextView) findViewById(R.id.tv_shengri);
        genderView = (TextView) findViewById(R.id.tv_xingbie);
        nicknameLayout = (LinearLayout) findViewById(R.id.ll_nicheng);
        areaLayout = (LinearLayout) findViewById(R.id.ll_diqu);
        schoolLayout = (LinearLayout) findViewById(R.id.ll_xuexiao);
        classLayout = (LinearLayout) findViewById(R.id.ll_banji);
        birthdayLayout = (LinearLayout) findViewById(R.id.ll_shengri);
        genderLayout = (LinearLayout) findViewById(R.id.ll_xingbie);
        passwordLayout = (LinearLayout) findViewById(R.id.ll_mima);
        saveButton = (Button) findViewById(R.id.btn_save);
        nicknameLayout.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        schoolLayout.setOnClickListener(this);
        classLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        accountView = (TextView) findViewById(R.id.tv_zhanghao);
        saveButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
    }

    /**
     * 填充数据
     */
    private void fillInfo() {
        if (child != null) {
            nicknameView.setText(child.getUserName());
            // City and area are joined as "<city>市  <area>" with two spaces; for example, city 杭州
            // and area 西湖区 give "杭州市  西湖区". A null part is left out, so a null city shows only the
            // area. The school event handler splits this text on spaces and relies on the city
            // coming first.
            String area = child.getUserArea() == null ? "" : child.getUserArea();
            String city = child.getUserCity() == null ? "" : child.getUserCity() + "市  ";
            areaView.setText(city + area);
            schoolView.setText(child.getUserSchool());
            classView.setText(child.getUserGrade());
            birthdayView.setText(child.getUserBirthday());
            accountView.setText(child.getUserMobile());
            // Sex "0" shows 男, and any other value, null included, shows 女; submitChanges maps the
            // text back to "0" or "1".
            genderView.setText("0".equals(child.getUserSex()) ? "男" : "女");
            // A stored head image path is appended to headImageBaseUrl. Without one, the default
            // picture is chosen by the same sex code.
            if (child.getUserHeadimage() != null) {
                ImageLoader.loadImage(this, ApiUrls.headImageBaseUrl + child.getUserHeadimage(), avatarView);
            } else if ("0".equals(child.getUserSex())) {
                avatarView.setBackgroundResource(R.mipmap.nanhai);
            } else {
                avatarView.setBackgroundResource(R.mipmap.nvhai);
            }
        }
    }

    @Subscribe
    public void onMessageEvent(TwoStrings strings) {
        // Only events whose second string is "userName" change the nickname. The modifyChild
        // events this screen posts carry "modifyChild" in both strings and pass through without
        // effect.
        if ("userName".equals(strings.second)) {
            nicknameView.setText(strings.first);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMessageEvent(FourStrings strings) {
        // Kept for submitChanges, which then sends its area and school ids instead of the child's
        // own.
        selectedSchool = strings;
        schoolView.setText(strings.fourth);
        // Takes the part before the first space, which fillInfo and an earlier school pick leave
        // as "<city>市". After a city pick, areaView holds just the name, so it becomes
        // "<name>市  <area>".
        String[] areaParts = (areaView.getText() + "").split(" ");
        areaView.setText((areaParts[0].endsWith("市") ? areaParts[0] : areaParts[0] + "市") + "  " + strings.second);
    }

    /**
     * Starts from the child's stored ids and replaces them with any city, school or grade picked
     * on this screen. Required fields are checked in the order nickname, city, school, grade; the
     * first missing one gets a toast and nothing is sent.
     */
    private void submitChanges() {
        String cityId;
        if (selectedCity == null) {
            cityId = child.getUserCityID();
        } else {
            cityId = selectedCity.getId();
        }
        String sex = "男".equals(genderView.getText()) ? "0" : "1";
        String areaId = child.getUserAreaID();
        String schoolId = child.getUserSchoolID();

        // A picked school replaces both the area id and the school id, because the area comes with
        // the school event.
        if (selectedSchool != null) {
            areaId = selectedSchool.first;
            schoolId = selectedSchool.third;
        }

        // The fallback is written into the field, so later saves on this screen reuse it even
        // without a grade pick.
        if (gradeId == null) {
            gradeId = child.getUserGradeID();
        }

        if ("".equals(nicknameView.getText() + "")) {
            showToast("请输入昵称！");
        } else if (cityId == null) {
            showToast("请选择地区！");
        } else if (schoolId == null) {
            showToast("请选择学校！");
        } else if (gradeId == null) {
            showToast("请选择年级！");
        } else {
            String url = ApiUrls.updateChildInfoUrl;
            // The form carries the parent's token from currentUser and identifies the child by
            // mobile number.
            OkHttpUtils.post()
                    .url(url)
                    .addHeader("token", currentUser.getParents().getUserToken())
                    .addParams("childName", nicknameView.getText() + "")
                    .addParams("childSex", sex)
                    .addParams("childBirthday", birthdayView.getText() + "")
                    .addParams("childCityID", cityId)
                    .addParams("childAreaID", areaId)
                    .addParams("childSchoolID", schoolId)
                    .addParams("childGradeID", gradeId)
                    .addParams("childMobile", child.getUserMobile())
                    .build()
                    .execute(new ChildsCallback() {
                        @Override
                        public void onResponse(Object response, int id) {
                            handleResponse((BaseBean) response, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            showToast("网络错误！");
                        }

                        // Only on "200" is the local copy of the user rewritten, matching children
                        // by mobile number, and the screen closed.
                        public void handleResponse(BaseBean response, int id) {
                            showToast(response.getMessage());
                            if (!"200".equals(response.getStatus())) {
                                return;
                            }
                            // Children in the stored user are matched by mobile number. The
                            // matched child gets the returned profile fields copied onto it, head
                            // image excluded. Every child keeps its position in the rebuilt list.
                            ChildsBean childsBean = (ChildsBean) response.getResponse();
                            List<ChildsBean> list = new ArrayList<>();
                            UserBean userBean = UserManager.getInstance().loadUser(StudentInfoActivity.this);
                            for (ChildsBean bean : userBean.getChildMobile()) {
                                if (bean.getUserMobile().equals(childsBean.getUserMobile())) {
                                    bean.setUserName(childsBean.getUserName());
                                    bean.setUserSex(childsBean.getUserSex());
                                    bean.setUserCityID(childsBean.getUserCityID());
                                    bean.setUserCity(childsBean.getUserCity());
                                    bean.setUserGradeID(childsBean.getUserGradeID());
                                    bean.setUserGrade(childsBean.getUserGrade());
                                    bean.setUserGradeName(childsBean.getUserGradeName());
                                    bean.setUserAreaID(childsBean.getUserAreaID());
                                    bean.setUserArea(childsBean.getUserArea());
                                    bean.setUserSchoolID(childsBean.getUserSchoolID());
                                    bean.setUserSchool(childsBean.getUserSchool());
                                    bean.setUserBirthday(childsBean.getUserBirthday());
                                    list.add(bean);
                                } else {
                                    list.add(bean);
                                }
                            }
                            userBean.setChildMobile(list);
                            UserManager.getInstance().saveUser(StudentInfoActivity.this, userBean);
                            // Lets listeners elsewhere reload the child list; this screen's own
                            // TwoStrings handler ignores it.
                            EventBus.getDefault().post(new TwoStrings("modifyChild", "modifyChild"));
                            if ("200".equals(response.getStatus())) {
                                finish();
                            }
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // A new Bundle is built on each click but is only attached for the nickname row.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_nicheng:
                intent = new Intent(this, ModifyNameActivity.class);
                bundle.putString("userName", nicknameView.getText() + "");
                intent.putExtras(bundle);
                break;
            case R.id.ll_diqu:  //地区
                showCityPicker();
                break;
            case R.id.ll_xuexiao:   //学校
                // The school list needs a city picked during this visit. The child's stored city
                // does not count here, since selectedCity is only set by the city picker.
                if (selectedCity == null) {
                    showToast("请先选择地区！");
                    return;
                }
                intent = new Intent(this, SchoolSelectActivity.class);
                intent.putExtra("CityBean", selectedCity);
                break;
            case R.id.ll_banji: //班级
                // Grade labels are listed in the order loadGrades returns them. showListPicker
                // calls loadGrades again and uses the same index to get the id, so both calls must
                // return the grades in the same order.
                options = new ArrayList<String>();
                List<GradeBean> gradeBeen = UserManager.getInstance().loadGrades(this);
                for (GradeBean bean : gradeBeen) {
                    options.add(bean.getGradeName());
                }
                showListPicker(options, classView);
                break;
            case R.id.ll_shengri:   //生日
                showBirthdayPicker();
                break;
            case R.id.ll_xingbie:   //性别
                // Reuses options for the two genders; gradeId is only set when the target
                // view is classView.
                options = new ArrayList<>();
                options.add("男");
                options.add("女");
                showListPicker(options, genderView);
                break;
            case R.id.btn_save: //保存设置
                submitChanges();
                break;
            case R.id.iv_avatar_info:   //修改头像
                pickAvatar();
                break;
            case R.id.ll_mima:   //修改密码
                intent = new Intent(this, ModifyPasswordActivity.class);
                // The password screen receives the child's mobile number, not the parent's.
                intent.putExtra("mobile", child.getUserMobile());
                break;
            default:
                break;
        }

        // Back, area, birthday, grade, gender, save and avatar leave intent null and are handled
        // in place.
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are read, so a cancelled gallery pick uploads nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:   //头像选择返回
                    // pickAvatar allows one image, so only the first entry is used. The compressed
                    // file is uploaded when there is one; otherwise the cropped file is used,
                    // since cropping is always enabled.
                    List<LocalMedia> selectedList = PictureSelector.obtainMultipleResult(data);
                    Log.i(tag, "原图path:" + selectedList.get(0).getPath());
                    Log.i(tag, "裁剪后path:" + selectedList.get(0).getCutPath());
                    File file;
                    if (selectedList.get(0).isCompressed()) {
                        file = new File(selectedList.get(0).getCompressPath());
                    } else {
                        file = new File(selectedList.get(0).getCutPath());
                    }
                    uploadAvatar(file);
                    break;
            }
        }
    }

    /**
     * 上传头像
     */
    private void uploadAvatar(File file) {
        // Sends the image as the multipart part "file", together with the child's mobile number
        // and the parent's token.
        String url = ApiUrls.uploadHeadImageUrl;
        OkHttpUtils.post()
                .url(url)
                .addHeader("token", currentUser.getParents().getUserToken())
                .addParams("userMobile", child.getUserMobile())
                .addFile("file", file.getName(), file)
                .build()
                .execute(new BaseBeanCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((BaseBean) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误,头像上传失败！");
                    }

                    // The avatar and the stored head image are updated only on status "200"; a
                    // failure keeps the avatar there was.
                    public void handleResponse(BaseBean response, int id) {
                        showToast(response.getMessage());
                        if ("200".equals(response.getStatus())) {
                            String url = ApiUrls.headImageBaseUrl + response.getResponse();
                            ImageLoader.loadImage(StudentInfoActivity.this, url, avatarView);
                        } else {
                            return;
                        }

                        // Unlike the save path, children are matched by user id here, and only the
                        // head image path is changed before the user is stored again.
                        UserBean userBean = UserManager.getInstance().loadUser(StudentInfoActivity.this);
                        List<ChildsBean> list = new ArrayList<>();
                        for (ChildsBean bean : userBean.getChildMobile()) {
                            if (bean.getUserId().equals(child.getUserId())) {
                                bean.setUserHeadimage((String) response.getResponse());
                                list.add(bean);
                            } else {
                                list.add(bean);
                            }
                        }
                        userBean.setChildMobile(list);
                        UserManager.getInstance().saveUser(StudentInfoActivity.this, userBean);
                        EventBus.getDefault().post(new TwoStrings("modifyChild", "modifyChild"));
                    }
                });
    }

    /**
     * 选择头像
     */
    private void pickAvatar() {
        // Opens the gallery for one image with a square crop under a round dim layer, compressed
        // at quality 60. The result returns to onActivityResult under CHOOSE_REQUEST.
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
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    //生日选择器
    public void showBirthdayPicker() {

        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added to get the 1 to 12 month used for the
        // range end. The selectable range runs from 1950-01-01 to today.
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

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
        picker.setRangeStart(1950, 1, 1);//年、月、日
        picker.setRangeEnd(currentYear, currentMonth, currentDay);//年、月、日
        // 2006-01-01 is preselected each time, not the child's current birthday.
        picker.setSelectedItem(2006, 1, 1);//年、月、日
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // The picked parts are joined with slashes, and this text is what submitChanges
                // sends as childBirthday.
                birthdayView.setText(year + "/" + month + "/" + day);
            }
        });
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
                // While scrolling, the title previews the wheel position with dashes; only
                // onDatePicked writes to birthdayView.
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

    //通用列表型选择器
    private void showListPicker(ArrayList<String> list, TextView view) {
        // Used by both the grade and gender rows. The picked label goes into the given view, and
        // only when that view is classView is the grade id looked up.
        SinglePicker picker = new SinglePicker<>(this, list);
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
                view.setText(list.get(index));
                if (classView == view) {
                    // The picked index points into the same grade list that built the labels; for
                    // grades [一年级, 二年级], index 1 takes the second GradeBean's id.
                    gradeId = UserManager.getInstance().loadGrades(StudentInfoActivity.this).get(index).getGradeId();
                }
            }
        });
        picker.show();
    }

    private void showCityPicker() {
        // No located city and no hot cities are supplied to the picker.
        CityPicker.getInstance()
                .setFragmentManager(getSupportFragmentManager())
                .enableAnimation(true)
                .setLocatedCity(null)
                .setHotCities(null)
                .setOnPickListener(new OnPickListener() {
                    @Override
                    public void onPick(int position, City city) {
                        if (city != null) {
                            // The picked name is matched against the stored cities by containment
                            // in either direction, so 杭州 matches 杭州市. The loop does not stop at a
                            // match, so the last matching city sets both the text and
                            // selectedCity.
                            List<CityBean> cityBeen = UserManager.getInstance().loadCities(StudentInfoActivity.this);
                            for (CityBean bean : cityBeen) {
                                if (bean.getName().contains(city.getName()) || city.getName().contains(bean.getName())) {
                                    areaView.setText(bean.getName());
                                    selectedCity = bean;
                                }
                            }
                            // The toast shows only when areaView is still empty after the loop.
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
