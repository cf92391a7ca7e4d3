/*
 * Parses a response into a BaseBean holding an ArrayList of UnitsInfo: the library hook calls
 * parseUnitsInfoList, which reads the body text and gives it to Gson with a generic token.
 */
package com.dalvinia.kaokaoba.app.callback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.UnitsInfo;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Response;

public abstract class UnitsInfoListCallback extends Callback<BaseBean<ArrayList<UnitsInfo>>> {
    @Override
    public BaseBean<ArrayList<UnitsInfo>> parseNetworkResponse(Response response, int id) throws IOException {
        return parseUnitsInfoList(response, id);
    }

    public BaseBean<ArrayList<UnitsInfo>> parseUnitsInfoList(Response response, int id) throws IOException {
        // Reading consumes the body, so it must not have been read already and cannot be read
        // again afterwards.
        String body = response.body().string();
        Type objectType = new TypeToken<BaseBean<ArrayList<UnitsInfo>>>() {
        }.getType();
        BaseBean<ArrayList<UnitsInfo>> baseBean = new Gson().fromJson(body, objectType);
        return baseBean;
    }
}
