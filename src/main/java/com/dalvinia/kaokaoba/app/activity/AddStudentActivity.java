/*
 * Builds a form for adding a child and submits it to the server. Each row opens its own chooser: a
 * wheel picker for grade and gender, a city picker matched against cached cities, a date picker
 * for the birthday, and separate screens for the nickname and school. Those two screens send their
 * choice back as EventBus events, so the activity registers in onCreate and unregisters in
 * onDestroy. The chosen city, school event and grade id are kept in fields, and submit validates
 * them before posting. On success the new child is added to the cached user and an "addChild"
 * event is posted.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.dalvinia.kaokaoba.app.callback.ChildsCallback;
import com.dalvinia.kaokaoba.app.event.FourStrings;
import com.dalvinia.kaokaoba.app.event.TwoStrings;
import com.dalvinia.kaokaoba.app.utils.ClickUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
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

public class AddStudentActivity extends BaseActivity {
    private LinearLayout backLayout;
    private TextView titleText;
    private LinearLayout nicknameLayout;
    private LinearLayout districtLayout;
    private LinearLayout schoolLayout;
    private LinearLayout classLayout;
    private LinearLayout birthdayLayout;
    private LinearLayout genderLayout;
    private TextView nameText;
    private TextView districtText;
    private TextView schoolText;
    private TextView gradeText;
    private TextView birthdayText;
    private TextView genderText;
    private Button submitButton;

    /**
     * Holds the item list for whichever single picker is open; showPicker reads the label at the
     * picked index from it.
     */
    private ArrayList<String> pickerItems;

    /**
     * City matched in the city picker. It must be set before the school screen can open, and it is
     * replaced whenever another pick matches.
     */
    private CityBean selectedCity;
    /**
     * Last school event from SchoolSelectActivity. Its first field is sent as the area id, its
     * second is appended to the district row, its third is sent as the school id and its fourth is
     * written to the school row.
     */
    private FourStrings selectedSchool;
    /**
     * Grade id looked up by the picked index. It stays null until a grade is picked, and submit
     * rejects that case.
     */
    private String gradeId;

    /**
     * Token for the request header. It is null when no user was loaded at creation, and submit
     * then refuses to send.
     */
    private String token;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addstudent);
        // Registration has to happen before the nickname or school screens open, or the events
        // they post would not reach this form.
        EventBus.getDefault().register(this);
        // currentUser is filled by BaseActivity.onCreate, so this check depends on the super call
        // above. The token itself comes from a fresh load through UserManager.
        if(currentUser!=null){
            token = UserManager.getInstance().loadUser(this).getParents().getUserToken();
        }
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the register call in onCreate; a destroyed form left registered would
        // keep receiving nickname and school events.
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        backLayout = findViewById(R.id.iv_back);
        backLayout.setOnClickListener(this);
        titleText = findViewById(R.id.tv_title);
        titleText.setText("添加学生");
        nicknameLayout = findViewById(R.id.ll_nicheng);
        nicknameLayout.setOnClickListener(this);
        districtLayout = findViewById(R.id.ll_diqu);
        districtLayout.setOnClickListener(this);
        schoolLayout = findViewById(R.id.ll_xuexiao);
        schoolLayout.setOnClickListener(this);
        classLayout = findViewById(R.id.ll_banji);
        classLayout.setOnClickListener(this);
        birthdayLayout = findViewById(R.id.ll_shengri);
        birthdayLayout.setOnClickListener(this);
        genderLayout = findViewById(R.id.ll_xingbie);
        genderLayout.setOnClickListener(this);

        nameText = findViewById(R.id.tv_name);
        districtText = findViewById(R.id.tv_diqu);
        schoolText = findViewById(R.id.tv_xuexiao);
        gradeText = findViewById(R.id.tv_nianji);
        birthdayText = findViewById(R.id.tv_shengri);
        genderText = findViewById(R.id.tv_xingbie);

        submitButton = findViewById(R.id.bt_add);
        submitButton.setOnClickListener(this);
    }

    private void initData(){

    }

    private void submit(){
        // Validation stops at the first failure, in this order: login token, nickname, city,
        // school, grade. The birthday is never checked and is sent as whatever the row shows,
        // which is empty if it was never picked.
        if(token==null){
            showToast("登录失效！");
            return;
        }
        if("".equals(nameText.getText()+"")){
            showToast("请输入学生昵称！");
            return;
        }

        // Only a displayed "女" sends "1". Every other value sends "0", including an empty row when
        // gender was never picked.
        String gender = "";
        if("女".equals(genderText.getText()+""))
            gender = "1";
        else if("男".equals("0"))
            gender = "0";
        else
            gender = "0";

        String cityId = "";
        if(selectedCity!=null){
            cityId = selectedCity.getId();
        }

        // Area and school ids both come from the school event. Picking a new city clears
        // selectedSchool, so both ids stay empty until a school is chosen again.
        String areaId = "";
        String schoolId = "";
        if(selectedSchool!=null){
            areaId = selectedSchool.first;
            schoolId = selectedSchool.third;
        }

        if("".equals(nameText.getText()+"")){
            showToast("请输入昵称！");
            return;
        }
        if("".equals(cityId)){
            showToast("请选择地区！");
            return;
        }
        if("".equals(schoolId)){
            showToast("请选择学校！");
            return;
        }
        if(gradeId==null){
            showToast("请选择年级！");
            return;
        }

        // The token goes in a header and each form field goes in as a form parameter.
        // ChildsCallback parses the response, and the parsed object is cast to BaseBean below.
        String url = ApiUrls.addChildInfoUrl;
        OkHttpUtils
                .post()
                .url(url)
                .addHeader("token", token)
                .addParams("childName", nameText.getText()+"")
                .addParams("childSex", gender)
                .addParams("childBirthday", birthdayText.getText()+"")
                .addParams("childCityID", cityId)
                .addParams("childAreaID", areaId)
                .addParams("childSchoolID", schoolId)
                .addParams("childGradeID", gradeId)
                .build()
                .execute(new ChildsCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResult((BaseBean) response, id);
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Any transport failure shows one generic message and leaves the form
                        // open, so the user can submit again.
                        showToast("网络错误！");
                    }

                    // The server's message is shown for any parsed response. Only on status "200"
                    // is the local user cache updated, "addChild" posted and the screen closed.
                    public void handleResult(BaseBean bean, int id) {
                        showToast(bean.getMessage());
                        if("200".equals(bean.getStatus())){
                            // The child returned in the response is appended to the cached user's
                            // list and saved, so screens that load the user afterwards see it
                            // without another request.
                            UserBean userBean = UserManager.getInstance().loadUser(AddStudentActivity.this);
                            List<ChildsBean> childMobile = userBean.getChildMobile();
                            childMobile.add((ChildsBean) bean.getResponse());
                            userBean.setChildMobile(childMobile);
                            UserManager.getInstance().saveUser(AddStudentActivity.this, userBean);
                            EventBus.getDefault().post(new TwoStrings("addChild", ""));
                            finish();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_add:
                // When ClickUtils.isNotFastClick returns false the tap is ignored and nothing is
                // sent.
                if(!ClickUtils.isNotFastClick()){

                    return;
                }
                submit();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_banji:
                // The grade labels are rebuilt from the cached grades, in cache order, on every
                // open. showPicker later maps the picked index back into a fresh load of the same
                // cache.
                pickerItems = new ArrayList<>();
                List<GradeBean> grades = UserManager.getInstance().loadGrades(this);
                for (GradeBean grade : grades){
                    pickerItems.add(grade.getGradeName());
                }
                showPicker(pickerItems, gradeText);
                break;
            case R.id.ll_diqu:
                showCityPicker();
                break;
            case R.id.ll_nicheng:
                // The nickname comes back through the TwoStrings subscriber below, not as an
                // activity result.
                startActivity(new Intent(this, AddNameActivity.class));
                break;
            case R.id.ll_shengri:
                showBirthdayPicker();
                break;
            case R.id.ll_xingbie:
                // The gender picker shares the pickerItems field with the grade picker. This is
                // harmless, since the grade case rebuilds the list each time it is opened.
                pickerItems = new ArrayList<>();
                pickerItems.add("男");
                pickerItems.add("女");
                showPicker(pickerItems, genderText);
                break;
            case R.id.ll_xuexiao:
                // The school screen needs a city to filter by, so it stays blocked until the city
                // picker has matched one. Its choice returns through the FourStrings subscriber.
                if(selectedCity==null){
                    showToast("请先选择地区！");
                    return;
                }
                Intent intent = new Intent(this, SchoolSelectActivity.class);
                intent.putExtra("CityBean", selectedCity);
                startActivity(intent);
                break;
        }
    }
    private void showCityPicker(){
        CityPicker.getInstance().setFragmentManager(getSupportFragmentManager())
                .enableAnimation(true)
                .setLocatedCity(null).setHotCities(null)
                .setOnPickListener(new OnPickListener() {
                    @Override
                    public void onPick(int code, City pickedCity) {
                        // Matching is a substring test in either direction. For example, a picked
                        // "杭州" matches a stored "杭州市". When several entries match, the last one
                        // wins. A matched city drops the school and area picked for the old one.
                        if(pickedCity!=null){
                            List<CityBean> cityBeans = UserManager.getInstance().loadCities(AddStudentActivity.this);
                            for (CityBean bean : cityBeans){
                                if(bean.getName().contains(pickedCity.getName()) || pickedCity.getName().contains(bean.getName())){
                                    districtText.setText(bean.getName());
                                    selectedCity = bean;
                                    selectedSchool = null;
                                    schoolText.setText("");
                                }
                            }
                            // The warning appears only while the district row is still empty. A
                            // failed match after an earlier successful one keeps the earlier city
                            // and shows nothing.
                            if("".equals(districtText.getText()+""))
                                showToast("系统暂不支持该地区！");
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
    }

    @Subscribe
    public void onMessageEvent(TwoStrings event) {
        // Only events whose second field equals "userName" change the nickname row; every other
        // TwoStrings event on the bus is ignored here.
        if("userName".equals(event.second)){
            nameText.setText(event.first);
        }
    }
    @Subscribe
    public void onMessageEvent(FourStrings event) {
        // Every FourStrings event is taken as a school choice. The district row keeps its text up
        // to the first space and has the event's second field appended. For example, "杭州市" with
        // second "西湖区" becomes "杭州市 西湖区", and a later school with "滨江区" replaces the part after
        // the space instead of growing the text.
        schoolText.setText(event.fourth);
        selectedSchool = event;

        String district = districtText.getText()+"";
        String[] split = district.split(" ");
        districtText.setText(split[0]+" "+event.second);
    }

    /**
     * Opens a single-choice wheel over items and writes the picked label into targetView. It uses
     * the same orange styling as the birthday picker.
     */
    private void showPicker(final ArrayList<String > items, final TextView targetView){
        SinglePicker picker = new SinglePicker<>(this, items);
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
                targetView.setText(items.get(index));
                // For the grade row, the id is read at the same index from a fresh loadGrades
                // call. This relies on the cache returning grades in the same order used to build
                // the labels.
                if(gradeText==targetView){
                    gradeId = UserManager.getInstance().loadGrades(AddStudentActivity.this).get(index).getGradeId();
                }
            }
        });
        picker.show();
    }

    /**
     * Opens a date wheel limited to 1 January 1950 through today, starting at 1 January 2006.
     * While scrolling, the title shows the wheel position as year-month-day. Confirming writes
     * year/month/day into the birthday row, and submit sends that text as it is.
     */
    public void showBirthdayPicker(){
        Calendar cal = Calendar.getInstance();
        int maxYear = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;        //0-based
        int day = cal.get(Calendar.DAY_OF_MONTH);
        final DatePicker picker = new DatePicker(this);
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
        picker.setWrapSelectorWheel(true);
        picker.setWheelPadding(ConvertUtils.toPx(this, 20.0F));
        picker.setRangeStart(1950, 1, 1);
        // With today as the end of the range, no future birthday can be chosen. In March, for
        // example, Calendar gives month 2, and the picker receives 3.
        picker.setRangeEnd(maxYear, month, day);
        picker.setSelectedItem(2006,1,1);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                birthdayText.setText(year+"/"+month+"/"+day);
            }
        });
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String item) {
                picker.setTitleText(item+"-"+picker.getSelectedMonth()+"-"+picker.getSelectedDay());
            }

            @Override
            public void onMonthWheeled(int index, String item) {
                picker.setTitleText(picker.getSelectedYear()+"-"+item+"-"+picker.getSelectedDay());
            }

            @Override
            public void onDayWheeled(int index, String item) {
                picker.setTitleText(picker.getSelectedYear()+"-"+picker.getSelectedMonth()+"-"+item);
            }
        });
        picker.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            List<LocalMedia> selectList;
            switch (requestCode) {
                // Only image-picker results that arrive with RESULT_OK are handled; cancelled
                // results and other request codes do nothing. The first selected item's original
                // and cropped paths are logged, and a success toast is shown.
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    Log.i(tag, "原图path:"+selectList.get(0).getPath());
                    Log.i(tag, "裁剪后path:"+selectList.get(0).getCutPath());
                    showToast("选取成功！");
                    new File(selectList.get(0).getCutPath());

                    break;
            }
        }
    }
}
