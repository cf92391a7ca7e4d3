/*
 * Shows a child's test reports filtered by grade, subject and unit, with each server answer
 * starting the next request. onCreate reads the child, wires the three spinners, then calls
 * loadGrades; the grade answer picks the child's grade and calls loadSubjects, the subject answer
 * picks the first subject and calls loadUnits, and the unit answer picks a unit and calls
 * loadReports. Spinner changes re-enter this chain: grade or subject at loadUnits, unit at
 * loadReports. The selected ids and unit index are shared state that the spinners and responses
 * both write, and every request carries the logged-in parent's token header.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.adapter.ReportCenterAdapter;
import com.dalvinia.kaokaoba.app.callback.GradeListCallback;
import com.dalvinia.kaokaoba.app.callback.ReportsCallback;
import com.dalvinia.kaokaoba.app.callback.SubjectsCallback;
import com.dalvinia.kaokaoba.app.callback.UnitsInfoListCallback;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.ChildsBean;
import com.dalvinia.kaokaoba.app.bean.GradeBean;
import com.dalvinia.kaokaoba.app.bean.ReportsBean;
import com.dalvinia.kaokaoba.app.bean.SubjectBean;
import com.dalvinia.kaokaoba.app.bean.UnitsInfo;
import com.dalvinia.kaokaoba.app.utils.RecyclerViewHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

//报告中心
public class ReportCenterActivity extends BaseActivity {

    private ImageView backIcon;
    private TextView  titleView;
    private LinearLayout emptyLayout;

    private MaterialSpinner gradeSpinner;
    private MaterialSpinner subjectSpinner;
    private MaterialSpinner unitSpinner;
    private ArrayList<GradeBean> gradeList;
    private ArrayList<SubjectBean> subjectList;
    private ArrayList<UnitsInfo> unitList;

    private XRecyclerView reportRecyclerView;
    private ArrayList<ReportsBean> reportList;
    private ReportCenterAdapter reportAdapter;

    /**
     * Ids start at "1" and are sent as-is until a spinner selection or a server list replaces
     * them; selectedGradeId becomes the child's grade once the grades are in.
     */
    private String selectedSubjectId = "1";
    private String selectedGradeId   = "1";
    private String selectedUnitId    = "1";
    /**
     * Kept across unit reloads, so after a grade or subject change the same position is selected
     * again if the new unit list is long enough.
     */
    private int selectedUnitIndex = 0;//默认选中第一个单元

    /**
     * Child whose reports are shown; its mobile, id and grade name feed the adapter, the requests
     * and the default grade choice.
     */
    private ChildsBean child;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reportcenter);
        // Read before initViews because initViews passes the child's mobile to the report adapter.
        child = (ChildsBean)getIntent().getSerializableExtra("childsBean");
        initViews();
        initData();
    }

    private void initViews() {
        backIcon = (ImageView) findViewById(R.id.iv_back);
        backIcon.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("报告中心");
        emptyLayout = (LinearLayout)findViewById(R.id.ll_queBG);

        gradeSpinner = (MaterialSpinner)findViewById(R.id.et_nianji);
        subjectSpinner = (MaterialSpinner)findViewById(R.id.et_kemu);
        unitSpinner = (MaterialSpinner)findViewById(R.id.et_danyuan);
        gradeSpinner.setTextSize(12);
        gradeSpinner.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        subjectSpinner.setTextSize(12);
        subjectSpinner.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        unitSpinner.setTextSize(12);
        unitSpinner.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        //年级选择
        gradeSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                // Spinner positions match gradeList indices because parseGradeList builds the
                // spinner items from gradeList in the same order.
                selectedGradeId = gradeList.get(position).getGradeId();
                // Changing grade reloads units, and that response loads the reports with the
                // refreshed unit id.
                loadUnits(selectedGradeId, selectedSubjectId);  //加载单元数据
            }
        });

        //科目选择
        subjectSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                selectedSubjectId = subjectList.get(position).getSubjectsId();
                loadUnits(selectedGradeId, selectedSubjectId);
            }
        });

        //单元选择
        unitSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                // Remembered so a later unit reload reselects this same position.
                selectedUnitIndex = position;
                selectedUnitId = unitList.get(position).getUnitId();
                loadReports(selectedSubjectId, selectedGradeId, selectedUnitId);
            }
        });

        reportRecyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        reportList = new ArrayList<>();
        // reportList is the list handed to the adapter here, so parseReports refills it in place
        // with clear and addAll instead of assigning a new list.
        reportAdapter = new ReportCenterAdapter(this, reportList, child.getUserMobile());
        reportRecyclerView = new RecyclerViewHelper(this, reportRecyclerView, reportAdapter).build();
        // Pull-to-refresh and load-more are off; the list only changes when a spinner choice or
        // chained response reloads the reports.
        reportRecyclerView.setPullRefreshEnabled(false);
        reportRecyclerView.setLoadingMoreEnabled(false);
    }

    private void initData(){
        // Subjects load once the grades are in, so the first units and reports ask for the
        // child's grade.
        loadGrades();
    }

    //加载年级数据
    private void loadGrades() {
        String gradeListUrl = ApiUrls.gradeInfoUrl;
        OkHttpUtils.post()//
                .url(gradeListUrl)
                .addHeader("token", UserManager.getInstance().loadUser(this).getParents().getUserToken())
                .build()//
                .execute(new GradeListCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        parseGradeList((BaseBean)response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误！");
                    }

                    public void parseGradeList(BaseBean data,int id) {
                        if(gradeList != null){
                            gradeList.clear();
                        }

                        // The field now holds the response's own list, so spinner position i maps
                        // to gradeList.get(i).
                        gradeList = (ArrayList<GradeBean>)data.getResponse();
                        List<String> gradeNames = new ArrayList<String>();
                        for(GradeBean g : gradeList){
                            gradeNames.add(g.getGradeName());
                        }
                        gradeSpinner.setItems(gradeNames);
                        //选中孩子当前所在的年级
                        for(int i=0; i< gradeNames.size(); i++){
                            if(gradeNames.get(i).equals(child.getUserGradeName())){
                                gradeSpinner.setSelectedIndex(i);
                                selectedGradeId = gradeList.get(i).getGradeId();
                            }
                        }
                        // Subjects are requested only after the grade id is settled, so the first
                        // unit and report requests use the child's grade.
                        loadSubjects();
                    }
                });
    }

    //加载科目(选中第一科目，联动查询单元、报告列表)
    public void loadSubjects() {
        String subjectListUrl = ApiUrls.allSubjectsUrl;
        OkHttpUtils.post()//
                .url(subjectListUrl)
                .addHeader("token", UserManager.getInstance().loadUser(this).getParents().getUserToken())
                .build()//
                .execute(new SubjectsCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        parseSubjects((BaseBean)response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误！");
                    }

                    public void parseSubjects(BaseBean data, int id) {
                        if(subjectList != null){
                            subjectList.clear();
                        }
                        subjectList = (ArrayList<SubjectBean>)data.getResponse();
                        // The first subject becomes the default, and its id is what the following
                        // units request sends.
                        selectedSubjectId = subjectList.get(0).getSubjectsId();//默认选中第一个科目
                        List<String> subjectNames = new ArrayList<>();
                        for(SubjectBean s : subjectList){
                            subjectNames.add(s.getSubjectsName());
                        }
                        subjectSpinner.setItems(subjectNames);

                        //默认选中第一个科目，加载单元列表、报告列表
                        loadUnits(selectedGradeId, selectedSubjectId);

                    }
                });
    }

    //根据科目加载单元数据(选中当前单元位置)
    public void loadUnits(String gradeId, String subjectsId){
        String unitInfoUrl = ApiUrls.allUnitsUrl;
        OkHttpUtils.post()//
                .url(unitInfoUrl)
                .addHeader("token", UserManager.getInstance().loadUser(this).getParents().getUserToken())
                .addParams("subjectsId", subjectsId)
                .addParams("gradeId", gradeId)
                .addParams("childMobile", child.getUserMobile())
                .build()//
                .execute(new UnitsInfoListCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        parseUnitsInfoList((BaseBean)response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误！");
                    }

                    public void parseUnitsInfoList(BaseBean data, int id) {
                        if(unitList != null){
                            unitList.clear();
                        }
                        // unitList is replaced by the response's list, and unitSpinner is rebuilt
                        // from it in the same order so positions line up in the unit listener.
                        unitList = (ArrayList<UnitsInfo>)data.getResponse();
                        List<String> unitNames = new ArrayList<>();
                        for(int i = 0; i< unitList.size(); i++){
                            unitNames.add(unitList.get(i).getUnitName());
                        }
                        unitSpinner.setItems(unitNames);
                        // With no units the unit spinner is empty, the empty layout is shown, the
                        // report list is cleared, and no report request is made.
                        if(unitList.size() == 0){//没有单元，也就没有报告
                            emptyLayout.setVisibility(View.VISIBLE);
                            reportList.clear();
                            reportAdapter.notifyDataSetChanged();
                            return;
                        }
                        //新列表比之前选中的位置短时回到第一个单元
                        if(selectedUnitIndex >= unitList.size()){
                            selectedUnitIndex = 0;
                        }
                        selectedUnitId = unitList.get(selectedUnitIndex).getUnitId();//选中当前单元
                        unitSpinner.setSelectedIndex(selectedUnitIndex);
                        //按选中的单元加载报告列表
                        loadReports(subjectsId, gradeId, unitList.get(selectedUnitIndex).getUnitId());


                    }
                });
    }

    //获取报告列表
    private void loadReports(String subjectId, String gradeId, String unitId){
        String reportListUrl = ApiUrls.userPapersUrl;
        OkHttpUtils.post()//
                .url(reportListUrl)
                .addHeader("token", UserManager.getInstance().loadUser(this).getParents().getUserToken())
                .addParams("subjectsId", subjectId)
                .addParams("gradeId", gradeId)
                .addParams("unitId", unitId)
                .addParams("childID", child.getUserId())
                .addParams("childMobile", child.getUserMobile())

                .build()//
                .execute(new ReportsCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        parseReports((BaseBean)response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误！");
                    }

                    public void parseReports(BaseBean data, int id) {
                        // A null response shows the empty layout; otherwise the list contents are
                        // replaced by the response. Both branches clear the old rows, notify the
                        // adapter and end the recycler's refresh state the same way.
                        if(data.getResponse() != null){//有报告
                            emptyLayout.setVisibility(View.GONE);
                            reportList.clear();
                            reportList.addAll((ArrayList<ReportsBean>)data.getResponse());
                            reportAdapter.notifyDataSetChanged();
                            reportRecyclerView.refreshComplete();
                            reportRecyclerView.refresh();
                        }else{ //暂时没有报告
                            emptyLayout.setVisibility(View.VISIBLE);
                            reportList.clear();
                            reportAdapter.notifyDataSetChanged();
                            reportRecyclerView.refreshComplete();
                            reportRecyclerView.refresh();
                        }
                    }
                });

    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Only the back icon is handled here, and it closes the screen.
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
