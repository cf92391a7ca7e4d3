/*
 * Takes payment for the item named by the "tradeID" extra, through either WeChat or Alipay.
 * payType picks the channel. Each channel first posts to the server for signed order data, then
 * hands that data to the payment SDK. An Alipay result comes back through payHandler on the main
 * thread, and status "9000" sets the tiyan flag on the stored parent. A "tiyanPay" event with
 * first "0" sets the same flag, posts "tiyanPaytz" once and closes the screen. Children from the
 * stored user are listed, and the tapped one is kept in selectedMobile.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.adapter.ChildsAdapter;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.ChildsBean;
import com.dalvinia.kaokaoba.app.bean.ParentsBean;
import com.dalvinia.kaokaoba.app.bean.UserBean;
import com.dalvinia.kaokaoba.app.callback.BaseBeanCallback;
import com.dalvinia.kaokaoba.app.event.TwoStrings;
import com.dalvinia.kaokaoba.app.utils.AuthResult;
import com.dalvinia.kaokaoba.app.utils.PayResult;
import com.dalvinia.kaokaoba.app.utils.RecyclerViewHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能介绍：付款界面
 */
public class PaymentActivity extends BaseActivity {
    private LinearLayout backView;
    private TextView titleText;
    private TextView priceText;
    private ImageView roundCheck;
    private LinearLayout weixinLayout;
    private LinearLayout zhifubaoLayout;
    private LinearLayout tiyanLayout;
    private ImageView weixinCheck;
    private ImageView zhifubaoCheck;
    private Button payButton;
    private XRecyclerView recyclerView;

    private ArrayList<ChildsBean> childList;
    private ChildsAdapter childsAdapter;

    /**
     * Flipped only by toggleAgreement, where it decides which icon roundCheck shows.
     */
    private Boolean agreeChecked = false;
    /**
     * 0 selects WeChat and 1 selects Alipay. The default is 0, so pay goes to WeChat until
     * selectAlipay runs.
     */
    private int payType = 0;
    // ID
    private String tradeId;
    // 孩子手机号
    private String selectedMobile;

    // IWXAPI 是第三方app和微信通信的openapi接口
    public static IWXAPI wxApi;

    // 体验课程
    private int tiyanPayCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // ID
        tradeId = getIntent().getExtras().get("tradeID").toString();
        // 通过WXAPIFactory工厂获取IWXApI的实例
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // 将该app注册到微信
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // Registration here is matched by unregister in onDestroy.
        EventBus.getDefault().register(this);
        initViews();
    }

    /**
     * 实例化View
     */
    private void initViews() {
        backView = (LinearLayout)findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        titleText = (TextView)findViewById(R.id.tv_title);
        titleText.setText("测评支付");
        priceText = (TextView)findViewById(R.id.tv_jiage);
        priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 划线
        roundCheck = (ImageView)findViewById(R.id.iv_round);
        roundCheck.setOnClickListener(this);
        roundCheck.setImageResource(R.mipmap.xuanzhong1);
        // The agreement icon starts hidden, showing xuanzhong1, with agreeChecked false.
        roundCheck.setVisibility(View.GONE);
        weixinLayout = (LinearLayout)findViewById(R.id.ll_weixin);
        weixinLayout.setOnClickListener(this);
        zhifubaoLayout = (LinearLayout)findViewById(R.id.ll_zhifubao);
        zhifubaoLayout.setOnClickListener(this);
        weixinCheck = (ImageView)findViewById(R.id.iv_weixin);
        weixinCheck.setOnClickListener(this);
        zhifubaoCheck = (ImageView)findViewById(R.id.iv_zhifubao);
        zhifubaoCheck.setOnClickListener(this);
        this.tiyanLayout = (LinearLayout)findViewById(R.id.ll_tiyan);
        tiyanLayout.setOnClickListener(this);
        payButton = (Button)findViewById(R.id.btn_pay);
        payButton.setOnClickListener(this);
        childList = new ArrayList<>();
        // The list is a copy of the stored children, so adapter changes do not touch the stored
        // user.
        childList.addAll(UserManager.getInstance().loadUser(this).getChildMobile());
        // 默认选择首个孩子
        selectedMobile = childList.get(0).getUserMobile();
        childsAdapter = new ChildsAdapter(this, childList);
        childsAdapter.setOnChildSelectedListener(new ChildsAdapter.OnChildSelectedListener() {
            @Override
            public void onChildSelected(int position) {
                // Redraws the list before recording the tapped child's mobile as the selection.
                childsAdapter.notifyDataSetChanged();
                selectedMobile = childList.get(position).getUserMobile();
            }
        });
        recyclerView = (XRecyclerView)findViewById(R.id.recyclerview);
        recyclerView = new RecyclerViewHelper(this, recyclerView, childsAdapter).build();
        // 不可下拉刷新,不可上拉加载更多
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        childsAdapter.notifyDataSetChanged();
        recyclerView.refreshComplete();
        recyclerView.refresh();
    }

    /**
     * eventbus返回
     */
    @Subscribe
    public void onMessageEvent(TwoStrings s){
        // Only key "tiyanPay" with value "0" is handled. The stored flag is written on every such
        // event, but the count check limits the post and finish to the first one.
        if ("tiyanPay".equals(s.second) && "0".equals(s.first)){
            UserBean user = UserManager.getInstance().loadUser(this);
            ParentsBean parentsBean = user.getParents();
            parentsBean.setTiyan(true);
            user.setParents(parentsBean);
            UserManager.getInstance().saveUser(this, user);
            if (0 == tiyanPayCount){
                EventBus.getDefault().post(new TwoStrings("tiyanPaytz",""));
                tiyanPayCount++;
                finish();
            }
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_pay:// 支付
                pay();
                break;
            case R.id.ll_weixin:// 微信支付
                selectWechat();
                break;
            case R.id.iv_weixin:// 微信支付
                selectWechat();
                break;
            case R.id.ll_zhifubao:// 支付宝支付
                selectAlipay();
                break;
            case R.id.iv_zhifubao:// 支付宝支付
                selectAlipay();
                break;
            case R.id.iv_round:// 同意协议
                toggleAgreement();
                break;
            case R.id.ll_tiyan:// 体验课程支付
                // Tapping the trial row flips the same agreement state as tapping the round icon.
                toggleAgreement();
                break;
            case R.id.iv_back:// 返回
                finish();
                break;
        }
        if (intent != null){
            startActivity(intent);
        }
    }

    /**
     * 付款
     */
    private void pay(){
        // Any payType other than 0 goes to Alipay.
        if (payType == 0){
            payWechat();
        } else {
            payAlipay();
        }
    }

    /**
     * 支付宝支付
     */
    private void payAlipay(){
        String url = ApiUrls.aliPayUrl;
        // The token comes from the stored user, while childMobile is taken from currentUser's
        // mobile. goodsType is always "1".
        OkHttpUtils.post()
                .url(url)
                .addHeader("token", UserManager.getInstance().loadUser(this).getParents().getUserToken())
                .addParams("goodsType", "1")
                .addParams("goodsID", tradeId)
                .addParams("childMobile", currentUser.getParents().getUserMobile())
                .build()
                .execute(new BaseBeanCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        parseBase((BaseBean) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误！");
                    }

                    public void parseBase(BaseBean base, int id) {
                        // The response is cast to String as the signed order info for the Alipay
                        // SDK.
                        String orderInfo = (String) base.getResponse();
                        final String payInfo = orderInfo;

                        // payV2 blocks until the payment flow ends, so it runs on a new thread.
                        // Its result map is posted to payHandler with what = 1 so toasts and the
                        // stored-user update run on the main thread.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(PaymentActivity.this);
                                Map<String, String> result = alipay.payV2(payInfo, true);
                                Log.i("msp", result.toString());
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = result;
                                payHandler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                });
    }

    /**
     * Built while the activity is constructed on the main thread, so the handler runs its messages
     * on the main looper. what 1 carries a pay result and what 2 an auth result. Other codes are
     * ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // Only "9000" counts as paid. Every other status, including a missing one,
                    // shows 支付失败 and leaves the stored user unchanged.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功");
                        // 支付成功，立即更新本地缓存中的试听课程状态（isTiyan标记）
                        UserBean user = UserManager.getInstance().loadUser(PaymentActivity.this);
                        ParentsBean parentsBean = user.getParents();
                        parentsBean.setTiyan(true);
                        user.setParents(parentsBean);
                        UserManager.getInstance().saveUser(PaymentActivity.this, user);
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        showToast("支付失败");
                    }
                    break;
                }
                case 2: {
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // Auth counts as successful only when the status is "9000" and the result code
                    // is "200". Either way the auth code is just shown.
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // 只展示授权码，不做下一步动作
                        showToast("授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()));

                    } else {
                        // 不能获取授权码
                        showToast("授权失败" + String.format("authCode:%s", authResult.getAuthCode()));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 微信支付
     */
    private void payWechat(){
        String url = ApiUrls.webChatPayUrl;
        OkHttpUtils.post()
                .url(url)
                .addHeader("token", UserManager.getInstance().loadUser(this).getParents().getUserToken())
                .addParams("goodsType", "1")
                .addParams("goodsID", tradeId)
                .addParams("childMobile", currentUser.getParents().getUserMobile())
                .build()
                .execute(new BaseBeanCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        parseBase((BaseBean) response , id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    public void parseBase(BaseBean base, int id) {
                        // The response is cast to String and read as JSON by launchWechatPay.
                        String json = (String) base.getResponse();
                        launchWechatPay(json);
                    }
                });
    }

    /**
     * 根据服务器返回的json发起微信支付
     */
    private void launchWechatPay(String json){
        String finalJson = new String(json);
        JSONObject resultJsonObj = null;
        try {
            resultJsonObj = new JSONObject(finalJson);// 将json字符串转换成json对象
            // A reply without a "retcode" key is taken as order data. A reply with one shows its
            // "retmsg" text instead.
            boolean success = resultJsonObj != null && !resultJsonObj.has("retcode");
            if (success) {
                // 调用微信支付api发起请求
                // 将从服务器获取到的信息封装到PayReq中
                PayReq req = new PayReq();
                // Each PayReq field is read from a lowercase key, and a missing key throws
                // JSONException before sendReq. The request goes out through the static wxApi
                // registered in onCreate.
                req.appId = resultJsonObj.getString("appid");
                req.partnerId = resultJsonObj.getString("partnerid");
                req.prepayId = resultJsonObj.getString("prepayid");
                req.nonceStr = resultJsonObj.getString("noncestr");
                req.timeStamp = resultJsonObj.getString("timestamp");
                req.packageValue = resultJsonObj.getString("package");
                req.sign = resultJsonObj.getString("sign");
                wxApi.sendReq(req);//发起请求
            } else {
                showToast(resultJsonObj.getString("retmsg"));
            }

        } catch (JSONException e) {
            // Malformed JSON or missing keys are only logged, and the user sees no message.
            e.printStackTrace();
        }
    }

    /**
     * 切换支付方式
     */
    private void selectWechat(){
        // The two selectors set payType and swap the payselec and paynoselec icons between the two
        // channels.
        weixinCheck.setImageResource(R.mipmap.payselec);
        zhifubaoCheck.setImageResource(R.mipmap.paynoselec);
        payType = 0;
    }
    private void selectAlipay(){
        zhifubaoCheck.setImageResource(R.mipmap.payselec);
        weixinCheck.setImageResource(R.mipmap.paynoselec);
        payType = 1;
    }
    /**
     * 切换协议
     */
    private void toggleAgreement(){
        // The icon is chosen from the value before the flip. Starting from false, the first tap
        // shows weixuan and sets agreeChecked to true, and the next tap shows xuanzhong1 and sets
        // it back to false.
        if (agreeChecked) {
            roundCheck.setImageResource(R.mipmap.xuanzhong1);
        } else {
            roundCheck.setImageResource(R.mipmap.weixuan);
        }
        agreeChecked = !agreeChecked;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
