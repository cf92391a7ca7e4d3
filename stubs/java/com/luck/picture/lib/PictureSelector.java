// Stand-in for PictureSelector (not served here without AndroidX): the selector chain.
// forResult(requestCode) asks Android's own picker for an image; obtainMultipleResult(Intent)
// copies the chosen image into the cache dir and hands it back as one LocalMedia. No cropping
// or compressing: the other setters of the chain are accepted and change nothing.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * obtainMultipleResult reads the static context saved by the latest create call, so create must
 * have run in this process before a result is read.
 */
public class PictureSelector {
    private static Context appContext;
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    public PictureSelector openGallery(int mimeType) {
        return this;
    }

    public PictureSelector maxSelectNum(int value) {
        return this;
    }

    public PictureSelector enableCrop(boolean value) {
        return this;
    }

    public PictureSelector withAspectRatio(int x, int y) {
        return this;
    }

    public PictureSelector circleDimmedLayer(boolean value) {
        return this;
    }

    public PictureSelector cropCompressQuality(int value) {
        return this;
    }

    public PictureSelector showCropGrid(boolean value) {
        return this;
    }

    public PictureSelector showCropFrame(boolean value) {
        return this;
    }

    public PictureSelector freeStyleCropEnabled(boolean value) {
        return this;
    }

    public PictureSelector compress(boolean value) {
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, requestCode);
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<LocalMedia>();
        if (data == null || data.getData() == null) {
            return result;
        }
        Uri uri = data.getData();
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(appContext.getContentResolver().getType(uri));
        // Each pick gets a timestamped file in the cache directory that nothing here deletes; an
        // unknown MIME type falls back to the jpg extension.
        File file = new File(appContext.getCacheDir(), "picked_" + System.currentTimeMillis() + "." + (extension == null ? "jpg" : extension));
        try {
            InputStream in = appContext.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
        } catch (IOException e) {
            throw new RuntimeException("cannot copy the picked image " + uri, e);
        }
        result.add(new LocalMedia(file.getPath()));
        return result;
    }
}
