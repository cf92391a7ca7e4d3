/*
 * Converts a response into a BaseBean holding an ArrayList of BoleBean, with the overridden hook
 * forwarding to parseBoleList, which reads the body and deserializes it through Gson.
 */
package com.dalvinia.kaokaoba.app.callback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.BoleBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Response;

public abstract class BoleListCallback extends Callback<BaseBean<ArrayList<BoleBean>>>{
    @Override
    public BaseBean<ArrayList<BoleBean>> parseNetworkResponse(Response response, int id)
            throws IOException {
        return parseBoleList(response,id);
    }
    public BaseBean<ArrayList<BoleBean>> parseBoleList(Response response, int id) throws IOException {
        String string = response.body().string();
        // Naming ArrayList here makes Gson create exactly that collection type for the payload,
        // filled with BoleBean elements.
        Type objectType= new TypeToken<BaseBean<ArrayList<BoleBean>>>(){}.getType();
        BaseBean<ArrayList<BoleBean>> baseBean = new Gson().fromJson(string, objectType);
        return baseBean;
    }
}
