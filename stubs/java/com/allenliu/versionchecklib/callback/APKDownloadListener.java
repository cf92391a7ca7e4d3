/* Stand-in for CheckVersionLib (not served by any registry): hears the download of the new version's file. */
package com.allenliu.versionchecklib.callback;

import java.io.File;

public interface APKDownloadListener {
    /** Percent downloaded (0-100). */
    void onDownloading(int progress);

    void onDownloadSuccess(File file);

    void onDownloadFail();
}
