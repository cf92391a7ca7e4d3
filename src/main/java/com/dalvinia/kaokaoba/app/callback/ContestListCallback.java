/*
 * Reads a response body and turns it into a BaseBean holding an ArrayList of ContestBean through
 * Gson; the overridden hook only delegates to parseContestList, which can also be called on its
 * own.
 */
package com.dalvinia.kaokaoba.app.callback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.ContestBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Response;

public abstract class ContestListCallback extends Callback<BaseBean<ArrayList<ContestBean>>> {
    @Override
    public BaseBean<ArrayList<ContestBean>> parseNetworkResponse(Response response, int id) throws IOException {
        return parseContestList(response, id);
    }

    public BaseBean<ArrayList<ContestBean>> parseContestList(Response response, int id) throws IOException {
        // Reading the body consumes it, so the same Response cannot be parsed a second time.
        String body = response.body().string();
        Type objectType = new TypeToken<BaseBean<ArrayList<ContestBean>>>() {
        }.getType();
        BaseBean<ArrayList<ContestBean>> baseBean = new Gson().fromJson(body, objectType);
        return baseBean;
    }
}
