/*
 * Shows the evaluation screen: subject tabs over a pager of unit lists for one learner and grade,
 * with dialogs to pick another grade or child. Creation reads the stored user to choose the
 * learner, then requests grades and subjects. The subjects' reply calls refreshSubjectTabs, which
 * sends one unit request per shown subject and counts replies in replyNumber until the last one
 * rebuilds the pager and indicator. Dialog picks and the bus events for a changed, added or reset
 * child all end in refreshSubjectTabs, each starting a new round whose older replies are ignored.
 * child, gradeId, gradeIndex, studentIndex and pageIndex are shared by these paths.
 */
package com.dalvinia.kaokaoba.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.activity.PromptActivity;
import com.dalvinia.kaokaoba.app.adapter.ExamplePagerAdapter;
import com.dalvinia.kaokaoba.app.adapter.GradeAdapter;
import com.dalvinia.kaokaoba.app.adapter.StudentAdapter;
import com.dalvinia.kaokaoba.app.callback.GradeListCallback;
import com.dalvinia.kaokaoba.app.callback.SubjectsCallback;
import com.dalvinia.kaokaoba.app.callback.UnitsInfoListCallback;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.ChildsBean;
import com.dalvinia.kaokaoba.app.bean.GradeBean;
import com.dalvinia.kaokaoba.app.bean.ParentsBean;
import com.dalvinia.kaokaoba.app.bean.SubjectBean;
import com.dalvinia.kaokaoba.app.bean.UnitsInfo;
import com.dalvinia.kaokaoba.app.event.TwoStrings;
import com.dalvinia.kaokaoba.app.utils.ImageLoader;
import com.dalvinia.kaokaoba.app.utils.ObjectStore;
import com.dalvinia.kaokaoba.app.utils.RecyclerViewHelper;
import com.dalvinia.kaokaoba.app.view.examplepager.titles.ColorFlipPagerTitleView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 测评
 */

public class EvaluationFragment extends BaseFragment {

    /**
     * Inflated layout, kept so bus events can rebuild the views with initViews; the child and
     * reset events do nothing while it is null.
     */
    private View rootView;
    private ImageView avatarView;
    private TextView gradeView;
    /**
     * Tab texts, one per entry of unitLists; initViews replaces this list, refreshSubjectTabs
     * clears and refills it, and the navigator adapter reads it for its count and titles.
     */
    private List<String> subjectTitles;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    public ExamplePagerAdapter pagerAdapter;
    /**
     * Recreated by each initViews, so a remembered student selection must be set on it again after
     * a rebuild.
     */
    private StudentAdapter studentAdapter;

    // 单元列表
    private List<ArrayList<UnitsInfo>> unitLists;
    // 学科列表
    private List<SubjectBean> subjects;
    // 选择年级对话框
    private MaterialDialog gradeDialog;
    private MaterialDialog.Builder gradeDialogBuilder;
    // 学生选择对话框
    private MaterialDialog studentDialog;
    private MaterialDialog.Builder studentDialogBuilder;

    /**
     * Learner whose grade, mobile number and avatar drive the requests and the header; initViews
     * resets it from the stored user, and a student pick replaces it.
     */
    private ChildsBean child;
    /**
     * One list for the whole fragment: GradeAdapter gets this reference, so loadGrades refills it
     * in place instead of replacing it.
     */
    private ArrayList<GradeBean> grades;
    private CommonNavigator navigator;
    /**
     * Grade sent with each unit request and parsed as an int in refreshSubjectTabs; null until a
     * grade is matched or picked.
     */
    private String gradeId;

    /**
     * Counter of answered unit requests in the current round, starting at 1 so that it equals
     * unitLists.size() on the last reply.
     */
    private int replyNumber = 1;
    private int pageIndex = 0; // ViewPager当前显示的页面索引
    private int gradeIndex = -1; // GradeDialog选择的年级索引
    private int studentIndex = -1; // StudentDialog选择的学生索引

    // 占位布局
    private LinearLayout placeholderLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        EventBus.getDefault().register(this);

        rootView = inflater.inflate(R.layout.fragment_evaluation, null);

        // Both lists must exist before initViews: the grade dialog hands grades to its adapter,
        // and a dialog pick may run refreshSubjectTabs over subjects before the subjects reply
        // arrives.
        grades = new ArrayList<>();
        subjects = new ArrayList<>();

        initViews(rootView);
        // The tabs are not built here; they appear once the subjects reply calls
        // refreshSubjectTabs and every unit reply of that round is in.
        loadGrades();
        loadSubjects();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 注销EventBus，与onCreateView中的注册成对
        EventBus.getDefault().unregister(this);
    }

    // 接受消息，更换孩子成功后，重新加载当前测评界面
    /**
     * gradeIndex: GradeDialog中的选择
     * studentIndex: StudentDialog中的选择
     */
    @Subscribe
    public void onMessageEvent(TwoStrings event) {
        // Handlers run on the posting thread, as no thread mode is set, and they touch views, so
        // events must be posted from the main thread. A changed child rebuilds the views, which
        // re-reads the learner from the stored user, then matches its grade and reloads the tabs.
        if ("modifyChild".equals(event.second) && rootView != null) {
            initViews(rootView);

            // 1. 重置年级
            restoreGradeSelection();

            // 2. 重新刷新学科Tab和单元数据
            refreshSubjectTabs();
        }

        // An added child takes the same steps as a changed one.
        if ("addChild".equals(event.second) && rootView != null) {
            initViews(rootView);

            // 1. 重置年级
            restoreGradeSelection();

            // 2. 重新刷新学科Tab和单元数据
            refreshSubjectTabs();
        }

        // Opens the prompt screen for the unit saved under "cepingItem", passing the current
        // learner's mobile; child must already be set by initViews.
        if ("tiyanPaytz".equals(event.second)) {
            // 打开提示页
            UnitsInfo item = (UnitsInfo) ObjectStore.readObject(getActivity(), "cepingItem");
            Intent intent = new Intent(getActivity(), PromptActivity.class);
            intent.putExtra("UnitsInfo", item);
            intent.putExtra("childMobile", child.getUserMobile());
            startActivity(intent);
        }

        // After a submitted paper the screen is rebuilt and the last grade and student picks are
        // applied again; initViews does not touch gradeIndex or studentIndex, so they still hold
        // the picks made before the rebuild.
        if ("submitPaper".equals(event.second)) {
            // With no pick made, the rebuild alone restores the defaults from the stored user.
            if (gradeIndex == -1 && studentIndex == -1) {
                initViews(rootView);
                // 1. 重置年级
                restoreGradeSelection();

                // 2. 重新刷新学科Tab和单元数据
                refreshSubjectTabs();
            } else {
                // 1. 重置界面
                initViews(rootView);

                // 2.重置年级
                restoreGradeSelection();

                // 3.刷新
                refreshSubjectTabs();

                // 4.设置最后一次选择的年级信息
                if (gradeIndex != -1) {
                    // Re-applies the picked grade to the default learner chosen by initViews,
                    // writing it into child so refreshSubjectTabs parses the same id twice.
                    gradeView.setText(grades.get(gradeIndex).getGradeName());
                    replyNumber = 1;
                    gradeId = grades.get(gradeIndex).getGradeId();
                    child.setUserGradeID(gradeId);

                    // 5.刷新学科Tab
                    refreshSubjectTabs();
                }

                // 6. 设置最后一次选择的学生信息
                if (studentIndex != -1) {
                    // Replaces the learner with the picked child; its own grade shows first, until
                    // the block further down puts the picked grade back.
                    child = UserManager.getInstance().loadUser(getActivity()).getChildMobile().get(studentIndex);
                    gradeView.setText(child.getUserGradeName());

                    // Each refreshSubjectTabs call in this handler starts a new round; replies of
                    // the rounds it replaces fail the round check in loadUnits, so only the last
                    // call rebuilds the pager.
                    replyNumber = 1;
                    gradeId = child.getUserGradeID();
                    // 刷新学科Tab
                    refreshSubjectTabs();

                    // Shows the picked child's avatar: the remote head image when there is one,
                    // else the nanhai background when sex is "0" and nvhai otherwise.
                    if (child.getUserHeadimage() != null) {
                        String imagePath = ApiUrls.headImageBaseUrl + child.getUserHeadimage();
                        ImageLoader.loadImage(getActivity(), imagePath, avatarView);
                    } else {
                        avatarView.setImageDrawable(null);
                        if ("0".equals(child.getUserSex())) {
                            avatarView.setBackgroundResource(R.mipmap.nanhai);
                        } else {
                            avatarView.setBackgroundResource(R.mipmap.nvhai);
                        }
                    }


                    // 1. 记录下点击的position
                    studentAdapter.setSelectedPosition(studentIndex);
                    // The adapter was recreated by initViews, so the picked row is marked again
                    // before the redraw.
                    studentAdapter.notifyDataSetChanged();

                    // 2. 刷新学科Tab
                    refreshSubjectTabs();

                    // 3. 显示最后一次选择的年级
                    if (gradeIndex != -1) {
                        // Final state is the picked child with the picked grade when both were
                        // made. Example: a child stored in grade 9 with grade 13 picked ends with
                        // gradeId 13 written into that child.
                        gradeView.setText(grades.get(gradeIndex).getGradeName());
                        replyNumber = 1;
                        // 选择的年级的id
                        gradeId = grades.get(gradeIndex).getGradeId();
                        // 并且要把child的userGradeID置为选择的年级的id，方便刷新学科Tab
                        child.setUserGradeID(gradeId);

                        // 4. 刷新学科Tab
                        refreshSubjectTabs();
                    }
                }

            }
        }

        // Runs the same steps as "submitPaper".
        if ("resetEvaluation".equals(event.second)) {
            if (gradeIndex == -1 && studentIndex == -1) {
                // 1. 重置界面
                initViews(rootView);

                // 2.重置年级
                restoreGradeSelection();

                // 3.刷新
                refreshSubjectTabs();
            } else {
                // 1. 重置界面
                initViews(rootView);

                // 2.重置年级
                restoreGradeSelection();

                // 3.刷新
                refreshSubjectTabs();

                // 4.设置最后一次选择的年级信息
                if (gradeIndex != -1) {
                    gradeView.setText(grades.get(gradeIndex).getGradeName());
                    replyNumber = 1;
                    gradeId = grades.get(gradeIndex).getGradeId();
                    child.setUserGradeID(gradeId);

                    // 5.刷新学科Tab
                    refreshSubjectTabs();
                }

                // 6. 设置最后一次选择的学生信息
                if (studentIndex != -1) {
                    child = UserManager.getInstance().loadUser(getActivity()).getChildMobile().get(studentIndex);
                    gradeView.setText(child.getUserGradeName());

                    replyNumber = 1;
                    gradeId = child.getUserGradeID();
                    // 刷新学科Tab
                    refreshSubjectTabs();

                    if (child.getUserHeadimage() != null) {
                        String imagePath = ApiUrls.headImageBaseUrl + child.getUserHeadimage();
                        ImageLoader.loadImage(getActivity(), imagePath, avatarView);
                    } else {
                        avatarView.setImageDrawable(null);
                        if ("0".equals(child.getUserSex())) {
                            avatarView.setBackgroundResource(R.mipmap.nanhai);
                        } else {
                            avatarView.setBackgroundResource(R.mipmap.nvhai);
                        }
                    }


                    // 1. 记录下点击的position
                    studentAdapter.setSelectedPosition(studentIndex);
                    studentAdapter.notifyDataSetChanged();

                    // 2. 刷新学科Tab
                    refreshSubjectTabs();

                    // 3. 显示最后一次选择的年级
                    if (gradeIndex != -1) {
                        gradeView.setText(grades.get(gradeIndex).getGradeName());
                        replyNumber = 1;
                        // 选择的年级的id
                        gradeId = grades.get(gradeIndex).getGradeId();
                        // 并且要把child的userGradeID置为选择的年级的id，方便刷新学科Tab
                        child.setUserGradeID(gradeId);

                        // 4. 刷新学科Tab
                        refreshSubjectTabs();
                    }
                }
            }
        }


    }


    /**
     * Rebuilds the learner, header, both dialogs and the pager hooks from the stored user. It also
     * replaces unitLists and subjectTitles, which makes any round in progress stale, so callers
     * rely on a later refreshSubjectTabs to fill the tabs.
     */
    private void initViews(View rootView) {
        // A parent account with user flag "1" acts as its own learner through a copy; otherwise
        // the first stored child is taken, which needs at least one child in the list.
        if ("1".equals(UserManager.getInstance().loadUser(getActivity()).getParents().getUserFlag())) {
            child = copyParentAsChild(UserManager.getInstance().loadUser(getActivity()).getParents());
        } else {
            // 默认选中列表中的第一个ChildBean
            child = UserManager.getInstance().loadUser(getActivity()).getChildMobile().get(0);
        }


        unitLists = new ArrayList<>();

        // 占位布局
        placeholderLayout = rootView.findViewById(R.id.ll_zhanwu);

        gradeView = rootView.findViewById(R.id.tv_selectGrade);
        // Both header views use the fragment as click listener; onClick picks the dialog by view
        // id.
        gradeView.setOnClickListener(this);

        avatarView = rootView.findViewById(R.id.iv_avatar);
        avatarView.setOnClickListener(this);

        // The avatar opens the student dialog, so it is hidden when the parent is the learner.
        if ("1".equals(UserManager.getInstance().loadUser(getActivity()).getParents().getUserFlag())) {
            avatarView.setVisibility(View.GONE);
        }

        if (child.getUserHeadimage() != null) {
            String imagePath = ApiUrls.headImageBaseUrl + child.getUserHeadimage();
            ImageLoader.loadImage(getActivity(), imagePath, avatarView);
        } else {
            if ("0".equals(child.getUserSex())) {
                avatarView.setBackgroundResource(R.mipmap.nanhai);
            } else {
                avatarView.setBackgroundResource(R.mipmap.nvhai);
            }
        }

        // 选择年级对话框
        View gradeDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog_selectgrade, null);
        // Each call inflates and builds new dialogs, and initGradeDialog sends a new grade
        // request, so every rebuild also reloads grades.
        initGradeDialog(gradeDialogView);
        gradeDialogBuilder = new MaterialDialog.Builder(getActivity()).customView(gradeDialogView, false);
        gradeDialog = gradeDialogBuilder.build();
        // 选择学生对话框
        View studentDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog_selectstudent, null);
        initStudentDialog(studentDialogView);
        studentDialogBuilder = new MaterialDialog.Builder(getActivity()).customView(studentDialogView, false);
        studentDialog = studentDialogBuilder.build();

        // magicIndicator
        subjectTitles = new ArrayList<>();

        magicIndicator = rootView.findViewById(R.id.magic_indicator);
        viewPager = rootView.findViewById(R.id.view_pager);
        // pageIndex keeps the shown tab so the pager rebuilt after a refresh can reopen it.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pageIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Creates a new navigator each time the pager is rebuilt, so the tabs match the current
     * subjectTitles; ViewPagerHelper.bind then forwards the pager's page events to the indicator.
     */
    private void initIndicator() {
        magicIndicator.setBackgroundColor(Color.parseColor("#FFFFFF"));
        navigator = new CommonNavigator(getActivity());
        navigator.setAdjustMode(true);
        navigator.setScrollPivotX(0.65f);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return subjectTitles == null ? 0 : subjectTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context);
                simplePagerTitleView.setText(subjectTitles.get(index));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                simplePagerTitleView.setNormalColor(Color.parseColor("#444444"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FF9800"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a tab moves the pager only when subjects are loaded.
                        if (subjects.size() > 0) {
                            viewPager.setCurrentItem(index);
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // A fixed-width underline, 26dp by 2dp, in the same color as the selected title.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2.0));
                indicator.setLineWidth(UIUtil.dip2px(context, 26.0));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#FF9800"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public void onClick(View view) {
        // Handles only the two header views registered in initViews; other ids fall through.
        switch (view.getId()) {
            case R.id.tv_selectGrade:
                // 选择年级对话框
                gradeDialog.show();
                break;
            case R.id.iv_avatar:
                // 选择学生对话框
                studentDialog.show();
                break;
        }
    }

    /**
     * Builds a two-column grade picker over the shared grades list; a tap stores the index in
     * gradeIndex so bus events can re-apply it after a rebuild.
     */
    private void initGradeDialog(View dialogView) {
        loadGrades();
        XRecyclerView recyclerView = dialogView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        // Pull-to-refresh and load-more are switched off, so the list shows only what grades
        // holds.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        GradeAdapter gradeAdapter = new GradeAdapter(grades);
        gradeAdapter.setListener(new GradeAdapter.GradeItemListener() {
            @Override
            public void onItemClick(int position) {
                gradeIndex = position;
                gradeView.setText(grades.get(position).getGradeName());
                replyNumber = 1;
                gradeId = grades.get(position).getGradeId();
                // The chosen grade is written into child so both ids parsed in refreshSubjectTabs
                // agree. Example: a child in grade 9 picking grade 13 gives 13 and 13, so all
                // subjects show; without this it would give 9 and 13 and only three.
                child.setUserGradeID(gradeId);
                // 刷新学科Tab
                refreshSubjectTabs();

                // 关闭对话框
                gradeDialog.dismiss();
            }
        });
        recyclerView.setAdapter(gradeAdapter);
        gradeAdapter.notifyDataSetChanged();
        recyclerView.refreshComplete();
        recyclerView.refresh();
    }

    /**
     * Lists the stored children; a tap stores studentIndex, makes that child the learner and shows
     * its own grade, replacing any grade pick on screen while gradeIndex still keeps it.
     */
    private void initStudentDialog(View dialogView) {
        List<ChildsBean> data = UserManager.getInstance().loadUser(getActivity()).getChildMobile();
        studentAdapter = new StudentAdapter(getActivity(), data);
        studentAdapter.setOnItemClickListener(new StudentAdapter.StudentItemClickListener() {
            @Override
            public void onItemClick(int position) {
                studentIndex = position;

                child = UserManager.getInstance().loadUser(getActivity()).getChildMobile().get(position);
                gradeView.setText(child.getUserGradeName());

                replyNumber = 1;
                // The child's stored grade becomes the request grade, so refreshSubjectTabs parses
                // equal ids.
                gradeId = child.getUserGradeID();
                // 刷新学科Tab
                refreshSubjectTabs();

                if (child.getUserHeadimage() != null) {
                    String imagePath = ApiUrls.headImageBaseUrl + child.getUserHeadimage();
                    ImageLoader.loadImage(getActivity(), imagePath, avatarView);
                } else {
                    avatarView.setImageDrawable(null);
                    if ("0".equals(child.getUserSex())) {
                        avatarView.setBackgroundResource(R.mipmap.nanhai);
                    } else {
                        avatarView.setBackgroundResource(R.mipmap.nvhai);
                    }
                }

                studentAdapter.notifyDataSetChanged();

                // 关闭对话框
                studentDialog.dismiss();
            }
        });
        XRecyclerView recyclerView = dialogView.findViewById(R.id.recyclerview);
        RecyclerViewHelper helper = new RecyclerViewHelper(getActivity(), recyclerView, studentAdapter);

        // The view returned by the helper is the one configured below.
        recyclerView = helper.build();
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        studentAdapter.notifyDataSetChanged();
        recyclerView.refreshComplete();
        recyclerView.refresh();
    }

    /**
     * Posts for the grade list with the parent token; the reply refills grades in place and shows
     * the grade matching the learner.
     */
    private void loadGrades() {
        // 加载年级
        String url = ApiUrls.gradeInfoUrl;
        OkHttpUtils
                .post()
                .url(url)
                .addHeader("token", userBean.getParents().getUserToken())
                .build()
                .execute(new GradeListCallback() {
                    @Override
                    public void onResponse(final Object o, int id) {
                        parseGradeList((BaseBean) o, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误！");
                    }

                    public void parseGradeList(BaseBean data, int id) {
                        if (data != null && data.getResponse() != null) {
                            // clear and addAll keep the list object shared with GradeAdapter.
                            grades.clear();
                            grades.addAll((ArrayList<GradeBean>) data.getResponse());

                            if (child != null) {
                                // The last match wins; with no match the header text and gradeId
                                // keep their earlier values.
                                for (GradeBean gradeBean : grades) {
                                    if (gradeBean.getGradeId().equals(child.getUserGradeID())) {
                                        gradeView.setText(gradeBean.getGradeName());
                                        gradeId = gradeBean.getGradeId();
                                    }
                                }
                            } else {
                                // Reached only without a learner, and needs at least one grade in
                                // the reply.
                                gradeView.setText(grades.get(0).getGradeName());
                                gradeId = grades.get(0).getGradeId();
                            }
                        }
                    }
                });
    }

    /**
     * Posts for all subjects; an absent user sends an empty token. The reply replaces subjects
     * with the returned list and refreshes the tabs, which starts the unit requests.
     */
    public void loadSubjects() {
        // 获取学科列表
        String url = ApiUrls.allSubjectsUrl;
        OkHttpUtils
                .post()
                .url(url)
                .addHeader("token", userBean == null ? "" : userBean.getParents().getUserToken())
                .build()
                .execute(new SubjectsCallback() {
                    @Override
                    public void onResponse(final Object o, int id) {
                        parseSubjects((BaseBean) o, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误！");
                    }

                    public void parseSubjects(BaseBean data, int id) {
                        if (data != null && data.getResponse() != null) {

                            // Replaced rather than refilled; the earlier list object is left
                            // unchanged.
                            subjects = (ArrayList<SubjectBean>) data.getResponse();

                            if (pagerAdapter != null) {
                                pagerAdapter.notifyDataSetChanged();
                            }

                            refreshSubjectTabs();
                        }
                    }
                });
    }

    /**
     * 加载单元列表
     *
     * @param subjectId 学科id
     * @param gradeId   年级id
     */
    public ArrayList<UnitsInfo> loadUnits(String subjectId, String gradeId) {
        // Returns an empty list at once and the reply fills it later, so callers must keep this
        // same object, as refreshSubjectTabs does by adding it to unitLists.
        final ArrayList<UnitsInfo> units = new ArrayList<>();
        // The refresh this request belongs to; a reply of an earlier refresh is not counted.
        final List<ArrayList<UnitsInfo>> round = unitLists;

        String url = ApiUrls.allUnitsUrl;
        OkHttpUtils
                .post()
                .url(url)
                .addHeader("token", userBean.getParents().getUserToken())
                .addParams("subjectsId", subjectId)
                .addParams("gradeId", gradeId)
                .addParams("childMobile", child.getUserMobile())
                .build()
                .execute(new UnitsInfoListCallback() {
                    @Override
                    public void onResponse(Object o, int id) {
                        parseUnitsInfoList((BaseBean) o, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误！");
                        // A failed request still counts as answered; its subject shows no units.
                        parseUnitsInfoList((BaseBean) null, id);
                    }

                    public void parseUnitsInfoList(BaseBean data, int id) {
                        if (data != null && data.getResponse() != null) {
                            units.addAll((ArrayList<UnitsInfo>) data.getResponse());
                        }
                        if (round == unitLists && getActivity() != null) {
                            // Every unit request of the latest refresh increments replyNumber once
                            // when it is answered, so replyNumber reaches unitLists.size() only when
                            // the last outstanding request returns; with 3 subjects, replyNumber goes
                            // 1, 2, 3 and the adapter is built on the third reply. Once the tab has
                            // left its activity, nothing is built.
                            if (replyNumber == unitLists.size()) {
                                // Every inner list in unitLists is settled by now, filled by its
                                // reply or left empty by a failure, because each request of this
                                // round has answered.
                                pagerAdapter = new ExamplePagerAdapter(getActivity(), unitLists, child.getUserMobile(), subjects);
                                viewPager.setAdapter(pagerAdapter);
                                initIndicator();

                                // Reopens the tab shown before the refresh when it still exists.
                                // Example: on tab 4 of 6 and switching to a grade that shows three
                                // subjects, 4 >= 3 sends the pager back to tab 0.
                                if (pageIndex >= subjectTitles.size()) {
                                    // 回到第一页
                                    pageIndex = 0;

                                    magicIndicator.onPageSelected(0);
                                    viewPager.setCurrentItem(0);
                                } else {
                                    magicIndicator.onPageSelected(pageIndex);
                                    viewPager.setCurrentItem(pageIndex);
                                }
                            }
                            ++replyNumber;
                        }
                    }
                });

        return units;
    }

    /**
     * 刷新学科Tab
     */
    private void refreshSubjectTabs() {
        // Both lists start empty together so their sizes stay equal after the refill below; the
        // unit-load callback relies on unitLists.size() to know when all replies are in. unitLists
        // is a new list, so the pager adapter still shown keeps its own until it is replaced.
        subjectTitles.clear();
        unitLists = new ArrayList<>();
        replyNumber = 1;

        // Both ids must be decimal integer strings, or Integer.parseInt throws
        // NumberFormatException. childGradeID is the learner's stored grade and userGradeID the
        // selected gradeId when there is one; callers that pick a grade write it into the child
        // first so the two agree.
        int childGradeID = Integer.parseInt(child.getUserGradeID());
        int userGradeID = Integer.parseInt(child.getUserGradeID());
        if (gradeId != null) {
            userGradeID = Integer.parseInt(gradeId);
        }

        // Example: stored 13 with gradeId 14 shows every subject; stored 13 with gradeId 9, or 9
        // with 14, shows at most three.
        if (childGradeID > 12 && userGradeID > 12) {
            // 年级id都大于12：1. 不显示占位布局；2. 显示所有学科
            placeholderLayout.setVisibility(View.GONE);

            for (SubjectBean subject : subjects) {
                subjectTitles.add(subject.getSubjectsName()); // subjectTitle的size总是等于unitLists的size
            }
            for (SubjectBean subject : subjects) {
                // One request per subject in tab order, so each unit list lines up with its title.
                // With no subjects no request is sent and the pager is not rebuilt in this round.
                unitLists.add(loadUnits(subject.getSubjectsId(), gradeId));
            }
        } else {
            // 其他情况：1. 显示占位布局；2. 显示前三个学科

            // 需要展现占位布局
            placeholderLayout.setVisibility(View.VISIBLE);
            List<SubjectBean> firstSubjects = new ArrayList<>();
            // Fewer than three subjects (none while loadSubjects has not replied or failed) lists
            // those there are; the subjects' reply refreshes the tabs again.
            for (int i = 0; i < 3 && i < subjects.size(); i++) {
                firstSubjects.add(subjects.get(i));
            }

            for (SubjectBean subject : firstSubjects) {
                subjectTitles.add(subject.getSubjectsName());
            }

            for (SubjectBean subject : firstSubjects) {
                // Same pairing of titles and requests as in the branch above.
                unitLists.add(loadUnits(subject.getSubjectsId(), gradeId));
            }
        }

    }

    /**
     * Sets gradeId to the grade matching the child's stored grade, falling back to the first grade
     * only when there is no child; replyNumber is reset so the next round of unit loads counts from
     * 1.
     */
    private void restoreGradeSelection() {
        if (child != null) {
            // When grades is still empty or no id matches, gradeId keeps its earlier value, and
            // that value is written into the child at the end.
            for (GradeBean gradeBean : grades) {
                if (gradeBean.getGradeId().equals(child.getUserGradeID())) {
                    gradeView.setText(gradeBean.getGradeName());
                    gradeId = gradeBean.getGradeId();
                }
            }
        } else {
            gradeView.setText(grades.get(0).getGradeName());
            gradeId = grades.get(0).getGradeId();
        }
        replyNumber = 1;
        child.setUserGradeID(gradeId);
    }


    /**
     * Copies the parent's profile fields one by one into a new child bean, so a parent acting as
     * learner supplies grade, mobile, avatar and sex through the same type as a real child. Grade
     * changes later set on the copy do not reach the parent bean.
     */
    private ChildsBean copyParentAsChild(ParentsBean parentsBean) {
        ChildsBean childsBean = new ChildsBean();

        childsBean.setUserId(parentsBean.getUserId());
        childsBean.setUserMobile(parentsBean.getUserMobile());
        childsBean.setUserSchool(parentsBean.getUserSchool());
        childsBean.setUserSchoolID(parentsBean.getUserSchoolID());
        childsBean.setUserArea(parentsBean.getUserArea());
        childsBean.setUserAreaID(parentsBean.getUserAreaID());
        childsBean.setUserCity(parentsBean.getUserCity());
        childsBean.setUserCityID(parentsBean.getUserCityID());
        childsBean.setUserGrade(parentsBean.getUserGrade());
        childsBean.setUserGradeID(parentsBean.getUserGradeID());
        childsBean.setUserBirthday(parentsBean.getUserBirthday());
        childsBean.setUserSex(parentsBean.getUserSex());
        childsBean.setUserName(parentsBean.getUserName());
        childsBean.setUserFlag(parentsBean.getUserFlag());
        childsBean.setUserGradeName(parentsBean.getUserGradeName());
        childsBean.setUserCode(parentsBean.getUserCode());
        childsBean.setUserToken(parentsBean.getUserToken());
        childsBean.setUserProvince(parentsBean.getUserProvince());
        childsBean.setUserProviceID(parentsBean.getUserProviceID());
        childsBean.setUserReferees(parentsBean.getUserReferees());
        childsBean.setUserHeadimage(parentsBean.getUserHeadimage());
        childsBean.setUserCreatetime(parentsBean.getUserCreatetime());

        return childsBean;
    }


}
