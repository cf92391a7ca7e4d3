/*
 * Builds a BaseBean wrapping one UserBean from the response text via Gson; parseNetworkResponse
 * only delegates to parseUser, and subclasses supply the other callback methods.
 */
package com.dalvinia.kaokaoba.app.callback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.UserBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class UserCallback extends Callback<BaseBean<UserBean>>{
    @Override
    public BaseBean<UserBean> parseNetworkResponse(Response response, int id) throws IOException {
        return parseUser(response,id);
    }
    public BaseBean<UserBean> parseUser(Response response, int id) throws IOException {
        String string = response.body().string();
        // The anonymous TypeToken subclass keeps UserBean as the wrapper's type argument, which
        // erasure would otherwise drop.
        Type type = new TypeToken<BaseBean<UserBean>>(){}.getType();
        BaseBean<UserBean> baseBean = new Gson().fromJson(string, type);
        return  baseBean;
    }
}
