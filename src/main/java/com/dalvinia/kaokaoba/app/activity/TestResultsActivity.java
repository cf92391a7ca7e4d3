/*
 * Shows the outcome of one test paper from a serialized TestResultsBean and/or ReportsBean passed
 * in the launching intent, and offers a button that opens EvaluationReportActivity for the unit
 * described by an optional UnitsInfo extra. onCreate reads every extra first and only then calls
 * initViews, because initViews decides the button's visibility and fills the text views from those
 * fields. When both beans are present, the report bean is applied second, so its values are the
 * ones left on screen.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.bean.ReportsBean;
import com.dalvinia.kaokaoba.app.bean.TestResultsBean;
import com.dalvinia.kaokaoba.app.bean.UnitsInfo;
import com.dalvinia.kaokaoba.app.utils.ClickUtils;

/**
 * 测评结果
 */

public class TestResultsActivity extends BaseActivity{
	private LinearLayout backLayout;
	private TextView titleView;
	private Button shengchengButton;

	private TextView nameView;//试卷名称
	private TextView knowsView;//考察知识点
	private TextView quesView;//测评题
	private TextView timeView;//试卷时间
	private TextView rightKnowsView;//答对知识点
	private TextView masteryView;//掌握的知识点
	private TextView sjTimeView;//'实际时间'
	private TestResultsBean testResults;
	private UnitsInfo unitsInfo;
	private ReportsBean reportsBean;

	/**
	 * childMobile is forwarded to the report screen; testPaperId and userpaperTrys take their
	 * values from whichever bean is applied last.
	 */
	private String childMobile,testPaperId,userpaperTrys;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_testresults);
		// childMobile is required: toString is called on this extra without a null check, unlike
		// the optional bean extras read below.
		childMobile = getIntent().getExtras().get("childMobile").toString();
		testResults= (TestResultsBean) getIntent().getSerializableExtra("testResultsBean");
		if(null!=getIntent().getSerializableExtra("unitsInfo")) {
			unitsInfo = (UnitsInfo) getIntent().getSerializableExtra("unitsInfo");
		}
		if(null!=getIntent().getSerializableExtra("reportsBean")) {
			reportsBean = (ReportsBean) getIntent().getSerializableExtra("reportsBean");
		}
		initViews();
	}

	private void initViews(){
		backLayout = (LinearLayout)findViewById(R.id.iv_back);
		backLayout.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("测评结果");
		shengchengButton= (Button) findViewById(R.id.btn_shengcheng);
		shengchengButton.setOnClickListener(this);
		// The report is generated for the unit, so without it there is no report to offer.
		if(null==unitsInfo){
			shengchengButton.setVisibility(View.GONE);
		}

		rightKnowsView = (TextView) findViewById(R.id.tv_dadui);
		masteryView= (TextView) findViewById(R.id.tv_zhangwo);
		sjTimeView = (TextView) findViewById(R.id.tv_sjtime);

		nameView = (TextView) findViewById(R.id.tv_name);
		knowsView = (TextView) findViewById(R.id.tv_zhishidian);
		quesView= (TextView) findViewById(R.id.tv_cepingti);
		timeView= (TextView) findViewById(R.id.tv_time);

		if(null!=testResults){
			testPaperId = testResults.getTestPaperId();
			userpaperTrys = testResults.getUserpaperTrys();
			// paperdetailTime is parsed as whole seconds, so it must be an integer string. The
			// shown value is whole minutes modulo 60, raised to 1 when it is zero. For example, 45
			// s gives 0 and shows 1, 150 s shows 2, and 3700 s is 61 minutes and shows 1.
			int elapsedSeconds = Integer.parseInt(testResults.getPaperdetailTime());
			int time = (elapsedSeconds/60)%60;
			if(0==time){
				time = 1;
			}
			nameView.setText(testResults.getTestPaperName());
			knowsView.setText(testResults.getKnowsNum());
			quesView.setText(testResults.getQuesNum());
			timeView.setText(testResults.getPaperTime());
			rightKnowsView.setText(testResults.getQuesRight());
			masteryView.setText(testResults.getKnowsRight());
			// Concatenating with the empty string turns the int into text; an int passed straight
			// to setText would be read as a string resource id.
			sjTimeView.setText(""+time);
		}

		// Same derivation as above, but fed from the report bean.
		if(null!=reportsBean) {
			testPaperId = reportsBean.getTestPaperId();
			userpaperTrys = reportsBean.getUserpaperTrys();
			int elapsedSeconds = Integer.parseInt(reportsBean.getPaperdetailTime());
			int time = (elapsedSeconds / 60) % 60;
			if (0 == time) {
				time = 1;
			}
			nameView.setText(reportsBean.getTestPaperName());
			knowsView.setText(reportsBean.getKnowsNum());
			quesView.setText(reportsBean.getQuesNum());
			timeView.setText(reportsBean.getPaperTime());
			rightKnowsView.setText(reportsBean.getQuesRight());
			masteryView.setText(reportsBean.getKnowsRight());
			sjTimeView.setText("" + time);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.btn_shengcheng:
			// The ClickUtils check gates the launch; when it returns false the tap is ignored.
			if(ClickUtils.isNotFastClick()){
				// The subject, grade and unit ids come from unitsInfo; the button shows only when
				// that extra was passed.
				Intent intent = new Intent(TestResultsActivity.this,EvaluationReportActivity.class);
				intent.putExtra("childMobile",childMobile);
				intent.putExtra("subjectsId", unitsInfo.getSubjectsId());
				intent.putExtra("gradeId", unitsInfo.getGradeId());
				intent.putExtra("unitId", unitsInfo.getUnitId());
				startActivity(intent);
				// This screen finishes after starting the report, so pressing back on the report
				// does not return here.
				this.finish();
			}
			break;
		default:
			break;
		}
	}

}
