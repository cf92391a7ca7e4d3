/*
 * Shows a student's evaluation report: it downloads report data, fills a text summary, a list of
 * knowledge points, three pie charts, a bar chart and a line chart, and can read the summary
 * aloud. onCreate reads the intent extras and chooses between two requests. One generates a unit
 * report from mobile, subject, grade and unit; the other fetches an existing report by id. Both
 * responses go through the same parsing steps into the shared fields and the setup methods for
 * each chart. The report id obtained this way is kept in a field and later passed to the share
 * screen, and the text-to-speech engine created in initViews is shut down in onDestroy.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.content.Intent;
import org.greenrobot.eventbus.EventBus;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.animation.EasingFunction;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.adapter.KnowPointAdapter;
import com.dalvinia.kaokaoba.app.callback.ReportDetailsCallback;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.KnowPointBean;
import com.dalvinia.kaokaoba.app.bean.ReportDetailsBean;
import com.dalvinia.kaokaoba.app.event.TwoStrings;
import com.dalvinia.kaokaoba.app.utils.ClickUtils;
import com.dalvinia.kaokaoba.app.utils.LabelAxisFormatter;
import com.dalvinia.kaokaoba.app.utils.RecyclerViewHelper;
import com.dalvinia.kaokaoba.app.view.MyMarkerView;
import com.warkiz.widget.IndicatorSeekBar;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.scilab.forge.jlatexmath.core.AjLatexMath;

/*
* 测评报告页面
*/
public class EvaluationReportActivity extends BaseActivity implements TextToSpeech.OnInitListener, OnChartValueSelectedListener, IndicatorSeekBar.OnSeekBarChangeListener {
    private TextView titleView;
    private LinearLayout backLayout;
    private XRecyclerView recyclerView;
    private KnowPointAdapter knowPointAdapter;
    /**
     * Backing list for knowPointAdapter; it is cleared and refilled in place on each response, so
     * the adapter keeps the same list reference.
     */
    private ArrayList<KnowPointBean> knowPoints;
    /**
     * Filled only when the intent carries childMobile, and then sent as the unit-report request
     * parameters.
     */
    private String gradeId, subjectId, unitId;
    private PieChart masteryPieChart, gradePieChart, phasePieChart;
    private BarChart barChart;
    private LineChart lineChart;
    private TextView overallEvaluationView;
    /**
     * Created in initViews with this activity as init listener; its language is set only once
     * onInit reports success.
     */
    private TextToSpeech tts;
    private ImageView playingImage;
    private LinearLayout playingLayout;
    private TextView userNameView; /* 用户名 */
    /**
     * Comes either from the intent or from a generated unit report; while it is null the share
     * button does nothing.
     */
    private String userReportId;
    private String childMobile; /* 用户手机号 */
    private Button shareButton;

    /**
     * Reads extras, builds the views, then starts exactly one network load depending on which
     * extra was present.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_report);

        // 初始化
        AjLatexMath.init(this);

        // 下面两个地方调的接口不一样
        if (getIntent().getExtras().get("childMobile") != null) {
            childMobile = getIntent().getExtras().get("childMobile").toString();
            subjectId = getIntent().getExtras().get("subjectsId").toString();
            gradeId = getIntent().getExtras().get("gradeId").toString();
            unitId = getIntent().getExtras().get("unitId").toString();
        } else if (getIntent().getExtras().get("userReportId") != null) {
            userReportId = getIntent().getExtras().get("userReportId").toString();
        }
        // Views must exist before a load starts, because the response callbacks write straight
        // into these fields.
        initViews();

        // A report id from the intent means an existing report is viewed; otherwise a unit report
        // is generated from the four parameters.
        if (userReportId != null) {
            loadUserReport();
        } else {
            loadUnitReport();
        }

    }

    /**
     * Binds the header, playback area, share button, speech engine and the knowledge-point list,
     * then the chart views; click handling for all three clickable views goes through onClick.
     */
    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.iv_back);
        backLayout.setOnClickListener(this);//返回点击监听

        titleView = (TextView) findViewById(R.id.tv_title);//标题
        titleView.setText("测评报告");

        overallEvaluationView = (TextView) findViewById(R.id.tv_overallEvaluation);//总体评价语
        playingLayout = (LinearLayout) findViewById(R.id.ll_Playing);// 播放动画图片ll
        playingLayout.setOnClickListener(this);
        playingImage = (ImageView) findViewById(R.id.iv_Playing);//播放动画图片
        playingImage.setBackgroundResource(R.mipmap.bgzhantibg);
        shareButton = (Button) findViewById(R.id.bt_share);//分享
        shareButton.setOnClickListener(this);
        userNameView = (TextView) findViewById(R.id.tv_userName);
        tts = new TextToSpeech(this, this);
        // Progress callbacks run off the main thread, so only onDone touches the UI, and it does
        // so through runOnUiThread.
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                // 正在播放
            }

            @Override
            public void onDone(String utteranceId) {
                // 播放完成
                EvaluationReportActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playingImage.setBackgroundResource(R.mipmap.bgzhantibg);
                    }
                });

            }

            @Override
            public void onError(String utteranceId) {
                //播放出错
            }
        });

        recyclerView = (XRecyclerView) findViewById(R.id.recyclerview);//知识点recyclerview
        knowPoints = new ArrayList<>();
        knowPointAdapter = new KnowPointAdapter(this, knowPoints);//知识点列表适配器
        // Tapping an item flips its type between null and the string "true", then redraws the
        // whole list.
        knowPointAdapter.setListener(new KnowPointAdapter.KnowPointItemListener() {
            @Override
            public void onItemClick(int position) {
                KnowPointBean bean = knowPoints.get(position);
                // Example: a fresh item with type null becomes "true" on the first tap and goes
                // back to null on the second.
                if (knowPoints.get(position).getType() == null) {
                    bean.setType("true");
                } else {
                    bean.setType(null);
                }
                knowPoints.set(position, bean);
                knowPointAdapter.notifyDataSetChanged();
                recyclerView.refreshComplete();
                recyclerView.refresh();
            }
        });

        // The field is replaced with the object the helper builds, so every later call goes to the
        // returned list view.
        recyclerView = new RecyclerViewHelper(this, recyclerView, knowPointAdapter).build();
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        initCharts();


    }

    /**
     * Only looks the chart views up; each chart is configured later, once its response data is
     * known.
     */
    private void initCharts() {
        masteryPieChart = (PieChart) findViewById(R.id.chart1);//知识点掌握度饼状图
        gradePieChart = (PieChart) findViewById(R.id.chart2);//年级掌握度饼状图
        phasePieChart = (PieChart) findViewById(R.id.chart3);//学段掌握度饼状图
        barChart = (BarChart) findViewById(R.id.bar_chart); //对比图
        lineChart = (LineChart) findViewById(R.id.lineChart);//波动图
    }

    /**
     * Generates a report for one unit and sends the user token as a header plus the four ids taken
     * from the intent.
     */
    private void loadUnitReport() {

        String url = ApiUrls.generateUnitReportUrl;
        OkHttpUtils
                .post()
                .url(url)
                .addHeader("token", UserManager.getInstance().loadUser(EvaluationReportActivity.this).getParents().getUserToken())
                .addParams("childMobile", childMobile)
                .addParams("subjectsId", subjectId)
                .addParams("gradeId", gradeId)
                .addParams("unitId", unitId)
                .build()
                .execute(new ReportDetailsCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        // The callback hands back an untyped object, which is cast to the report
                        // wrapper before parsing.
                        parseReportDetails((BaseBean<ReportDetailsBean>) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误！");
                    }

                    // A null wrapper is ignored silently; a wrapper with no payload shows the
                    // server message instead.
                    public void parseReportDetails(BaseBean<ReportDetailsBean> response, int id) {
                        if (response != null) {
                            if (response.getResponse() != null) {
                                // 发送重置测评事件
                                EventBus.getDefault().post(new TwoStrings("resetEvaluation", ""));
                                EventBus.getDefault().post(new TwoStrings("ReportGeneration", ""));
                                ReportDetailsBean bean = response.getResponse();
                                // Kept so the share button can open this newly generated report.
                                userReportId = bean.getUserreportId();
                                overallEvaluationView.setText(Html.fromHtml(bean.getOverallEvaluation()));//总体评价语
                                ((TextView) findViewById(R.id.bt_unitName)).setText(bean.getUserreportName() + "");
                                ((TextView) findViewById(R.id.KnowsNum)).setText(bean.getKnowsNum() + "");
                                ((TextView) findViewById(R.id.KnowsRight)).setText(bean.getKnowsRight() + "");
                                ((TextView) findViewById(R.id.knowsErrs)).setText(bean.getKnowsErrs() + "");
                                ((TextView) findViewById(R.id.tv_zwbili)).setText(bean.getThisDegreeMastery() + "%");
                                userNameView.setText(bean.getUserName() + "  同学你好！");
                                // Each per-point field is a "||"-joined string. For example
                                // "A||B||C" splits into three names, and the other four arrays are
                                // read at the same positions.
                                String[] knowNames = bean.getKnowsnameAll().split("\\|\\|");
                                String[] hisExams = bean.getHisExamination().split("\\|\\|");
                                String[] rightTrys = bean.getRightTrys().split("\\|\\|");
                                String[] masteryComments = bean.getMasteryComment().split("\\|\\|");
                                String[] thisExams = bean.getThisExamination().split("\\|\\|");
                                knowPoints.clear();


                                // The loop runs over the name count, so every other split array
                                // needs at least that many segments.
                                for (int i = 0; i < knowNames.length; i++) {
                                    KnowPointBean item = new KnowPointBean();
                                    item.setName(knowNames[i]);
                                    item.setMiaoshu(masteryComments[i]);
                                    item.setLishi(hisExams[i]);
                                    item.setZhengque(rightTrys[i]);
                                    item.setKaohe(thisExams[i]);
                                    knowPoints.add(item);
                                }
                                // The list is refreshed after clearing and refilling, so stale
                                // items from an earlier load are dropped.
                                knowPointAdapter.notifyDataSetChanged();
                                recyclerView.refreshComplete();
                                recyclerView.refresh();

                                // 第一个饼状图
                                ArrayList<Float> mastery = new ArrayList<>();
                                // Mastery is taken as a percentage of 100. For example "75" gives
                                // slices of 75 and 25.
                                mastery.add(Float.parseFloat(bean.getThisDegreeMastery()));
                                mastery.add(100 - Float.parseFloat(bean.getThisDegreeMastery()));
                                String[] masteryName = {"已掌握", "未掌握"};
                                setupPieChart(masteryPieChart, "知识点", masteryName, mastery);
                                // 第二个饼状图
                                ArrayList<Float> gradeDegree = new ArrayList<>();
                                gradeDegree.add(Float.parseFloat(bean.getGradeDegreeMastery()));
                                gradeDegree.add(Float.parseFloat(bean.getGradeDegreeNotMastery()));
                                // The third slice is the rest of 100. For example mastered 40 and
                                // not mastered 35 leave 25 as the untested slice.
                                gradeDegree.add(100 - (Float.parseFloat(bean.getGradeDegreeMastery()) + Float.parseFloat(bean.getGradeDegreeNotMastery())));
                                String[] gradeDegreeName = {"已掌握", "未掌握", "未测评"};
                                // The center title is cut from fixed positions of the report name,
                                // so the name needs at least seven characters. For "ABCDEFG" the
                                // parts are "ABC", "DE" and "G", and the title becomes "ABCG" over
                                // "DE".
                                String gradeFirst = bean.getUserreportName().substring(0, 3);
                                String gradeSecond = bean.getUserreportName().substring(3, 5);
                                String gradeThird = bean.getUserreportName().charAt(6) + "";
                                setupPieChart(gradePieChart, gradeFirst + gradeThird + "\n" + gradeSecond, gradeDegreeName, gradeDegree);
                                // 第三个饼状图
                                ArrayList<Float> phaseDegree = new ArrayList<>();
                                phaseDegree.add(Float.parseFloat(bean.getPhaseDegreeMastery()));
                                phaseDegree.add(Float.parseFloat(bean.getPhaseDegreeNotMastery()));
                                phaseDegree.add(100 - (Float.parseFloat(bean.getPhaseDegreeMastery()) + Float.parseFloat(bean.getPhaseDegreeNotMastery())));
                                String phase;
                                // Grade ids up to 12 get the label "小学", and larger ids get "初中".
                                // The id must parse as an integer.
                                if (Integer.parseInt(bean.getGradeId()) <= 12) {
                                    phase = "小学";
                                } else {
                                    phase = "初中";
                                }
                                setupPieChart(phasePieChart, phase + "\n" + gradeSecond, gradeDegreeName, phaseDegree);
                                // Both history strings are also "||"-joined numbers, one bar or
                                // point per attempt.
                                setupBarChart(barChart, bean.getHisBeateRate());
                                setupLineChart(bean.getDegreeMastery());
                            } else {
                                showToast(response.getMessage());
                            }
                        }
                    }
                });
    }
    /**
     * Fetches an already saved report by id, with the same token header, and fills the screen the
     * same way as the unit report path.
     */
    private void loadUserReport() {
        String url = ApiUrls.viewReportUrl;
        OkHttpUtils
                .post()
                .url(url)
                .addHeader("token", UserManager.getInstance().loadUser(this).getParents().getUserToken())
                .addParams("userReportId", userReportId)
                .build()
                .execute(new ReportDetailsCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        // The raw wrapper type is used here, so the payload is cast to the report
                        // bean after the status check.
                        parseReportDetails((BaseBean) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误！");
                    }

                    public void parseReportDetails(BaseBean response, int id) {
                        // Success is judged by the status string "200"; any other status shows the
                        // server message.
                        if ("200".equals(response.getStatus())) {
                            // This path does not overwrite userReportId, because the id it already
                            // holds is the one requested.
                            ReportDetailsBean bean = (ReportDetailsBean) response.getResponse();
                            overallEvaluationView.setText(Html.fromHtml(bean.getOverallEvaluation()));//总体评价语
                            ((TextView) findViewById(R.id.bt_unitName)).setText(bean.getUserreportName() + "");
                            ((TextView) findViewById(R.id.KnowsNum)).setText(bean.getKnowsNum() + "");
                            ((TextView) findViewById(R.id.KnowsRight)).setText(bean.getKnowsRight() + "");
                            ((TextView) findViewById(R.id.knowsErrs)).setText(bean.getKnowsErrs() + "");
                            ((TextView) findViewById(R.id.tv_zwbili)).setText(bean.getThisDegreeMastery() + "%");
                            userNameView.setText(bean.getUserName() + "  同学你好！");
                            String[] knowNames = bean.getKnowsnameAll().split("\\|\\|");
                            String[] hisExams = bean.getHisExamination().split("\\|\\|");
                            String[] rightTrys = bean.getRightTrys().split("\\|\\|");
                            String[] masteryComments = bean.getMasteryComment().split("\\|\\|");
                            String[] thisExams = bean.getThisExamination().split("\\|\\|");
                            knowPoints.clear();


                            for (int i = 0; i < knowNames.length; i++) {
                                KnowPointBean item = new KnowPointBean();
                                item.setName(knowNames[i]);
                                item.setMiaoshu(masteryComments[i]);
                                item.setLishi(hisExams[i]);
                                item.setZhengque(rightTrys[i]);
                                item.setKaohe(thisExams[i]);
                                knowPoints.add(item);
                            }
                            knowPointAdapter.notifyDataSetChanged();
                            recyclerView.refreshComplete();
                            recyclerView.refresh();

                            // 第一个饼状图
                            ArrayList<Float> mastery = new ArrayList<>();
                            mastery.add(Float.parseFloat(bean.getThisDegreeMastery()));
                            mastery.add(100 - Float.parseFloat(bean.getThisDegreeMastery()));
                            String[] masteryName = {"已掌握", "未掌握"};
                            setupPieChart(masteryPieChart, "知识点", masteryName, mastery);
                            // 第二个饼状图
                            ArrayList<Float> gradeDegree = new ArrayList<>();
                            gradeDegree.add(Float.parseFloat(bean.getGradeDegreeMastery()));
                            gradeDegree.add(Float.parseFloat(bean.getGradeDegreeNotMastery()));
                            gradeDegree.add(100 - (Float.parseFloat(bean.getGradeDegreeMastery()) + Float.parseFloat(bean.getGradeDegreeNotMastery())));
                            String[] gradeDegreeName = {"已掌握", "未掌握", "未测评"};
                            String gradeFirst = bean.getUserreportName().substring(0, 3);
                            String gradeSecond = bean.getUserreportName().substring(3, 5);
                            String gradeThird = bean.getUserreportName().charAt(6) + "";
                            setupPieChart(gradePieChart, gradeFirst + gradeThird + "\n" + gradeSecond, gradeDegreeName, gradeDegree);
                            // 第三个饼状图
                            ArrayList<Float> phaseDegree = new ArrayList<>();
                            phaseDegree.add(Float.parseFloat(bean.getPhaseDegreeMastery()));
                            phaseDegree.add(Float.parseFloat(bean.getPhaseDegreeNotMastery()));
                            phaseDegree.add(100 - (Float.parseFloat(bean.getPhaseDegreeMastery()) + Float.parseFloat(bean.getPhaseDegreeNotMastery())));
                            String phase;
                            if (Integer.parseInt(bean.getGradeId()) <= 12) {
                                phase = "小学";
                            } else {
                                phase = "初中";
                            }
                            setupPieChart(phasePieChart, phase + "\n" + gradeSecond, gradeDegreeName, phaseDegree);
                            setupBarChart(barChart, bean.getHisBeateRate());
                            setupLineChart(bean.getDegreeMastery());
                        } else {
                            showToast(response.getMessage());
                        }
                    }
                });
    }


    /**
     * Handles share, back and the speech toggle; other view ids fall through with no effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_share:
                // The fast-click check keeps repeated taps from opening several share screens.
                if (ClickUtils.isNotFastClick()) {
                    if (userReportId != null) {
                        Intent intent = new Intent(this, ReportShareActvity.class);
                        intent.putExtra("userReportId", userReportId);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_Playing:
                // The image is chosen from the state before the toggle. While speaking, it goes
                // back to idle; otherwise it shows the playing background.
                playingImage.setBackgroundResource(tts.isSpeaking() ? R.mipmap.bgzhantibg : R.mipmap.bgbofangbg);
                HashMap<String, String> map = new HashMap<>();
                // Setting an utterance id with this speak overload is what makes the progress
                // listener's callbacks, including onDone, fire for this utterance.
                map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "UniqueID");
                if (!tts.isSpeaking()) {
                    tts.setPitch(0.6f); // 设置音调，数值越大，音调越高
                    tts.setSpeechRate(1.0f); // 设置语速。数值越大，语速越快。
                    // The greeting and the evaluation text are read as one string; QUEUE_FLUSH
                    // drops anything still queued.
                    tts.speak(userNameView.getText().toString() + overallEvaluationView.getText().toString(), TextToSpeech.QUEUE_FLUSH, map);
                } else {
                    // Stopping does not reach onDone, which is why the image is reset above before
                    // this branch.
                    tts.stop();
                }
                break;// ll 播放动画图片点击事件
        }

    }

    /**
     * Chinese is selected only after the engine reports success; on failure the engine keeps its
     * default language.
     */
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            tts.setLanguage(Locale.CHINA);
        }
    }

    /**
     * Stopping and shutting down release the engine that was bound in initViews; it cannot be used
     * after this.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Relies on initViews having run, since tts is created there.
        tts.stop();
        tts.shutdown();
    }

    /**
     * 定义各种属性
     *
     * @param chart
     * @param titleCharts
     */
    private void setupPieChart(PieChart chart, String titleCharts, String[] name, List<Float> num) {

        // Configures one pie chart's look, center title, data, animation and legend; the shared
        // helper is reused for all three pies. With percent values on, each slice is shown as its
        // share of the total, so 75 and 25 appear as 75 and 25 percent.
        chart.setUsePercentValues(true);//设置使用百分比
        chart.getDescription().setEnabled(false);//设置不使用描述信息
        chart.setExtraOffsets(5, 10, 5, 5);//设置饼状图距离上下左右的偏移量
        chart.setDragDecelerationFrictionCoef(0.95f);//设置阻尼系数
        SpannableString title = new SpannableString(titleCharts);
        // Both spans cover the whole title, so multi-line titles such as grade over unit are
        // enlarged and black throughout.
        title.setSpan(new RelativeSizeSpan(1.2f), 0, title.length(), 0);
        title.setSpan(new ForegroundColorSpan(Color.BLACK), 0, title.length(), 0);
        chart.setCenterText(title);
        // This later call replaces the offsets set above, so the final margins are 20 left and
        // right and none top and bottom.
        chart.setExtraOffsets(20, 0, 20, 0);
        chart.setDrawHoleEnabled(true);//设置饼状图是否是中空的
        chart.setHoleColor(Color.WHITE);//设置中空内圆的颜色
        chart.setTransparentCircleColor(Color.WHITE);//设置中空内圆与柱状图之间圆环的颜色
        chart.setTransparentCircleAlpha(110);//设置上述两圆之间的透明度
        // The hole radius is 58 and the translucent ring reaches 61, leaving a thin 3-unit band
        // around the hole.
        chart.setHoleRadius(58f);//设置中空内圆的半径
        chart.setTransparentCircleRadius(61f);// 设置中空圆与柱状图之间圆环的半径
        chart.setRotationAngle(0);//绘制角度偏移量，从0°开始，即饼状图右侧水平线处开始绘制
        chart.setRotationEnabled(true);//设置饼状图是否可以旋转
        chart.setHighlightPerTapEnabled(true);//设置触摸标记之后是否高亮显示

        chart.setDrawSliceText(false);//是否显示各区域文本

        chart.setOnChartValueSelectedListener(this);//设置监听器，用于监听触摸事件
        // One slice per label, so the two-label mastery pie gets two slices and the other pies get
        // three.
        int count = name.length;
        float range = 100;
        fillPieData(chart, count, range, name, num);


        // Runs a 1400 ms Y animation with a custom ease-in-out curve instead of a built-in easing.
        chart.animateY(1400, new EasingFunction() {//设置饼状图开场动画效果
            @Override
            public float getInterpolation(float input) {
                // Quadratic ease-in-out. Input 0.25 doubles to 0.5 and gives 0.125; input 0.75
                // doubles to 1.5, becomes 0.5, and gives -0.5 × (0.5 × -1.5 - 1) = 0.875.
                float value = (input *= 2) < 1 ? 0.5f * input * input
                        : -0.5f * ((input -= 1) * (input - 2) - 1);
                return value;
            }
        });

        Legend legend = chart.getLegend();//设置图例说明
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);//设置图例对齐饼状图此处指定上边框对齐
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);//设置图例垂直展示
        legend.setDrawInside(false);
        // The phase pie uses the same labels as the grade pie, so only its legend is hidden; the
        // identity comparison works because the same chart fields are passed in.
        if (phasePieChart == chart) {
            legend.setEnabled(false);//设置图例不可见
        } else {
            legend.setEnabled(true);//设置图例可见
        }
    }

    /**
     * Returning true with nothing inflated leaves the options menu empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Every item selection is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    /**
     * 设置图形数据
     *
     * @param chart
     * @param count
     * @param range
     */
    private void fillPieData(PieChart chart, int count, float range, String[] name, List<Float> num) {

        // Builds one entry per label from num, so num must have at least count values; because i <
        // count, the modulo always picks name[i].
        ArrayList<PieEntry> values = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            values.add(new PieEntry(num.get(i), name[i % name.length]));//设置每个区域对应的值以及文本
        }

        PieDataSet dataSet = new PieDataSet(values, ""); //设置区域
        dataSet.setSliceSpace(3f);//设置两个区域间的距离
        dataSet.setSelectionShift(5f);//设置选中区域突出显示的距离
        // The colors are used in slice order: orange for mastered, dark grey for not mastered,
        // light grey for untested. The two-slice pie uses only the first two.
        ArrayList<Integer> colors = new ArrayList<>();//设置每个区域的背景颜色
        colors.add(Color.rgb(255, 152, 0));
        colors.add(Color.rgb(51, 60, 65));
        colors.add(Color.rgb(196, 196, 196));

        dataSet.setColors(colors);
        dataSet.setValueLinePart1OffsetPercentage(80f);
        dataSet.setValueLinePart1Length(0.2f);
        dataSet.setValueLinePart2Length(0.4f);
        dataSet.setValueLineColor(getResources().getColor(R.color.appColor));
        // Values sit outside the slices and are joined by lines drawn in the app color; the offset
        // and the two lengths set above shape those lines.
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);//数值显示在区域外侧

        PieData data = new PieData(dataSet);

        // Formats each value as a percentage, matching the percent mode turned on by the caller.
        data.setValueFormatter(new PercentFormatter());//设置数值格式化器
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);


        chart.setData(data);//将准备好的数据设置到饼状图中


        // undo all highlights
        chart.highlightValues(null);
        // New data only appears after this redraw request.
        chart.invalidate(); //绘制图像，这个代码不能漏掉
    }

    @Override
    public void onValueSelected(Entry e, Highlight highlight) {

    }

    @Override
    public void onNothingSelected() {
        Log.i("PieChart", "nothing selected");
    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosition) {

    }

    @Override
    public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {

    }

    @Override
    public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosition, String value, boolean fromUserTouch) {

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

    }

    /**
     * 设置折线图附加属性
     */
    private void setupLineChart(String degree) {
        // Plots one point per "||"-separated mastery value, with x positions starting at 1. For
        // example "60||72||80" gives points (1,60), (2,72), (3,80).
        ArrayList<Entry> values = new ArrayList<>();
        String[] degreeMasterys = degree.split("\\|\\|");
        for (int i = 0; i < degreeMasterys.length; i++) {
            values.add(new Entry(i + 1, Float.parseFloat(degreeMasterys[i])));
        }
        ArrayList<String> labels = new ArrayList<>();
        // One label per point: "第1次", "第2次" and so on, matched to x positions 1..n by the axis
        // formatter.
        for (int i = 0; i < values.size(); i++) {
            labels.add("第" + (i + 1) + "次");
        }
        LabelAxisFormatter labelFormatter = new LabelAxisFormatter(labels);
        LineDataSet set1 = new LineDataSet(values, "波动图");

        set1.setColor(getResources().getColor(R.color.appColor));
        set1.setCircleColor(getResources().getColor(R.color.appColor));
        set1.setHighlightLineWidth(1f);
        // 线的粗细
        set1.setLineWidth(3f);

        set1.enableDashedLine(10, 5, 0);//设置线条为虚线，第一个参数是长度，第二个参数是间隔
        set1.setCircleRadius(9f);//设置绘制区域圆点的半径
        set1.setDrawCubic(true);//设置折线图连接处是否采用圆滑的曲线


        lineChart.setPinchZoom(false);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);
        // A granularity of 1 keeps the axis from stepping between attempts, so each label lines up
        // with one point.
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        xAxis.setValueFormatter(labelFormatter);

        lineChart.getDescription().setEnabled(false);

        // Point values are shown as whole numbers with grouping. For example 1234.6 would display
        // as "1,235".
        final DecimalFormat mFormat = new DecimalFormat("###,###,##0");

        set1.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {
                return mFormat.format(v);
            }
        });

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        LineData data = new LineData(dataSets);
        lineChart.setData(data);
        lineChart.invalidate();
        // The bounds are padded by 0.3 on both sides so the end points are not clipped. With three
        // points the axis runs from 0.7 to 3.3.
        lineChart.getXAxis().setAxisMaximum(lineChart.getLineData().getXMax() + 0.3f);  //重设最大值
        lineChart.getXAxis().setAxisMinimum(lineChart.getLineData().getXMin() - 0.3f); //重设最小值

        // Tapping a point shows this marker, bound to the chart so it stays inside the chart
        // bounds.
        final MyMarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view);
        mv.setChartView(lineChart);
        lineChart.setMarker(mv);

    }


    /**
     * 设置对比图附加属性
     */
    private void setupBarChart(BarChart chart, String data) {
        // Draws one bar per "||"-separated beat rate, at x positions starting at 1 and labeled
        // like the line chart; only horizontal scaling remains enabled.
        chart.getDescription().setEnabled(false);

        chart.setMaxVisibleValueCount(60);

        chart.setPinchZoom(false);

        chart.setDrawBarShadow(false);
        chart.setScaleYEnabled(false);
        chart.setDrawGridBackground(false);

        // Fit bars with a width of 0.9 keep the first and last bars fully visible inside the axis
        // range.
        chart.setFitBars(true);
        chart.animateY(1500);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        Legend legend = chart.getLegend();
        //不显示图例
        legend.setEnabled(false);
        ArrayList<BarEntry> values = new ArrayList<>();
        // Every segment must parse as a float; for example "30||55" gives bars of 30 and 55 at x 1
        // and 2.
        String[] beatRates = data.split("\\|\\|");
        for (int i = 0; i < beatRates.length; i++) {
            values.add(new BarEntry(i + 1, Float.parseFloat(beatRates[i])));
        }
        ArrayList<String> labels = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            labels.add("第" + (i + 1) + "次");
        }
        LabelAxisFormatter labelFormatter = new LabelAxisFormatter(labels);
        xAxis.setValueFormatter(labelFormatter);

        BarDataSet set1;

        set1 = new BarDataSet(values, "对比图");
        // All bars share the single app color.
        set1.setColors(new int[]{getResources().getColor(R.color.appColor)});
        set1.setBarShadowColor(Color.rgb(203, 203, 203));


        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData barData = new BarData(dataSets);
        barData.setBarWidth(0.9f);

        chart.setData(barData);
        chart.invalidate();

        // The legend is turned back on after the data is set, so the chart ends up drawing it with
        // the data set label.
        legend.setEnabled(true);

        // This marker uses its own layout, separate from the one used by the line chart.
        MyMarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view2);
        mv.setChartView(chart); // For bounds control
        chart.setMarker(mv);
    }
}
