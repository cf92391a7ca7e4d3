/*
 * Shows the description of one unit's test paper before the test starts. The unit and the child's
 * mobile come from the launching intent. They are posted to fetch the paper's name, topic count,
 * question count and time, which fill four text views. The response also carries an availability
 * flag, which decides whether the begin button opens the test or only shows a toast.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.callback.TestPaperCallback;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.ParentsBean;
import com.dalvinia.kaokaoba.app.bean.TestPaperBean;
import com.dalvinia.kaokaoba.app.bean.UnitsInfo;
import com.dalvinia.kaokaoba.app.bean.UserBean;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

/**
 * 试卷说明
 */

public class PromptActivity extends BaseActivity{
    private TextView testPaperNameView;//试卷名称
    private TextView knownumView;//考点数量
    private TextView quesnumView;//试题数量
    private TextView timeView;//考试时间

    private ImageView closeView;

    private Button beginButton;

    private LinearLayout contentLayout;

    /**
     * Stays null until the paper response arrives. Only "0" lets the test begin, so a tap before
     * the response counts as unavailable.
     */
    private String paperAvailable;

    private UnitsInfo unitsInfo;
    private String childMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        setContentView(R.layout.activity_prompt);

        // Both extras are passed on to the test screen. The childMobile extra must be present,
        // since toString is called on it directly.
        unitsInfo = (UnitsInfo)getIntent().getSerializableExtra("UnitsInfo");
        childMobile=getIntent().getExtras().get("childMobile").toString();
        initViews();
        loadTestPaper();
    }

    private void initViews(){
        testPaperNameView=(TextView)findViewById(R.id.tv_testPaperName);
        knownumView=(TextView)findViewById(R.id.tv_paperKnownum);
        quesnumView=(TextView)findViewById(R.id.tv_paperQuesnum);
        timeView=(TextView)findViewById(R.id.tv_paperTime);

        closeView =(ImageView)findViewById(R.id.iv_close);
        closeView.setOnClickListener(this);
        beginButton =(Button)findViewById(R.id.btn_begin);
        beginButton.setOnClickListener(this);
        contentLayout = (LinearLayout)findViewById(R.id.ll_content);
        contentLayout.setOnClickListener(this);
    }

    //获取试卷信息
    private void loadTestPaper(){
        String url = ApiUrls.paperInfoUrl;
        // The unit's subject, grade and unit ids plus the child's mobile select the paper. The
        // parent token goes in the header.
        OkHttpUtils.post()
                .url(url)
                .addHeader("token", currentUser.getParents().getUserToken())
                .addParams("subjectsId",unitsInfo.getSubjectsId())
                .addParams("gradeId",unitsInfo.getGradeId())
                .addParams("unitId",unitsInfo.getUnitId())
                .addParams("childMobile",childMobile)
                .build()
                .execute(new TestPaperCallback() {


                    @Override
                    public void onResponse(Object response, int id) {
                        parseTestPaper((BaseBean)response,id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误！");
                    }

                    public void parseTestPaper(BaseBean baseBean,int id){
                        // A null response body means no paper, and the server's message is shown
                        // instead. The views keep their layout text, and paperAvailable stays
                        // null.
                        if(baseBean.getResponse()!=null){
                            TestPaperBean testPaperBean=(TestPaperBean) baseBean.getResponse();
                            testPaperNameView.setText(testPaperBean.getTestPaperName());
                            knownumView.setText(testPaperBean.getPaperKnownum());
                            quesnumView.setText(testPaperBean.getPaperQuesnum());
                            timeView.setText(testPaperBean.getPaperTime());
                            paperAvailable=testPaperBean.getPaperAvailable();
                        }else{
                            showToast(baseBean.getMessage());
                        }

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_begin://开始测评
                // When the paper is available, the stored parent is switched off trial mode and
                // saved before the test screen starts, so later loads of the user see the change.
                if("0".equals(paperAvailable)) {
                    //修改为正式版
                    UserBean userBean = UserManager.getInstance().loadUser(PromptActivity.this);
                    ParentsBean parentsBean = userBean.getParents();
                    parentsBean.setTiyan(false);
                    userBean.setParents(parentsBean);
                    UserManager.getInstance().saveUser(PromptActivity.this, userBean);

                    Intent intent = new Intent(PromptActivity.this,TestPaperActivity.class);
                    intent.putExtra("UnitsInfo",unitsInfo);
                    intent.putExtra("childMobile",childMobile);
                    startActivity(intent);
                }else{
                    showToast("单元未开放！");
                }
                // Reached in both branches, so this prompt closes even when the unit is not open.
                finish();
                break;
            case R.id.iv_close://关闭
                finish();
                // Called after finish so that this screen's close uses the fade animations.
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                break;
        }
    }
}
