/*
 * Collects the student's name, gender and birthday as the last profile step and sends them to the
 * server. The gender and birthday rows open wheel pickers whose choices are written into text
 * views, and submitChild later reads those views back. The request also carries the city, area,
 * school and grade stored for the first child, which Perfect3Activity may have just updated. If
 * the server replies with status 200, the matching child in currentUser is updated and saved, a
 * completed flag is written to SharedPreferences, and MainActivity is opened in place of this
 * screen.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.SinglePicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.callback.ChildsCallback;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.ChildsBean;
import com.dalvinia.kaokaoba.app.bean.UserBean;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

/**
 * 第四步：完善信息
 */
public class Perfect4Activity extends BaseActivity {

    private LinearLayout backButton;
    private TextView titleView;
    private Button completeButton;
    private LinearLayout birthdayLayout;
    private TextView birthdayView;
    private EditText nameEdit;
    private TextView genderView;
    private LinearLayout genderLayout;

    /**
     * Rebuilt each time the gender picker opens; the pick listener reads it to turn the chosen
     * index into text.
     */
    private ArrayList<String> genders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect4);
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        backButton = (LinearLayout)findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        titleView = (TextView)findViewById(R.id.tv_title);
        titleView.setText("完善学生信息");
        completeButton = (Button)findViewById(R.id.btn_complete);
        completeButton.setOnClickListener(this);
        birthdayLayout = (LinearLayout)findViewById(R.id.ll_birthday);
        birthdayLayout.setOnClickListener(this);
        birthdayView = (TextView)findViewById(R.id.tv_birthday);
        nameEdit = (EditText)findViewById(R.id.et_name);
        genderLayout = (LinearLayout)findViewById(R.id.ll_gender);
        genderLayout.setOnClickListener(this);
        genderView = (TextView)findViewById(R.id.tv_gender);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;

        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        // imm is fetched before the switch because both picker cases use it to hide the keyboard.
        switch(v.getId()){
            case R.id.iv_back:
                finish();
                break;
            // The keyboard is hidden using the focused view's window token, so a view must have
            // focus when this row is tapped, since getCurrentFocus() is dereferenced directly.
            case R.id.ll_birthday:
                //先隐藏原有键盘
                if (imm.isActive()) {
                    ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                showBirthdayPicker();
                break;
            case R.id.ll_gender:
                //先隐藏原有键盘
                if (imm.isActive()) {
                    ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                showGenderPicker();
                break;
            case R.id.btn_complete:
                submitChild();
                break;
            default:
                break;
        }

        if(intent != null){
            startActivity(intent);
        }
    }

    /**
     * Builds the update from the form and the stored location, sends it, and on success updates
     * the local user and leaves for MainActivity.
     */
    private void submitChild(){

        //数据校验
        String childSex = "0";

        // A gender label of 女 sends "1"; any other text, including a gender never chosen, leaves
        // childSex at "0".
        if("女".equals(genderView.getText() + "")){
            childSex = "1";
        } else if ("男".equals(childSex)){
            childSex = "0";
        }
        // Appending "" turns the CharSequence into a String; only an empty name is refused, so a
        // name made only of spaces is sent.
        String childName = nameEdit.getText() + "";
        String childBirthday = birthdayView.getText() + "";

        if("".equals(childName)){
            showToast("请输入昵称！");
        } else {
            // These four IDs come from the first child of the stored user; if Perfect3Activity was
            // skipped, they are whatever was stored before.
            String childCityID = UserManager.getInstance().loadUser(this).getChildMobile().get(0).getUserCityID();
            String childAreaID = UserManager.getInstance().loadUser(this).getChildMobile().get(0).getUserAreaID();
            String childSchoolID = UserManager.getInstance().loadUser(this).getChildMobile().get(0).getUserSchoolID();
            String childGradeID = UserManager.getInstance().loadUser(this).getChildMobile().get(0).getUserGradeID();
            // The mobile is read from currentUser instead, so both the stored user and currentUser
            // need at least one child.
            String childMobile = currentUser.getChildMobile().get(0).getUserMobile();

            String url = ApiUrls.updateChildInfoUrl;

            OkHttpUtils
                    .post()
                    .url(url)
                    .addHeader("token", currentUser.getParents().getUserToken())
                    .addParams("childName", childName)
                    .addParams("childSex", childSex)
                    .addParams("childBirthday", childBirthday)
                    .addParams("childCityID", childCityID)
                    .addParams("childAreaID", childAreaID)
                    .addParams("childSchoolID", childSchoolID)
                    .addParams("childGradeID", childGradeID)
                    .addParams("childMobile", childMobile)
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

                        public void parseChilds(BaseBean response, int id){

                            // The server's message is shown whether or not the save succeeded.
                            showToast(response.getMessage());
                            // A refused save keeps the screen open with the server's message.
                            if(!"200".equals(response.getStatus())){
                                return;
                            }
                            ChildsBean childBean = (ChildsBean)response.getResponse();

                            List<ChildsBean> items = new ArrayList<>();

                            // Here currentUser itself is changed in place, whereas
                            // Perfect3Activity edits a freshly loaded copy.
                            UserBean user = currentUser;
                            for(ChildsBean cb : user.getChildMobile()){
                                // Eleven fields are copied onto the child whose mobile matches the
                                // reply; other children are kept as they were, in the same order.
                                if(cb.getUserMobile().equals(childBean.getUserMobile())){
                                    cb.setUserName(childBean.getUserName());
                                    cb.setUserSex(childBean.getUserSex());
                                    cb.setUserBirthday(childBean.getUserBirthday());
                                    cb.setUserCityID(childBean.getUserCityID());
                                    cb.setUserCity(childBean.getUserCity());
                                    cb.setUserAreaID(childBean.getUserAreaID());
                                    cb.setUserArea(childBean.getUserArea());
                                    cb.setUserSchoolID(childBean.getUserSchoolID());
                                    cb.setUserSchool(childBean.getUserSchool());
                                    cb.setUserGradeID(childBean.getUserGradeID());
                                    cb.setUserGrade(childBean.getUserGrade());
                                    items.add(cb);
                                }else{
                                    items.add(cb);
                                }
                            }

                            user.setChildMobile(items);
                            UserManager.getInstance().saveUser(Perfect4Activity.this, user);

                            // 已经设置过一次
                            SharedPreferences sharedPreferences = getSharedPreferences(UserManager.PERFECTED_KEY, Context.MODE_PRIVATE);
                            // The flag is stored under PERFECTED_KEY in a preferences file of the
                            // same name; commit writes it synchronously, before MainActivity
                            // starts.
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean(UserManager.PERFECTED_KEY, true);
                            editor.commit();

                            Intent intent = new Intent(Perfect4Activity.this, MainActivity.class);
                            startActivity(intent);

                            // Only this screen is closed; a Perfect3Activity left open behind it
                            // stays on the back stack.
                            finish();
                        }
                    });

        }
    }


    /**
     * 性别选择器
     */
    private void showGenderPicker() {
        genders = new ArrayList<>();
        genders.add("男");
        genders.add("女");

        // The picker shows these strings in order, so index 0 is 男 and index 1 is 女.
        SinglePicker picker = new SinglePicker<>(this, genders);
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
                // The chosen text becomes the label that submitChild reads back; for example,
                // index 1 writes 女, which is sent as "1".
                genderView.setText(genders.get(index));
            }
        });
        picker.show();
    }

    /**
     * 日期选择器
     */
    public void showBirthdayPicker() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so 1 is added: March gives 2, which becomes 3.
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH) + 1;
        final int day = calendar.get(Calendar.DAY_OF_MONTH);

        final DatePicker picker = new DatePicker(this);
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
        // Dates can be chosen from 1 January 1950 up to today, and the wheels open at 1 January
        // 2006.
        picker.setRangeStart(1950, 1, 1);  // 开始时间
        picker.setRangeEnd(year, month, day);   // 初始时间
        picker.setSelectedItem(2006, 1, 1);  // 结束时间
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // The year, month and day strings from the picker are joined with slashes, and
                // submitChild sends this text unchanged as childBirthday.
                birthdayView.setText(year + "/" + month + "/" + day);
            }
        });
        // While a wheel turns, the title shows the date joined with dashes, using the turned
        // wheel's new value and the picker's current value for the other two.
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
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

}
