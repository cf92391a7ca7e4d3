/*
 * Two-pane school picker: the left list shows the districts of the city passed in the intent, and
 * the right list shows the schools of the selected district. onCreate finds the views, creates the
 * lists and adapters, then calls loadAreas, which fills the left pane and loads the first
 * district's schools. The adapters report taps through two Handlers with the tapped position in
 * msg.what. A district tap reloads the right pane, and a school tap posts a FourStrings event with
 * district id, district name, school id and school name on the default EventBus and closes the
 * screen.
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
import com.dalvinia.kaokaoba.app.adapter.AreaAdapter;
import com.dalvinia.kaokaoba.app.adapter.SchoolAdapter;
import com.dalvinia.kaokaoba.app.bean.AreaBean;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.CityBean;
import com.dalvinia.kaokaoba.app.bean.SchoolBean;
import com.dalvinia.kaokaoba.app.callback.AreaListCallback;
import com.dalvinia.kaokaoba.app.callback.SchoolsCallback;
import com.dalvinia.kaokaoba.app.event.FourStrings;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

//完善信息->选择学校
public class SchoolSelectActivity extends BaseActivity {

    private LinearLayout backLayout;
    private TextView titleView;

    private CityBean city;
    private XRecyclerView areaRecyclerView;
    private AreaAdapter areaAdapter;

    private XRecyclerView schoolRecyclerView;
    private SchoolAdapter schoolAdapter;


    private ArrayList<SchoolBean> schoolList;
    private ArrayList<AreaBean> areaList;

    /**
     * Id and name of the district whose schools are shown; they go into the posted event, and
     * parseSchools uses the id to drop answers for districts no longer selected.
     */
    private String selectedAreaId = "";
    private String selectedAreaName = "";
    private int selectedIndex = 0;


    //地区handler
    Handler areaHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            //加载学校列表
            if(schoolList != null){
                // The right pane is emptied at once, so the previous district's schools are not
                // shown while the new ones load.
                schoolList.clear();
                schoolAdapter.notifyDataSetChanged();
                loadSchools(areaList.get(msg.what).getId());
                // The selected id is moved to the tapped district, so any answer still pending for
                // an earlier district is ignored in parseSchools.
                selectedAreaId = areaList.get(msg.what).getId();
                selectedAreaName = areaList.get(msg.what).getName();
            }
        }
    };


    //学校handler
    Handler schoolHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) { //msg.what 获取的是点击列表的position
            super.handleMessage(msg);

            //选中学校后发出事件
            EventBus.getDefault().post(new FourStrings(selectedAreaId, selectedAreaName,
                    schoolList.get(msg.what).getId(),
                    schoolList.get(msg.what).getSchoolname()));
            finish();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect3);

        // The city chosen on the previous screen; its id is sent as cityid to fetch its districts.
        city = (CityBean)getIntent().getSerializableExtra("CityBean");
        initViews();
        initAdapters();
        loadAreas();
    }

    //选中城市后，加载地区
    private void loadAreas() {
        String areaUrl = ApiUrls.areasUrl;
        OkHttpUtils.post()//
                .url(areaUrl)
                .addHeader("token", currentUser.getParents().getUserToken())
                .addParams("cityid", city.getId())
                .build()//
                .execute(new AreaListCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        parseAreaList((BaseBean)response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误！");
                    }

                    public void parseAreaList(BaseBean data, int id) {
                        // Appended into the list the area adapter was built with; the adapter is
                        // attached to the recycler on the first answer only.
                        areaList.addAll((ArrayList<AreaBean>)data.getResponse());
                        if(areaRecyclerView.getAdapter() == null){
                            areaRecyclerView.setAdapter(areaAdapter);
                        }
                        areaRecyclerView.refresh();

                        //默认加载第一个地区的学校
                        if(areaList.size() > 0){
                            loadSchools(areaList.get(0).getId());
                            selectedAreaId = areaList.get(0).getId();
                            selectedAreaName = areaList.get(0).getName();
                        }else{//获取不到当前城市的区域
                            showToast("获取不到当前城市数据");
                            finish();
                        }

                    }
                });
    }

    //加载区县对应的学校
    private  void loadSchools(final String areaId){//area的id
        String schoolUrl = ApiUrls.schoolsByAreaUrl;
        OkHttpUtils.post()//
                .url(schoolUrl)
                .addHeader("token", currentUser.getParents().getUserToken())
                .addParams("areaid", areaId)
                .build()//
                .execute(new SchoolsCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        parseSchools((BaseBean)response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误！");
                    }

                    public void parseSchools(BaseBean data, int id) {
                        // Only the answer for the area last tapped fills the list.
                        if(!areaId.equals(selectedAreaId)){
                            return;
                        }
                        // The school list is replaced rather than appended, so each district shows
                        // only its own schools.
                        schoolList.clear();
                        schoolList.addAll((ArrayList<SchoolBean>)data.getResponse());
                        if(schoolRecyclerView.getAdapter() == null){
                            schoolRecyclerView.setAdapter(schoolAdapter);
                        }
                        schoolAdapter.notifyDataSetChanged();
                        schoolRecyclerView.refresh();
                        //刷新地区列表
                        areaAdapter.notifyDataSetChanged();
                    }
                });
    }


    private void initViews(){
        backLayout = (LinearLayout) findViewById(R.id.iv_back);
        backLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("选择学校");

        areaRecyclerView = (XRecyclerView)findViewById(R.id.leftRecyclerview);
        schoolRecyclerView = (XRecyclerView)findViewById(R.id.rightRecyclerview);
    }

    private void initAdapters(){
        LinearLayoutManager areaLayoutManager = new LinearLayoutManager(this);
        areaLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        areaRecyclerView.setLayoutManager(areaLayoutManager);
        areaRecyclerView.setRefreshProgressStyle(22);
        areaRecyclerView.setLoadingMoreProgressStyle(7);
        areaRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        // Pull-to-refresh is off on both panes; their contents change only through district loads
        // and taps.
        areaRecyclerView.setPullRefreshEnabled(false);
        areaList = new ArrayList<>();
        // The adapter gets areaHandler, and a tapped district reaches this activity as a message
        // whose what is its position.
        areaAdapter = new AreaAdapter(this, areaList, areaHandler);//区县handler


        LinearLayoutManager schoolLayoutManager = new LinearLayoutManager(this);
        schoolLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        schoolRecyclerView.setLayoutManager(schoolLayoutManager);
        schoolRecyclerView.setRefreshProgressStyle(22);
        schoolRecyclerView.setLoadingMoreProgressStyle(7);
        schoolRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        schoolRecyclerView.setPullRefreshEnabled(false);
        schoolList = new ArrayList<>();
        // The adapter gets schoolHandler, so a school tap ends in the event post and finish in
        // that handler.
        schoolAdapter = new SchoolAdapter(this, schoolList, schoolHandler);//学校handler
    }



    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Only the back button is handled here, and it closes the picker without posting an event.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            default: break;
        }
        if(null != intent)
            startActivity(intent);
    }
}
