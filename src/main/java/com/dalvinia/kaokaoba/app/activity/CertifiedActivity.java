/*
 * Collects a real name, a franchisee mobile and two cropped ID photos, then uploads them to one of
 * two authentication endpoints. Tapping a photo area records the side in imageSide and opens the
 * image picker. onActivityResult reads that side back to store the chosen file and show a rounded
 * preview. The submit button runs submit or resubmit, depending on whether the screen was opened
 * with any intent extras. On status "200" both post a submitSubUserAuthen event on the default
 * EventBus and close the screen.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.callback.BaseBeanCallback;
import com.dalvinia.kaokaoba.app.event.TwoStrings;
import com.dalvinia.kaokaoba.app.utils.ClickUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 伯乐认证界面
 */
public class CertifiedActivity extends BaseActivity {
    private LinearLayout backButton;
    private TextView titleText;
    private LinearLayout frontLayout;
    private LinearLayout backLayout;
    private TextView phoneText;
    private EditText nameEdit;
    private EditText franchiseeEdit;
    private ImageView frontImage;
    private ImageView backImage;
    private Button submitButton;
    private Button cancelButton;

    /**
     * Side of the pending picker request: "zheng" for the front and "fan" for the back. It is set
     * just before openPicker so that the result lands in the right slot.
     */
    private String imageSide;
    /**
     * Each file stays null until a photo for that side is picked. submit and resubmit refuse to
     * send while either one is null.
     */
    private File frontFile;
    private File backFile;

    /**
     * True when the launching intent carries any extras at all, whatever their keys. Its only
     * effect is to switch the submit button to the resubmit endpoint.
     */
    private boolean isResubmit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certified);
        if (getIntent().getExtras() != null) {
            isResubmit = true;
        }
        initViews();
        loadPhone();
    }

    private void initViews() {
        backButton = (LinearLayout) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("伯乐认证");
        frontLayout = (LinearLayout) findViewById(R.id.ll_zhengmian);
        frontLayout.setOnClickListener(this);
        backLayout = (LinearLayout) findViewById(R.id.ll_fanmian);
        backLayout.setOnClickListener(this);
        frontImage = (ImageView) findViewById(R.id.iv_zhengmian);
        frontImage.setOnClickListener(this);
        backImage = (ImageView) findViewById(R.id.iv_fanmian);
        backImage.setOnClickListener(this);
        phoneText = (TextView) findViewById(R.id.et_phone);
        nameEdit = (EditText) findViewById(R.id.et_name);
        franchiseeEdit = (EditText) findViewById(R.id.et_jiameng);
        submitButton = (Button) findViewById(R.id.btn_renzheng);
        submitButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.btn_quxiang);
        cancelButton.setOnClickListener(this);
    }

    private void loadPhone() {
        // Shows the signed-in parent's mobile. This field is only displayed and is not part of the
        // upload.
        phoneText.setText(currentUser.getParents().getUserMobile());
    }

    /**
     * The photo frame and its surrounding layout both start the same picker for their side.
     * ClickUtils.isNotFastClick gates each opening, and imageSide is set only when the picker opens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.btn_quxiang:
                finish();
                break;
            case R.id.iv_zhengmian:
                if (ClickUtils.isNotFastClick()) {
                    imageSide = "zheng";
                    openPicker();
                }
                break;
            case R.id.iv_fanmian:
                if (ClickUtils.isNotFastClick()) {
                    imageSide = "fan";
                    openPicker();
                }
                break;
            case R.id.ll_zhengmian:
                if (ClickUtils.isNotFastClick()) {
                    imageSide = "zheng";
                    openPicker();
                }
                break;
            case R.id.ll_fanmian:
                if (ClickUtils.isNotFastClick()) {
                    imageSide = "fan";
                    openPicker();
                }
                break;
            // Both branches check the same input and send the same fields. Only the endpoint
            // differs.
            case R.id.btn_renzheng:
                if (isResubmit) {
                    resubmit();
                } else {
                    submit();
                }
                break;
        }
    }

    /**
     * 打开相册
     */
    private void openPicker() {
        // Picks a single image and crops it with a circular dim overlay at a 1:1 starting ratio
        // that the user may change freely. The crop is then compressed at quality 60, and the
        // result returns to onActivityResult under CHOOSE_REQUEST.
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .enableCrop(true)
                .withAspectRatio(1, 1)
                .circleDimmedLayer(true)
                .freeStyleCropEnabled(true)
                .showCropFrame(false)
                .showCropGrid(false)
                .compress(true)
                .cropCompressQuality(60)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 图片回显
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick returns without touching either side's file or preview.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // maxSelectNum(1) in openPicker is why only the first entry is read.
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    Log.i(tag, "原图path:" + selectList.get(0).getPath());
                    Log.i(tag, "裁剪后path:" + selectList.get(0).getCutPath());
                    String path = null;
                    // The compressed file is preferred, with the cropped one as the fallback.
                    // compress(true) in openPicker makes the compressed path the usual case.
                    if (selectList.get(0).isCompressed()) {
                        path = selectList.get(0).getCompressPath();
                    } else {
                        path = selectList.get(0).getCutPath();
                    }
                    File file = new File(path);

                    // Any side other than "zheng", including a null imageSide, is stored as the
                    // back photo.
                    if("zheng".equals(imageSide)){
                        frontFile = file;
                        // Hiding the placeholder layout reveals the preview, which gets 16-pixel
                        // rounded corners. Picking again for the same side replaces both the file
                        // and the preview.
                        frontLayout.setVisibility(View.GONE);
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        BitmapDrawable bd = new BitmapDrawable(this.getResources(), roundCorners(bitmap, 16));
                        frontImage.setBackground(bd);
                    } else {
                        backFile = file;
                        backLayout.setVisibility(View.GONE);
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        BitmapDrawable bd = new BitmapDrawable(this.getResources(), roundCorners(bitmap, 16));
                        backImage.setBackground(bd);
                    }

                    break;
            }
        }
    }

    private void submit() {
        String url = ApiUrls.submitSubUserAuthenUrl;
        // Concatenating with "" turns the Editable into a String. Only an exactly empty name is
        // rejected; no trimming is done.
        String name = "" + nameEdit.getText();
        // The franchisee box supplies the joinuserMobile parameter, and it may be left empty.
        String mobile = "" + franchiseeEdit.getText();

        if ("".equals(name)) {
            showLongToast("请输入真实姓名！", "Long");
        } else if (frontFile == null || backFile == null) {
            showLongToast("请输入身份证照片！", "Long");
        } else {
            // 需要上传的图片键值对
            Map<String, File> files = new ArrayMap<>();
            files.put("0", frontFile);
            files.put("1", backFile);

            OkHttpUtils.post()
                    .url(url)
                    // 传入token
                    .addHeader("token", UserManager.getInstance().loadUser(this).getParents().getUserToken())
                    .addParams("userName", name)
                    .addParams("joinuserMobile", mobile)
                    .files("files", files)
                    .build()
                    .execute(new BaseBeanCallback() {
                        @Override
                        public void onResponse(Object response, int id) {
                            // The callback hands over its parsed result as Object, and it is cast
                            // to BaseBean here.
                            handleResult((BaseBean) response, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            showToast("网络请求失败！");
                        }

                        public void handleResult(BaseBean response, int id) {
                            // The server message is shown for every reply. On any status other
                            // than "200" the screen stays open with the input kept.
                            showToast(response.getMessage());
                            if ("200".equals(response.getStatus())) {
                                // 发送认证已提交的事件
                                EventBus.getDefault().post(new TwoStrings("submitSubUserAuthen", ""));
                                finish();
                            }
                        }
                    });
        }
    }

    /**
     * 设置bitmap圆角，出错时返回原图
     *
     * @param pixels 圆角半径
     */
    public static Bitmap roundCorners(Bitmap bitmap, float pixels) {
        // Draws an opaque black rounded rectangle the size of the source, then draws the source
        // over it with SRC_IN so its pixels survive only inside that shape. For a 200x120 bitmap
        // and pixels 16, the result is a 200x120 ARGB_8888 copy whose corners are cut on 16-pixel
        // radii and left transparent. Any exception returns the input unchanged. A null bitmap
        // from a failed decode also lands there and comes back as null.
        Bitmap target = null;
        try {
            target = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(target);
            Paint paint = new Paint();
            Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF rect = new RectF(new Rect(0, 0, bitmap.getWidth(),
                    bitmap.getHeight()));
            paint.setAntiAlias(true);
            // Clears the new canvas to fully transparent, so that everything outside the mask ends
            // up see-through.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(Color.BLACK);
            canvas.drawRoundRect(rect, pixels, pixels, paint);
            // SRC_IN keeps source pixels only where the mask already has alpha. Without it, the
            // bitmap would simply cover the rounded rectangle.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, src, src, paint);
        } catch (Exception e) {
            return bitmap;
        }

        return target;
    }

    private void resubmit() {
        String name = "" + nameEdit.getText();
        String mobile = "" + franchiseeEdit.getText();

        if ("".equals(name)) {
            showLongToast("请输入真实姓名！", "Long");
        } else if (frontFile == null || backFile == null) {
            showLongToast("请输入身份证照片！", "Long");
        } else {
            // 需要上传的图片键值对
            Map<String, File> files = new ArrayMap<>();
            files.put("0", frontFile);
            files.put("1", backFile);

            String url = ApiUrls.resubmitSubUserAuthenUrl;

            OkHttpUtils.post()
                    .url(url)
                    // 传入token
                    .addHeader("token", UserManager.getInstance().loadUser(this).getParents().getUserToken())
                    .addParams("userName", name)
                    .addParams("joinuserMobile", mobile)
                    .files("files", files)
                    .build()
                    .execute(new BaseBeanCallback() {
                        @Override
                        public void onResponse(Object response, int id) {
                            handleResult((BaseBean) response, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            showToast("网络请求失败！");
                        }

                        public void handleResult(BaseBean response, int id) {
                            showToast(response.getMessage());
                            // The status is compared as the exact string "200", so any other value
                            // leaves the screen open.
                            if ("200".equals(response.getStatus())) {
                                // 发送认证已提交的事件
                                EventBus.getDefault().post(new TwoStrings("submitSubUserAuthen", ""));
                                finish();
                            }
                        }
                    });
        }
    }
}
