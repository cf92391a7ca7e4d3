/*
 * Deserializes a response body into a BaseBean holding an ArrayList of ParentsBean, the same
 * element type ParentsCallback parses singly; the library hook forwards to parseParentsList.
 */
package com.dalvinia.kaokaoba.app.callback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.ParentsBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Response;

public abstract class ParentsListCallback extends Callback<BaseBean<ArrayList<ParentsBean>>>{
    @Override
    public BaseBean<ArrayList<ParentsBean>> parseNetworkResponse(Response response, int id)
            throws IOException {
        return parseParentsList(response,id);
    }
    public BaseBean<ArrayList<ParentsBean>> parseParentsList(Response response, int id) throws IOException {
        // The whole body is pulled into one string before parsing, and the Response body cannot be
        // read again afterwards.
        String string = response.body().string();
        Type type = new TypeToken<BaseBean<ArrayList<ParentsBean>>>(){}.getType();
        BaseBean<ArrayList<ParentsBean>> baseBean = new Gson().fromJson(string, type);
        return baseBean;
    }

}
