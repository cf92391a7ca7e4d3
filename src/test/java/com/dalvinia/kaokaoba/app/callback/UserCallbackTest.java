/*
 * Calls the server's login directly and checks the parsed BaseBean. For the seeded parent the
 * status is "301", with a non-empty token and at least one child. A wrong password gives some
 * other status, a message and no response.
 */
package com.dalvinia.kaokaoba.app.callback;

import com.dalvinia.kaokaoba.app.Server;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserCallbackTest {
    @Test
    public void seededParentSignsInWithChildren() throws Exception {
        BaseBean<UserBean> bean = Server.login("13800000001", "123456");
        assertEquals("301", bean.getStatus());
        UserBean user = bean.getResponse();
        assertEquals("13800000001", user.getParents().getUserMobile());
        // A non-empty token is all that is checked, since its value comes from the server.
        assertTrue(user.getParents().getUserToken().length() > 0);
        assertTrue(user.getChildMobile().size() >= 1);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        BaseBean<UserBean> bean = Server.login("13800000001", "wrong");
        // Only the success status is ruled out; the exact failure status is left open.
        assertNotEquals("301", bean.getStatus());
        assertTrue(bean.getMessage().length() > 0);
        assertNull(bean.getResponse());
    }
}
