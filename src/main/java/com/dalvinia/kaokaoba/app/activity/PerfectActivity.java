/*
 * Lets the user finish a student's profile by picking a grade and then a city. On creation the
 * activity reads the stored user token, builds a two-column grade grid and starts two requests:
 * one fills the grade list behind the grid, the other fills a city list kept only in memory.
 * Tapping a grade posts it for the first stored child, merges the returned grade into the saved
 * user and opens a city picker. Picking a city that matches a loaded city opens the next step with
 * that city. The "add" button skips ahead to a separate screen.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.adapter.GradeAdapter;
import com.dalvinia.kaokaoba.app.callback.ChildsCallback;
import com.dalvinia.kaokaoba.app.callback.CityListCallback;
import com.dalvinia.kaokaoba.app.callback.GradeListCallback;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.ChildsBean;
import com.dalvinia.kaokaoba.app.bean.CityBean;
import com.dalvinia.kaokaoba.app.bean.GradeBean;
import com.dalvinia.kaokaoba.app.bean.UserBean;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 完善学生信息
 */

public class PerfectActivity extends BaseActivity{
    private LinearLayout backLayout;
    private TextView titleView;
    private TextView addView;

    private XRecyclerView recyclerView;

    /**
     * Empty until onCreate reads it; it is sent as the header for the grade and child-grade
     * requests.
     */
    private String token = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect);
        // Must run before initViews, because initViews calls loadGrades, which puts this token
        // into its request header. A stored user with parent data is required here.
        token = UserManager.getInstance().loadUser(this).getParents().getUserToken();
        initViews();
        // Runs after initViews because cityList is created there and the response callback appends
        // to it.
        loadCities();
    }

    /**
     * The one list instance shared by the adapter and the item click handler, so an adapter
     * position indexes straight into it.
     */
    private ArrayList<GradeBean> gradeList;
    /**
     * Posts to the grade URL with the token. On success the parsed grades are appended to
     * gradeList and the grid is redrawn. On error only a toast shows, and the grid stays empty.
     */
    private ArrayList<GradeBean> loadGrades() {
        String url = ApiUrls.gradeInfoUrl;
        OkHttpUtils.post()
                .url(url)
                .addHeader("token", token)
                .build()
                .execute(new GradeListCallback() {

                    @Override
                    public void onResponse(Object response, int id) {
                        parseGradeList((BaseBean)response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误！");
                    }

                    public void parseGradeList(BaseBean baseBean, int id){
                        // Items are appended to the shared list, then the adapter is told so the
                        // grades show.
                        gradeList.addAll((ArrayList<GradeBean>)baseBean.getResponse());
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                });
        return gradeList;
    }

    /**
     * Filled once by loadCities and read only by the picker listener. If that request failed or
     * has not finished, no picked city matches and no screen starts.
     */
    private ArrayList<CityBean> cityList;
    private void loadCities() {
        String url = ApiUrls.citiesUrl;
        OkHttpUtils.post()
                .url(url)
                .addHeader("token", UserManager.getInstance().loadUser(this).getParents().getUserToken())
                .build()
                .execute(new CityListCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        parseCityList((BaseBean)response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误！");
                    }

                    public void parseCityList(BaseBean baseBean, int id){
                        cityList.addAll((ArrayList<CityBean>)baseBean.getResponse());
                    }
                });
    }

    /**
     * Both lists are created before any request starts, so the async callbacks always find a list
     * to append to.
     */
    private void initViews() {
        gradeList = new ArrayList<GradeBean>();
        cityList = new ArrayList<CityBean>();

        backLayout = (LinearLayout) findViewById(R.id.iv_back);
        backLayout.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("完善学生信息");
        addView = (TextView) findViewById(R.id.tv_add);
        addView.setOnClickListener(this);

        recyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        // A two-column grid. Pull-to-refresh and load-more are both off below, so the grid changes
        // only when the grade callback adds items.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);

        // Returns the empty list immediately; the adapter is bound to this instance and is told
        // when the grades arrive.
        ArrayList<GradeBean> list= loadGrades();
        GradeAdapter adapter = new GradeAdapter(list) ;
        adapter.setListener(new GradeAdapter.GradeItemListener() {
            @Override
            public void onItemClick(int position) {
                // Valid because the adapter was built on this same gradeList instance, so position
                // 3 in the grid is gradeList.get(3).
                updateChildGrade(gradeList.get(position).getGradeId());
            }
        });
        recyclerView.setAdapter(adapter);
        // At this point the list is usually still empty; the grades show once they arrive.
        adapter.notifyDataSetChanged();
        recyclerView.refreshComplete();
        recyclerView.refresh();
    }

    /**
     * Posts the chosen grade id together with the mobile of the first child in currentUser, so at
     * least one child must be stored. The response carries the updated child, which is merged into
     * the saved user before the city picker opens.
     */
    private void updateChildGrade(String gradeId){
        String url = ApiUrls.modifyChildGradeUrl;
        OkHttpUtils.post()
                .url(url)
                .addHeader("token", token)
                .addParams("childGradeId", gradeId)
                .addParams("childMobile", currentUser.getChildMobile().get(0).getUserMobile())
                .build()
                .execute(new ChildsCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        parseChilds((BaseBean)response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误！");
                    }

                    public void parseChilds(BaseBean baseBean, int id){
                        // The server's copy of the child, used only for its mobile as a match key
                        // and for its new grade id and grade name.
                        ChildsBean newChild = (ChildsBean) baseBean.getResponse();
                        List<ChildsBean> list = new ArrayList<ChildsBean>();
                        UserBean userBean = UserManager.getInstance().loadUser(PerfectActivity.this);
                        // Rebuilds the child list in the same order, changing only entries whose
                        // mobile equals the returned one. If none match, the saved list is the
                        // same as before.
                        for(ChildsBean childsBean : userBean.getChildMobile()){
                            if(childsBean.getUserMobile().equals(newChild.getUserMobile())){
                                childsBean.setUserGradeID(newChild.getUserGradeID());
                                childsBean.setUserGrade(newChild.getUserGrade());
                                list.add(childsBean);
                            }else{
                                list.add(childsBean);
                            }
                        }

                        userBean.setChildMobile(list);
                        // Saved before the picker opens, so screens started from the picker that
                        // load the user see the new grade.
                        UserManager.getInstance().saveUser(PerfectActivity.this, userBean);

                        showCityPicker();
                    }
                });
    }

    private void showCityPicker() {
        // With no located or hot cities set, the picker shows only its own city list.
        CityPicker.getInstance().setFragmentManager(getSupportFragmentManager()).enableAnimation(true)
               .setLocatedCity(null)
               .setHotCities(null)
               .setOnPickListener(new OnPickListener() {
                    @Override
                    public void onPick(int position, City data) {
                        // A null pick starts nothing and leaves the user on this screen.
                        if (data!=null){
                            for(CityBean cityBean : cityList){
                                // Matches in either direction by substring, so a short and a full
                                // form of a name both match; the first matching city starts the
                                // next screen.
                                if(cityBean.getName().contains(data.getName())){
                                    Intent intent = new Intent(PerfectActivity.this, Perfect3Activity.class);
                                    intent.putExtra("CityBean", cityBean);
                                    startActivity(intent);
                                    break;
                                }else if(data.getName().contains(cityBean.getName())){
                                    Intent intent = new Intent(PerfectActivity.this, Perfect3Activity.class);
                                    intent.putExtra("CityBean", cityBean);
                                    startActivity(intent);
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                })
               .show();
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view match no case and are ignored.
        switch (v.getId()){
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.tv_add://直接添加
                startActivity(new Intent(PerfectActivity.this, Perfect2Activity.class));
                break;
        }
    }
}
