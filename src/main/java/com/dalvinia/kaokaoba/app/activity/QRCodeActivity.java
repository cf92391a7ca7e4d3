/*
 * Screen that downloads the user's QR code image, displays it, and offers sharing it through the
 * IWXAPI to one of two scenes or saving it as a JPEG file. loadQrCode runs once from onCreate with
 * the token taken from currentUser. The click listeners for the three action rows are attached
 * only after the bitmap arrives, each capturing that same bitmap, so the rows do nothing before a
 * successful load. shareToWx wraps the bitmap with a 120×120 thumbnail, and saveBitmap writes it
 * under the external storage directory and asks the media scanner to index the file.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;

public class QRCodeActivity extends BaseActivity {

    private LinearLayout backLayout;
    private TextView titleView;
    private ImageView qrImageView;
    private LinearLayout weixinLayout;
    private LinearLayout pengyouLayout;
    private LinearLayout xiazaiLayout;


    /**
     * Assigned in every onCreate; being static, it is shared by all instances and holds the API
     * created by the latest one.
     */
    public static IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_qrcode);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        wxApi.registerApp("YOUR_WX_APP_ID");
        // initViews runs before the download starts, so qrImageView and the three rows are
        // assigned when the callback uses them.
        initViews();
        loadQrCode();
    }

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.iv_back);
        backLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("个人二维码");
        qrImageView = (ImageView) findViewById(R.id.iv_code);

        weixinLayout = (LinearLayout) findViewById(R.id.ll_weixin);
        pengyouLayout = (LinearLayout) findViewById(R.id.ll_pengyou);
        // These rows get no listener here; handleBitmap attaches them once a bitmap exists.
        xiazaiLayout = (LinearLayout) findViewById(R.id.ll_xiazai);

    }
    private void loadQrCode() {
        String url = ApiUrls.generateQrUrl;
        OkHttpUtils
                .get()
                .url(url)
                .addHeader("token", currentUser.getParents().getUserToken())
                .build()
                .execute(new BitmapCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // After a failed download the action rows stay without listeners.
                        showToast("网络错误！");
                    }

                    @Override
                    public void onResponse(Bitmap response, int id) {
                        handleBitmap(response, id);
                    }

                    // The bitmap is final so the three anonymous listeners can capture it; all of
                    // them act on this one download.
                    public void handleBitmap(final Bitmap bitmap, int id) {
                        qrImageView.setImageBitmap(bitmap);

                        weixinLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                shareToWx(0, bitmap);
                            }
                        });

                        pengyouLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                shareToWx(1, bitmap);
                            }
                        });

                        xiazaiLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                saveBitmap(QRCodeActivity.this, bitmap);
                            }
                        });

                    }
                });
    }

    /**
     * flag 0 sends to WXSceneSession and any other value to WXSceneTimeline; the weixin row passes
     * 0 and the pengyou row 1. The full bitmap goes into the WXImageObject, while thumbData holds
     * a filtered 120×120 rescale converted by BitmapUtils.toByteArray.
     */
    private void shareToWx(int flag, Bitmap bitmap) {
        WXImageObject imageObject = new WXImageObject(bitmap);

        WXMediaMessage message = new WXMediaMessage(imageObject);
        message.thumbData = BitmapUtils.toByteArray(Bitmap.createScaledBitmap(bitmap, 120, 120, true), true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Tags the request with "webpage" plus the current millis, e.g. "webpage" and 1234 give
        // "webpage1234".
        req.transaction = buildTransaction("webpage");
        req.message = message;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        wxApi.sendReq(req);
    }
    /**
     * Writes the bitmap to picsave/<current millis>.jpg under the external storage root at JPEG
     * quality 60, and returns true only when compress reports success and no IOException occurs.
     * The media scanner broadcast is sent whenever the stream closes without error, even if
     * compress returned false; the toast appears only on success.
     */
    public boolean saveBitmap(Context context, Bitmap bitmap){
        boolean isSuccess = false;

        String sdRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        String dir = "/picsave";
        File fileDir = new File(sdRoot + dir + File.separator);
        // mkdir creates only the last folder and its result is not checked; if the folder is still
        // missing, opening the stream throws and the method returns false.
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(fileDir, fileName);
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(file);
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, outStream);
            outStream.flush();
            outStream.close();

            Uri uri = Uri.fromFile(file);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if(compressed) {
                Toasty.normal(this, "图片已保存到本地", Toast.LENGTH_SHORT).show();
                isSuccess = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }
    private String buildTransaction(final String type) {
        // A null type yields just the millis as a string.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Only the back row is routed here; the action rows use the listeners set in handleBitmap.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
