/*
 * Downloads a report's poster image by report id, shows it, and lets the user share it to a WeChat
 * chat or moments or save it as a JPEG. onCreate reads the report id, registers with the WeChat
 * SDK through the static wxApi, then calls loadPoster. The chat, moments and save buttons get
 * their click listeners only inside showPoster, so they do nothing until the poster has arrived.
 * The share button and cancel text show and hide the bottom share menu through onClick.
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

//报告分享界面
public class ReportShareActvity extends BaseActivity {

    private LinearLayout backLayout;
    private TextView titleView;
    private LinearLayout shareMenu, wechatLayout, momentsLayout, saveLayout, shareLayout;
    private TextView cancelView;
    private ImageView posterView;

    private  String userReportId;

    /**
     * Static so shareToWeChat can reach it through the class name; it is recreated and registered
     * on every onCreate.
     */
    public static IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reportshare);
        Bundle bundle = getIntent().getExtras();
        // toString() lets the extra be any type, e.g. a number or a string, and sends its text as
        // userReportID.
        userReportId =  bundle.get("userReportId").toString();

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");//注册到微信
        initViews();
        loadPoster(userReportId);//加载报告图片
    }

    private void initViews(){
        backLayout = (LinearLayout) findViewById(R.id.iv_back);
        backLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("分享报告");

        shareLayout = (LinearLayout) findViewById(R.id.iv_fenxiang);
        shareLayout.setOnClickListener(this);
        posterView = (ImageView)findViewById(R.id.iv_posters);
        cancelView = (TextView)findViewById(R.id.tv_quxiao);
        cancelView.setOnClickListener(this);
        shareMenu = (LinearLayout)findViewById(R.id.ll_bottom);

        wechatLayout = (LinearLayout)findViewById(R.id.ll_weixin);
        momentsLayout = (LinearLayout)findViewById(R.id.ll_pengyou);
        saveLayout = (LinearLayout)findViewById(R.id.ll_xiazai);
    }

    private void loadPoster(String userReportId){
        String imageUrl = ApiUrls.shareReportPostersUrl;
        OkHttpUtils.get()//
                .url(imageUrl)
                .addHeader("token", currentUser.getParents().getUserToken())
                .addParams("userReportID", userReportId)
                .build()//
                .execute(new BitmapCallback() {
                    @Override
                    public void onResponse(Bitmap response, int id) {
                        showPoster(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误！");
                    }

                    // Each listener captures this downloaded bitmap, so sharing and saving use
                    // exactly the poster on screen; if the download fails no listener is set.
                    public void showPoster(final Bitmap bitmap, int id){
                        posterView.setImageBitmap(bitmap);

                        wechatLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareToWeChat(0, bitmap);
                            }
                        });

                        momentsLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareToWeChat(1, bitmap);
                            }
                        });

                        saveLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                saveImage(ReportShareActvity.this, bitmap);
                            }
                        });
                    }
                });
    }

    //分享到微信
    private void shareToWeChat(int shareType, Bitmap shareBitmap){

        WXImageObject imageObject = new WXImageObject(shareBitmap);//这里传入bitmap
        WXMediaMessage msg = new WXMediaMessage(imageObject);//用WXImageObject对象初始化一个WXMediaMessage对象
        //设置缩略图
        Bitmap thumb = Bitmap.createScaledBitmap(shareBitmap, 120, 120, true);
        byte[] bytes = BitmapUtils.toByteArray(thumb, true);
        msg.thumbData = bytes;
       // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is "webpage" followed by the current time in milliseconds, so two shares
        // in different milliseconds get different ids.
        req.transaction = buildTransaction("webpage");//transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = shareType == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        ReportShareActvity.wxApi.sendReq(req);//调用api接口，发送数据到微信
    }

    //构造请求唯一标识
     private String buildTransaction (final String type){
        // A null type gives just the millisecond count; otherwise the type is prefixed to it.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
     }

    //保存到本地
    public boolean saveImage(Context context, final Bitmap bitmap){
        boolean saveSuccess = false;
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();//获取存储根路径
        File fileDir = new File(root+File.separator+"kkb");//新建一个目录名称
        if(!fileDir.exists()){//如果文件夹不存在，就创建出来
            fileDir.mkdir();
        }

        String fileName = System.currentTimeMillis() + ".jpg";
        File imageFile = new File(fileDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(imageFile);
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            // The stream is flushed and closed before the media scan broadcast, so the scanner
            // finds a complete file.
            fos.flush();
            fos.close();
            Uri uri = Uri.fromFile(imageFile);
            // The scan broadcast is sent whether or not compress succeeded; only the toast and the
            // return value depend on it.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));//通知系统媒体库更新显示
            if(compressed){
                Toasty.normal(ReportShareActvity.this, "图片已保存到本地", Toast.LENGTH_SHORT).show();
                saveSuccess = true;
            }else{
                Toasty.normal(ReportShareActvity.this, "图片已保存到失败", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return saveSuccess;
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen, the share button shows the bottom menu and cancel hides it
        // again.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_fenxiang:
                shareMenu.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_quxiao:
                shareMenu.setVisibility(View.GONE);
                break;

            default: break;
        }

    }


}
