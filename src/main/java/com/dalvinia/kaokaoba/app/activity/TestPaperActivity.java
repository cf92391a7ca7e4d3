/*
 * Runs one online test a question at a time. loadTopic fetches the first question for the unit and
 * child mobile passed in the intent, and each network callback routes the returned TopicBean by
 * its questype code to one of five fragments through showFragment. A nextButton press reads the
 * answer from the fragment matching currentTopic into currentAnswer, and submitAnswer sends it and
 * gets the next question back. After a response with status "600", the next press opens
 * submitDialog, whose confirm button runs submitPaper; on a result it opens TestResultsActivity
 * and finishes. currentTopic, currentAnswer and the fragment fields are shared by the callbacks
 * and click handlers.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.callback.TestResultsCallback;
import com.dalvinia.kaokaoba.app.callback.TopicCallback;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.TestResultsBean;
import com.dalvinia.kaokaoba.app.bean.TopicBean;
import com.dalvinia.kaokaoba.app.bean.UnitsInfo;
import com.dalvinia.kaokaoba.app.event.TwoStrings;
import com.dalvinia.kaokaoba.app.fragment.ApplyTopicFragment;
import com.dalvinia.kaokaoba.app.fragment.BaseFragment;
import com.dalvinia.kaokaoba.app.fragment.LanguageTopicFragment;
import com.dalvinia.kaokaoba.app.fragment.ManyTopicFragment;
import com.dalvinia.kaokaoba.app.fragment.ReplenishTopicFragment;
import com.dalvinia.kaokaoba.app.fragment.SingleTopicFragment;
import com.dalvinia.kaokaoba.app.utils.ClickUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import es.dmoral.toasty.Toasty;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.scilab.forge.jlatexmath.core.AjLatexMath;

public class TestPaperActivity extends FragmentActivity implements View.OnClickListener{

    /**
     * Built once in initViews around the confirm/cancel view. Confirm submits the whole paper with
     * whatever currentAnswer holds at that moment; cancel only dismisses.
     */
    private MaterialDialog submitDialog;
    private MaterialDialog.Builder dialogBuilder;

    private Button nextButton;
    private Button drawingButton;

    /**
     * The instances created in initViews serve only the first question. submitAnswer's callback
     * replaces the matching field with a fresh instance for every later question, and onClick
     * reads the answer from whichever instance the field holds at that time.
     */
    private SingleTopicFragment singleFragment;
    private ReplenishTopicFragment replenishFragment;
    private ManyTopicFragment manyFragment;
    private LanguageTopicFragment languageFragment;
    private ApplyTopicFragment applyFragment;

    /**
     * The question on screen; its paper id, question id and index are sent with each submission.
     * It starts as an empty TopicBean so onClick can read it before the first response arrives.
     */
    private TopicBean currentTopic;

    private UnitsInfo unitsInfo;
    private String childMobile;
    /**
     * Starts empty and is overwritten by each nextButton press from the current fragment's getter;
     * submitDialog's confirm button sends the value held at that point.
     */
    private String currentAnswer = "";

    private TextView emptyView;     //无试题提示

    private MaterialDialog exitDialog;           //退出测评Dialog
    private MaterialDialog.Builder exitDialogBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise Android throws; the
        // flags then hide the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//设置全屏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_testpaper);

        // Initialises the LaTeX rendering library before any question fragment is shown.
        AjLatexMath.init(this);

        // The subject, grade and unit ids of this object are sent with the request for the first
        // question.
        unitsInfo = (UnitsInfo) getIntent().getSerializableExtra("UnitsInfo");

        // The intent must carry a "childMobile" extra; its value is converted with toString and
        // sent with every request on this screen.
        childMobile = getIntent().getExtras().get("childMobile").toString();

        initViews();

        // The callback of this request uses the fragments that initViews has just created, so
        // initViews must run first.
        loadTopic();
    }

    /**
     * 初始化控件
     */
    private void initViews() {

        // The same layout is inflated again in onKeyDown for the exit dialog; this instance keeps
        // the layout's default text and backs submitDialog.
        final View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_testpaper, null);
        TextView tvQueding = (TextView) view.findViewById(R.id.tv_queding);
        TextView tvQuxiao = (TextView) view.findViewById(R.id.tv_quxiao);

        tvQueding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isNotFastClick()) {        //防止重复点击
                    submitPaper(currentAnswer);
                }
            }
        });

        tvQuxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitDialog.dismiss();
            }
        });

        // The second customView argument is false, so the view is not wrapped in a scroll view.
        dialogBuilder = new MaterialDialog.Builder(this).customView(view, false);
        submitDialog = dialogBuilder.build();

        drawingButton = (Button) findViewById(R.id.bt_caogao);
        drawingButton.setOnClickListener(this);

        emptyView = (TextView) findViewById(R.id.tv_wutimu);

        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        currentTopic = new TopicBean();      //初始化试题

        singleFragment = new SingleTopicFragment();
        replenishFragment = new ReplenishTopicFragment();
        manyFragment = new ManyTopicFragment();
        languageFragment = new LanguageTopicFragment();
        applyFragment = new ApplyTopicFragment();

    }

    /**
     *加载试题
     */
    private void loadTopic() {
        // The token comes from the stored user's parents record, and the unit ids plus child
        // mobile identify the test the server starts.
        String url = ApiUrls.startExamUrl;

        OkHttpUtils.post()
                .url(url)
                .addHeader("token", UserManager.getInstance().loadUser(this).getParents().getUserToken())
                .addParams("subjectsId", unitsInfo.getSubjectsId())
                .addParams("gradeId", unitsInfo.getGradeId())
                .addParams("unitId", unitsInfo.getUnitId())
                .addParams("childMobile", childMobile)
                .build()
                .execute(new TopicCallback() {
                    @Override
                    public void onResponse(Object object, int id) {
                        parseTopic((BaseBean) object, id);
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toasty.normal(TestPaperActivity.this, "网络错误！", Toast.LENGTH_SHORT).show();
                    }

                    // Handles only the first question, so the fragments from initViews are reused
                    // without reset. A null response shows emptyView, which later makes nextButton
                    // refuse to collect an answer. A code other than the five listed leaves the
                    // container as it was.
                    public void parseTopic(BaseBean baseBean, int id) {
                        if (baseBean.getResponse() != null) {
                            emptyView.setVisibility(View.GONE);
                            currentTopic = (TopicBean) baseBean.getResponse();
                            // Separate ifs rather than else-if, but since each compares the same
                            // code against a different literal, at most one branch runs.
                            if ("610".equals(currentTopic.getQuestypeCode())) {
                                singleFragment.setTopic(currentTopic);
                                showFragment(singleFragment);
                            }
                            if ("620".equals(currentTopic.getQuestypeCode())) {
                                manyFragment.setTopic(currentTopic);
                                showFragment(manyFragment);
                            }
                            if ("630".equals(currentTopic.getQuestypeCode())) {
                                replenishFragment.setTopic(currentTopic);
                                showFragment(replenishFragment);
                            }
                            if ("640".equals(currentTopic.getQuestypeCode())) {
                                languageFragment.setTopic(currentTopic);
                                showFragment(languageFragment);
                            }
                            if ("650".equals(currentTopic.getQuestypeCode())) {
                                applyFragment.setTopic(currentTopic);
                                showFragment(applyFragment);
                            }
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     *提交答案  并获取下一题
     */
    private void submitAnswer(String currentAnswer) {

        // Rejects a missing answer before any request. The second check also rejects answers made
        // only of "||" separators, for example "||||" becomes "" after removal.
        if (currentAnswer == null || currentAnswer == "") {
            Toasty.normal(this, "", Toast.LENGTH_SHORT).show();     //答案为空
        } else if ("".equals(currentAnswer.replace("||", ""))) {
            Toasty.normal(this, "", Toast.LENGTH_SHORT).show();     //答案为空
        } else {
        // The Java literal "\\%" is a backslash followed by a percent sign, so "50\%" is sent as
        // "50%". Every "null" substring is then removed, so "A||null" is sent as "A||".
        String answer = currentAnswer.replace("\\%", "%");
        if (answer.contains("null")) {
            answer = answer.replace("null", "");
        }
        String url = ApiUrls.nextQuestionUrl;

        // The ids and index of currentTopic identify the question being answered; the response
        // then overwrites currentTopic with the next question.
        OkHttpUtils.post()
                .url(url)
                .addHeader("token", UserManager.getInstance().loadUser(this).getParents().getUserToken())
                .addParams("paperID", currentTopic.getQuesTestpaper())
                .addParams("quesID",currentTopic.getQuesId())
                .addParams("quesIndex", currentTopic.getQuesIndex())
                .addParams("userAnswer", answer)
                .addParams("childMobile", childMobile)
                .build()
                .execute(new TopicCallback() {
                    @Override
                    public void onResponse(Object object, int id) {
                        parseTopic((BaseBean) object, id);
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toasty.normal(TestPaperActivity.this, "网络错误！", Toast.LENGTH_SHORT).show();
                    }

                    // Unlike the first load, each branch creates a new fragment instance before
                    // showing it, so showFragment's replace never re-adds the instance already in
                    // the container. The branch then calls that type's reset, refresh or reload
                    // method.
                    public void parseTopic(BaseBean baseBean, int id) {
                        if (baseBean.getResponse() != null) {
                            emptyView.setVisibility(View.GONE);
                            currentTopic = (TopicBean) baseBean.getResponse();
                            if ("610".equals(currentTopic.getQuestypeCode())) {
                                singleFragment = new SingleTopicFragment();
                                singleFragment.setTopic(currentTopic);
                                showFragment(singleFragment);
                                singleFragment.reset();
                            }
                            if ("620".equals(currentTopic.getQuestypeCode())) {
                                manyFragment = new ManyTopicFragment();
                                manyFragment.setTopic(currentTopic);
                                showFragment(manyFragment);
                                manyFragment.reset();
                            }
                            if ("630".equals(currentTopic.getQuestypeCode())) {
                                replenishFragment = new ReplenishTopicFragment();
                                replenishFragment.setTopic(currentTopic);
                                showFragment(replenishFragment);
                                replenishFragment.reset();
                            }
                            if ("640".equals(currentTopic.getQuestypeCode())) {
                                languageFragment = new LanguageTopicFragment();
                                languageFragment.setTopic(currentTopic);
                                showFragment(languageFragment);
                                languageFragment.refresh();
                            }
                            if ("650".equals(currentTopic.getQuestypeCode())) {
                                applyFragment = new ApplyTopicFragment();
                                applyFragment.setTopic(currentTopic);
                                showFragment(applyFragment);
                                applyFragment.reload();
                            }

                            // The status is read from the response envelope, not the question.
                            // Setting nextButton's text to the literal that onClick compares
                            // against makes the next press show submitDialog instead of calling
                            // submitAnswer.
                            if ("600".equals(baseBean.getStatus())) {       //最后一题
                                nextButton.setText("");
                            }
                        } else {
                            // currentTopic keeps the question just answered, and the empty view
                            // blocks further answering.
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });
        }
    }

    /**
     * 提交并获取试卷结果
     */
    private void submitPaper(String currentAnswer) {

        // Unlike submitAnswer, only null is rejected, and the answer is sent without the "\\%" and
        // "null" rewriting.
        if (currentAnswer == null) {
            Toasty.normal(this, "", Toast.LENGTH_SHORT).show();     //答案为空
        } else {
        String url = ApiUrls.submitPaperUrl;

        OkHttpUtils.post()
                .url(url)
                .addHeader("token", UserManager.getInstance().loadUser(this).getParents().getUserToken())
                .addParams("paperID", currentTopic.getQuesTestpaper())
                .addParams("quesID",currentTopic.getQuesId())
                .addParams("quesIndex", currentTopic.getQuesIndex())
                .addParams("userAnswer", currentAnswer)
                .addParams("childMobile", childMobile)
                .build()
                .execute(new TestResultsCallback() {
                    @Override
                    public void onResponse(Object object, int id) {
                        parseTestResults((BaseBean) object, id);
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The dialog is closed on failure as well, so confirm can be pressed again
                        // from a fresh show.
                        submitDialog.dismiss();
                        Toasty.normal(TestPaperActivity.this, "网络错误！", Toast.LENGTH_SHORT).show();
                    }

                    // Success is decided by the response body being a TestResultsBean, not by a
                    // status code. On success an event tagged "submitPaper" is posted on the
                    // default EventBus, the results, unit and child mobile are passed to
                    // TestResultsActivity, and this screen finishes, so back does not return to
                    // the submitted paper. Otherwise the server's message is shown and the paper
                    // stays open.
                    public void parseTestResults(BaseBean baseBean, int id) {
                        submitDialog.dismiss();
                        TestResultsBean testResultsBean = (TestResultsBean) baseBean.getResponse();
                        if (testResultsBean != null) {
                            Toasty.normal(TestPaperActivity.this, "", Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new TwoStrings("submitPaper", ""));
                            Intent intent = new Intent(TestPaperActivity.this, TestResultsActivity.class);
                            intent.putExtra("testResultsBean", testResultsBean);
                            intent.putExtra("unitsInfo", unitsInfo);
                            intent.putExtra("childMobile", childMobile);
                            startActivity(intent);
                            finish();       //结束本页
                        } else {
                            Toasty.normal(TestPaperActivity.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        }
    }


    /**
     * Shared handler for the views that initViews registers with this activity, nextButton and
     * drawingButton.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_next:
                if (ClickUtils.isNotFastClick()) {        //防止重复点击
                    // While emptyView is visible there is no question to answer, so no answer is
                    // collected.
                    if (emptyView.getVisibility() == View.VISIBLE) {
                        Toasty.normal(this, "", Toast.LENGTH_SHORT).show();     //试题为空
                    } else {
                    // Each code reads the answer from its own fragment's getter; for a code
                    // matching none of them, currentAnswer keeps its previous value.
                    if ("610".equals(currentTopic.getQuestypeCode())) {
                        currentAnswer = singleFragment.getSelectedOption();
                    }

                    if ("620".equals(currentTopic.getQuestypeCode())) {
                        currentAnswer = manyFragment.getAnswer();
                    }

                    if ("630".equals(currentTopic.getQuestypeCode())) {
                        currentAnswer = replenishFragment.getAnswer();
                    }

                    if ("640".equals(currentTopic.getQuestypeCode())) {
                        currentAnswer = languageFragment.getTitle();
                    }

                    if ("650".equals(currentTopic.getQuestypeCode())) {
                        currentAnswer = applyFragment.getAnswers();
                    }

                    // Once the last-question text has been set, a press only opens submitDialog;
                    // the answer just collected is sent later by its confirm button.
                    if ("".equals(nextButton.getText())) {
                        submitDialog.show();
                    } else {
                        // Null or empty answers stop here before submitAnswer; the answer made
                        // only of "||" separators is caught inside submitAnswer.
                        if (currentAnswer == null || "".equals(currentAnswer)) {      //答案为空或无法识别
                            Toasty.normal(this, "", Toast.LENGTH_SHORT).show();     //答案为空
                        } else {
                            submitAnswer(currentAnswer);
                        }
                    }
                    }
                }
                break;
            case R.id.bt_caogao:
                //草稿纸
                if (ClickUtils.isNotFastClick()) {        //防止重复点击
                    // Opens DrawingActivity on top of the test, and the fade animations replace
                    // the default transition.
                    startActivity(new Intent(TestPaperActivity.this, DrawingActivity.class));
                    //有一定透明度的自定义动画
                    this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                break;

        }
    }

    /**
     * 显示对应的Fragment
     */
    private void showFragment(BaseFragment fragment){
        // replace removes whatever fragment is in fl_topic, so one question is shown at a time,
        // under the tag "fragment".
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fl_topic, fragment, "fragment").setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // The question may arrive after the screen was left or its state saved.
        ft.commitAllowingStateLoss();
    }

    /**
     * 按返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back never leaves directly: it shows a confirmation whose confirm button finishes the
        // activity. A new view and dialog are built on every press, and returning true consumes
        // the key so the default finish does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //退出测评
            final View view = LayoutInflater.from(TestPaperActivity.this).inflate(R.layout.layout_dialog_testpaper, null);
            TextView tvText = (TextView) view.findViewById(R.id.tv_text);
            tvText.setText("确定要退出测评吗？");
            // The colours set here apply only to this freshly inflated view, not to the view held
            // by submitDialog.
            final TextView tvQueding = (TextView) view.findViewById(R.id.tv_queding);
            tvQueding.setTextColor(getResources().getColor(R.color.gray));
            TextView tvQuxiao = (TextView) view.findViewById(R.id.tv_quxiao);
            tvQuxiao.setTextColor(getResources().getColor(R.color.appColor));

            tvQueding.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            tvQuxiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                }
            });

            exitDialogBuilder = new MaterialDialog.Builder(TestPaperActivity.this).customView(view, false);
            exitDialog = exitDialogBuilder.build();
            exitDialog.show();

            return true;
        } else {
            // Keys other than back get the default handling.
            return super.onKeyDown(keyCode, event);
        }
    }
}
