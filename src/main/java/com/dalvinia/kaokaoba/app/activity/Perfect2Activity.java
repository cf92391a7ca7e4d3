/*
 * Runs the city step of filling in a student's details. On create it starts loading the server's
 * city list into cities and at once opens a CityPicker with five preset hot cities. When the user
 * picks a name, it is matched against that list and the matched CityBean is passed to
 * Perfect3Activity, which closes this screen. Cancelling the picker or pressing back just closes
 * the screen, while the skip button goes straight to Perfect4Activity. A pick made before the city
 * list has arrived matches nothing, so no step starts.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.app.callback.CityListCallback;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.CityBean;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 第二步：选择城市
 */
public class Perfect2Activity extends BaseActivity {

    private LinearLayout backButton;
    private TextView titleView;
    private TextView skipButton;

    /**
     * Filled only by loadCities; the pick listener searches it, so it stays empty until the server
     * answers.
     */
    private List<CityBean> cities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect2);
        initViews();
        // The request is sent before the picker is shown, so its answer fills cities while the
        // picker is already on screen.
        loadCities();

        //城市选择器中预设的城市
        List<HotCity> cityEntries = new ArrayList<>();
        cityEntries.add(new HotCity("北京", "北京", "101010100"));
        cityEntries.add(new HotCity("上海", "上海", "101020100"));
        cityEntries.add(new HotCity("广州", "广东", "101280101"));
        cityEntries.add(new HotCity("深圳", "广东", "101280601"));
        cityEntries.add(new HotCity("杭州", "浙江", "101210101"));

        // No located city is given, so the picker offers only the hot cities above plus its own
        // list.
        CityPicker.getInstance()
                .setFragmentManager(getSupportFragmentManager())
                .setLocatedCity(null)
                .setHotCities(cityEntries)
                .setOnPickListener(new OnPickListener() {
                    @Override
                    public void onPick(int position, City data) {

                        // A null pick is ignored and the activity stays open.
                        if(data == null){
                            return;
                        }

                        // Matching is by substring in either direction, so "杭州" matches "杭州市" and
                        // the reverse. The first matching city starts the next step.
                        for (CityBean cb : cities){
                            if (cb.getName().contains(data.getName()) || data.getName().contains(cb.getName())){
                                //选择城市之后进入地区和学校选择
                                Intent intent = new Intent(Perfect2Activity.this, Perfect3Activity.class);
                                intent.putExtra("CityBean", cb);
                                startActivity(intent);
                                finish();
                                break;
                            }
                        }
                    }

                    @Override
                    public void onCancel() {

                        // Cancelling ends this step without starting any other.
                        finish();
                    }
                })
                .show();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        backButton = (LinearLayout)findViewById(R.id.iv_back);
        // The back button is hidden, so the step is left only by picking, skipping, cancelling or
        // the back key.
        backButton.setVisibility(View.GONE);
        titleView = (TextView)findViewById(R.id.tv_title);
        titleView.setText("完善学生信息");
        skipButton = (TextView)findViewById(R.id.tv_add);
        skipButton.setVisibility(View.VISIBLE);
        skipButton.setOnClickListener(this);
        skipButton.setText("跳过");

        // Created in initViews, which runs before loadCities, so the callback always has a list to
        // add to.
        cities = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch(v.getId()){
            case R.id.tv_add:
                // finish() does not stop this method, so the Intent is still started after the
                // switch. With no city there are no areas or schools to pick, so skipping goes on
                // to the profile step.
                intent = new Intent(this, Perfect4Activity.class);
                finish();
                break;
            default:
                break;
        }

        if(intent != null){
            startActivity(intent);
        }
    }

    //加载城市列表
    private void loadCities(){

        String url = ApiUrls.citiesUrl;

        // The token header is taken from the parent record of the inherited currentUser.
        OkHttpUtils
                .post()
                .url(url)
                .addHeader("token", currentUser.getParents().getUserToken())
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

                    public void parseCityList(BaseBean response, int id){

                        // addAll appends the server's list once; nothing else ever writes to
                        // cities.
                        cities.addAll((ArrayList<CityBean>)response.getResponse());
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key ends the step like a cancel, starting no further step; returning true stops
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK){ //如果点了回退键
            finish();
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
}
