/*
 * Callback with one method that receives a single String result.
 */
package com.dalvinia.kaokaoba.app.event;

public interface ResultCallback {
    void onResult(String result);

}
