/*
 * Runs the app's main screen: a bottom tab bar that swaps four fragments, a side drawer of account
 * actions, and background requests that refresh stored city and grade lists, the coupon count and
 * the version check. onCreate first checks the stored user's token and sends the user to login
 * when it is absent. Otherwise it registers for EventBus messages, wires the views in initViews,
 * and only then starts the network loaders, whose callbacks write into those views. Drawer clicks
 * go through onClick to other screens, TwoStrings events trigger refreshes, and a newer version
 * leads to a download shown in a progress dialog built once in initViews.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;
import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.BoleBean;
import com.dalvinia.kaokaoba.app.bean.CouponBean;
import com.dalvinia.kaokaoba.app.bean.VersionInfoBean;
import com.dalvinia.kaokaoba.app.callback.BoleCallback;
import com.dalvinia.kaokaoba.app.callback.CityListCallback;
import com.dalvinia.kaokaoba.app.callback.CouponListCallback;
import com.dalvinia.kaokaoba.app.callback.GradeListCallback;
import com.dalvinia.kaokaoba.app.callback.VersionInfoCallback;
import com.dalvinia.kaokaoba.app.event.ResultCallback;
import com.dalvinia.kaokaoba.app.event.TwoStrings;
import com.dalvinia.kaokaoba.app.fragment.ContestFragment;
import com.dalvinia.kaokaoba.app.fragment.EvaluationFragment;
import com.dalvinia.kaokaoba.app.fragment.HomeFragment;
import com.dalvinia.kaokaoba.app.fragment.StudentFragment;
import com.dalvinia.kaokaoba.app.utils.ClickUtils;
import com.dalvinia.kaokaoba.app.utils.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.NavigationController;
import me.majiajie.pagerbottomtabstrip.PageBottomTabLayout;
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity implements ResultCallback {
    private PageBottomTabLayout tabLayout;
    /**
     * Built in onCreate from tabLayout; the order of its items sets the tab indices that
     * onSelected switches on.
     */
    public NavigationController tabController;
    private DrawerLayout drawerLayout;
    private ImageView qrCodeView;
    private ImageView avatarView;
    private TextView nameView;
    private TextView versionView;
    private LinearLayout kickbackLayout;
    private LinearLayout exampleLayout;
    private LinearLayout welfareLayout;
    private LinearLayout opinionLayout;
    private LinearLayout mineLayout;
    private LinearLayout boleLayout;
    private LinearLayout updatedLayout;
    private LinearLayout logoutLayout;
    /**
     * Download progress dialog, built once in initViews and then shown and dismissed by the APK
     * download listener in checkVersion.
     */
    private MaterialDialog progressDialog;
    private MaterialDialog.Builder progressDialogBuilder;
    private ProgressBar progressBar;
    private TextView progressText;
    private long lastBackPressTime;//第一次按下返回键的时间
    /**
     * All four tab fragments are created eagerly and reused, because switchFragment hides and
     * shows them rather than recreating them.
     */
    private HomeFragment homeFragment=new HomeFragment();
    private EvaluationFragment evaluationFragment=new EvaluationFragment();
    private StudentFragment studentFragment=new StudentFragment();
    private ContestFragment contestFragment=new ContestFragment();
    /**
     * The fragment now on screen; switchFragment compares against it so that selecting the shown
     * tab does nothing.
     */
    private Fragment currentFragment;
    private TextView couponCountView;
    /**
     * Holds the version checker's download flow once checkVersion finds a version other than the
     * one this build shows.
     */
    private DownloadBuilder updateManager;
    private MaterialDialog updateDialog;
    private MaterialDialog.Builder updateDialogBuilder;
    /**
     * Becomes true on the first download progress callback so that the progress dialog is shown
     * only once per download.
     */
    private Boolean downloading = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //        没有登录令牌时清除登录状态并跳转到登录页
        if (UserManager.getInstance().loadUser(MainActivity.this).getParents().getUserToken() == null) {
            // commit() writes synchronously, so the flags are stored before LoginActivity starts.
            SharedPreferences sharedPreferences = getSharedPreferences(UserManager.loginFlagKey, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(UserManager.loginFlagKey, false);
            editor.commit();
            SharedPreferences sharedPreferencesSub = getSharedPreferences(UserManager.testFlagKey, Context.MODE_PRIVATE);
            SharedPreferences.Editor editorSub = sharedPreferencesSub.edit();
            editorSub.putBoolean(UserManager.testFlagKey, false);
            editorSub.commit();

            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
            // Returning here skips EventBus registration, view setup and every network load, none
            // of which would have a token to send.
            return;
        }
        // Subscribes this activity to the TwoStrings events handled in onMessageEvent; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        // initViews has to run before the loaders because their callbacks write to versionView,
        // couponCountView and the progress views.
        initViews();
        // 0 marks the automatic check, so an up-to-date result stays silent.
        checkVersion(0);
        loadCouponCount();
        loadCities();
        loadGrades();
        // The home fragment is added only on a fresh start; after recreation the fragment manager
        // restores the fragments it already held.
        if (savedInstanceState == null) {
            currentFragment = homeFragment;
            getSupportFragmentManager().beginTransaction().add(R.id.fl_main, homeFragment).commit();
        }
        // Items are indexed in the order added: 0 home, 1 evaluation, 2 contest, 3 student,
        // matching the switch in onSelected.
        tabController = tabLayout.material()
                .addItem(R.drawable.tab_icon_home,"动态")
                .addItem(R.drawable.tab_icon_evaluation,"测评")
                .addItem(R.drawable.tab_icon_contest,"竞赛")
                .addItem(R.drawable.tab_icon_student,"学生").build();
        tabController.addTabItemSelectedListener(new OnTabItemSelectedListener() {
            @Override
            public void onSelected(int index, int old) {
                // Each index hands the matching fragment to switchFragment together with
                // currentFragment; an index outside 0 to 3 matches no case and changes nothing.
                switch (index) {
                    case 0:
                        switchFragment(currentFragment, homeFragment);
                        break;
                    case 1:
                        switchFragment(currentFragment, evaluationFragment);
                        break;
                    case 2:
                        switchFragment(currentFragment, contestFragment);
                        break;
                    case 3:
                        switchFragment(currentFragment, studentFragment);
                        break;
                }

            }
            // Selecting the tab that is already shown does nothing.
            @Override
            public void onRepeat(int index) {
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Looks up and wires the drawer and header views, builds the download progress dialog, and
     * fills the header from the stored user.
     */
    private void initViews(){
        avatarView=findViewById(R.id.iv_avatar);
        avatarView.setOnClickListener(this);
        tabLayout = findViewById(R.id.tab_main);
        drawerLayout=findViewById(R.id.drawer_layout);
        qrCodeView = findViewById(R.id.iv_qrcode);
        qrCodeView.setOnClickListener(this);
        nameView=findViewById(R.id.tv_name);
        nameView.setOnClickListener(this);
        versionView=findViewById(R.id.tv_version);
        kickbackLayout=findViewById(R.id.ll_kickback);
        kickbackLayout.setOnClickListener(this);
        exampleLayout=findViewById(R.id.ll_example);
        exampleLayout.setOnClickListener(this);
        welfareLayout=findViewById(R.id.ll_welfae);
        welfareLayout.setOnClickListener(this);
        opinionLayout=findViewById(R.id.ll_opinion);
        opinionLayout.setOnClickListener(this);
        mineLayout=findViewById(R.id.ll_mine);
        mineLayout.setOnClickListener(this);
        boleLayout=findViewById(R.id.ll_bole);
        boleLayout.setOnClickListener(this);
        updatedLayout=findViewById(R.id.ll_updated);
        updatedLayout.setOnClickListener(this);
        logoutLayout=findViewById(R.id.btn_outLogin);
        logoutLayout.setOnClickListener(this);
        couponCountView = findViewById(R.id.tv_hongbao);

        // The dialog layout is inflated only here, so the download listener in checkVersion just
        // updates progressBar and progressText.
        View dialogView = LayoutInflater.from(MainActivity.this).inflate(R.layout.download_btton, null);
        Button cancel = (Button) dialogView.findViewById(R.id.dialog_cancel);
        progressBar = dialogView.findViewById(R.id.progressBar);
        progressText = dialogView.findViewById(R.id.tv_progress);
        // Cancel closes the dialog and cancels every download mission the version checker holds
        // for this activity.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.dismiss();
                AllenVersionChecker.getInstance().cancelAllMission(MainActivity.this);
                showToast("已取消下载");
            }
        });

        progressDialogBuilder = new MaterialDialog.Builder(MainActivity.this).customView(dialogView, false);
        progressDialog = progressDialogBuilder.build();

        // The name is set only when one is stored; otherwise the layout's own text stays.
        if (currentUser.getParents().getUserName()!=null){
            nameView.setText(currentUser.getParents().getUserName());}

        // A stored head image path is appended to headImageBaseUrl and loaded; without one the
        // avatar falls back to a resource picked by sex, where "0" selects baba and any other
        // value, null included, selects mama.
        if (UserManager.getInstance().loadUser(MainActivity.this).getParents().getUserHeadimage() != null) {
            ImageLoader.loadImage(MainActivity.this, ApiUrls.headImageBaseUrl + UserManager.getInstance().loadUser(MainActivity.this).getParents().getUserHeadimage(), avatarView);
        } else {
            if ("0".equals(UserManager.getInstance().loadUser(MainActivity.this).getParents().getUserSex())) {
                avatarView.setBackgroundResource(R.mipmap.baba);
            } else {
                avatarView.setBackgroundResource(R.mipmap.mama);
            }
        }

        // Users flagged "1" get the drawer locked closed so they cannot swipe it open; openDrawer
        // in onResult still opens it from code.
        if ("1".equals(currentUser.getParents().getUserFlag())){
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }



    }


    /**
     * The event's second string acts as the key; the three checks are independent, and an event
     * with any other key does nothing.
     */
    @Subscribe
    public void onMessageEvent(TwoStrings event) {
        if("mainUserName".equals(event.second)){
            // The event's first string becomes the displayed name.
            nameView.setText(event.first);
            // The avatar is reloaded from the stored user rather than from the event, so the new
            // profile has to be saved through UserManager before the event is posted.
            if (UserManager.getInstance().loadUser(MainActivity.this).getParents().getUserHeadimage() != null) {
                ImageLoader.loadImage(MainActivity.this, ApiUrls.headImageBaseUrl + UserManager.getInstance().loadUser(MainActivity.this).getParents().getUserHeadimage(), avatarView);
            } else {
                if ("0".equals(UserManager.getInstance().loadUser(MainActivity.this).getParents().getUserSex())) {
                    avatarView.setBackgroundResource(R.mipmap.baba);
                } else {
                    avatarView.setBackgroundResource(R.mipmap.mama);
                }
            }
        }

//        刷新优惠券数量
        if ("pay".equals(event.second)){
            loadCouponCount();
        }

//        提交认证后重新获取认证信息
        if ("submitSubUserAuthen".equals(event.second)) {
            // Fetching the certification details also opens the screen that checkCertification
            // picks from the answer.
            checkCertification();
        }
    }

    //切换fragment
    public void switchFragment(Fragment fromFragment, Fragment toFragment) {
        // No transaction runs when the target is already current. Otherwise the old fragment is
        // hidden and the new one added on first use or shown after that, which keeps each
        // fragment's state; every switch is also put on the back stack.
        if (fromFragment != toFragment) {
            // currentFragment changes before the commit so that a tab selected right after this
            // compares against the new fragment.
            currentFragment = toFragment;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.addToBackStack(null);
            if (!toFragment.isAdded()) {
                transaction.hide(fromFragment).add(R.id.fl_main, toFragment).commit();
            } else {
                transaction.hide(fromFragment).show(toFragment).commit();
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()){
            case R.id.iv_avatar:
                // An intent is built only when ClickUtils.isNotFastClick() returns true.
                if (ClickUtils.isNotFastClick()) {
                    intent=new Intent(MainActivity.this,MyProfileActivity.class);
                }
                break;
            case R.id.tv_name:
                if (ClickUtils.isNotFastClick()) {
                    intent=new Intent(MainActivity.this,MyProfileActivity.class);
                }
                break;
            case R.id.iv_qrcode:
                if (ClickUtils.isNotFastClick()) {
                    intent=new Intent(MainActivity.this,QRCodeActivity.class);
                }
                break;
            case R.id.ll_kickback:
                if (ClickUtils.isNotFastClick()) {
                    intent = new Intent(MainActivity.this,RedEnvelopeActivity.class);
                    // Passes the stored user's mobile number as the "childMobile" extra.
                    intent.putExtra("childMobile", UserManager.getInstance().loadUser(MainActivity.this).getParents().getUserMobile());
                }
                // Locking the drawer closed also shuts it, so it is not left open behind the new
                // screen; the drawer items below do the same even when the click was rejected.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                break;
            case R.id.ll_example:
                if (ClickUtils.isNotFastClick()) {
                    intent=new Intent(MainActivity.this,MyExampleActivtiy.class);
                }
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                break;
            case R.id.ll_welfae:
                if (ClickUtils.isNotFastClick()) {
                    intent=new Intent(MainActivity.this,WelfareActivity.class);
                }
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                break;
            case R.id.ll_opinion:
                if (ClickUtils.isNotFastClick()) {
                    intent=new Intent(MainActivity.this,FeedbackActivity.class);
                }
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                break;
            case R.id.ll_mine:
                if (ClickUtils.isNotFastClick()) {
                    intent=new Intent(MainActivity.this,AboutUSActivity.class);
                }
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                break;
            case R.id.ll_bole:
                if (ClickUtils.isNotFastClick()) {
                    // Flag "2" opens BoleActivity at once, flag "1" does nothing, and any other
                    // flag asks the server for the certification details, letting
                    // checkCertification choose the screen.
                    if ("2".equals(currentUser.getParents().getUserFlag())) {
                        intent = new Intent(MainActivity.this, BoleActivity.class);
                    } else if (!"1".equals(currentUser.getParents().getUserFlag())) {
                        checkCertification();
                    }
                }
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                break;
            case R.id.ll_updated:
                // 1 marks a manual check so that an up-to-date result shows a toast; this case
                // runs without the fast-click guard.
                checkVersion(1);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                break;
            case R.id.btn_outLogin:
                if (ClickUtils.isNotFastClick()) {
//        清除用户登陆状态
                    SharedPreferences sharedPreferences = getSharedPreferences(UserManager.loginFlagKey, Context.MODE_PRIVATE);
                    // Clears the same two flags that onCreate clears when no token is stored.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean(UserManager.loginFlagKey, false);
                    editor.commit();
                    SharedPreferences sharedPreferencesSub = getSharedPreferences(UserManager.testFlagKey, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editorSub = sharedPreferencesSub.edit();
                    editorSub.putBoolean(UserManager.testFlagKey, false);
                    editorSub.commit();

                    intent = new Intent(this, LoginActivity.class);
                    // finish() only schedules the close, so the login intent built above is still
                    // started after the switch.
                    finish();
                }
                break;
        }
        if (intent!=null) {
            startActivity(intent);
        }
    }

    @Override
    public void onResult(String str) {
        // Any result opens the left drawer; the string itself is not read.
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result=true;
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                // Two back presses within 2000 ms exit: a press at 10000 ms after one at 8500 ms
                // (gap 1500) closes the app, while a gap of 2500 ms shows the toast again and
                // restarts the window. lastBackPressTime starts at 0, so the first press always
                // shows the toast.
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    showToast("再按一次退出程序");
                    lastBackPressTime = System.currentTimeMillis();
                }else{
                    finish();
                    System.exit(0);//这句好像把整个虚拟机关闭了
                    super.onBackPressed();
                }
                break;
            default:
                // Other keys get the default handling, and its result is returned; the back key is
                // always reported as consumed.
                result=super.onKeyDown(keyCode, event);
        }
        return result;
    }

    //    加载城市字典接口
    private void loadCities() {
        // Posts with the stored token as a header; CityListCallback yields a BaseBean whose
        // response list is stored through UserManager, and a failure only shows a network error
        // toast.
        final String url = ApiUrls.citiesUrl;
        OkHttpUtils.post().url(url).addHeader("token", UserManager.getInstance().loadUser(MainActivity.this).getParents().getUserToken()).build().execute(new CityListCallback() {
            @Override
            public void onResponse(Object response, int msgId) {
                BaseBean bean = (BaseBean) response;
                parseCityList(bean, msgId);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络错误！");
            }

            public void parseCityList(BaseBean cityListBean, int msgId) {
                // The response is stored as a raw List, without checking its element type.
                UserManager.getInstance().saveCities(MainActivity.this, (List) cityListBean.getResponse());
            }
        });
    }

    //    加载字典接口 年级列表
    private void loadGrades() {
        // Same flow as loadCities, storing the grade list through UserManager.saveGrades instead.
        final String url = ApiUrls.gradeInfoUrl;
        OkHttpUtils.post().url(url).addHeader("token", UserManager.getInstance().loadUser(MainActivity.this).getParents().getUserToken()).build().execute(new GradeListCallback() {
            @Override
            public void onResponse(Object response, int msgId) {
                BaseBean bean = (BaseBean) response;
                parseGradeList(bean, msgId);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络错误！");
            }

            public void parseGradeList(BaseBean bean, int msgId) {
                UserManager.getInstance().saveGrades(MainActivity.this, (List) bean.getResponse());
            }
        });
    }

    //    加载优惠券数量
    private void loadCouponCount() {
        // Refreshes the coupon badge in the drawer; it runs at startup and after every "pay"
        // event.
        final String url = ApiUrls.viewMineCouponUrl;
        OkHttpUtils.post().url(url).addHeader("token", UserManager.getInstance().loadUser(MainActivity.this).getParents().getUserToken()).build().execute(new CouponListCallback() {
            @Override
            public void onResponse(Object response, int msgId) {
                BaseBean<ArrayList<CouponBean>> bean = (BaseBean<ArrayList<CouponBean>>) response;
                parseCouponList(bean, msgId);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }

            public void parseCouponList(BaseBean<ArrayList<CouponBean>> bean, int msgId) {
                // Counts only coupons whose overdueFlag and couponsFlag are both "0": flags (0,0),
                // (1,0) and (0,0) give 2. An empty list shows 0, and a null bean leaves the text
                // unchanged.
                if (bean != null) {
                    if (bean.getResponse().size() > 0) {
                        int couponNum = 0;
                        for (CouponBean couponBean : bean.getResponse()) {
                            if ("0".equals(couponBean.getOverdueFlag()) && "0".equals(couponBean.getCouponsFlag())) {
                                couponNum++;
                            }
                        }
                        // couponNum + "" turns the count into text for the view.
                        couponCountView.setText(couponNum + "");
                    } else {
                        couponCountView.setText("0");
                    }
                }
            }
        });
    }

    //    加载获取认证详情信息
    private void checkCertification() {
        // Asks the server for the user's submitted certification details and opens the next screen
        // from the answer.
        final String url = ApiUrls.subUserCommitInfoUrl;
        OkHttpUtils.post().url(url).addHeader("token", UserManager.getInstance().loadUser(MainActivity.this).getParents().getUserToken()).build().execute(new BoleCallback() {
            @Override
            public void onResponse(Object response, int msgId) {
                BaseBean<BoleBean> bean = (BaseBean<BoleBean>) response;
                parseBole(bean, msgId);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络错误！");
            }

            public void parseBole(BaseBean<BoleBean> bean, int msgId) {
                // No details on record opens CertifiedActivity to start a submission; existing
                // details open BoleAuditActivity with their examineState as an extra.
                if (bean.getResponse() == null) {
                    Intent intent = new Intent(MainActivity.this, CertifiedActivity.class);
                    startActivity(intent);
                } else {
                    BoleBean boleBean = bean.getResponse();
                    Intent intent = new Intent(MainActivity.this, BoleAuditActivity.class);
                    intent.putExtra("examineState", boleBean.getExamineState());
                    startActivity(intent);
                }
            }
        });

    }

    //    收到权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                break;
            }
        }
    }

    /**
     * manualCheck is 0 for the automatic check at startup and 1 from the drawer; only a non-zero
     * value makes the up-to-date case show a toast. The server's answer is compared with the
     * literal "1.0.5" that the label shows.
     */
    private void checkVersion(final int manualCheck) {
        final String url = ApiUrls.versionInfoUrl;
        OkHttpUtils.post().url(url).addHeader("token", UserManager.getInstance().loadUser(MainActivity.this).getParents().getUserToken()).build().execute(new VersionInfoCallback() {
            @Override
            public void onResponse(Object response, int msgId) {
                BaseBean<VersionInfoBean> bean = (BaseBean<VersionInfoBean>) response;
                parseVersionInfo(bean, msgId);
            }

            // Failures are silent for both automatic and manual checks.
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            public void parseVersionInfo(BaseBean<VersionInfoBean> bean, int msgId) {

                final VersionInfoBean response = bean.getResponse();

                // The label first shows the literal version and is overwritten below only when a
                // different one is reported.
                versionView.setText("1.0.5");

                // A null verNumber counts as up to date; any other value not equal to "1.0.5",
                // higher or lower, counts as new, since the test is plain string equality.
                if (response.getVerNumber() != null && !"1.0.5".equals(response.getVerNumber())) {
                    versionView.setText("新版本：" + response.getVerNumber());

                    // The checker is pointed at the same version URL, but onRequestVersionSuccess
                    // ignores the text it fetches and builds the dialog data from the response
                    // already parsed here.
                    updateManager = AllenVersionChecker.getInstance().requestVersion()
                            .setRequestUrl(url)
                            .request(new RequestVersionListener() {
                                @Nullable
                                @Override
                                public UIData onRequestVersionSuccess(String versionBundle) {
                                    // Download URL, title and description all come from the
                                    // VersionInfoBean captured above.
                                    return UIData.create()
                                            .setDownloadUrl(response.getVerUrl())
                                            .setTitle("发现新版本")
                                            .setContent(response.getVerDesc());
                                }

                                @Override
                                public void onRequestVersionFailure(String showMsg) {

                                }
                            });
                    // The library's own dialog is replaced with layout_dialog_update, which shows
                    // uiData's content on a transparent window background.
                    updateManager.setCustomVersionDialogListener(new CustomVersionDialogListener() {
                        @Override
                        public Dialog getCustomVersionDialog(Context context, UIData uiData) {
                            View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_update, null);
                            TextView text = (TextView) dialogView.findViewById(R.id.text);
                            text.setText(uiData.getContent());

                            //自定义dialog
                            updateDialogBuilder = new MaterialDialog.Builder(context).customView(dialogView, false);
                            updateDialog = updateDialogBuilder.build();
                            updateDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                            return updateDialog;
                        }

                    });
                    // With the library's downloading dialog and notification turned off, download
                    // progress is visible only through progressDialog.
                    updateManager.setShowDownloadingDialog(false);
                    updateManager.setShowNotification(false);
                    updateManager.setForceRedownload(true);
                    updateManager.setApkDownloadListener(new APKDownloadListener() {
                        @Override
                        public void onDownloading(int progress) {
                            // The first progress callback shows the dialog; each callback then
                            // writes the percentage, so 42 shows "42%" and fills the bar to 42,
                            // and exactly 100 dismisses the dialog.
                            if (downloading == false) {
                                downloading = !downloading;
                                progressDialog.show();
                            }
                            progressText.setText(progress + "%");
                            progressBar.setProgress(progress);
                            if (progress == 100) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onDownloadSuccess(File file) {

                        }

                        @Override
                        public void onDownloadFail() {
                        }
                    });
                    // Starts the request and the update flow configured above for this activity.
                    updateManager.executeMission(MainActivity.this);
                }else{
                    if (manualCheck!=0){
                        // Reached only from the drawer's update item, since the startup check
                        // passes 0.
                        showLongToast("当前已经是最新版本", "long");
                    }
                }

            }
        });

    }

}
