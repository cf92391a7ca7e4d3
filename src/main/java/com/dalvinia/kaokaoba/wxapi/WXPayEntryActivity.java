package com.dalvinia.kaokaoba.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.dalvinia.kaokaoba.app.event.TwoStrings;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果: WeChat opens this screen after a PayReq; its errCode (0 paid, -1 error, -2 cancelled)
 * is posted as the "pay" event that the year-card screen and the main screen wait for.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
        // Finishing right away means the screen never shows; it only hands the result on.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // errCode is posted as text, for example -2 as "-2", so listeners must compare strings.
        EventBus.getDefault().post(new TwoStrings("pay", String.valueOf(resp.errCode)));
    }
}
