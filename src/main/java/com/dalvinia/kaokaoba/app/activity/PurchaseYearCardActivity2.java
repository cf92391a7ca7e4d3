/*
 * Screen that lets the user pick one of two payment options and, for the option stored as "0",
 * asks the server for an order and hands the returned fields to the IWXAPI as a PayReq. Taps on
 * either option row or its icon swap the selected and unselected images and set payType, and the
 * buy button reads payType to choose between placing the order and only showing a toast. The
 * childMobile extra read in onCreate is sent with every order request, with the user token taken
 * from UserManager. While the activity lives it is registered on the default EventBus and relays
 * one kind of TwoStrings event as another.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.callback.BaseBeanCallback;
import com.dalvinia.kaokaoba.app.event.TwoStrings;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseYearCardActivity2 extends BaseActivity {
    private LinearLayout backLayout;
    private TextView titleView;
    private LinearLayout weixinLayout;
    private LinearLayout zhifubaoLayout;
    private ImageView weixinIcon;
    private ImageView zhifubaoIcon;
    private Button buyButton;
    private String payType = "0"; // 0:weixin 1:zhifubao
    /**
     * Assigned in every onCreate; being static, it is shared by all instances and holds the API
     * created by the latest one.
     */
    public static IWXAPI wxApi;
    /**
     * Read once from the launching Intent and added as a param to each order request.
     */
    private String childMobile;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registered here and unregistered in onDestroy, so onMessageEvent only receives events
        // during this activity's lifetime.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_purchaseyearcard2);
        // The extras must contain a non-null "childMobile" value, since toString() is called on it
        // directly.
        childMobile = getIntent().getExtras().get("childMobile").toString();
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        // Registration uses the same app id as createWXAPI and happens before any order can be
        // placed, so wxApi is ready when handleOrderResponse calls sendReq.
        wxApi.registerApp("YOUR_WX_APP_ID");
        initViews();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe
    public void onMessageEvent(TwoStrings twoStrings) {
        // Relays only when both checks match, second equal to "tiyanPay" and first equal to "0";
        // the constant-first equals means a null field just fails the check.
        if("tiyanPay".equals(twoStrings.second) && "0".equals(twoStrings.first)) {
            EventBus.getDefault().post(new TwoStrings("nianka", ""));
        }
    }
    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.iv_back);
        // Passing this routes all five views to the onClick switch below.
        backLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("购买年卡");
        weixinLayout = (LinearLayout) findViewById(R.id.ll_weixin);
        weixinLayout.setOnClickListener(this);
        zhifubaoLayout = (LinearLayout) findViewById(R.id.ll_zhifubao);
        zhifubaoLayout.setOnClickListener(this);
        weixinIcon = (ImageView) findViewById(R.id.iv_weixin);
        weixinIcon.setOnClickListener(this);
        zhifubaoIcon = (ImageView) findViewById(R.id.iv_zhifubao);
        zhifubaoIcon.setOnClickListener(this);
        buyButton = (Button) findViewById(R.id.btn_buy);
        buyButton.setOnClickListener(this);
    }

    /**
     * Posts goodsType, goodsID and childMobile with the stored user's token in the "token" header.
     * The body reaches handleOrderResponse through handleBean; onError does nothing, so a failed
     * request leaves the screen unchanged.
     */
    private void requestOrder(String goodsType, String goodsID) {
        String url = ApiUrls.webChatPayUrl;

        OkHttpUtils
                .post()
                .url(url)
                .addHeader("token", UserManager.getInstance().loadUser(PurchaseYearCardActivity2.this).getParents().getUserToken())
                .addParams("goodsType",goodsType)
                .addParams("goodsID",goodsID)
                .addParams("childMobile", childMobile)
                .build()
                .execute(new BaseBeanCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        handleBean((BaseBean) response, id);
                    }

                    public void handleBean(BaseBean baseBean, int id) {
                        // The cast requires the bean's response to be a String.
                        String result = (String) baseBean.getResponse();

                        handleOrderResponse(result);
                    }
                });
    }

    /**
     * Without a "retcode" key the JSON is taken as an order, and its seven fields are copied into
     * a PayReq and sent through wxApi; with "retcode" present, the "retmsg" text is shown instead.
     * For example {"retcode":1,"retmsg":"x"} shows "x". Malformed JSON or any missing key throws
     * JSONException, which is only printed, so nothing is sent or shown.
     */
    private void handleOrderResponse(String result) {
        String str = new String(result);
        try {
            JSONObject json = new JSONObject(str);
            if(json != null && !json.has("retcode")){
                PayReq req = new PayReq();
                req.appId = json.getString("appid");
                req.partnerId = json.getString("partnerid");
                req.prepayId = json.getString("prepayid");
                req.nonceStr = json.getString("noncestr");
                req.timeStamp = json.getString("timestamp");
                req.packageValue = json.getString("package");
                req.sign = json.getString("sign");
                wxApi.sendReq(req);
            }else{
                showToast(json.getString("retmsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // A row and its icon share one case, so tapping either selects that option.
            case R.id.ll_weixin:
            case R.id.iv_weixin:
                selectWeixin();
                break;
            case R.id.ll_zhifubao:
            case R.id.iv_zhifubao:
                selectZhifubao();
                break;
            case R.id.btn_buy:
                // Only payType "0" places an order, always with goodsType "0" and goodsID "0"; any
                // other value just shows a toast.
                if("0".equals(payType)) { // 微信
                    requestOrder("0", "0");
                }else{
                    showToast("支付宝支付");
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
    /**
     * Marks the weixin icon selected and the other unselected, then stores "0"; selectZhifubao
     * mirrors this with "1".
     */
    private void selectWeixin() {
        weixinIcon.setImageResource(R.mipmap.payselec);
        zhifubaoIcon.setImageResource(R.mipmap.paynoselec);
        payType = "0";
    }
    private void selectZhifubao() {
        zhifubaoIcon.setImageResource(R.mipmap.payselec);
        weixinIcon.setImageResource(R.mipmap.paynoselec);
        payType = "1";
    }

}
