/*
 * Deserializes a response into a BaseBean holding a List of GoodsInfoBean; the library hook hands
 * the Response to parseGoodsInfoList, which reads its body text and runs Gson over it.
 */
package com.dalvinia.kaokaoba.app.callback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.GoodsInfoBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Response;

public abstract class GoodsInfoListCallback extends Callback<BaseBean<List<GoodsInfoBean>>> {
    @Override
    public BaseBean<List<GoodsInfoBean>> parseNetworkResponse(Response response, int id) throws IOException {
        return parseGoodsInfoList(response, id);
    }

    public BaseBean<List<GoodsInfoBean>> parseGoodsInfoList(Response response, int id) throws IOException {
        // The body is read in full into memory and, once read, cannot be read again from this
        // Response.
        String string = response.body().string();
        Type type = new TypeToken<BaseBean<List<GoodsInfoBean>>>() {
        }.getType();
        BaseBean<List<GoodsInfoBean>> baseBean = new Gson().fromJson(string, type);
        return baseBean;
    }
}
