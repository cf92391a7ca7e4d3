/*
 * Checks the personal QR code screen. After the parent signs in and QRCodeActivity opens, the test
 * waits for the code image and decodes its pixels with ZXing to check that the link names the
 * signed-in mobile as referee. Tapping the two WeChat rows must add no toast and leave the screen
 * open, and tapping save must write one non-empty JPEG into the picsave folder of external
 * storage.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.Server;
import com.dalvinia.kaokaoba.app.Ui;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 个人二维码, as the side menu opens it. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeActivityTest {
    @Test
    public void showsTheInviteQrSharesThroughWeChatAndSaves() throws Exception {
        Server.signIn("13800000001");
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QRCodeActivity.class)).setup().get();
        final ImageView code = (ImageView) qr.findViewById(R.id.iv_code);
        // The image is set only after loading, so the test waits until the ImageView holds a
        // BitmapDrawable and not no drawable or some other kind.
        Server.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return code.getDrawable() instanceof BitmapDrawable;
            }
        });
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // getPixels fills ARGB ints row by row with a stride equal to the width, which is the
        // layout RGBLuminanceSource expects; HybridBinarizer then thresholds them for
        // QRCodeReader.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // Only the suffix is compared, so the host part of the link does not matter; the message
        // argument prints the decoded link on failure.
        assertTrue(link, link.endsWith("share?referee=13800000001"));

        // WeChat is not installed here: its SDK answers false, and the screen ignores the answer
        int toasts = ShadowToast.shownToastCount();
        // The toast count taken just before shows that these taps add no toast.
        Ui.tap(qr.findViewById(R.id.ll_weixin));
        Ui.tap(qr.findViewById(R.id.ll_pengyou));
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertFalse(qr.isFinishing());

        Ui.tap(qr.findViewById(R.id.ll_xiazai));
        assertEquals("图片已保存到本地", Ui.toast());
        // listFiles returns null if the folder is missing, which fails with NullPointerException
        // and not an assertion; a length of exactly 1 means one saved image.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "picsave").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
    }
}
