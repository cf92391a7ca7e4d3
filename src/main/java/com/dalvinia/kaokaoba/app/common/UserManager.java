/*
 * Serves as the application class. On start it configures the shared OkHttp client and starts
 * JPush, and it also persists the user, city list and grade list through ObjectStore under fixed
 * keys. getInstance returns an object created when the class loads. The save and load helpers use
 * only the Context passed to them, so they work even if that object's onCreate has not run.
 */
package com.dalvinia.kaokaoba.app.common;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.dalvinia.kaokaoba.app.bean.CityBean;
import com.dalvinia.kaokaoba.app.bean.GradeBean;
import com.dalvinia.kaokaoba.app.bean.UserBean;
import com.dalvinia.kaokaoba.app.utils.ObjectStore;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class UserManager extends MultiDexApplication {
    public static String loginFlagKey="isLogin";
    public static String testFlagKey="isTest";
    public static String PERFECT_SKIPPED_KEY="isPerfectSkipped";
    public static String PERFECTED_KEY="isPerfected";
    public static String GUIDE_KEY="isGuided";
    private static final UserManager instance=new UserManager();

    public UserManager(){

    }

    @Override
    public void onCreate() {
        super.onCreate();
        //初始化okhttp
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30000L, TimeUnit.MILLISECONDS)
                .readTimeout(30000L, TimeUnit.MILLISECONDS)
                .build();
        // Installs 30-second connect and read timeouts globally; every OkHttpUtils request made
        // afterwards, such as the annual card query, uses this client.
        OkHttpUtils.initClient(okHttpClient);
        //启用JPush
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

    }

    public void saveUser(Context context, UserBean user){
        ObjectStore.saveObject(context,user,"user");
    }
    /**
     * Must read the same key that saveUser writes; the cast fails at run time if something other
     * than a UserBean is stored under it.
     */
    public UserBean loadUser(Context context){
        return (UserBean) ObjectStore.readObject(context,"user");
    }
    public void saveCities(Context context, List<CityBean> cities){
        ObjectStore.saveObject(context,cities,"citylist");
    }
    public List<CityBean> loadCities(Context context){
        return (List<CityBean>) ObjectStore.readObject(context,"citylist");
    }
    public void saveGrades(Context context, List<GradeBean> gradeBeans){
        ObjectStore.saveObject(context,gradeBeans,"gradeBeans");
    }
    public List<GradeBean> loadGrades(Context context){
        return (List<GradeBean>) ObjectStore.readObject(context,"gradeBeans");
    }
    /**
     * Builds from a literal host rather than ApiUrls.baseUrl; e.g. "q1.png" yields that host plus
     * /quesImage/q1.png.
     */
    public String getQuesImageUrl(String imageName){
        return "https://app.exam-service.example:8090/quesImage/"+imageName;
    }

    public static UserManager getInstance() {
        return instance;
    }
}
