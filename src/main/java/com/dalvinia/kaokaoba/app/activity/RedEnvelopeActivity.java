/*
 * Screen listing the current user's coupons, fetched with the stored user token and decoded by
 * CouponListCallback. loadCoupons runs once from onCreate and again whenever a TwoStrings event
 * whose second value is "tiyanPay" arrives on the default EventBus, which the activity subscribes
 * to between onCreate and onDestroy. A non-empty result replaces the adapter's list and shows the
 * recycler view; an empty one hides it in favour of the empty-state layout. Pull-to-refresh and
 * load-more are turned off, so these requests are the only source of updates.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.adapter.CouponAdapter;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.CouponBean;
import com.dalvinia.kaokaoba.app.callback.CouponListCallback;
import com.dalvinia.kaokaoba.app.event.TwoStrings;
import com.dalvinia.kaokaoba.app.utils.RecyclerViewHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RedEnvelopeActivity extends BaseActivity {
    private LinearLayout backLayout;
    private TextView titleView;
    private LinearLayout emptyLayout;
    private XRecyclerView recyclerView;
    private CouponAdapter couponAdapter;
    /**
     * This same list instance is given to CouponAdapter, so handleCoupons changes it in place
     * instead of reassigning it; a new list would leave the adapter showing the old one.
     */
    private ArrayList<CouponBean> coupons;
    private String childMobile;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_redenvelope);
        // Registered here and unregistered in onDestroy, so reloads by event only happen while the
        // activity lives.
        EventBus.getDefault().register(this);
        childMobile = getIntent().getExtras().get("childMobile").toString();
        initViews();
        loadCoupons();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.iv_back);
        backLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("优惠券");

        emptyLayout = (LinearLayout) findViewById(R.id.ll_zhanwu);

        recyclerView = (XRecyclerView)findViewById(R.id.recyclerview);
        coupons = new ArrayList<CouponBean>();
        couponAdapter = new CouponAdapter(this, coupons);

        RecyclerViewHelper recyclerHelper = new RecyclerViewHelper(this, recyclerView, couponAdapter);
        // The helper's build result replaces the field, and the two flags below are set on that
        // returned view.
        recyclerView = recyclerHelper.build();
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
    }
    @Subscribe
    public void onMessageEvent(TwoStrings twoStrings) {
        // Unlike the payment screen, the first value is not checked, so any "tiyanPay" event
        // reloads the list.
        if("tiyanPay".equals(twoStrings.second)) {
            loadCoupons();
        }
    }
    private void loadCoupons() {
        String url = ApiUrls.viewMineCouponUrl;

        OkHttpUtils
                .post()
                .url(url)
                .addHeader("token", UserManager.getInstance().loadUser(RedEnvelopeActivity.this).getParents().getUserToken())
                .build()
                .execute(new CouponListCallback() {
                    // A failed request leaves the list and visibility as they were.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        handleCoupons((BaseBean<ArrayList<CouponBean>>) response, id);
                    }

                    // A null bean changes nothing. With 3 coupons, the old entries are cleared,
                    // the 3 are added and the adapter is notified; with 0, the empty layout shows
                    // and any previous entries stay in coupons, hidden with the recycler view.
                    public void handleCoupons(BaseBean<ArrayList<CouponBean>> baseBean, int id) {
                        if(baseBean != null) {
                            if(baseBean.getResponse().size() > 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);

                                coupons.clear();
                                coupons.addAll(baseBean.getResponse());
                                couponAdapter.notifyDataSetChanged();
                                recyclerView.refreshComplete();
                                recyclerView.refresh();
                            }else{
                                emptyLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }

                        }
                    }
                });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
