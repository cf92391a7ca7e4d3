/*
 * Shows the analysis of a finished test paper. loadTopics fetches every analysed question of one
 * paper attempt in a single request into topics, and its callback shows the first one. The next
 * and previous buttons then move currentIndex and show topics.get(currentIndex) in a fragment
 * chosen by questype code, while the button backgrounds mark whether a further move is possible.
 * currentIndex and topics are shared between the network callback and onClick.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.app.callback.TopicListCallback;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.TopicBean;
import com.dalvinia.kaokaoba.app.fragment.ApplyResolveFragment;
import com.dalvinia.kaokaoba.app.fragment.BaseFragment;
import com.dalvinia.kaokaoba.app.fragment.LanguageResolveFragment;
import com.dalvinia.kaokaoba.app.fragment.ManyResolveFragment;
import com.dalvinia.kaokaoba.app.fragment.ReplenishResolveFragment;
import com.dalvinia.kaokaoba.app.fragment.SingleResolveFragment;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.scilab.forge.jlatexmath.core.AjLatexMath;

public class TestResolveActivity extends BaseActivity {

    private LinearLayout backButton;
    private TextView titleView;
    private Button nextButton;
    private Button upButton;
    private Button drawingButton;

    private String childMobile;
    private String testPaperId;
    /**
     * Sent together with testPaperId in loadTopics to select which attempt's analysis is returned.
     */
    private String userPaperTrys;

    /**
     * Index into topics of the question shown; the bound checks in onClick keep it between 0 and
     * topics.size() - 1.
     */
    private int currentIndex = 0;

    /**
     * Filled once by the loadTopics callback and read by every navigation press.
     */
    private ArrayList<TopicBean> topics;

    /**
     * The instances from initViews show only the first question; each navigation press replaces
     * the matching field with a new instance.
     */
    private SingleResolveFragment singleFragment;
    private ReplenishResolveFragment replenishFragment;
    private ManyResolveFragment manyFragment;
    private LanguageResolveFragment languageFragment;
    private ApplyResolveFragment applyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_testresolve);

        AjLatexMath.init(this);

        // All three extras must be present; each is converted with toString and sent in
        // loadTopics.
        childMobile = getIntent().getExtras().get("childMobile").toString();
        testPaperId = getIntent().getExtras().get("testPaperId").toString();
        userPaperTrys = getIntent().getExtras().get("userpaperTrys").toString();

        topics = new ArrayList<>();

        // loadTopics runs before initViews, but the request completes asynchronously and its
        // callback uses the fragments initViews creates, which exist by the time the response is
        // parsed.
        loadTopics();

        initViews();

    }

    private void initViews() {

        backButton = (LinearLayout) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("");

        drawingButton = (Button) findViewById(R.id.bt_caogao);
        drawingButton.setOnClickListener(this);

        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        upButton = (Button) findViewById(R.id.btn_up);
        upButton.setOnClickListener(this);

        singleFragment = new SingleResolveFragment();
        replenishFragment = new ReplenishResolveFragment();
        manyFragment = new ManyResolveFragment();
        languageFragment = new LanguageResolveFragment();
        applyFragment = new ApplyResolveFragment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.btn_next:     //下一题
                // Backgrounds are set before the bound check, so pressing next at the end still
                // leaves next gray and previous active.
                nextButton.setBackground(getResources().getDrawable(R.drawable.btn_gray_normal2));

                upButton.setBackground(getResources().getDrawable(R.drawable.btn_selector));

                // With an empty list size() - 1 is -1, so every press lands here and get is never
                // called. Example: 3 topics at index 2 gives 2 >= 2, a toast and no move.
                if (currentIndex >= topics.size() - 1) {
                    showToast("已经是最后一题");
                    break;
                }

                // Example: 3 topics at index 1; the index becomes 2, the question at position 2 is
                // shown, and the check below grays next.
                currentIndex ++;

                // A new fragment per move, so showFragment's replace always receives an instance
                // not yet added; the type's reset, refresh or reload method runs afterwards.
                if ("610".equals(topics.get(currentIndex).getQuestypeCode())) {
                    singleFragment = new SingleResolveFragment();
                    singleFragment.setTopic(topics.get(currentIndex));
                    showFragment(singleFragment);
                    singleFragment.reset();
                }
                if ("620".equals(topics.get(currentIndex).getQuestypeCode())) {
                    manyFragment = new ManyResolveFragment();
                    manyFragment.setTopic(topics.get(currentIndex));
                    showFragment(manyFragment);
                    manyFragment.reset();
                }
                if ("630".equals(topics.get(currentIndex).getQuestypeCode())) {
                    replenishFragment = new ReplenishResolveFragment();
                    replenishFragment.setTopic(topics.get(currentIndex));
                    showFragment(replenishFragment);
                    replenishFragment.refresh();
                }
                if ("640".equals(topics.get(currentIndex).getQuestypeCode())) {
                    languageFragment = new LanguageResolveFragment();
                    languageFragment.setTopic(topics.get(currentIndex));
                    showFragment(languageFragment);
                    languageFragment.refresh();
                }
                if ("650".equals(topics.get(currentIndex).getQuestypeCode())) {
                    applyFragment = new ApplyResolveFragment();
                    applyFragment.setTopic(topics.get(currentIndex));
                    showFragment(applyFragment);
                    applyFragment.reload();
                }

                if (currentIndex == topics.size() - 1) {        //最后一题
                    nextButton.setBackground(getResources().getDrawable(R.drawable.btn_gray_normal2));
                } else {
                    nextButton.setBackground(getResources().getDrawable(R.drawable.btn_selector));
                }
                break;

            case R.id.btn_up:           //上一题
                // Mirrors the next case: previous is grayed and next made active before the bound
                // check.
                upButton.setBackground(getResources().getDrawable(R.drawable.btn_gray_normal2));

                nextButton.setBackground(getResources().getDrawable(R.drawable.btn_selector));

                // At index 0 the backgrounds above already gray previous, so only the toast
                // remains.
                if (currentIndex == 0) {
                    showToast("已经是第一题");
                    break;
                }

                currentIndex --;

                if ("610".equals(topics.get(currentIndex).getQuestypeCode())) {
                    singleFragment = new SingleResolveFragment();
                    singleFragment.setTopic(topics.get(currentIndex));
                    showFragment(singleFragment);
                    singleFragment.reset();
                }
                if ("620".equals(topics.get(currentIndex).getQuestypeCode())) {
                    manyFragment = new ManyResolveFragment();
                    manyFragment.setTopic(topics.get(currentIndex));
                    showFragment(manyFragment);
                    manyFragment.reset();
                }
                if ("630".equals(topics.get(currentIndex).getQuestypeCode())) {
                    replenishFragment = new ReplenishResolveFragment();
                    replenishFragment.setTopic(topics.get(currentIndex));
                    showFragment(replenishFragment);
                    replenishFragment.refresh();
                }
                if ("640".equals(topics.get(currentIndex).getQuestypeCode())) {
                    languageFragment = new LanguageResolveFragment();
                    languageFragment.setTopic(topics.get(currentIndex));
                    showFragment(languageFragment);
                    languageFragment.refresh();
                }
                if ("650".equals(topics.get(currentIndex).getQuestypeCode())) {
                    applyFragment = new ApplyResolveFragment();
                    applyFragment.setTopic(topics.get(currentIndex));
                    showFragment(applyFragment);
                    applyFragment.reload();
                }

                // Example: from index 1 the index becomes 0 and previous goes gray; from index 2
                // it becomes 1 and previous stays active.
                if (currentIndex == 0) {        //第一题
                    upButton.setBackground(getResources().getDrawable(R.drawable.btn_gray_normal2));
                } else {
                    upButton.setBackground(getResources().getDrawable(R.drawable.btn_selector));
                }
                break;

            case R.id.bt_caogao:
                // Opens DrawingActivity over the analysis, with the fade animations in place of
                // the default transition.
                startActivity(new Intent(this, DrawingActivity.class));
                //有一定透明度的自定义动画
                this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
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
        // The topics may arrive after the screen was left or its state saved.
        ft.commitAllowingStateLoss();
    }

    /**
     * 加载所有题目
     */
    private void loadTopics() {
        String url = ApiUrls.paperQuesAnalysUrl;

        // The token comes from currentUser, a member inherited from BaseActivity.
        OkHttpUtils.post()
                .url(url)
                .addHeader("token", currentUser.getParents().getUserToken())
                .addParams("testPaperId", testPaperId)
                .addParams("userpaperTrys", userPaperTrys)
                .addParams("childMobile", childMobile)
                .build()
                .execute(new TopicListCallback() {
                    @Override
                    public void onResponse(Object object, int id) {
                        parseTopicList((BaseBean) object, id);
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("");
                    }
                    // Appends the returned list to topics. With no items it hides ll_bottom and
                    // stops, so no navigation is offered. Otherwise it shows the question at
                    // currentIndex, still 0, reusing the initViews fragment for its code without
                    // reset; an unmatched code leaves the container empty.
                    public void parseTopicList(BaseBean baseBean, int id) {
                        topics.addAll((ArrayList<TopicBean>) baseBean.getResponse());
                        if (topics.size() == 0) {
                            showToast("暂无解析");
                            findViewById(R.id.ll_bottom).setVisibility(View.GONE);
                            return;
                        }

                        if ("610".equals(topics.get(currentIndex).getQuestypeCode())) {
                            singleFragment.setTopic(topics.get(currentIndex));
                            showFragment(singleFragment);
                        }
                        if ("620".equals(topics.get(currentIndex).getQuestypeCode())) {
                            manyFragment.setTopic(topics.get(currentIndex));
                            showFragment(manyFragment);
                        }
                        if ("630".equals(topics.get(currentIndex).getQuestypeCode())) {
                            replenishFragment.setTopic(topics.get(currentIndex));
                            showFragment(replenishFragment);
                        }
                        if ("640".equals(topics.get(currentIndex).getQuestypeCode())) {
                            languageFragment.setTopic(topics.get(currentIndex));
                            showFragment(languageFragment);
                        }
                        if ("650".equals(topics.get(currentIndex).getQuestypeCode())) {
                            applyFragment.setTopic(topics.get(currentIndex));
                            showFragment(applyFragment);
                        }


                    }
                });
    }
}
