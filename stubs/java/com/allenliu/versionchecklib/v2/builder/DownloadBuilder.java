/* Stand-in for CheckVersionLib (not served by any registry): one version mission. executeMission
   requests the version URL; if the listener answers with a UIData it shows the custom dialog, whose
   versionchecklib_version_dialog_commit view starts the download of UIData's URL into the app's
   external files (or cache) folder. Listener calls arrive on the main looper. */
package com.allenliu.versionchecklib.v2.builder;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadBuilder {
    private final String requestUrl;
    private final RequestVersionListener requestListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CustomVersionDialogListener dialogListener;
    private APKDownloadListener downloadListener;

    DownloadBuilder(String requestUrl, RequestVersionListener requestListener) {
        this.requestUrl = requestUrl;
        this.requestListener = requestListener;
    }

    public DownloadBuilder setCustomVersionDialogListener(CustomVersionDialogListener listener) {
        this.dialogListener = listener;
        return this;
    }

    public DownloadBuilder setApkDownloadListener(APKDownloadListener listener) {
        this.downloadListener = listener;
        return this;
    }

    /** Download the file even if it is there already; the stand-in always downloads it anew. */
    public DownloadBuilder setForceRedownload(boolean value) {
        return this;
    }

    /** Show the library's own downloading dialog; the stand-in has none. */
    public DownloadBuilder setShowDownloadingDialog(boolean value) {
        return this;
    }

    /** Show a notification while downloading; the stand-in shows none. */
    public DownloadBuilder setShowNotification(boolean value) {
        return this;
    }

    public void executeMission(final Context context) {
        Request request = new Request.Builder().url(requestUrl).build();
        AllenVersionChecker.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (call.isCanceled()) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        requestListener.onRequestVersionFailure(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final boolean ok = response.isSuccessful();
                final String body = response.body().string();
                final int code = response.code();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!ok) {
                            requestListener.onRequestVersionFailure("HTTP " + code);
                            return;
                        }
                        UIData uiData = requestListener.onRequestVersionSuccess(body);
                        if (uiData != null) {
                            showDialog(context, uiData);
                        }
                    }
                });
            }
        });
    }

    private void showDialog(final Context context, final UIData uiData) {
        // With no custom dialog listener, this stub starts the download at once. CheckVersionLib
        // would first show its own built-in update dialog and download only after the user
        // confirms there.
        if (dialogListener == null) {
            download(context, uiData);
            return;
        }
        final Dialog dialog = dialogListener.getCustomVersionDialog(context, uiData);
        dialog.show();
        View commit = findView(context, dialog, "versionchecklib_version_dialog_commit");
        if (commit != null) {
            commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    download(context, uiData);
                }
            });
        }
        View cancel = findView(context, dialog, "versionchecklib_version_dialog_cancel");
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    private static View findView(Context context, Dialog dialog, String idName) {
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        return id == 0 ? null : dialog.findViewById(id);
    }

    private void download(Context context, UIData uiData) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        String name = Uri.parse(uiData.getDownloadUrl()).getLastPathSegment();
        final File file = new File(dir, name == null ? "update.apk" : name);
        Request request = new Request.Builder().url(uiData.getDownloadUrl()).build();
        AllenVersionChecker.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(call, file);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    long total = body.contentLength();
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int lastPercent = -1;
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            if (percent != lastPercent && percent < 100) {
                                lastPercent = percent;
                                progress(percent);
                            }
                        }
                    } finally {
                        out.close();
                    }
                    // After a successful download, this stub only reports the file to the
                    // listener. CheckVersionLib by default also launches the package installer for
                    // the downloaded APK.
                    progress(100);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (downloadListener != null) {
                                downloadListener.onDownloadSuccess(file);
                            }
                        }
                    });
                } catch (IOException e) {
                    fail(call, file);
                } finally {
                    body.close();
                }
            }
        });
    }

    private void progress(final int percent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (downloadListener != null) {
                    downloadListener.onDownloading(percent);
                }
            }
        });
    }

    /** Drops the partial file and reports the failure, unless the call was cancelled. */
    private void fail(Call call, File file) {
        file.delete();
        if (call.isCanceled()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (downloadListener != null) {
                    downloadListener.onDownloadFail();
                }
            }
        });
    }
}
