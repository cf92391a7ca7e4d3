/*
 * Shows a purchase screen where a parent picks a product, a child account, WeChat or Alipay, and
 * optionally one coupon, then places an order and starts the matching payment SDK. onCreate reads
 * the child's mobile and optional unit info from the intent, builds both lists in initViews, and
 * then calls loadGoods. The goods response selects the first product and then calls loadCoupon, so
 * coupon totals are computed against a known price. Price, product id, goods type, coupon amount
 * and selected coupon id are shared fields written by the list and checkbox listeners and read by
 * the buy button. A successful payment opens PromptActivity when unit info exists and then closes
 * the screen; this happens either through payHandler for Alipay or through a TwoStrings event.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.adapter.ChildsAdapter;
import com.dalvinia.kaokaoba.app.adapter.GoodsInfoAdapter;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.ChildsBean;
import com.dalvinia.kaokaoba.app.bean.CouponBean;
import com.dalvinia.kaokaoba.app.bean.GoodsInfoBean;
import com.dalvinia.kaokaoba.app.bean.UnitsInfo;
import com.dalvinia.kaokaoba.app.callback.BaseBeanCallback;
import com.dalvinia.kaokaoba.app.callback.CouponCallback;
import com.dalvinia.kaokaoba.app.callback.GoodsInfoListCallback;
import com.dalvinia.kaokaoba.app.event.TwoStrings;
import com.dalvinia.kaokaoba.app.utils.AuthResult;
import com.dalvinia.kaokaoba.app.utils.PayResult;
import com.dalvinia.kaokaoba.app.utils.RecyclerViewHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views registered with setOnClickListener(this) are dispatched to the onClick override below,
 * which switches on the view id.
 */
public class PurchaseYearCardActivity extends BaseActivity {

    private XRecyclerView goodsRecycler;
    private GoodsInfoAdapter goodsAdapter;
    /**
     * Backing list shared by reference with goodsAdapter; loadGoods appends into it and the item
     * listener indexes it by the tapped position.
     */
    private ArrayList<GoodsInfoBean> goodsList;
    private TextView titleView;
    private LinearLayout backLayout;
    private LinearLayout weixinLayout;
    private LinearLayout alipayLayout;
    private ImageView weixinCheck;
    private ImageView alipayCheck;
    /**
     * Written only by selectWeixin and selectAlipay and read when the buy button is pressed; the
     * default "0" means WeChat is used until the user picks Alipay.
     */
    private String payType = "0"; // pay type: 0 - weixin, 1 - alipay
    private Button buyButton;
    private TextView totalPriceView;

    private LinearLayout couponTipLayout; // coupon apply tip line
    private TextView originalPriceView; // original price
    private TextView couponAmountView; // coupon amount
    private ImageView couponCheckbox;
    private TextView couponPriceView;
    private TextView couponNameView;
    private TextView couponCommentView;
    private TextView couponCommentView2;


    private String goodsId;
    /**
     * Derived from the chosen product's name, both on default selection in loadGoods and on item
     * tap; it becomes the "goodsType" order parameter, and a non-zero value makes loadCoupon hide
     * the coupon line.
     */
    private int goodsType = 0; // goods type sent with the order: 0 or 1
    /**
     * Kept as text but passed to Integer.parseInt for every total, so it must hold a whole number;
     * the value "1" switches off coupons both in the UI and in the pay requests.
     */
    private String goodsPrice = "0";
    /**
     * Stays "0" until loadCoupon finds a coupon, so totals computed before that, or without a
     * coupon, equal the product price.
     */
    private String couponAmount = "0";
    /**
     * Flipped on every checkbox tap; it starts true to match the checked icon shown when a coupon
     * loads.
     */
    private Boolean couponChecked = true; // whether or not the coupon applied to this purchase
    /**
     * Sent as "couponsID" with each order; "0" means no coupon, and it is switched between "0" and
     * appliedCouponId by the checkbox.
     */
    private String selectedCouponId = "0"; // the coupon id applied
    /**
     * Remains null when the server returns no coupon; otherwise it holds the id that is restored
     * into selectedCouponId whenever the coupon is re-applied.
     */
    private String appliedCouponId; // the coupon id loaded from server


    private XRecyclerView childsRecycler;
    private ChildsAdapter childsAdapter;
    private ArrayList<ChildsBean> childsList;
    /**
     * Starts as the intent extra, changes when another child is picked, and is sent with each
     * order and passed on to PromptActivity.
     */
    private String childMobile;
    /**
     * Only read from the intent when a "unitID" extra is present; a null value makes a successful
     * payment just finish instead of opening PromptActivity.
     */
    private UnitsInfo unitsInfo;

    // weixin payment api
    public static IWXAPI wxApi;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before any request is sent so the payment result event can reach
        // onMessageEvent; onDestroy undoes it.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_purchaseyearcard);

        // The intent must carry a "childMobile" extra, because toString is called on it without a
        // null check.
        childMobile = getIntent().getExtras().get("childMobile").toString();
        if (getIntent().getExtras().get("unitID") != null){
            unitsInfo = (UnitsInfo) getIntent().getSerializableExtra("UnitsInfo");
        }

        // The handle goes into the static field that startWeixinPay later uses to send the payment
        // request.
        wxApi = WXAPIFactory.createWXAPI(this, "", false);
        wxApi.registerApp("");

        // initViews must run first: the goods response handler writes into goodsList and
        // goodsAdapter, which are created there.
        initViews();

        loadGoods();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops a destroyed screen from receiving further events.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Only the pair first "0", second "pay" is acted on; any other TwoStrings event is ignored.
     * The reaction mirrors the Alipay success branch in payHandler.
     */
    @Subscribe
    public void onMessageEvent(TwoStrings event) {

        if ("pay".equals(event.second) && "0".equals(event.first)) {
            if (unitsInfo != null){
                Intent intent = new Intent(PurchaseYearCardActivity.this, PromptActivity.class);
                intent.putExtra("UnitsInfo", unitsInfo);
                intent.putExtra("childMobile", childMobile);
                startActivity(intent);
            }
            finish();
        }
    }



    /**
     * Initialize view components
     */
    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.iv_back);
        backLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("");

        weixinLayout = (LinearLayout) findViewById(R.id.ll_weixin);
        weixinLayout.setOnClickListener(this);
        alipayLayout = (LinearLayout) findViewById(R.id.ll_zhifubao);
        alipayLayout.setOnClickListener(this);
        weixinCheck = (ImageView) findViewById(R.id.iv_weixin);
        weixinCheck.setOnClickListener(this);
        alipayCheck = (ImageView) findViewById(R.id.iv_zhifubao);
        alipayCheck.setOnClickListener(this);
        buyButton = (Button) findViewById(R.id.btn_buy);
        buyButton.setOnClickListener(this);
        totalPriceView = (TextView) findViewById(R.id.tv_totalPrice);

        couponTipLayout = (LinearLayout) findViewById(R.id.ll_youhuitixing);
        originalPriceView = (TextView) findViewById(R.id.tv_yuanjia);
        // The strike-through marks this view as the price before the coupon is taken off.
        originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // strikethrough style
        originalPriceView.getPaint().setAntiAlias(true);// 抗锯齿
        couponAmountView = (TextView) findViewById(R.id.tv_youhui);
        couponCheckbox = (ImageView) findViewById(R.id.iv_youhuijuan);
        couponPriceView = (TextView) findViewById(R.id.tv_yhjiage);
        couponNameView = (TextView) findViewById(R.id.tv_yhname);
        couponCommentView = (TextView) findViewById(R.id.tv_yhpj);
        couponCommentView2 = (TextView) findViewById(R.id.tv_yhpj2);

        goodsList = new ArrayList<>();
        // The adapter gets the same list object, so later addAll calls only need a
        // notifyDataSetChanged to appear.
        goodsAdapter = new GoodsInfoAdapter(this, goodsList);
        goodsAdapter.setListener(new GoodsInfoAdapter.GoodsItemListener() {
            @Override
            public void onItemClick(int position) {
                // The tapped product's price and id are copied into the fields the buy button and
                // the price maths read.
                goodsAdapter.notifyDataSetChanged();
                goodsPrice = goodsList.get(position).getGoodsPrice();
                goodsId = goodsList.get(position).getGoodsId();
                originalPriceView.setText("" + goodsPrice + "");

                // This is the same name test as in loadGoods, so the default selection and a
                // tapped selection set goodsType the same way.
                if (goodsList.get(position).getGoodsName().contains("")){
                    goodsType = 1;
                } else {
                    goodsType = 0;
                }

                // if the price of goods is 1, don't apply coupon
                if ("1".equals(goodsPrice)) {

                    // update price view with latest price
                    totalPriceView.setText("" + Integer.parseInt(goodsPrice) + "");

                    // gray the coupon content line
                    couponNameView.setTextColor(getResources().getColor(R.color.gray));
                    couponPriceView.setTextColor(getResources().getColor(R.color.gray));
                    couponCommentView.setTextColor(getResources().getColor(R.color.gray));
                    couponCommentView2.setTextColor(getResources().getColor(R.color.gray));

                    // hide coupon tip/content line
                    couponTipLayout.setVisibility(View.INVISIBLE);

                    // disable check box
                    couponCheckbox.setBackgroundResource(R.mipmap.weixuan);
                    // With visibility GONE the checkbox cannot be tapped. selectedCouponId is left
                    // as it was, but both pay methods replace couponsID with "0" while the price
                    // is "1".
                    couponCheckbox.setVisibility(View.GONE);
                } else {
                    // else if the price of goods is not 1, keep previous setting
                    selectedCouponId = appliedCouponId;

                    // update price view with latest price
                    totalPriceView.setText("" + (Integer.parseInt(goodsPrice) - Integer.parseInt(couponAmount)) + "");

                    // recover coupon content line
                    couponNameView.setTextColor(getResources().getColor(R.color.textColor));
                    couponPriceView.setTextColor(getResources().getColor(R.color.textColor));
                    couponCommentView.setTextColor(getResources().getColor(R.color.textColor));
                    couponCommentView2.setTextColor(getResources().getColor(R.color.textColor));

                    // show coupon tip line
                    couponTipLayout.setVisibility(View.VISIBLE);
                    // For example, price "30" and coupon amount "5" show 30 - 5 = 25 as the total;
                    // when no coupon was loaded the amount is "0", so the total equals the price.
                    couponAmountView.setText("" + couponAmount + "");
                    originalPriceView.setText("" + goodsPrice + "");
                    couponPriceView.setText(couponAmount);

                    // calculate total price after select coupon
                    totalPriceView.setText("" + (Integer.parseInt(goodsPrice) - Integer.parseInt(couponAmount)) + "");

                    // recover checkbox
                    couponCheckbox.setVisibility(View.VISIBLE);
                    // The icon is reset to checked because the coupon was just re-applied above.
                    couponCheckbox.setBackgroundResource(R.mipmap.xuanzhong);

                    // listen to checkbox status
                    couponCheckbox.setOnClickListener(new View.OnClickListener() {
                        // This listener replaces any earlier one on the checkbox. It reads
                        // goodsPrice and couponAmount at tap time, so the total follows the
                        // product selected most recently.
                        @Override
                        public void onClick(View v) {
                            // update status
                            couponChecked = !couponChecked;

                            // if user checked the coupon
                            if (couponChecked) {
                                // show checkbox as checked
                                couponCheckbox.setBackgroundResource(R.mipmap.xuanzhong);
                                // calculate total price
                                totalPriceView.setText("" + (Integer.parseInt(goodsPrice) - Integer.parseInt(couponAmount)) + "");
                                // update coupon amount view
                                couponAmountView.setText("" + couponAmount + "");
                                // Re-checking restores the server coupon id so the next order
                                // carries the coupon again.
                                selectedCouponId = appliedCouponId;
                            } else {  // or if user didn't checked the coupon
                                // show checkbox as un-checked
                                couponCheckbox.setBackgroundResource(R.mipmap.weixuan);
                                // calculate total price without coupon amount
                                totalPriceView.setText("" + goodsPrice + "");
                                // update coupon amount view
                                couponAmountView.setText("");
                                // set selected coupon id to be 0
                                selectedCouponId = "0";
                            }

                        }
                    });
                }

            }
        });
        goodsRecycler = (XRecyclerView) findViewById(R.id.recyclerview2);
        // build() returns the configured view, which replaces the reference found by id; refresh
        // and load-more are then switched off because the list comes from a single request.
        goodsRecycler = new RecyclerViewHelper(this, goodsRecycler, goodsAdapter).build();
        goodsRecycler.setPullRefreshEnabled(false);
        goodsRecycler.setLoadingMoreEnabled(false);

        childsList = new ArrayList<>();

        // add all the children under this account
        childsList.addAll(UserManager.getInstance().loadUser(this).getChildMobile());

        // Children come from the locally stored user record, not from the network.
        childsAdapter = new ChildsAdapter(this, childsList);
        childsAdapter.setOnChildSelectedListener(new ChildsAdapter.OnChildSelectedListener() {
            @Override
            public void onChildSelected(int position) {
                // Only childMobile changes here, so the next order is placed for the newly chosen
                // child.
                childsAdapter.notifyDataSetChanged();

                // set the new child to current child
                childMobile = childsList.get(position).getUserMobile();
            }
        });

        // locate the selected child
        for (int i = 0; i < childsList.size(); i++) {
            // This marks the child whose mobile matches the current childMobile. If none match, no
            // position is selected; if several match, the last one wins because the loop does not
            // stop early.
            if (childMobile.equals(childsList.get(i).getUserMobile())) {
                childsAdapter.setSelectedPosition(i);
                childsAdapter.notifyDataSetChanged();
            }
        }

        // With no children the chooser section is hidden, and orders keep using the mobile from
        // the intent.
        if (childsList.size() ==0){
            LinearLayout ll_xuanzhe = (LinearLayout) findViewById(R.id.ll_xuanzhe);
            ll_xuanzhe.setVisibility(View.GONE);
        }


        childsRecycler = (XRecyclerView) findViewById(R.id.recyclerview);
        childsRecycler = new RecyclerViewHelper(this, childsRecycler, childsAdapter).build();
        // Nested scrolling is turned off so this list scrolls together with the surrounding page.
        childsRecycler.setNestedScrollingEnabled(false); // disable nested scroll
        childsRecycler.setPullRefreshEnabled(false);
        childsRecycler.setLoadingMoreEnabled(false);


        childsAdapter.notifyDataSetChanged();
        childsRecycler.refreshComplete();
        // The list is refreshed once after the selection is set, so the chosen child shows as
        // selected.
        childsRecycler.refresh();

    }


    /**
     * Send buy request to server so that the selected product could be purchased via weixin
     */
    private void payByWeixin(String type, String id, String couponsId) {
        // if the price of goods is 1, don't apply any coupon
        if ("1".equals(goodsPrice)) {
            couponsId = "0";
        }
        // The order is authorised by the stored parent token sent as a header; the product, coupon
        // and child go as form parameters.
        String url = ApiUrls.webChatPayUrl;
        String token = UserManager.getInstance().loadUser(this).getParents().getUserToken();
        OkHttpUtils.post()
                .url(url)
                .addHeader("token", token)
                .addParams("goodsType", type)
                .addParams("goodsID", id)
                .addParams("couponsID", couponsId)
                .addParams("childMobile", childMobile)
                .build()
                .execute(new BaseBeanCallback() {
                    @Override
                    public void onError(Call call, Exception e,int id) {

                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((BaseBean)response, id);
                    }

                    public void handleResponse(BaseBean baseBean, int id) {
                        // A null or empty response means no payment data came back, so the server
                        // message is shown instead of opening WeChat.
                        if (baseBean.getResponse() == null || "".equals(baseBean.getResponse())) {
                            showToast(baseBean.getMessage());
                        } else {
                            // The response is taken to be a JSON string holding the WeChat payment
                            // fields that startWeixinPay parses.
                            String payInfo = (String) baseBean.getResponse();
                            startWeixinPay(payInfo);
                        }
                    }
                });
    }

    /**
     * Weixin pay
     */
    private void startWeixinPay(String payInfo) {
        // The payment data is parsed as JSON before the WeChat request is built.
        String jsonStr = new String(payInfo);
        try {
            JSONObject json = new JSONObject(jsonStr);
            // A "retcode" key marks an error payload, and its "retmsg" is toasted. Without it, the
            // seven signed fields are copied into PayReq under the key names the server uses.
            if(null != json && !json.has("retcode") ){
                PayReq req = new PayReq();
                req.appId = json.getString("appid");
                req.partnerId = json.getString("partnerid");
                req.prepayId = json.getString("prepayid");
                req.nonceStr = json.getString("noncestr");
                req.timeStamp = json.getString("timestamp");
                req.packageValue = json.getString("package");
                req.sign = json.getString("sign");
                // sendReq only hands the request over to the WeChat app; this method gets no
                // payment result back.
                wxApi.sendReq(req);

            }else{
                showToast(json.getString("retmsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Send buy request to server so that the selected product could be purchased via alipay
     */
    private void payByAlipay(String type, String id, String couponsId) {
        // if the price of goods is 1, don't apply any coupon
        if ("1".equals(goodsPrice)) {
            couponsId = "0";
        }
        // The request carries the same token and parameters as payByWeixin and differs only in the
        // endpoint.
        String url = ApiUrls.aliPayUrl;
        String token = UserManager.getInstance().loadUser(this).getParents().getUserToken();
        OkHttpUtils.post()
                .url(url)
                .addHeader("token", token)
                .addParams("goodsType", type)
                .addParams("goodsID", id)
                .addParams("couponsID", couponsId)
                .addParams("childMobile", childMobile)
                .build()
                .execute(new BaseBeanCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("");
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((BaseBean) response, id);
                    }

                    public void handleResponse(BaseBean baseBean, int id) {
                        // The response is used as the Alipay order string as it stands.
                        final String payInfo = (String) baseBean.getResponse();
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // PayTask.payV2 blocks until the user leaves the payment flow, so
                                // it runs on its own thread and passes the result map back to
                                // payHandler as message what=1.
                                PayTask alipay = new PayTask(PurchaseYearCardActivity.this);
                                Map<String, String> result = alipay.payV2(payInfo, true);
                                Log.i("", result.toString());

                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = result;
                                payHandler.sendMessage(msg);
                        }

                        };

                        // start payment
                        Thread payThread = new Thread(payRunnable);
                        // The thread is started and then left alone; nothing joins it, and its
                        // result only arrives through payHandler.
                        payThread.start();

                    }
                });
    }

    /**
     * Handle alipay callback
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        // The handler is created during field setup on the main thread and is bound to that
        // thread's looper, so UI work and finish() happen on the main thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Case 1 carries the result map posted by the payByAlipay worker thread.
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                            /**
                             * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                             */
                    String resultInfo = payResult.getResult(); // 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On success the user is routed the same way as in onMessageEvent, and
                        // then the screen closes.
                        Toasty.normal(PurchaseYearCardActivity.this, "", Toast.LENGTH_SHORT).show();

                        // update UI status
                        if (unitsInfo != null){
                            Intent intent = new Intent(PurchaseYearCardActivity.this, PromptActivity.class);
                            intent.putExtra("UnitsInfo", unitsInfo);
                            intent.putExtra("childMobile", childMobile);
                            startActivity(intent);
                        }

                        finish();
                    } else {
                        // Any status other than "9000" only shows a toast, and the screen stays
                        // open so the user can try again.
                        Toasty.normal(PurchaseYearCardActivity.this, "", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case 2: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    // Case 2 expects a result map that AuthResult reads as an authorisation
                    // outcome.
                    String resultStatus = authResult.getResultStatus();
                    String resultCode = authResult.getResultCode();

                    // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(resultCode, "200")) {
                        // The auth code is shown in both the success and the failure branch.
                        Toasty.normal(PurchaseYearCardActivity.this, "" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他状态值则为授权失败
                        Toasty.normal(PurchaseYearCardActivity.this, "" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    @Override
    public void onClick(View v) {
        // None of the cases below assign intent, so it stays null.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_weixin:
                selectWeixin();
                break;
            case R.id.iv_weixin:
                selectWeixin();
                break;
            case R.id.ll_zhifubao:
                selectAlipay();
                break;
            case R.id.iv_zhifubao:
                selectAlipay();
                break;
            // The channel is picked from payType and the type code from goodsType ("0" or "1").
            // The coupon id is whatever the checkbox and product listeners last stored, and the
            // pay methods override it with "0" when the price is "1".
            case R.id.btn_buy:
                // pay by weixin if type is 0
                if (goodsType == 0) {
                    if ("0".equals(payType)) {
                        payByWeixin("0", goodsId, selectedCouponId);
                    } else {
                        payByAlipay("0", goodsId, selectedCouponId);
                    }
                } else {
                    if ("0".equals(payType)) {
                        payByWeixin("1", goodsId, selectedCouponId);
                    } else {
                        payByAlipay("1", goodsId, selectedCouponId);
                    }
                }

                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * The two icons always swap together, so only one channel shows as selected, matching payType.
     */
    private void selectWeixin() {
        weixinCheck.setImageResource(R.mipmap.payselec);
        alipayCheck.setImageResource(R.mipmap.paynoselec);
        payType = "0";
    }

    /**
     * This mirrors selectWeixin and sets payType to "1", which makes the buy button call
     * payByAlipay.
     */
    private void selectAlipay() {
        alipayCheck.setImageResource(R.mipmap.payselec);
        weixinCheck.setImageResource(R.mipmap.paynoselec);
        payType = "1";
    }

    /**
     * Load available products from server
     */
    private void loadGoods() {
        // Products are requested with goodsType "0" and the parent token.
        String url = ApiUrls.allGoodsUrl;
        String token = UserManager.getInstance().loadUser(this).getParents().getUserToken();
        OkHttpUtils.post()
                .url(url)
                .addHeader("token", token)
                .addParams("goodsType", "0")
                .build()
                .execute(new GoodsInfoListCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        handleGoodsList((BaseBean<List<GoodsInfoBean>>)response, id);
                    }

                    public void handleGoodsList(BaseBean<List<GoodsInfoBean>> goodsBase, int id) {
                        // Results are appended without clearing the list, which relies on this
                        // method being called once from onCreate.
                        goodsList.addAll(goodsBase.getResponse());
                        goodsAdapter.notifyDataSetChanged();
                        goodsRecycler.refreshComplete();
                        goodsRecycler.refresh();

                        // select the first item by default
                        goodsPrice = goodsList.get(0).getGoodsPrice();
                        // The response must contain at least one product, because index 0 is read
                        // directly to set the default price and id.
                        goodsId = goodsList.get(0).getGoodsId();

                        // The default product gets its type from the same name test as a tapped
                        // product.
                        if (goodsList.get(0).getGoodsName().contains("")){
                            goodsType = 1;
                        } else {
                            goodsType = 0;
                        }

                        // load coupon information
                        loadCoupon();
                    }
                });
    }

    /**
     * load available coupon from server
     */
    private void loadCoupon() {
        // Asks the server for the coupon the parent can use; only the token is sent.
        String url = ApiUrls.userPayCouponsUrl;
        String token = UserManager.getInstance().loadUser(this).getParents().getUserToken();
        OkHttpUtils.post()
                .url(url)
                .addHeader("token", token)
                .build()
                .execute(new CouponCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        handleCoupon((BaseBean<CouponBean>)response, id);
                    }

                    public void handleCoupon(BaseBean<CouponBean> couponBase, int id) {
                        // The response holds at most one coupon, which then applies to any product
                        // whose price is not "1".
                        CouponBean couponBean = couponBase.getResponse();

                        // if there is no available coupon
                        // gray out the content line
                        if (couponBean.getUsercouponsId() ==null) {
                            // A null user coupon id means no coupon. The amount drops to "0", the
                            // line is greyed and hidden, and the total shows the full price, while
                            // selectedCouponId keeps its default "0".
                            couponTipLayout.setVisibility(View.INVISIBLE);
                           couponCheckbox.setBackgroundResource(R.mipmap.weixuan);
                            couponAmount = "0";


                            couponNameView.setTextColor(getResources().getColor(R.color.gray));
                            couponPriceView.setTextColor(getResources().getColor(R.color.gray));
                            couponCommentView.setTextColor(getResources().getColor(R.color.gray));
                            couponCommentView2.setTextColor(getResources().getColor(R.color.gray));


                            totalPriceView.setText("" + goodsPrice + "");

                        } else {
                            // When a coupon is found, the amount and both ids are stored. For
                            // example, price "99" with amount "10" shows a total of 89, with the
                            // checkbox checked.
                            couponAmount = couponBean.getCouponsAmount();
                            selectedCouponId = couponBean.getCouponsId();
                            appliedCouponId  = couponBean.getCouponsId();

                            //显示优惠卷
                            couponTipLayout.setVisibility(View.VISIBLE);
                            couponAmountView.setText("" + couponAmount + "");
                            originalPriceView.setText("" + goodsPrice + "");
                            couponPriceView.setText(couponAmount);
                            // calculate total price after applying coupon
                            totalPriceView.setText("" + (Integer.parseInt(goodsPrice) - Integer.parseInt(couponAmount)) + "");
                            couponCheckbox.setVisibility(View.VISIBLE);
                            couponCheckbox.setBackgroundResource(R.mipmap.xuanzhong);

                            // The toggle behaves like the one set in the product listener:
                            // unchecking shows the full price and sends coupon id "0".
                            couponCheckbox.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    couponChecked = !couponChecked;
                                    if (couponChecked) {
                                        couponCheckbox.setBackgroundResource(R.mipmap.xuanzhong);
                                        totalPriceView.setText("" + (Integer.parseInt(goodsPrice) - Integer.parseInt(couponAmount)) + "");
                                        couponAmountView.setText("" + couponAmount + "");
                                        selectedCouponId = appliedCouponId;
                                    } else {
                                        couponCheckbox.setBackgroundResource(R.mipmap.weixuan);
                                        totalPriceView.setText("" + goodsPrice + "");
                                        couponAmountView.setText("");
                                        selectedCouponId = "0";
                                    }
                                }
                            });
                        }

                        // A non-zero goodsType overrides the branches above. The coupon line is
                        // hidden, the checkbox removed and the full price shown, even when a
                        // coupon was found.
                        if (goodsType != 0) {
                            couponTipLayout.setVisibility(View.INVISIBLE);
                            couponCheckbox.setBackgroundResource(R.mipmap.weixuan);

                            couponNameView.setTextColor(getResources().getColor(R.color.gray));
                            couponPriceView.setTextColor(getResources().getColor(R.color.gray));
                            // The two comment views are looked up again by the same ids used in
                            // initViews before they are greyed.
                            couponCommentView = (TextView) findViewById(R.id.tv_yhpj);
                            couponCommentView.setTextColor(getResources().getColor(R.color.gray));
                            couponCommentView2 = (TextView) findViewById(R.id.tv_yhpj2);
                            couponCommentView2.setTextColor(getResources().getColor(R.color.gray));

                            totalPriceView.setText("" + goodsPrice + "");

                            couponCheckbox.setVisibility(View.GONE);

                        }
                    }
                });
    }
}
