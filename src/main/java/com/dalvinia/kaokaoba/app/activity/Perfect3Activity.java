/*
 * Lets the user pick an area and then a school within the city that Perfect2Activity passed in,
 * and saves that choice for the child. loadAreas fills the left list and selects the first area,
 * and loadSchools fills the right list for whichever area is selected. Area and school taps arrive
 * as Handler messages whose what field indexes areas or schools. selectedAreaId ties these
 * together: it records the area being shown, lets parseSchools drop answers for areas tapped
 * earlier, and goes into the save request. saveSchool sends city, area and school for the first
 * child, copies the server's reply into the stored user, and opens Perfect4Activity.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.adapter.AreaAdapter;
import com.dalvinia.kaokaoba.app.adapter.SchoolAdapter;
import com.dalvinia.kaokaoba.app.callback.AreaListCallback;
import com.dalvinia.kaokaoba.app.callback.ChildsCallback;
import com.dalvinia.kaokaoba.app.callback.SchoolsCallback;
import com.dalvinia.kaokaoba.app.bean.AreaBean;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.ChildsBean;
import com.dalvinia.kaokaoba.app.bean.CityBean;
import com.dalvinia.kaokaoba.app.bean.SchoolBean;
import com.dalvinia.kaokaoba.app.bean.UserBean;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 完善学生信息
 */
public class Perfect3Activity extends BaseActivity {

    private LinearLayout backButton;
    private TextView titleView;

    private XRecyclerView leftRecycler;    //左侧地区选择
    private XRecyclerView rightRecycler;   //右侧学校选择

    /**
     * AreaAdapter is built on this same list object, so areas are added to it in place and never
     * replaced.
     */
    private ArrayList<AreaBean> areas;
    private AreaAdapter areaAdapter;

    /**
     * Cleared and refilled in place for the same reason: SchoolAdapter holds this reference.
     */
    private ArrayList<SchoolBean> schools;
    private SchoolAdapter schoolAdapter;

    /**
     * Sent by Perfect2Activity under the key CityBean; its ID goes into both the area request and
     * the save, so this screen cannot work without it.
     */
    private CityBean city;
    /**
     * Set to the first area when areas load and to the tapped area on each tap; read by
     * parseSchools and schoolHandler.
     */
    private String selectedAreaId = "";
    private String selectedAreaName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect3);
        city = (CityBean) getIntent().getSerializableExtra("CityBean");
        // initRecyclers must run before loadAreas, because the network callbacks add into areas
        // and schools, which are created there.
        initViews();
        initRecyclers();
        loadAreas();
    }

    /**
     * 初始化视图
     */
    private void initViews(){
        backButton = (LinearLayout)findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        titleView = (TextView)findViewById(R.id.tv_title);
        titleView.setText("完善学生信息");
        leftRecycler = (XRecyclerView)findViewById(R.id.leftRecyclerview);
        rightRecycler = (XRecyclerView)findViewById(R.id.rightRecyclerview);
    }

    /**
     * msg.what is used as an index into areas; for example, what 2 takes the third area's ID and
     * name.
     */
    Handler areaHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // schools is created in initRecyclers, so this guard only skips messages that arrive
            // before that.
            if(schools != null){
                // The old area's schools are cleared (and the list told, so none of them can be
                // tapped) before the new request; only the tapped area's schools are shown.
                schools.clear();
                schoolAdapter.notifyDataSetChanged();
                // The request is started before selectedAreaId changes, but its answer is handled
                // later, by which time the new ID is set and parseSchools accepts it.
                loadSchools(areas.get(msg.what).getId());
                selectedAreaId = areas.get(msg.what).getId();
                selectedAreaName = areas.get(msg.what).getName();
            }
        }
    };

    /**
     * msg.what is used as an index into schools, and the school is saved together with the
     * currently selected area.
     */
    Handler schoolHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            saveSchool(selectedAreaId, selectedAreaName, schools.get(msg.what).getId(), schools.get(msg.what).getSchoolname());
        }
    };

    private void initRecyclers(){

        LinearLayoutManager leftLayoutManager = new LinearLayoutManager(this);
        leftLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        leftRecycler.setLayoutManager(leftLayoutManager);

        leftRecycler.setRefreshProgressStyle(22);  //刷新动画
        leftRecycler.setLoadingMoreProgressStyle(7);
        leftRecycler.setArrowImageView(R.mipmap.iconfont_downgrey);

        //禁用下拉刷新
        leftRecycler.setPullRefreshEnabled(false);
        areas = new ArrayList<>();
        // The adapter is built now but attached to the list only when the first area answer
        // arrives.
        areaAdapter = new AreaAdapter(this, areas, areaHandler);

        LinearLayoutManager rightLayoutManager = new LinearLayoutManager(this);
        rightLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rightRecycler.setLayoutManager(rightLayoutManager);
        rightRecycler.setRefreshProgressStyle(22);  //刷新动画
        rightRecycler.setLoadingMoreProgressStyle(7);
        rightRecycler.setArrowImageView(R.mipmap.iconfont_downgrey);

        //禁用下拉刷新
        rightRecycler.setPullRefreshEnabled(false);
        schools = new ArrayList<>();
        schoolAdapter = new SchoolAdapter(this, schools, schoolHandler);
    }

    //查询地区列表
    private void loadAreas(){

        String url = ApiUrls.areasUrl;

        OkHttpUtils
                .post()
                .url(url)
                .addHeader("token", currentUser.getParents().getUserToken())
                .addParams("cityid", city.getId())
                .build()
                .execute(new AreaListCallback() {
                    @Override
                    public void onResponse(Object response, int id) {

                        parseAreaList((BaseBean) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                        showToast("网络错误！");
                    }

                    public void parseAreaList(BaseBean response, int id){

                        areas.addAll((ArrayList<AreaBean>) response.getResponse());

                        // The adapter is attached on the first answer only; later answers reuse
                        // it.
                        if(leftRecycler.getAdapter() == null){
                            leftRecycler.setAdapter(areaAdapter);
                        }
                        leftRecycler.refresh();

                        // The first area, if there is one, is selected by default and its
                        // schools are loaded at once.
                        if(areas.size() > 0){
                            loadSchools(areas.get(0).getId());
                            selectedAreaId = areas.get(0).getId();
                            selectedAreaName = areas.get(0).getName();
                        }

                    }
                });
    }

    //学校列表
    private void loadSchools(final String areaId){

        // areaId is final so that the callback can compare it with selectedAreaId when the answer
        // arrives.
        String url = ApiUrls.schoolsByAreaUrl;

        OkHttpUtils
                .post()
                .url(url)
                .addHeader("token", currentUser.getParents().getUserToken())
                .addParams("areaid", areaId)
                .build()
                .execute(new SchoolsCallback() {
                    @Override
                    public void onResponse(Object response, int id) {

                        parseSchools((BaseBean) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                        showToast("网络错误！");
                    }

                    public void parseSchools(BaseBean response, int id){

                        // Only the selected area's answer fills the list, in place of what it
                        // holds; an answer for an area tapped earlier is dropped.
                        if(!areaId.equals(selectedAreaId)){
                            return;
                        }
                        schools.clear();
                        schools.addAll((ArrayList<SchoolBean>) response.getResponse());

                        if(rightRecycler.getAdapter() == null){
                            rightRecycler.setAdapter(schoolAdapter);
                        }

                        schoolAdapter.notifyDataSetChanged();

                        rightRecycler.refresh();
                        areaAdapter.notifyDataSetChanged();
                    }
                });
    }

    //保存学校
    private void saveSchool(String areaId, String areaName, String schoolId, String schoolName){

        // Saves the choice for the first child in currentUser's list, which must have at least one
        // entry or get(0) throws.
        String url = ApiUrls.modifyChildSchoolUrl;

        OkHttpUtils
                .post()
                .url(url)
                .addHeader("token", currentUser.getParents().getUserToken())
                .addParams("childCityID", city.getId())
                .addParams("childAreaID", areaId)
                .addParams("childSchoolID", schoolId)
                .addParams("childMobile", currentUser.getChildMobile().get(0).getUserMobile())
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

                        ChildsBean newChild = (ChildsBean)response.getResponse();
                        List<ChildsBean> items = new ArrayList<>();

                        // The user is reloaded from UserManager storage rather than taken from
                        // currentUser, and this loaded copy is the one changed and saved.
                        UserBean user = UserManager.getInstance().loadUser(Perfect3Activity.this);

                        // Every child is kept, in its original order; only the one whose mobile
                        // equals the reply's gets the six city, area and school fields. If none
                        // matches, the saved list is unchanged.
                        for(ChildsBean cb : user.getChildMobile()){
                            if(cb.getUserMobile().equals(newChild.getUserMobile())){
                                cb.setUserCityID(newChild.getUserCityID());
                                cb.setUserCity(newChild.getUserCity());
                                cb.setUserArea(newChild.getUserArea());
                                cb.setUserAreaID(newChild.getUserAreaID());
                                cb.setUserSchoolID(newChild.getUserSchoolID());
                                cb.setUserSchool(newChild.getUserSchool());
                                items.add(cb);
                            }else{
                                items.add(cb);
                            }
                        }

                        user.setChildMobile(items);
                        UserManager.getInstance().saveUser(Perfect3Activity.this, user);

                        // Perfect4Activity is started without finishing this screen, so pressing
                        // back there returns here.
                        Intent intent = new Intent(Perfect3Activity.this, Perfect4Activity.class);
                        startActivity(intent);
                    }
                });
    }

    /**
     * 按钮单击事件响应
     * @param v  按钮控件
     */
    @Override
    public void onClick(View v) {
        // tv_add opens the profile step without saving a school, and tv_back only shows a toast.
        Intent intent = null;
        switch(v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_add:
                intent = new Intent(this, Perfect4Activity.class);
                break;
            case R.id.tv_back:
                showToast("添加学校");
                break;
            default:
                break;
        }

        if(intent != null){
            startActivity(intent);
        }
    }
}
