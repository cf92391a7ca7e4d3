/* Stand-in for CheckVersionLib (not served by any registry): hears the version request; a non-null UIData from onRequestVersionSuccess shows the update dialog. */
package com.allenliu.versionchecklib.v2.callback;

import com.allenliu.versionchecklib.v2.builder.UIData;

public interface RequestVersionListener {
    UIData onRequestVersionSuccess(String result);

    void onRequestVersionFailure(String message);
}
