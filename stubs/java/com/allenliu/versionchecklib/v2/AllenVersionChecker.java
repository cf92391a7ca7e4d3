/* Stand-in for CheckVersionLib (not served by any registry): entry point; holds the HTTP client all missions use. */
package com.allenliu.versionchecklib.v2;

import android.content.Context;

import com.allenliu.versionchecklib.v2.builder.RequestVersionBuilder;

import okhttp3.OkHttpClient;

public class AllenVersionChecker {
    private static final AllenVersionChecker INSTANCE = new AllenVersionChecker();
    private final OkHttpClient client = new OkHttpClient();

    public static AllenVersionChecker getInstance() {
        return INSTANCE;
    }

    public RequestVersionBuilder requestVersion() {
        return new RequestVersionBuilder();
    }

    public OkHttpClient getClient() {
        return client;
    }

    /** Cancels every running request and download; cancelled ones report nothing. */
    public void cancelAllMission(Context context) {
        client.dispatcher().cancelAll();
    }
}
