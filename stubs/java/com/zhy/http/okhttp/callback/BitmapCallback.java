/*
 * Stand-in for okhttputils' BitmapCallback (see OkHttpUtils): decodes the body into a Bitmap.
 */
package com.zhy.http.okhttp.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import okhttp3.Response;

public abstract class BitmapCallback extends Callback<Bitmap> {
    @Override
    public Bitmap parseNetworkResponse(Response response, int id) throws Exception {
        return BitmapFactory.decodeStream(response.body().byteStream());
    }

    @Override
    public void onResponse(Object response, int id) {
        onResponse((Bitmap) response, id);
    }

    public abstract void onResponse(Bitmap response, int id);
}
