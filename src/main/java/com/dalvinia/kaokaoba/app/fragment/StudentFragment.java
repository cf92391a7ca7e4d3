/*
 * Shows the home screen for the logged-in account: a parent login treated as its own student, or
 * one or more children, with subject mastery waves, the latest evaluation, a short report list and
 * year-card status. onCreateView binds the views, requests the subject list and calls
 * refreshChildInfo. refreshChildInfo picks currentChild from the user stored in UserManager,
 * chooses the parent, single-child or paged layout, and fires the mastery, report and detail
 * requests. Each request is an OkHttpUtils POST with a token header, and its callback writes
 * straight into the bound views and into shared fields such as reportList, unitsInfo and subjects.
 * EventBus messages and ViewPager page changes rerun these loads for the right child. onClick
 * routes taps to other activities using currentChild.
 */
package com.dalvinia.kaokaoba.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.common.YearCardHelper;
import com.dalvinia.kaokaoba.app.activity.AddStudentActivity;
import com.dalvinia.kaokaoba.app.activity.EvaluationReportActivity;
import com.dalvinia.kaokaoba.app.activity.KnowledgeTreeActivity;
import com.dalvinia.kaokaoba.app.activity.MainActivity;
import com.dalvinia.kaokaoba.app.activity.PromptActivity;
import com.dalvinia.kaokaoba.app.activity.PurchaseYearCardActivity;
import com.dalvinia.kaokaoba.app.activity.ReportCenterActivity;
import com.dalvinia.kaokaoba.app.activity.StudentInfoActivity;
import com.dalvinia.kaokaoba.app.activity.StudentInfoActivity2;
import com.dalvinia.kaokaoba.app.activity.SubjectActivity;
import com.dalvinia.kaokaoba.app.activity.TestResolveActivity;
import com.dalvinia.kaokaoba.app.activity.UnitResolveActivity;
import com.dalvinia.kaokaoba.app.adapter.CardPagerAdapter;
import com.dalvinia.kaokaoba.app.adapter.ReportAdapter;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.ChildsBean;
import com.dalvinia.kaokaoba.app.bean.IntegerBean;
import com.dalvinia.kaokaoba.app.bean.ParentsBean;
import com.dalvinia.kaokaoba.app.bean.ReportDetailsBean;
import com.dalvinia.kaokaoba.app.bean.ReportsBean;
import com.dalvinia.kaokaoba.app.bean.SubjectBean;
import com.dalvinia.kaokaoba.app.bean.SubjectTreeBean;
import com.dalvinia.kaokaoba.app.bean.UnitsInfo;
import com.dalvinia.kaokaoba.app.callback.IntegerCallback;
import com.dalvinia.kaokaoba.app.callback.ReportDetailsCallback;
import com.dalvinia.kaokaoba.app.callback.ReportsCallback;
import com.dalvinia.kaokaoba.app.callback.SubjectTreeCallback;
import com.dalvinia.kaokaoba.app.callback.SubjectsCallback;
import com.dalvinia.kaokaoba.app.event.TwoStrings;
import com.dalvinia.kaokaoba.app.utils.ClickUtils;
import com.dalvinia.kaokaoba.app.utils.ImageLoader;
import com.dalvinia.kaokaoba.app.utils.RecyclerViewHelper;
import com.dalvinia.kaokaoba.app.view.viewpagercards.CardFragmentPagerAdapter;
import com.dalvinia.kaokaoba.app.view.viewpagercards.ShadowTransformer;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import me.itangqi.waveloadingview.WaveLoadingView;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Passes itself to setOnClickListener for many of its views, so those taps all arrive in the
 * overridden onClick below, a method this class inherits through BaseFragment.
 */
public class StudentFragment extends BaseFragment {

    private ImageView addButton; // 添加按钮
    private View rootView;  // 根布局
    private LinearLayout againLayout; // 再试一次布局
    private FrameLayout treeLayout;   // 树状图布局
    private WaveLoadingView yuwenWave; // 语文
    private WaveLoadingView shuxueWave; // 数学
    private WaveLoadingView yingyuWave; // 英语
    private WaveLoadingView wuliWave;   // 物理
    private WaveLoadingView huaxueWave; //化学
    private LinearLayout reportCenterLayout; // 报告中心
    /**
     * Reassigned in initViews to the XRecyclerView returned by RecyclerViewHelper.build(), and
     * loadReports later calls that returned instance.
     */
    private XRecyclerView reportRecyclerView;
    private ReportAdapter reportAdapter;

    /**
     * Created once in initViews and handed to ReportAdapter. loadReports clears and refills this
     * same list instead of assigning a new one, and the item click handler indexes into it by
     * position.
     */
    private ArrayList<ReportsBean> reportList; // 报告列表
    private LinearLayout evaluationEmptyLayout; // 测评详情为空布局
    private LinearLayout analysisLayout; // 分析布局
    private TextView reportNameText; // 评估名称
    private TextView knowsErrsText; // 存在问题
    private LinearLayout reportEmptyLayout;
    private LinearLayout reportLayout;
    private LinearLayout noReportLayout;
    private TextView masteredText; // 已掌握
    private TextView notMasteredText; // 未掌握
    private LinearLayout evaluationLayout; // 测评布局
    private LinearLayout viewReportLayout; // 查看报告布局
    private LinearLayout detailLayout; // 测评详情布局

    /**
     * Set by refreshChildInfo (the parent converted by parentToChild, or the first stored child)
     * and replaced by onPageSelected when the pager changes. onMessageEvent, onClick, openSubject
     * and the report item click all read it, so it must be set before any of them run.
     */
    private ChildsBean currentChild; // 当前选中孩子
    /**
     * Null until the loadSubjects reply arrives, and openSubject does nothing while it is null.
     */
    private ArrayList<SubjectBean> subjects;
    /**
     * Kept between taps. openSubject overwrites it only when a subject name matches, so a tap with
     * no match reuses the previous id, or null on first use.
     */
    private String subjectId; // 科目id
    private ImageView problemView;
    private LinearLayout singleLayout;
    private ViewPager viewPager;
    private CardPagerAdapter cardPagerAdapter;
    private ShadowTransformer cardShadowTransformer;
    private ShadowTransformer fragmentShadowTransformer;
    private CardFragmentPagerAdapter fragmentPagerAdapter;
    private TextView buyYearCardText;
    private TextView yearCardText;
    private ImageView yearCardIcon;
    private TextView nameView;
    private LinearLayout yearCardLayout;
    private ImageView avatarView;
    private ProgressBar progressBar;
    /**
     * Assigned only in showChildPager, so it stays null for parent and single-child logins unless
     * an earlier refresh built the pager. refreshChildInfo uses that null to decide whether to
     * adjust margins.
     */
    private List<ChildsBean> childList;
    /**
     * Holds grade, subject and unit ids that loadReportDetails copies in when a detail arrives.
     * The ll_again tap sends it to PromptActivity.
     */
    private UnitsInfo unitsInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned by BaseFragment.onCreateView is discarded, and only the layout
        // inflated here becomes the fragment's view.
        super.onCreateView(inflater, container, savedInstanceState);
        // 注册EventBus
        EventBus.getDefault().register(this);
        // 绑定视图
        rootView = inflater.inflate(R.layout.fragment_student, null);
        // initViews must run before loadSubjects and refreshChildInfo, because the layout
        // switching and the request callbacks write into the fields it binds.
        initViews(rootView);

        // Runs alongside the child loads. Until it answers, subject wave taps reach openSubject
        // and are ignored because subjects is still null.
        loadSubjects(); // 加载科目
        refreshChildInfo(); // 刷新用户信息
        return rootView;
    }

    @Subscribe
    public void onMessageEvent(TwoStrings event) {
        // "addChild", "modifyChild" and "nianka" trigger a full refreshChildInfo, which rereads
        // the stored user and rebuilds the layout. The two report events below only reload data.
        if ("addChild".equals(event.second)) { // 添加孩子后
            refreshChildInfo(); // 刷新用户信息
        }
        if ("modifyChild".equals(event.second)) { // 更改孩子信息后
            refreshChildInfo(); // 刷新用户信息
        }
        if ("nianka".equals(event.second)) {
            refreshChildInfo();
        }
        if ("ReportGeneration".equals(event.second)) { // 报告生成
            // Reloads the list and the latest detail for currentChild's mobile rather than the
            // first child's, so in the pager this follows the selected card. Mastery is not
            // reloaded for these events.
            loadReports(currentChild.getUserMobile());
            loadReportDetails(currentChild.getUserMobile());
        }
        if ("submitPaper".equals(event.second)) { // 提交试卷后
            // Same two reloads as the "ReportGeneration" case, with the same dependence on
            // currentChild being set.
            loadReports(currentChild.getUserMobile());
            loadReportDetails(currentChild.getUserMobile());
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onCreateView. Without it, the next onCreateView would
        // register a subscriber EventBus already holds, which EventBus rejects with an exception.
        super.onDestroyView();
        // 注销EventBus
        EventBus.getDefault().unregister(this);
    }

    private void initViews(View rootView) {
        // Created here so the ll_again handler has a non-null UnitsInfo to send even before any
        // report detail has loaded.
        unitsInfo = new UnitsInfo();
        // 添加学生
        addButton = (ImageView) rootView.findViewById(R.id.iv_add);
        addButton.setOnClickListener(this);
        // 再考一次
        againLayout = (LinearLayout) rootView.findViewById(R.id.ll_again);
        againLayout.setOnClickListener(this);
        // 评估名称
        reportNameText = (TextView) rootView.findViewById(R.id.tv_newsDYName);
        // 错误知识点
        knowsErrsText = (TextView) rootView.findViewById(R.id.tv_Number);
        // 报告中心
        reportCenterLayout = (LinearLayout) rootView.findViewById(R.id.ll_baogao);
        reportCenterLayout.setOnClickListener(this);
        // 查看报告布局
        viewReportLayout = (LinearLayout) rootView.findViewById(R.id.ll_chakan);
        // 分析布局
        analysisLayout = (LinearLayout) rootView.findViewById(R.id.ll_jiexi);

        // 报告为空布局
        noReportLayout = (LinearLayout) rootView.findViewById(R.id.ll_zhanwu);
        // 已掌握
        masteredText = (TextView) rootView.findViewById(R.id.tv_zhangwo);
        // 未掌握
        notMasteredText = (TextView) rootView.findViewById(R.id.tv_weizhangwo);
        // 测平布局
        evaluationLayout = (LinearLayout) rootView.findViewById(R.id.ll_cheping);
        // 测评详情布局
        detailLayout = (LinearLayout) rootView.findViewById(R.id.ll_xiangqiang);

        // 报告列表
        reportRecyclerView = (XRecyclerView) rootView.findViewById(R.id.recyclerview);
        // 树状图
        treeLayout = (FrameLayout) rootView.findViewById(R.id.ff_tree);
        // The tree layout, the five subject waves and the progress bar all use the fragment as
        // their listener, and onClick dispatches them by view id.
        treeLayout.setOnClickListener(this);

        avatarView = (ImageView) rootView.findViewById(R.id.iv_avatar);
        problemView = (ImageView) rootView.findViewById(R.id.iv_problem);
        reportEmptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_zhanwu2);
        evaluationEmptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_cheping2);
        reportLayout = (LinearLayout) rootView.findViewById(R.id.ll_report);

        // 语文
        yuwenWave = (WaveLoadingView) rootView.findViewById(R.id.yuwen);
        yuwenWave.setOnClickListener(this);
        // 数学
        shuxueWave = (WaveLoadingView) rootView.findViewById(R.id.shuxue);
        shuxueWave.setOnClickListener(this);
        // 英语
        yingyuWave = (WaveLoadingView) rootView.findViewById(R.id.yingyu);
        yingyuWave.setOnClickListener(this);
        // 物理
        wuliWave = (WaveLoadingView) rootView.findViewById(R.id.wuli);
        wuliWave.setOnClickListener(this);
        // 化学
        huaxueWave = (WaveLoadingView) rootView.findViewById(R.id.huaxue);
        huaxueWave.setOnClickListener(this);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The progress bar's id has no case in onClick, so a tap on it falls to the default branch
        // and starts nothing.
        progressBar.setOnClickListener(this);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        singleLayout = (LinearLayout) rootView.findViewById(R.id.ll_single);
        // 测评报告列表
        reportList = new ArrayList<>();
        // The adapter gets reportList itself before RecyclerViewHelper wraps the view, so later
        // in-place refills of that list are what it displays.
        reportAdapter = new ReportAdapter(getActivity(), reportList);
        reportAdapter.setItemClickListener(new ReportAdapter.ReportItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Opens the tapped paper only when ClickUtils.isNotFastClick() allows it. The extras
                // come from the tapped position and the current child.
                if (ClickUtils.isNotFastClick()) {
                    Intent intent = new Intent(getActivity(), TestResolveActivity.class);
                    intent.putExtra("childMobile", currentChild.getUserMobile());
                    intent.putExtra("testPaperId", reportList.get(position).getTestPaperId());
                    intent.putExtra("userpaperTrys", reportList.get(position).getUserpaperTrys());
                    startActivity(intent);
                }
            }
        });
        // build() returns the XRecyclerView to keep using, and the field is overwritten with it
        // before the calls below configure scrolling.
        reportRecyclerView = new RecyclerViewHelper(getActivity(), reportRecyclerView, reportAdapter).build();
        // Stops the list from dispatching nested scroll events to an enclosing scrolling parent.
        reportRecyclerView.setNestedScrollingEnabled(false);
        // recyclerView settings

        reportRecyclerView.setPullRefreshEnabled(false);
        // With pull-to-refresh and load-more both off, the list changes only when loadReports
        // fills it.
        reportRecyclerView.setLoadingMoreEnabled(false);
    }

    // 刷新孩子数据
    private void refreshChildInfo() {
        // 从家长用户登录
        if ("1".equals(UserManager.getInstance().loadUser(getActivity()).getParents().getUserFlag())) {
            // For a parent login (user flag "1") the parent is copied into a ChildsBean so the
            // rest of the fragment can work with one type. Otherwise the first stored child
            // becomes current, which needs the child list to hold at least one entry, or get(0)
            // throws IndexOutOfBoundsException.
            currentChild = parentToChild(UserManager.getInstance().loadUser(getActivity()).getParents());
        } else {
            currentChild = UserManager.getInstance().loadUser(getActivity()).getChildMobile().get(0);
        }
        // 显示头像
        if (currentChild.getUserHeadimage() != null) {
            // Avatar paths are appended to ApiUrls.headImageBaseUrl. With no path, a sex value of
            // "0" picks the boy drawable, and any other value, null included, picks the girl
            // drawable.
            String url = ApiUrls.headImageBaseUrl + currentChild.getUserHeadimage();
            ImageLoader.loadImage(getActivity(), url, avatarView);
        } else {
            if ("0".equals(currentChild.getUserSex())) // 男
                avatarView.setBackgroundResource(R.mipmap.nanhai);
            else // 女
                avatarView.setBackgroundResource(R.mipmap.nvhai);
        }
        // 家长用户登录
        if ("1".equals(UserManager.getInstance().loadUser(getActivity()).getParents().getUserFlag())) {
            // 展示家长个人信息
            showParentInfo();
            // 刷新家长科目评估掌握度
            loadMastery(UserManager.getInstance().loadUser(getActivity()).getParents().getUserId());
            // 刷新家长报告
            loadReports(UserManager.getInstance().loadUser(getActivity()).getParents().getUserMobile());
            // 刷新家长测评详情
            loadReportDetails(UserManager.getInstance().loadUser(getActivity()).getParents().getUserMobile());
            // 刷新年卡
            loadYearCardStatus(UserManager.getInstance().loadUser(getActivity()).getParents().getUserMobile());
        } else {
            // More than one stored child gets the card pager, and exactly one gets the single
            // layout. The three loads below still use the first child, which matches currentChild
            // until a page is selected.
            if (UserManager.getInstance().loadUser(getActivity()).getChildMobile().size() > 1) {
                showChildPager(); // 多个孩子展示viewPager
            } else {
                showChildInfo(rootView); // 单个孩子展示一个界面
            }
            // 科目评估掌握度
            loadMastery(UserManager.getInstance().loadUser(getActivity()).getChildMobile().get(0).getUserId());
            // 刷新孩子报告
            loadReports(UserManager.getInstance().loadUser(getActivity()).getChildMobile().get(0).getUserMobile());
            // 刷新测评详情
            loadReportDetails(UserManager.getInstance().loadUser(getActivity()).getChildMobile().get(0).getUserMobile());
        }
        // childList is null unless showChildPager has run. In that case the empty-report and
        // detail panels get 12dp left, top and right margins and none at the bottom, while the
        // pager keeps the layout's own margins.
        if (childList == null || childList.size() <= 1) {
            setMargins(noReportLayout, dpToPxInt(12), dpToPxInt(12), dpToPxInt(12), dpToPxInt(0));
            setMargins(detailLayout, dpToPxInt(12), dpToPxInt(12), dpToPxInt(12), dpToPxInt(0));
        }
    }

    // 展示家长信息
    private void showParentInfo() {
        // 隐藏多孩展示布局,显示个人展示布局
        viewPager.setVisibility(View.GONE);
        // The add-child button is hidden only for parents. problemView is made INVISIBLE, which
        // keeps its space, whereas the pager hides it with GONE.
        addButton.setVisibility(View.GONE);
        singleLayout.setVisibility(View.VISIBLE);
        problemView.setVisibility(View.INVISIBLE);
        // 姓名
        nameView = (TextView) rootView.findViewById(R.id.tv_name);
        // 年卡布局
        yearCardLayout = (LinearLayout) rootView.findViewById(R.id.ll_nianka);
        // The year-card views are looked up here rather than in initViews, so showParentInfo must
        // run before loadYearCardStatus. That method's callback writes into yearCardText,
        // buyYearCardText and yearCardIcon, and refreshChildInfo calls the two in that order.
        yearCardLayout.setOnClickListener(this);
        // 年卡天数
        yearCardText = (TextView) rootView.findViewById(R.id.tv_nianka);
        // 购买年卡文字
        buyYearCardText = (TextView) rootView.findViewById(R.id.tv_goumai);
        // 年卡角标
        yearCardIcon = (ImageView) rootView.findViewById(R.id.iv_nianka);

        String name = UserManager.getInstance().loadUser(getActivity()).getParents().getUserName();
        // Only an empty name skips setText. Because the name is concatenated with "", a null name
        // becomes "null" and passes the check too.
        if (!"".equals("" + name)) {
            nameView.setText(name);
        }
        // 显示头像
        if (UserManager.getInstance().loadUser(getActivity()).getParents().getUserHeadimage() != null) {
            String url = ApiUrls.headImageBaseUrl + UserManager.getInstance().loadUser(getActivity()).getParents().getUserHeadimage();
            ImageLoader.loadImage(getActivity(), url, avatarView);
        } else {
            if ("0".equals(UserManager.getInstance().loadUser(getActivity()).getParents().getUserSex())) // 男
                avatarView.setBackgroundResource(R.mipmap.nanhai);
            else // 女
                avatarView.setBackgroundResource(R.mipmap.nvhai);
        }
        // The parent's avatar opens StudentInfoActivity2 behind the fast-click guard and passes
        // the stored ParentsBean as an extra.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isNotFastClick()) {
                    Intent intent = new Intent(getActivity(), StudentInfoActivity2.class);
                    intent.putExtra("parentsBean", UserManager.getInstance().loadUser(getActivity()).getParents());
                    startActivity(intent);
                }
            }
        });
        // The body is empty, so taps on problemView are taken by this listener and do nothing.
        problemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    // 展示单个孩子信息
    private void showChildInfo(View rootView) {
        // 隐藏viewPager,显示个人展示布局
        viewPager.setVisibility(View.GONE);
        singleLayout.setVisibility(View.VISIBLE);
        problemView.setVisibility(View.INVISIBLE);
        // 姓名
        nameView = (TextView) rootView.findViewById(R.id.tv_name);
        // 年卡布局
        yearCardLayout = (LinearLayout) rootView.findViewById(R.id.ll_nianka);
        yearCardLayout.setOnClickListener(this);
        // 年卡天数
        yearCardText = (TextView) rootView.findViewById(R.id.tv_nianka);
        // 购买年卡文字
        buyYearCardText = (TextView) rootView.findViewById(R.id.tv_goumai);
        // 年卡角标
        yearCardIcon = (ImageView) rootView.findViewById(R.id.iv_nianka);

        String name = currentChild.getUserName();
        // The emptiness test reads currentChild's name, but the text shown comes from the first
        // stored child. On this single-child path both come from the same stored record.
        if (!"".equals("" + name)) {
            nameView.setText(UserManager.getInstance().loadUser(getActivity()).getChildMobile().get(0).getUserName());
        }
        // 显示头像
        if (currentChild.getUserHeadimage() != null) {
            String url = ApiUrls.headImageBaseUrl + currentChild.getUserHeadimage();
            ImageLoader.loadImage(getActivity(), url, avatarView);
        } else {
            if ("0".equals(currentChild.getUserSex())) // 男
                avatarView.setBackgroundResource(R.mipmap.nanhai);
            else // 女
                avatarView.setBackgroundResource(R.mipmap.nvhai);
        }
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the parent avatar, this opens StudentInfoActivity without a
                // ClickUtils.isNotFastClick() check.
                Intent intent = new Intent(getActivity(), StudentInfoActivity.class);
                intent.putExtra("childsBean", currentChild);
                startActivity(intent);
            }
        });
        problemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Year-card state for a single child is bound by YearCardHelper with the child's mobile,
        // instead of loadYearCardStatus, which only the parent path calls.
        YearCardHelper.bindAnnualCard(getActivity(), // context
                currentChild.getUserMobile(), // 孩子手机号
                yearCardIcon,  // 年卡图标
                progressBar, // 年卡进度条
                yearCardText, // 年卡天数文字
                buyYearCardText); // 购买年卡文字
    }

    // 展示由多个孩子信息的viewPager
    private void showChildPager() {
        // 显示viewPager,隐藏非viewpager布局
        viewPager.setVisibility(View.VISIBLE);
        // With singleLayout hidden, the name, avatar and year-card lookups of the single layouts
        // are not done here, so those fields keep whatever an earlier refresh set, or null.
        singleLayout.setVisibility(View.GONE);
        problemView.setVisibility(View.GONE);
        // 设置viewpager适配器
        cardPagerAdapter = new CardPagerAdapter(getActivity());
        // 获取孩子列表
        childList = UserManager.getInstance().loadUser(getActivity()).getChildMobile();

        // One card per stored child, in stored order, so a page index equals the index in
        // childList, which onPageSelected relies on.
        for (ChildsBean bean : childList) {
            cardPagerAdapter.addChild(bean);
        }

        // The fragment adapter gets the child count and 2dp converted by dpToPixels. Both adapters
        // get a ShadowTransformer, but only cardPagerAdapter and cardShadowTransformer are
        // attached to viewPager below.
        fragmentPagerAdapter = new CardFragmentPagerAdapter(getActivity().getSupportFragmentManager(),
                childList.size(), dpToPixels(2, getActivity()));

        cardShadowTransformer = new ShadowTransformer(viewPager, cardPagerAdapter);
        fragmentShadowTransformer = new ShadowTransformer(viewPager, fragmentPagerAdapter);

        cardShadowTransformer.setEnabled(true);
        fragmentShadowTransformer.setEnabled(true);

        viewPager.setAdapter(cardPagerAdapter);
        // addOnPageChangeListener adds to the listeners already present rather than replacing
        // them, so each call of showChildPager registers one more listener on the same viewPager.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 侧滑过程中什么都不做
            }

            // Reloads all three requests for the child at that page, then makes it current, so
            // later taps and EventBus reloads target it. Replies arrive asynchronously and write
            // into the same shared views.
            @Override
            public void onPageSelected(int position) {
                // 重新刷新历史报告
                loadReports(childList.get(position).getUserMobile());
                // 重新刷新测评详情
                loadReportDetails(childList.get(position).getUserMobile());
                // 重新刷新测评掌握度
                loadMastery(childList.get(position).getUserId());
                // 记录当前孩子
                currentChild = childList.get(position);


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setPageTransformer(false, cardShadowTransformer);
        // Keeps up to three pages on each side of the current one alive, so with four or fewer
        // children every card stays created while swiping.
        viewPager.setOffscreenPageLimit(3);
    }

    // 获取科目树状图
    private void loadMastery(String userId) {
        final String url = ApiUrls.childKnowTreeUrl;
        // Every request in this class except loadSubjects follows this pattern: a POST carrying
        // the parent's token from UserManager, even when the id or mobile belongs to a child, with
        // handleResponse doing the work on success.
        OkHttpUtils.post()
                .url(url)
                .addHeader("token", UserManager.getInstance().loadUser(getActivity()).getParents().getUserToken())
                .addParams("childID", userId)
                .build()
                .execute(new SubjectTreeCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((BaseBean) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only shows a toast, and the views keep the data from
                        // the previous load.
                        showToast("网络错误！");
                    }

                    public void handleResponse(BaseBean response, int id) {
                        SubjectTreeBean treeBean = (SubjectTreeBean) response.getResponse();
                        // A null tree leaves the previous counts and wave levels in place. The
                        // waves are looked up again by id here rather than through the fields
                        // bound in initViews.
                        if (treeBean != null) {
                            // 已掌握
                            masteredText.setText(treeBean.getMasterTotal());
                            // 未掌握
                            notMasteredText.setText(treeBean.getNotMasterTotal());
                            // 语文
                            WaveLoadingView yuwenWave = (WaveLoadingView) rootView.findViewById(R.id.yuwen);
                            // Each subject value goes through Integer.parseInt, so "45" sets the
                            // wave to 45, while a value such as "45.5" or null throws
                            // NumberFormatException.
                            yuwenWave.setProgressValue(Integer.parseInt(treeBean.getYUWEN()));
                            // 数学
                            WaveLoadingView shuxueWave = (WaveLoadingView) rootView.findViewById(R.id.shuxue);
                            shuxueWave.setProgressValue(Integer.parseInt(treeBean.getSHUXUE()));
                            // 英语
                            WaveLoadingView yingyuWave = (WaveLoadingView) rootView.findViewById(R.id.yingyu);
                            yingyuWave.setProgressValue(Integer.parseInt(treeBean.getYINGYU()));
                            // 物理
                            WaveLoadingView wuliWave = (WaveLoadingView) rootView.findViewById(R.id.wuli);
                            wuliWave.setProgressValue(Integer.parseInt(treeBean.getWULI()));
                            // 化学
                            WaveLoadingView huaxueWave = (WaveLoadingView) rootView.findViewById(R.id.huaxue);
                            huaxueWave.setProgressValue(Integer.parseInt(treeBean.getHUAXUE()));
                        }
                    }
                });
    }

    // 获取测评详情
    private void loadReportDetails(final String childMobile) {
        final String url = ApiUrls.userReportLimitUrl;
        OkHttpUtils.post()
                .url(url)
                .addHeader("token", UserManager.getInstance().loadUser(getActivity()).getParents().getUserToken())
                .addParams("childMobile", childMobile)
                .build()
                .execute(new ReportDetailsCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((BaseBean) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误！");
                    }

                    public void handleResponse(BaseBean response, int id) {
                        // 测试次数为空
                        if (response == null || response.getResponse() == null) {
                            noReportLayout.setVisibility(View.VISIBLE);
                            detailLayout.setVisibility(View.GONE);
                            evaluationLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((MainActivity) getActivity()).tabController.setSelect(1);
                                }
                            });
                        } else { // 测试次数不为空则显示报告
                            // Declared final so the two click listeners below can capture it. Each
                            // load sets new listeners on the same views, replacing the previous
                            // ones.
                            final ReportDetailsBean detailsBean = (ReportDetailsBean) response.getResponse();
                            detailLayout.setVisibility(View.VISIBLE);
                            noReportLayout.setVisibility(View.GONE);
                            // 显示测评名称
                            reportNameText.setText(detailsBean.getUserreportName() + "：");
                            // 显示错误知识点个数
                            knowsErrsText.setText(detailsBean.getKnowsErrs());
                            // 查看报告按钮
                            viewReportLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), EvaluationReportActivity.class);
                                    intent.putExtra("userReportId", detailsBean.getUserreportId());
                                    startActivity(intent);
                                }
                            });
                            // 知识点解析按钮
                            analysisLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), UnitResolveActivity.class);
                                    // childMobile comes from the call argument, so the analysis
                                    // screen opens for the child this request was made for, even
                                    // if currentChild has changed since.
                                    intent.putExtra("childMobile", childMobile);
                                    intent.putExtra("unitId", detailsBean.getUnitId());
                                    startActivity(intent);
                                }
                            });
                        }
                        // Repeats the non-null check to copy grade, subject and unit ids into
                        // unitsInfo. Appending "" turns each into a String, so a null id becomes
                        // "null", and when no detail exists unitsInfo keeps its earlier values.
                        if (response != null && response.getResponse() != null) {
                            ReportDetailsBean reportDetailsBean = (ReportDetailsBean) response.getResponse();
                            if (reportDetailsBean != null) {
                                unitsInfo.setGradeId(reportDetailsBean.getGradeId()+"");
                                unitsInfo.setSubjectsId(reportDetailsBean.getSubjectsId()+"");
                                unitsInfo.setUnitId(reportDetailsBean.getUnitId()+"");
                            }
                        }
                    }
                });
    }

    // 获取测评报告
    private void loadReports(final String childMobile) {
        final String url = ApiUrls.userPapersLimitUrl;
        OkHttpUtils.post()
                .url(url)
                .addHeader("token", UserManager.getInstance().loadUser(getActivity()).getParents().getUserToken())
                .addParams("childMobile", childMobile)
                .build()
                .execute(new ReportsCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((BaseBean) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误！");
                    }

                    public void handleResponse(BaseBean response, int id) {
                        // 测评次数不为空则显示报告
                        if (response.getResponse() != null) {
                            reportList.clear();
                            // The list's contents are swapped in place, then notifyDataSetChanged
                            // redraws from it before refreshComplete and refresh run on the
                            // XRecyclerView.
                            reportList.addAll((ArrayList<ReportsBean>) response.getResponse());
                            reportEmptyLayout.setVisibility(View.GONE);
                            reportLayout.setVisibility(View.VISIBLE);
                            reportAdapter.notifyDataSetChanged();
                            reportRecyclerView.refreshComplete();
                            reportRecyclerView.refresh();
                        } else { // 没测试过则显示空页面
                            // With an empty body the panel switches to the empty view, but
                            // reportList keeps its previous entries, now hidden.
                            reportEmptyLayout.setVisibility(View.VISIBLE);
                            reportLayout.setVisibility(View.GONE);
                            evaluationEmptyLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((MainActivity) getActivity()).tabController.setSelect(1);
                                }
                            });
                        }
                    }
                });
    }

    // 获取年卡信息
    private void loadYearCardStatus(final String childMobile) {
        final String url = ApiUrls.cardUsedTimeUrl;
        OkHttpUtils.post()
                .url(url)
                .addHeader("token", UserManager.getInstance().loadUser(getActivity()).getParents().getUserToken())
                .addParams("childMobile", childMobile)
                .build()
                .execute(new IntegerCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((IntegerBean) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误！");
                    }

                    public void handleResponse(IntegerBean response, int id) {
                        String status = response.getStatus();
                        // Status "200" takes the branch that shows an active year card, with the
                        // body holding the remaining days as a string.
                        if ("200".equals(status)) { // 有年卡
                            String year = response.getResponse();
                            yearCardText.setText(year);
                            // Days become a percentage of 365: "73" gives 73 / 365 * 100 = 20.0,
                            // so progress 20. The int cast truncates, so "100" gives 27.39, so
                            // progress 27, and Double.valueOf throws NumberFormatException for a
                            // non-number.
                            double y = (Double.valueOf(year) / 365.0) * 100;
                            progressBar.setProgress((int) y);
                            buyYearCardText.setText("续费年卡");
                            // getResources() needs the fragment still attached when the reply
                            // arrives.
                            buyYearCardText.setTextColor(getResources().getColor(R.color.appColor));
                            yearCardText.setTextColor(getResources().getColor(R.color.appColor));
                            yearCardIcon.setBackgroundResource(R.mipmap.nianka);
                        } else { // 没有年卡
                            // Any other status resets the bar to 0 and turns the texts white,
                            // while yearCardText keeps the number it last showed.
                            yearCardText.setTextColor(getResources().getColor(R.color.white));
                            progressBar.setProgress(0);
                            buyYearCardText.setText("购买年卡");
                            buyYearCardText.setTextColor(getResources().getColor(R.color.white));
                            yearCardText.setTextColor(getResources().getColor(R.color.white));
                            yearCardIcon.setBackgroundResource(R.mipmap.nianka1);
                        }
                    }
                });
    }

    public static float dpToPixels(int dp, Context context) {
        // Returns an unrounded float: 2 dp at density 3.0 gives 6.0. It is public and static,
        // unlike dpToPxInt.
        return dp * (context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void onClick(View v) {
        // intent stays null when a branch's ClickUtils.isNotFastClick() check fails, or for the subject
        // views, which start their own activity in openSubject. In those cases nothing is started
        // below.
        Intent intent = null;
        // Only views registered with this fragment as listener reach this switch. The avatar and
        // problem views use their own listeners.
        switch (v.getId()) {
            case R.id.ll_again:
                if (ClickUtils.isNotFastClick()) {
                    ((MainActivity) getActivity()).tabController.setSelect(1);
                    intent = new Intent(getActivity(), PromptActivity.class);
                    intent.putExtra("UnitsInfo",unitsInfo);
                    intent.putExtra("childMobile",currentChild.getUserMobile());
                }
                break;
            case R.id.ll_nianka:
                if (ClickUtils.isNotFastClick()) {
                    intent = new Intent(getActivity(), PurchaseYearCardActivity.class);
                    intent.putExtra("childMobile", currentChild.getUserMobile());
                }
                break;
            case R.id.ll_baogao:
                if (ClickUtils.isNotFastClick()) {
                    intent = new Intent(getActivity(), ReportCenterActivity.class);
                    intent.putExtra("childsBean", currentChild);
                }
                break;
            case R.id.iv_add:
                if (ClickUtils.isNotFastClick())
                    intent = new Intent(getActivity(), AddStudentActivity.class);
                break;
            case R.id.ff_tree:
                if (ClickUtils.isNotFastClick()) {
                    intent = new Intent(getActivity(), KnowledgeTreeActivity.class);
                    intent.putExtra("childsBean", currentChild);
                }
                break;
            case R.id.yuwen:
                // The subject taps pass a name that must equal some SubjectBean's subjectsName
                // from the server list. They skip the fast-click check.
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
        // The single launch point for every branch that built an intent.
        if (intent != null)
            startActivity(intent);
    }

    private void openSubject(String name) {
        // Scans the whole list and keeps the last match, reassigning name to the text it already
        // equals. With entries for 语文 and 数学, tapping 数学 stores 数学's id and sends it with the
        // child's mobile and grade id.
        if (subjects != null) {
            for (SubjectBean bean : subjects) {
                if (name.equals(bean.getSubjectsName())) {
                    subjectId = bean.getSubjectsId();
                    name = bean.getSubjectsName();
                }
            }
            Intent intent = new Intent(getContext(), SubjectActivity.class);
            intent.putExtra("childMobile", currentChild.getUserMobile());
            intent.putExtra("subjectsName", name);
            intent.putExtra("subjectsId", subjectId);
            intent.putExtra("gradeId", currentChild.getUserGradeID());
            startActivity(intent);
        }
    }

    // 学科列表
    public void loadSubjects() {
        final String url = ApiUrls.allSubjectsUrl;
        OkHttpUtils.post()
                .url(url)
                .addHeader("token", userBean == null ? "" : userBean.getParents().getUserToken())
                .build()
                .execute(new SubjectsCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((BaseBean) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误！");
                    }

                    public void handleResponse(BaseBean response, int id) {
                        // Overwrites subjects with the server list. A null body leaves it null, so
                        // openSubject keeps doing nothing.
                        subjects = (ArrayList<SubjectBean>) response.getResponse();
                    }
                });
    }

    private void setMargins(View v, int l, int t, int r, int b) {
        // Only views whose layout params support margins are changed, and others are left as they
        // are. requestLayout makes the new margins take effect.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    private int dpToPxInt(float dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 12 dp at density 1.33 gives 15.96 +
        // 0.5 = 16.46, so 16, where plain truncation would give 15.
        return (int) (dp * density + 0.5f);
    }

    private ChildsBean parentToChild(ParentsBean parentsBean) {
        // Copies field by field into a new ChildsBean, including the parent's user flag and token,
        // so the parent can stand in wherever currentChild is read. Any ChildsBean field not set
        // here keeps its default.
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
