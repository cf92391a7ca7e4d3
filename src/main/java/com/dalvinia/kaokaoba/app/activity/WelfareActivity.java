/*
 * Loads a poster image from the server and lets the user share it through the WX API as a chat
 * message or a timeline post. onCreate registers the API, binds the views and starts loadPoster.
 * The poster request carries the current user's token. On success the bitmap is shown and a bottom
 * share dialog is built, whose two entries call shareImage with 0 or 1. The share button shows
 * that dialog only once it exists, so sharing is possible only after a successful load. shareImage
 * wraps the bitmap with a 120x120 thumbnail and sends it through the static wxApi.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.app.utils.BitmapUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import me.shaohui.bottomdialog.BottomDialog;

import okhttp3.Call;

public class WelfareActivity extends BaseActivity {

    private ImageView posterView;
    private LinearLayout backButton;
    private TextView titleView;
    private LinearLayout shareButton;

    private BottomDialog shareDialog;

    /**
     * Static, so every onCreate replaces it and all instances of this activity share the latest
     * one.
     */
    public static IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before any view is bound, so it already exists when a share request can first be
        // made.
        wxApi = WXAPIFactory.createWXAPI(this, "", false);
        wxApi.registerApp("");

        setContentView(R.layout.activity_welfare);

        initViews();
        loadPoster();
    }

    private void initViews() {
        backButton = (LinearLayout) findViewById(R.id.iv_back);
        // The activity is its own click listener, so onClick below handles both the back and share
        // buttons.
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("");

        shareButton = (LinearLayout) findViewById(R.id.iv_fenxiang);
        shareButton.setOnClickListener(this);

        posterView = (ImageView) findViewById(R.id.iv_posters);
    }

    /**
     * A flag of 0 sends to a chat session; any other value sends to the timeline.
     */
    private void shareImage(final int flag,final Bitmap bitmap) {
        // shareDialog is non-null here because only the dialog's own entries call this method.
        shareDialog.dismiss();

        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage(imgObj);

        // The thumbnail is a separate scaled copy; the full-size bitmap goes into the image
        // object.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
        msg.thumbData = BitmapUtils.toByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The id is the prefix followed by the current time in milliseconds; for example "webpage"
        // at time 1234 gives "webpage1234".
        req.transaction = buildTransactionId("webpage");
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    private String buildTransactionId(String type) {
        // A null type gives only the millisecond digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void loadPoster() {
        String url = ApiUrls.drawPostersUrl;

        OkHttpUtils.get()
                .url(url)
                .addHeader("token", currentUser.getParents().getUserToken())
                .build()
                .execute(new BitmapCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure shareDialog stays null, so the share button does nothing.
                        showToast("");
                    }

                    @Override
                    public void onResponse(Bitmap bitmap, int id) {
                        displayPoster(bitmap, id);
                    }

                    public void displayPoster(final Bitmap bitmap, int id) {
                        posterView.setImageBitmap(bitmap);

                        // The dialog is built here but not shown; onClick shows it. Both entries
                        // capture this bitmap, so they share the image that was displayed.
                        shareDialog = BottomDialog.create(getSupportFragmentManager())
                                .setLayoutRes(R.layout.dialog_share_view)
                                .setViewListener(new BottomDialog.ViewListener() {
                                    @Override
                                    public void bindView(View view) {
                                        LinearLayout wxLayout = (LinearLayout) view.findViewById(R.id.ll_weixin);
                                        wxLayout.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                shareImage(0, bitmap);
                                            }
                                        });

                                        LinearLayout pengyouLayout = (LinearLayout) view.findViewById(R.id.ll_pengyou);
                                        pengyouLayout.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                shareImage(1, bitmap);
                                            }
                                        });

                                    }

                                });
                    }


                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_fenxiang:
                // the dialog exists only once the poster has loaded
                if (shareDialog != null) {
                    shareDialog.show();
                }
                break;
        }
    }
}
