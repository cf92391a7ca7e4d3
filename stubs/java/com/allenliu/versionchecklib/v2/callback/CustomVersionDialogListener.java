/* Stand-in for CheckVersionLib (not served by any registry): builds the app's own update dialog. Its views with the ids versionchecklib_version_dialog_commit (download) and versionchecklib_version_dialog_cancel (close), when present, are wired by DownloadBuilder. */
package com.allenliu.versionchecklib.v2.callback;

import android.app.Dialog;
import android.content.Context;

import com.allenliu.versionchecklib.v2.builder.UIData;

public interface CustomVersionDialogListener {
    Dialog getCustomVersionDialog(Context context, UIData uiData);
}
