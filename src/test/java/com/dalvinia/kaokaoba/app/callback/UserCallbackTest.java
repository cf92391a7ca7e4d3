package com.dalvinia.kaokaoba.app.callback;

import com.dalvinia.kaokaoba.app.Server;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.UserBean;
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import okhttp3.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserCallbackTest {
    @BeforeClass
    public static void startServer() {
        Server.start();
    }

    private BaseBean<UserBean> login(String mobile, String password) throws Exception {
        final Object[] result = new Object[1];
        OkHttpUtils.post().url(ApiUrls.usernameLogonUrl)
                .addParams("userMobile", mobile)
                .addParams("password", password)
                .addParams("token", "1")
                .build().execute(new UserCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                result[0] = e;
            }

            @Override
            public void onResponse(Object response, int id) {
                result[0] = response;
            }
        });
        Server.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        });
        return (BaseBean<UserBean>) result[0];
    }

    @Test
    public void seededParentSignsInWithChildren() throws Exception {
        BaseBean<UserBean> bean = login("13800000001", "123456");
        assertEquals("301", bean.getStatus());
        UserBean user = bean.getResponse();
        assertEquals("13800000001", user.getParents().getUserMobile());
        assertTrue(user.getParents().getUserToken().length() > 0);
        assertTrue(user.getChildMobile().size() >= 1);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        BaseBean<UserBean> bean = login("13800000001", "wrong");
        assertNotEquals("301", bean.getStatus());
        assertTrue(bean.getMessage().length() > 0);
        assertNull(bean.getResponse());
    }
}
