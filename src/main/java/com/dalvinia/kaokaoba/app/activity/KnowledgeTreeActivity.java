/*
 * Shows one child's knowledge tree: the child's header, a tree image chosen from the grade, and
 * five subject gauges filled from the server. onCreate reads a ChildsBean from the "childsBean"
 * extra, builds the views and grade dialog, then starts three independent POST requests whose
 * callbacks fill the grade list, the subjects field and the gauge progress. gradeId starts as the
 * child's grade and is replaced by picks in the grade dialog. openSubject combines it with a
 * subject id looked up by name to launch SubjectActivity. A TextToSpeech engine reads tv_text
 * aloud, toggled by the play button, and is shut down in onDestroy.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.adapter.GradeAdapter;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.ChildsBean;
import com.dalvinia.kaokaoba.app.bean.GradeBean;
import com.dalvinia.kaokaoba.app.bean.SubjectBean;
import com.dalvinia.kaokaoba.app.bean.SubjectTreeBean;
import com.dalvinia.kaokaoba.app.callback.GradeListCallback;
import com.dalvinia.kaokaoba.app.callback.SubjectTreeCallback;
import com.dalvinia.kaokaoba.app.callback.SubjectsCallback;
import com.dalvinia.kaokaoba.app.utils.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import me.itangqi.waveloadingview.WaveLoadingView;

import okhttp3.Call;

public class KnowledgeTreeActivity extends BaseActivity implements TextToSpeech.OnInitListener {


    /**
     * Null until the loadSubjects callback stores the server list; openSubject ignores taps until
     * then.
     */
    private ArrayList<SubjectBean> subjects;
    private MaterialDialog gradeDialog;
    private MaterialDialog.Builder dialogBuilder;
    private ImageView gradeImage;
    private TextView gradeText;
    private ImageView avatarImage;
    private TextView nameText;
    /**
     * gradeId holds the grade passed to SubjectActivity; subjectId keeps the last id that
     * openSubject matched.
     */
    private String gradeId, subjectId;
    private ChildsBean child;
    private WaveLoadingView chineseWave, mathWave, englishWave, physicsWave, chemistryWave;

    private ImageView playButton;
    private TextToSpeech tts;
    private TextView contentText;

    private LinearLayout backLayout;
    private TextView titleText;
    private LinearLayout gradeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledgetree);
        // The caller must put a ChildsBean under "childsBean", because the lines below dereference
        // it. initViews must run first because those lines write to the views it looks up.
        child = (ChildsBean)getIntent().getSerializableExtra("childsBean");
        initViews();
        gradeId = child.getUserGradeID();
        gradeText.setText(child.getUserGradeName());
        nameText.setText(child.getUserName());
        // With no head image path the avatar falls back to a drawable chosen by sex: "0" picks
        // nanhai, and any other value, null included, picks nvhai.
        if(child.getUserHeadimage()!=null){
            ImageLoader.loadImage(this, ApiUrls.headImageBaseUrl+child.getUserHeadimage(),avatarImage);
        }else {
            if("0".equals(child.getUserSex())){
                avatarImage.setBackgroundResource(R.mipmap.nanhai);
            }else {
                avatarImage.setBackgroundResource(R.mipmap.nvhai);
            }
        }
        setGradeImage(child.getUserGradeID());
        loadSubjects();
        loadProgress(child.getUserId());
    }

    /**
     * Inits the views.
     */
    private void initViews() {

        //初始化TTS
        tts = new TextToSpeech(this, this);

        //设置监听
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                // TextToSpeech reports progress on a thread other than the main one, so the icon
                // reset is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playButton.setBackgroundResource(R.mipmap.laba);
                    }
                });
            }

            @Override
            public void onError(String utteranceId) {
            }
        });

        contentText = (TextView) findViewById(R.id.tv_text);

        chineseWave = (WaveLoadingView) findViewById(R.id.yuwen);
        chineseWave.setOnClickListener(this);

        mathWave = (WaveLoadingView) findViewById(R.id.shuxue);
        mathWave.setOnClickListener(this);

        englishWave = (WaveLoadingView) findViewById(R.id.yingyu);
        englishWave.setOnClickListener(this);

        physicsWave = (WaveLoadingView) findViewById(R.id.wuli);
        physicsWave.setOnClickListener(this);

        chemistryWave = (WaveLoadingView) findViewById(R.id.huaxue);
        chemistryWave.setOnClickListener(this);

        backLayout = (LinearLayout) findViewById(R.id.iv_back);
        backLayout.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("知识树");

        playButton = (ImageView) findViewById(R.id.iv_Playing);
        playButton.setOnClickListener(this);
        playButton.setBackgroundResource(R.mipmap.laba);

        gradeLayout = (LinearLayout) findViewById(R.id.ll_nianji);
        gradeLayout.setOnClickListener(this);

        gradeImage = (ImageView) findViewById(R.id.iv_nianji);
        gradeText = (TextView) findViewById(R.id.tv_nianji);

        avatarImage = (ImageView) findViewById(R.id.iv_avatar);
        nameText = (TextView) findViewById(R.id.tv_name);

        // The dialog view is inflated with no parent and handed to the builder as a custom view
        // not wrapped in a scroll view.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_selectgrade, null);
        // setupGradeDialog starts the grade request, whose callback reads gradeDialog. That field
        // is assigned only two statements later, so the code relies on the response arriving after
        // initViews returns.
        setupGradeDialog(view);
        dialogBuilder = new MaterialDialog
                .Builder(this)
                .customView(view, false);
        gradeDialog = dialogBuilder.build();
    }

    private void setupGradeDialog(View dialogView) {
        XRecyclerView rv = (XRecyclerView) dialogView.findViewById(R.id.recyclerview);
        // Grades appear two per row. Pull refresh and load more are switched off, so the list
        // holds only what loadGrades delivers.
        rv.setLayoutManager(new GridLayoutManager(this, 2));
        rv.setRefreshProgressStyle(22);
        rv.setLoadingMoreProgressStyle(7);
        rv.setPullRefreshEnabled(false);
        rv.setLoadingMoreEnabled(false);
        // The returned list starts empty and is filled later by the network callback, which then
        // notifies the adapter of the dialog's list.
        final ArrayList<GradeBean> grades = loadGrades();
        final GradeAdapter adapter = new GradeAdapter(grades);
        adapter.setListener(new GradeAdapter.GradeItemListener() {
            // A pick changes only gradeId, the label and the tree image. The gauges are not
            // reloaded, and the new grade reaches SubjectActivity on the next subject tap.
            @Override
            public void onItemClick(int position) {
                gradeId = grades.get(position).getGradeId();
                gradeText.setText(grades.get(position).getGradeName());

                setGradeImage(grades.get(position).getGradeId());
                gradeDialog.dismiss();
            }
        });
        rv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        rv.refreshComplete();

        rv.refresh();
    }

    /**
     * Maps grade ids in pairs onto nine tree images; for example "7" or "8" give tree4 and "17" or
     * "18" give tree9. Any other value, null included, leaves the current background unchanged.
     */
    private void setGradeImage(String gradeId){
        if("1".equals(gradeId)||"2".equals(gradeId)){
            gradeImage.setBackgroundResource(R.mipmap.tree1);
        }else if("3".equals(gradeId)|| "4".equals(gradeId)){
            gradeImage.setBackgroundResource(R.mipmap.tree2);
        }else if("5".equals(gradeId)|| "6".equals(gradeId)){
            gradeImage.setBackgroundResource(R.mipmap.tree3);
        }else if("7".equals(gradeId)|| "8".equals(gradeId)){
            gradeImage.setBackgroundResource(R.mipmap.tree4);
        }else if("9".equals(gradeId)|| "10".equals(gradeId)){
            gradeImage.setBackgroundResource(R.mipmap.tree5);
        }else if("11".equals(gradeId)|| "12".equals(gradeId)){
            gradeImage.setBackgroundResource(R.mipmap.tree6);
        }else if("13".equals(gradeId)|| "14".equals(gradeId)){
            gradeImage.setBackgroundResource(R.mipmap.tree7);
        }else if("15".equals(gradeId)|| "16".equals(gradeId)){
            gradeImage.setBackgroundResource(R.mipmap.tree8);
        }else if("17".equals(gradeId)|| "18".equals(gradeId)){
            gradeImage.setBackgroundResource(R.mipmap.tree9);
        }
    }

    /**
     * Returns the list at once, before the request completes. The caller keeps this same instance,
     * which is why results are appended into it rather than replacing it.
     */
    private ArrayList<GradeBean> loadGrades() {
        final ArrayList<GradeBean> grades = new ArrayList<>();
        String url = ApiUrls.gradeInfoUrl;

        OkHttpUtils
                .post()
                .url(url)
                .addHeader("token", currentUser.getParents().getUserToken())
                .build()
                .execute(new GradeListCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        parseGradeList((BaseBean) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the list stays empty, so the grade dialog shows no entries.
                        showToast("网络错误！");
                    }

                    public void parseGradeList(BaseBean bean, int id) {
                        // Each response appends without clearing. The adapter is reached through
                        // the dialog's custom view rather than a stored reference.
                        grades.addAll((ArrayList) bean.getResponse());
                        ((XRecyclerView) gradeDialog.getCustomView().findViewById(R.id.recyclerview)).getAdapter().notifyDataSetChanged();
                    }
                });

        return grades;
    }

    /**
     * Loads the child's per-subject progress using the parent token from UserManager, then fills
     * the five gauges.
     */
    private void loadProgress(String childID) {

        String url = ApiUrls.childKnowTreeUrl;

        OkHttpUtils
                .post()
                .url(url)
                .addHeader("token", UserManager.getInstance().loadUser(this).getParents().getUserToken())
                .addParams("childID",childID)
                .build()
                .execute(new SubjectTreeCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        parseSubjectTree((BaseBean) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误！");
                    }

                    public void parseSubjectTree(BaseBean bean, int id) {
                        SubjectTreeBean subjectTreeBean = ((SubjectTreeBean) bean.getResponse());
                        // A null tree leaves the gauges at their initial values. Each field is
                        // parsed with Integer.parseInt, so a null or non-numeric value throws
                        // NumberFormatException inside the callback.
                        if (subjectTreeBean != null) {
                            WaveLoadingView chineseWave = (WaveLoadingView) findViewById(R.id.yuwen);
                            chineseWave.setProgressValue(Integer.parseInt(subjectTreeBean.getYUWEN()));

                            WaveLoadingView mathWave = (WaveLoadingView) findViewById(R.id.shuxue);
                            mathWave.setProgressValue(Integer.parseInt(subjectTreeBean.getSHUXUE()));

                            WaveLoadingView englishWave = (WaveLoadingView) findViewById(R.id.yingyu);
                            englishWave.setProgressValue(Integer.parseInt(subjectTreeBean.getYINGYU()));

                            WaveLoadingView physicsWave = (WaveLoadingView) findViewById(R.id.wuli);
                            physicsWave.setProgressValue(Integer.parseInt(subjectTreeBean.getWULI()));

                            WaveLoadingView chemistryWave = (WaveLoadingView) findViewById(R.id.huaxue);
                            chemistryWave.setProgressValue(Integer.parseInt(subjectTreeBean.getHUAXUE()));
                        }

                    }
                });

    }

    //语音播放初始化接口
    @Override
    public void onInit(int status) {
        // If initialisation fails the language is left unset, and later speak calls still go to
        // the same engine.
        if (status == TextToSpeech.SUCCESS) {
            tts.setLanguage(Locale.CHINA);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_nianji:
                gradeDialog.show();
                break;

            // isSpeaking is read twice with nothing changing it in between, so both checks agree.
            // While speaking, the icon reverts to laba and speech stops. Otherwise the icon turns
            // to bofang and speech starts, and onDone resets the icon when it finishes.
            case R.id.iv_Playing:
                if (tts.isSpeaking()) {
                    playButton.setBackgroundResource(R.mipmap.laba);
                } else {
                    playButton.setBackgroundResource(R.mipmap.bofang);
                }

                HashMap<String, String> ttsParams = new HashMap();
                String speechText = contentText.getText().toString();
                String utteranceId = "UniqueID";

                // The utterance id is what makes the engine report progress to the listener
                // registered in initViews. One fixed id is enough because QUEUE_FLUSH drops any
                // earlier utterance.
                ttsParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);

                if (tts.isSpeaking() == false) {
                    // Pitch 0.5 is half the normal pitch of 1.0, while the rate stays at normal
                    // speed.
                    tts.setPitch(0.5f);

                    tts.setSpeechRate(1.0f);
                    tts.speak(speechText, TextToSpeech.QUEUE_FLUSH, ttsParams);
                } else {
                    tts.stop();
                }
                break;

            // Each gauge passes a subject name that must equal getSubjectsName of a server entry
            // for openSubject to find an id.
            case R.id.yuwen:
                openSubject("语文");
                break;

            case R.id.shuxue:
                openSubject("数学");
                break;

            case R.id.yingyu:
                openSubject("英语");
                break;

            case R.id.wuli:
                openSubject("物理");
                break;

            case R.id.huaxue:
                openSubject("化学");
                break;

            default:
                break;
        }
    }


    /**
     * Sends an empty token when currentUser is null. The response replaces subjects wholesale, so
     * a repeated call overwrites the list rather than appending to it.
     */
    public void loadSubjects() {

        String url = ApiUrls.allSubjectsUrl;

        OkHttpUtils
                .post()
                .url(url)
                .addHeader("token", currentUser==null?"":currentUser.getParents().getUserToken())
                .build()
                .execute(new SubjectsCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        parseSubjects((BaseBean) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误！");
                    }

                    public void parseSubjects(BaseBean bean, int id) {
                        subjects = (ArrayList) bean.getResponse();
                    }
                });
    }

    private void openSubject(String subjectName) {
        // Until the subject list has loaded, subjects is null and a tap opens nothing. If no
        // name matches, subjectId keeps its previous value, which may be null.
        if (subjects == null) {
            return;
        }
        // The loop does not stop at a match, so with duplicate names the last entry's id wins;
        // subjectName is reassigned to an equal string.
        for (SubjectBean subject : subjects) {
            if (subjectName.equals(subject.getSubjectsName())) {
                subjectId =  subject.getSubjectsId();
                subjectName =  subject.getSubjectsName();
            }
        }

        // gradeId is either the child's own grade or the latest pick from the dialog.
        Intent intent = new Intent(this,
                SubjectActivity.class);
        intent.putExtra("childMobile",child.getUserMobile());
        intent.putExtra("subjectsName", subjectName);
        intent.putExtra("subjectsId", subjectId);
        intent.putExtra("gradeId", gradeId);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calling stop and then shutdown releases the engine; tts is created in initViews, so it
        // is non-null here.
        tts.stop();
        tts.shutdown();
    }
}
