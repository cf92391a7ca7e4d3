/*
 * Shows all of the user's sub-users with a count and a bonus figure, lets the user narrow the list
 * to one mobile number, and shares a web link through WeChat. onCreate registers on the EventBus
 * and creates and registers the static wxApi. It then builds the views and a bottom share dialog,
 * and starts loadParents and loadBonus. Sharing runs from a dialog button to loadShareInfo(type),
 * then to the coupon info from the server, then to sendWebpage. The type picks the target: 0 sends
 * to a chat session, 1 to the timeline. "addBole" bus events reload the list; onDestroy releases
 * the list view and unregisters.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.adapter.BoleAdapter2;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.ByUseForBean;
import com.dalvinia.kaokaoba.app.bean.IntegerBean;
import com.dalvinia.kaokaoba.app.bean.ParentsBean;
import com.dalvinia.kaokaoba.app.callback.ByUseForCallback;
import com.dalvinia.kaokaoba.app.callback.IntegerCallback;
import com.dalvinia.kaokaoba.app.callback.ParentsListCallback;
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.app.event.TwoStrings;
import com.dalvinia.kaokaoba.app.utils.BitmapUtils;
import com.dalvinia.kaokaoba.app.utils.RecyclerViewHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import me.shaohui.bottomdialog.BottomDialog;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BoleActivity2 extends BaseActivity {
    private LinearLayout backLayout;
    private TextView titleView;
    private XRecyclerView recyclerView;
    private LinearLayout shareLayout;
    private LinearLayout emptyLayout;
    private BoleAdapter2 adapter;
    /**
     * Shared by reference with the adapter. Both the load callback and searchParent change it in
     * place and then notify the adapter.
     */
    private ArrayList<ParentsBean> parentsList;
    private TextView personNumView;
    private TextView bonusView;

    private ImageView searchIcon;
    private EditText searchEdit;
    private TextView searchButton;

    /**
     * Built once in initViews and shown from onClick. A share request dismisses it only after the
     * server answers.
     */
    private BottomDialog shareDialog;

    /**
     * 微信分享
     */
    public static IWXAPI wxApi;
    private final static String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bole2);

        EventBus.getDefault().register(this);

        // The API is created and registered before initViews builds the share dialog, so the
        // dialog's buttons can never run before wxApi exists.
        wxApi = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID, false);
        wxApi.registerApp(WECHAT_APP_ID);

        initViews();
        loadParents();
        loadBonus();
    }

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.iv_back);
        backLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("伯乐账号");
        emptyLayout = (LinearLayout) findViewById(R.id.ll_queshi);
        personNumView = (TextView) findViewById(R.id.tv_personNum);
        bonusView = (TextView) findViewById(R.id.tv_bonus);
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerview);

        searchIcon = (ImageView) findViewById(R.id.iv_search);
        searchEdit = (EditText) findViewById(R.id.et_search);
        searchButton = (TextView) findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);
        shareLayout = (LinearLayout) findViewById(R.id.iv_fenxiang);
        shareLayout.setOnClickListener(this);

        // Same search-field behaviour: the button shows only while the field holds text, and the
        // icon shows while it is empty.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!searchEdit.getText().toString().isEmpty()) {
                    searchIcon.setVisibility(View.GONE);
                    searchButton.setVisibility(View.VISIBLE);
                } else {
                    searchIcon.setVisibility(View.VISIBLE);
                    searchButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // The weixin button passes 0 and the pengyou button passes 1. That value travels through
        // loadShareInfo to sendWebpage, where it selects the WeChat scene.
        shareDialog = BottomDialog.create(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_share_view)
                .setViewListener(new BottomDialog.ViewListener() {
                    @Override
                    public void bindView(View v) {
                        LinearLayout weixin = (LinearLayout) v.findViewById(R.id.ll_weixin);
                        weixin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadShareInfo(0);
                            }
                        });

                        LinearLayout pengyou = (LinearLayout) v.findViewById(R.id.ll_pengyou);
                        pengyou.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadShareInfo(1);
                            }
                        });
                    }
                });


        // The list is created before the adapter so that both share one object. The view returned
        // by build() replaces the field.
        parentsList = new ArrayList<>();
        adapter = new BoleAdapter2(this, parentsList);
        RecyclerViewHelper helper = new RecyclerViewHelper(this, recyclerView, adapter);
        recyclerView = helper.build();
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);

    }

    /**
     * Only "addBole" reloads the list here. Reloading also undoes any narrowing left behind by
     * searchParent.
     */
    @Subscribe
    public void onMessageEvent(TwoStrings bean) {
        if ("addBole".equals(bean.second)) {
            loadParents();
        }
    }

    private void loadParents() {
        String url = ApiUrls.allSubUsersUrl;
        OkHttpUtils.post().url(url).addHeader("token", UserManager.getInstance().loadUser(this).getParents().getUserToken()).build().execute(new ParentsListCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleParents((BaseBean) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络错误！");
            }

            public void handleParents(BaseBean<ArrayList<ParentsBean>> bean, int id) {
                // An answer that arrives after onDestroy released the list view is dropped.
                if (recyclerView == null) {
                    return;
                }
                // The decision is based on the list's size, not on a null check; an empty list
                // falls through to the empty state. In the non-empty case the count is the full
                // size, e.g. 5 entries show "5".
                if (bean.getResponse().size() > 0) {
                    if (emptyLayout.getVisibility() == View.VISIBLE) {
                        emptyLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    parentsList.clear();
                    parentsList.addAll(bean.getResponse());

                    personNumView.setText(parentsList.size() + "");

                    adapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                    recyclerView.refresh();

                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);

                    personNumView.setText("0");
                    // An empty list shows a bonus of 0 only while loadBonus has set none.
                    if (bonusView.getText().length() == 0) {
                        bonusView.setText("0");
                    }
                }
            }
        });
    }

    private void loadBonus() {
        String url = ApiUrls.userBonusUrl;
        OkHttpUtils.post().url(url).addHeader("token", UserManager.getInstance().loadUser(this).getParents().getUserToken()).build().execute(new IntegerCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleBonus((IntegerBean) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络错误！");
            }

            public void handleBonus(IntegerBean bean, int id) {
                bonusView.setText(bean.getResponse() + "");
            }
        });
    }

    /**
     * 加载分享数据
     */
    private void loadShareInfo(final int type) {
        String url = ApiUrls.couponsByUseForUrl;
        OkHttpUtils.post().url(url).addHeader("token", UserManager.getInstance().loadUser(this).getParents().getUserToken())
                .addParams("useFor", "1").build().execute(new ByUseForCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleShareInfo((BaseBean<ByUseForBean>) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络错误！");
            }

            public void handleShareInfo(BaseBean<ByUseForBean> bean, int id) {
                ByUseForBean info = bean.getResponse();
                sendWebpage(type, info.getShareTitle(), info.getShareSubtitle(), info.getShareUrl());
                shareDialog.dismiss();
            }
        });
    }

    /**
     * 分享链接
     */
    private void sendWebpage(int type, String title, String descrip, String url) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url + currentUser.getParents().getUserMobile();
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = title;
        msg.description = descrip;
        Bitmap thumbBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
        Bitmap bitmap = Bitmap.createScaledBitmap(thumbBmp, 120, 120, true);
        thumbBmp.recycle();
        msg.thumbData = BitmapUtils.toByteArray(bitmap, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        // 调用api接口发送数据到微信
        wxApi.sendReq(req);
    }

    /**
     * Appends the current time in milliseconds to the type, giving "webpage" followed by digits. A
     * null type gives the digits alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recyclerView != null) {
            recyclerView.destroy();
            recyclerView = null;
        }
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * tv_search filters locally through searchParent, and iv_fenxiang opens the share dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_user:
                startActivity(new Intent(this, AddSubUserActivity.class));
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                searchParent();
                break;
            case R.id.iv_fenxiang:
                shareDialog.show();
                break;
            default:
                break;

        }
    }

    /**
     * Compares the typed text with each entry's mobile number by exact string equality. A match
     * replaces the list with that one entry. No match leaves the list unchanged. An empty list
     * shows a toast. A narrowed list stays narrowed until loadParents runs again.
     */
    private void searchParent() {
        if (parentsList.size() > 0) {
            for (ParentsBean bean : parentsList) {
                if (searchEdit.getText().toString().equals(bean.getUserMobile())) {
                    parentsList.clear();
                    parentsList.add(bean);
                    adapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                    recyclerView.refresh();
                    // the list was just modified, so iteration must stop here
                    break;
                }
            }
        }else{
            showToast("暂无用户");
        }
    }
}
