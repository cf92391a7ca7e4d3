/*
 * Exercises the paid flows against StubServer. These are PurchaseYearCardActivity paying by WeChat
 * or Alipay, WXPayEntryActivity handling a cancelled WeChat answer, RedEnvelopeActivity's coupon
 * list, and WelfareActivity sharing its poster. Screens are built with open(), which records each
 * controller so closeScreens can destroy them all after the test. buy() taps the buy button and
 * returns the newest order from StubServer.ordersJson. until() advances the main looper 20 ms
 * before every check, so layout and posted work run while Server.waitFor polls. Rows are located
 * by their exact text anywhere in the window, then climbed up to the RecyclerView child that holds
 * them.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.Family;
import com.dalvinia.kaokaoba.app.Server;
import com.dalvinia.kaokaoba.app.adapter.CouponAdapter;
import com.dalvinia.kaokaoba.app.bean.ChildsBean;
import com.dalvinia.kaokaoba.app.bean.UnitsInfo;
import com.dalvinia.kaokaoba.wxapi.WXPayEntryActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/** Year card purchase, the WeChat pay result, coupons and welfare; every payment ends unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {

    @Test
    public void yearCardByWeChatWithTheBestCoupon() throws Exception {
        Server.signIn("13800000001");
        // as the 学生 tab's 年卡 entry sends it
        final Activity screen = open(PurchaseYearCardActivity.class, new Intent().putExtra("childMobile", "13900000001"));
        // The total reads 298 once the goods have loaded, before any selection.
        until(textIs(screen, R.id.tv_totalPrice, "298"));

        assertEquals("298", text(row(screen, "考考吧年卡"), R.id.tv_jiage));
        // Selecting the goods row applies a coupon: 298 minus 50 gives 248, and the discount label
        // shows 50.
        row(screen, "考考吧年卡").performClick();
        assertEquals("248", text(screen, R.id.tv_totalPrice));
        assertEquals("50", text(screen, R.id.tv_youhui));
        // iv_youhuijuan toggles the coupon. Turning it off restores 298 and empties the discount
        // label, and tapping it again later brings back 248.
        screen.findViewById(R.id.iv_youhuijuan).performClick();
        assertEquals("298", text(screen, R.id.tv_totalPrice));
        assertEquals("", text(screen, R.id.tv_youhui));
        // Selects the child row 王小明, whose id 2001 is expected in the second order.
        row(screen, "王小明").performClick();

        // Without a coupon, and with no channel chosen, the order goes by WeChat for 298 with an
        // empty usercouponsId.
        JsonObject order = buy(screen);
        assertEquals("wechat", order.get("channel").getAsString());
        assertEquals(298, order.get("amount").getAsInt());
        assertEquals("", order.get("usercouponsId").getAsString());

        screen.findViewById(R.id.iv_youhuijuan).performClick();
        assertEquals("248", text(screen, R.id.tv_totalPrice));
        // With the coupon on, the order carries goods 1, child 2001, coupon 1 and amount 248, and
        // stays unpaid.
        order = buy(screen);
        assertEquals("1", order.get("goodsId").getAsString());
        assertEquals("2001", order.get("childId").getAsString());
        assertEquals("1", order.get("usercouponsId").getAsString());
        assertEquals(248, order.get("amount").getAsInt());
        assertEquals("unpaid", order.get("status").getAsString());
        // the WeChat SDK got both PayReqs (type 5) and, with no WeChat here, sent neither; the
        // stand-in holds an order before the app has its answer
        until(new Callable<Boolean>() {
            public Boolean call() {
                return wechatSays("pay fail") == 2;
            }
        });
        assertFalse(screen.isFinishing());
    }

    @Test
    public void yearCardByAlipayForTheChosenChild() throws Exception {
        // Family.create builds a parent with children. The intent names the first child, but the
        // order must carry the second child's id, because 小红 is tapped on the screen.
        List<ChildsBean> children = Server.signIn(Family.create("5", "5").parent).getChildMobile();
        // as a child's card sends it
        Activity screen = open(PurchaseYearCardActivity.class, new Intent().putExtra("childMobile", children.get(0).getUserMobile()));
        until(textIs(screen, R.id.tv_totalPrice, "298"));

        row(screen, "小红").performClick();
        row(screen, "考考吧年卡").performClick();
        // ll_zhifubao switches the channel to alipay, as the order's channel field shows.
        screen.findViewById(R.id.ll_zhifubao).performClick();
        // Remembering the toast count lets the wait below detect a new toast rather than an
        // earlier one.
        int toasts = ShadowToast.shownToastCount();
        JsonObject order = buy(screen);
        assertEquals("alipay", order.get("channel").getAsString());
        assertEquals(children.get(1).getUserId(), order.get("childId").getAsString());
        assertEquals(298, order.get("amount").getAsInt());
        // PayTask.payV2 answers on its own thread; its non-9000 status shows the failure toast
        until(toastAfter(toasts));
        assertFalse(screen.isFinishing());
        // No further screen is started after the failed payment.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void cancelledWeChatPaymentReachesTheWaitingScreens() throws Exception {
        Server.signIn("13800000001");
        Activity main = open(MainActivity.class, null);
        // Waiting for the count 1 ensures MainActivity's startup loads have finished before the
        // label is cleared below.
        until(textIs(main, R.id.tv_hongbao, "1"));
        UnitsInfo unit = new UnitsInfo();
        unit.setUnitId("511");
        // as a unit refused by the access check sends it
        Activity screen = open(PurchaseYearCardActivity.class, new Intent().putExtra("unitID", "511")
                .putExtra("UnitsInfo", unit).putExtra("childMobile", "13900000001"));
        until(textIs(screen, R.id.tv_totalPrice, "298"));
        ((TextView) main.findViewById(R.id.tv_hongbao)).setText("");

        // Builds a cancelled PayResp (errCode -2) and routes it through MMessageActV2.send to
        // WXPayEntryActivity. The started intent gets the wx_token_key extra, and the entry
        // activity is then built from it.
        PayResp resp = new PayResp();
        resp.errCode = -2;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp";
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent fromWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        Activity result = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).setup().get();

        // The entry activity finishes itself. The cleared hongbao label showing 1 again proves
        // MainActivity refilled it after the result, while the purchase screen stays open and
        // starts nothing.
        assertTrue(result.isFinishing());
        until(textIs(main, R.id.tv_hongbao, "1"));
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void couponsFromTheSideMenu() throws Exception {
        Server.signIn("13800000001");
        final Activity screen = open(RedEnvelopeActivity.class, new Intent().putExtra("childMobile", "13800000001"));
        until(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the list has bound the row showing 一元优惠券.
                return row(screen, "一元优惠券") != null;
            }
        });
        View valid = row(screen, "年卡立减券");
        // A valid coupon shows its date in yyyy-MM-dd form and no status mark.
        assertTrue(text(valid, R.id.tv_time).matches("\\d{4}-\\d{2}-\\d{2}"));
        assertEquals("", text(valid, R.id.tv_shiyong));
        List<String> marks = new ArrayList<String>();
        ViewGroup list = (ViewGroup) valid.getParent();
        // Collects the non-empty status marks of every bound row; among them must be both an
        // expired and a used coupon.
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i).findViewById(R.id.tv_shiyong);
            if (item != null && ((TextView) item).length() > 0) {
                marks.add(((TextView) item).getText().toString());
            }
        }
        assertTrue(marks.contains("已过期"));
        assertTrue(marks.contains("已使用"));

        // the expired row's holder bound to the valid coupon and the reverse, as scrolling reuses them
        View expired = row(screen, "已过期");
        RecyclerView coupons = (RecyclerView) list;
        // Each row's holder is rebound to the other row's position. The holder that showed 已过期
        // must then lose its mark and turn its name back to 0xFF333333. The valid row's holder
        // must show the expired coupon's date, meaning its validity text before the first space.
        int validAt = coupons.getChildAdapterPosition(valid), expiredAt = coupons.getChildAdapterPosition(expired);
        coupons.getAdapter().onBindViewHolder(coupons.getChildViewHolder(expired), validAt);
        coupons.getAdapter().onBindViewHolder(coupons.getChildViewHolder(valid), expiredAt);
        assertEquals("", text(expired, R.id.tv_shiyong));
        assertEquals(0xFF333333, ((TextView) expired.findViewById(R.id.tv_name)).getCurrentTextColor());
        String expiredDate = ((CouponAdapter) coupons.getAdapter()).coupons.get(expiredAt).getCouponsTermofvalidity().split(" ")[0];
        assertEquals(expiredDate, text(valid, R.id.tv_time));
    }

    @Test
    public void welfarePosterSharedToWeChat() throws Exception {
        Server.signIn("13800000001");
        final AppCompatActivity screen = open(WelfareActivity.class, null);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) screen.findViewById(R.id.iv_posters)).getDrawable() != null;
            }
        });
        // The decoded poster must be exactly 600 by 900 pixels.
        Bitmap poster = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_posters)).getDrawable()).getBitmap();
        assertEquals(600, poster.getWidth());
        assertEquals(900, poster.getHeight());

        screen.findViewById(R.id.iv_fenxiang).performClick();
        // Idling lets the bottom_dialog fragment commit before it is looked up by tag.
        shadowMainLooper().idle();
        final DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("bottom_dialog");
        dialog.getView().findViewById(R.id.ll_weixin).performClick();
        shadowMainLooper().idle();
        // Choosing WeChat removes the dialog, and the SDK logs exactly one send request of type 2.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("bottom_dialog"));
        assertEquals(1, wechatSays("sendReq, req type = 2"));
        assertFalse(screen.isFinishing());
    }

    // ------------------------------------------------------------------------------- helpers

    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    /** Opens a screen with its caller's intent; it is closed after the test (they subscribe to EventBus). */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs create, start and resume; the controller is kept so closeScreens can destroy
        // the screen afterwards.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @After
    public void closeScreens() {
        // Destroys every screen opened in the test, in the order they were opened.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    /** Taps 购买 and waits for the order the stand-in creates. */
    private static JsonObject buy(Activity screen) throws Exception {
        // The order count is taken before the tap, so the wait ends only once a new order exists.
        // The last array element is then taken as that order.
        final int before = orders().size();
        screen.findViewById(R.id.btn_buy).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return orders().size() > before;
            }
        });
        JsonArray all = orders();
        return all.get(all.size() - 1).getAsJsonObject();
    }

    private static JsonArray orders() {
        // Parses StubServer's current order list anew on every call.
        return new JsonParser().parse(StubServer.ordersJson()).getAsJsonArray();
    }

    /** The list row holding the given text. */
    private static View row(Activity screen, String text) {
        View found = find(screen.getWindow().getDecorView(), text);
        // Climbs from the matching TextView to the ancestor whose parent is a RecyclerView, which
        // is the row. Returns null when no TextView has the text.
        while (found != null && !(found.getParent() instanceof RecyclerView)) {
            found = (View) found.getParent();
        }
        return found;
    }

    private static View find(View view, String text) {
        // Depth-first in child order; the first TextView whose whole text equals the target wins,
        // so a duplicate text further on is never reached.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** How many of the WeChat SDK's log lines start so. */
    private static int wechatSays(String start) {
        int count = 0;
        // Reads Robolectric's captured log for the SDK's tag and counts the messages that begin
        // with the given prefix.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
            count += item.msg.startsWith(start) ? 1 : 0;
        }
        return count;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Callable<Boolean> textIs(final Activity activity, final int id, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(text(activity, id));
            }
        };
    }

    private static Callable<Boolean> toastAfter(final int count) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // True once more toasts than count have been shown since the count was taken.
                return ShadowToast.shownToastCount() > count;
            }
        };
    }

    /** Lets the looper's clock run (layout passes) while waiting for the server's answers. */
    private static void until(final Callable<Boolean> condition) throws Exception {
        Server.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Looper time advances 20 ms before every poll, so posted callbacks and layout
                // passes run between checks.
                shadowMainLooper().idleFor(Duration.ofMillis(20));
                return condition.call();
            }
        });
    }
}
