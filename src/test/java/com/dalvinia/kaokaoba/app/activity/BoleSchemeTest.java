/*
 * Covers the referral screens, each started as its caller starts it: the franchisee application,
 * bole certification and its resubmission after a refusal, the audit screen for each examineState,
 * the franchiser's bole list (review, open a row, add, remove by search), BoleActivity2 with
 * referred parents and sharing, and MyExampleActivtiy's friends list. Steps a screen doesn't
 * perform are sent through post with the user's token. Every wait goes through until, which
 * advances the looper clock while polling. Screens that subscribe to EventBus are opened through
 * open so that closeScreens destroys them after each test.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.Family;
import com.dalvinia.kaokaoba.app.Server;
import com.dalvinia.kaokaoba.app.adapter.BoleAdapter;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.BoleBean;
import com.dalvinia.kaokaoba.app.bean.ChildsBean;
import com.dalvinia.kaokaoba.app.callback.BaseBeanCallback;
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.Call;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/** The referral scheme (franchiser and bole) and 我的榜样, each screen started as its caller starts it. */
@RunWith(RobolectricTestRunner.class)
public class BoleSchemeTest {

    @Test
    public void franchiseeApplicationFromAboutUs() throws Exception {
        String mobile = register();
        AboutUSActivity about = Robolectric.buildActivity(AboutUSActivity.class).setup().get();
        about.findViewById(R.id.tv_add).performClick();
        Intent intent = shadowOf(about).getNextStartedActivity();
        final Activity screen = Robolectric.buildActivity(FranchiseeCertificationActvity.class, intent).setup().get();

        // An empty company name is refused locally with a toast, and the screen stays open.
        screen.findViewById(R.id.bt_send).performClick();
        assertEquals("请输入公司名称！", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.et_name)).setText("考考加盟有限公司");
        screen.findViewById(R.id.bt_send).performClick();
        // The screen finishes only after the server accepts the application. Then adminApprove
        // sets the user's userFlag to 2 in the record StubServer keeps.
        until(finished(screen));
        assertEquals("申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
        StubServer.adminApprove(mobile, true);
        assertTrue(StubServer.userJson(mobile).contains("\"userFlag\":\"2\""));
    }

    @Test
    public void certificationIsSentAndResentAfterRejection() throws Exception {
        String mobile = register();
        Activity screen = Robolectric.buildActivity(CertifiedActivity.class, new Intent()).setup().get();
        // The phone field is filled from the signed-in user's mobile.
        assertEquals(mobile, text(screen, R.id.et_phone));
        screen.findViewById(R.id.btn_renzheng).performClick();
        assertEquals("请输入真实姓名！", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_name)).setText("张伯乐");
        ((EditText) screen.findViewById(R.id.et_jiameng)).setText("13800000002");
        // A name and franchiser number alone are not enough; the next check asks for the ID
        // photos.
        screen.findViewById(R.id.btn_renzheng).performClick();
        assertEquals("请输入身份证照片！", ShadowToast.getTextOfLatestToast());
        pickPhotos(screen);
        screen.findViewById(R.id.btn_renzheng).performClick();
        until(finished(screen));
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());

        // the franchiser turns it down; the audit screen (state as MainActivity reads it) offers 重新认证
        String token = Server.signIn("13800000002").getParents().getUserToken();
        assertEquals("200", post(ApiUrls.subUserAuthenUrl, token, null, "subUserMobile", mobile, "confirmResult", "1").getStatus());
        String own = Server.signIn(mobile).getParents().getUserToken();
        // The audit screen is given the examineState that commit info reports, as MainActivity
        // would pass it, so the refusal must show up there.
        Activity refused = audit((String) ((Map) post(ApiUrls.subUserCommitInfoUrl, own, null).getResponse()).get("examineState"));
        assertEquals(View.VISIBLE, refused.findViewById(R.id.ll_shibai).getVisibility());
        refused.findViewById(R.id.btn_queren).performClick();
        // The resubmission screen is built from the intent that 重新认证 started, not a fresh one, so
        // any extras it carries are used.
        screen = Robolectric.buildActivity(CertifiedActivity.class, shadowOf(refused).getNextStartedActivity()).setup().get();
        ((EditText) screen.findViewById(R.id.et_name)).setText("张伯乐");
        ((EditText) screen.findViewById(R.id.et_jiameng)).setText("13800000002");
        pickPhotos(screen);
        screen.findViewById(R.id.btn_renzheng).performClick();
        until(finished(screen));
        assertEquals("已重新提交，请等待审核", ShadowToast.getTextOfLatestToast());
        // The response is a Map, so its toString shows examineState=0 once the resubmission is
        // pending again.
        assertTrue(post(ApiUrls.subUserCommitInfoUrl, own, null).getResponse().toString().contains("examineState=0"));
    }

    @Test
    public void auditScreenShowsTheStateAndOpensBoleActivity2WhenActive() throws Exception {
        Server.signIn("13800000005");
        // examineState 0 shows the waiting panel, and its button only closes the screen.
        Activity waiting = audit("0");
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.ll_dengdai).getVisibility());
        assertEquals("信息认证已提交，等待加盟商确认中，请耐心等待...", text(waiting, R.id.tv_dengdai));
        waiting.findViewById(R.id.btn_queren).performClick();
        assertTrue(waiting.isFinishing());

        // State 4 shows the failure panel, and its button starts CertifiedActivity.
        Activity refused = audit("4");
        assertEquals(View.VISIBLE, refused.findViewById(R.id.ll_shibai).getVisibility());
        assertEquals("信息认证失败，系统审核未通过，请重新提交你的认证信息", text(refused, R.id.tv_shibai));
        refused.findViewById(R.id.btn_queren).performClick();
        assertEquals(CertifiedActivity.class.getName(), shadowOf(refused).getNextStartedActivity().getComponent().getClassName());

        // State 3 forwards straight to BoleActivity2 and finishes the audit screen during setup.
        Activity active = audit("3");
        assertEquals(BoleActivity2.class.getName(), shadowOf(active).getNextStartedActivity().getComponent().getClassName());
        assertTrue(active.isFinishing());
    }

    @Test
    public void franchiserReviewsABoleOpensARowAndRemovesBySearch() throws Exception {
        final String pending = register();
        String own = Server.signIn(pending).getParents().getUserToken();
        Map<String, File> files = new HashMap<String, File>();
        files.put("0", photo());
        files.put("1", photo());
        // The new parent applies as a bole under the seeded franchiser, with two ID photos keyed 0
        // and 1. This leaves a row in state 0 on the franchiser's list.
        post(ApiUrls.submitSubUserAuthenUrl, own, files, "userName", "待审伯乐", "joinuserMobile", "13800000002");

        Server.signIn("13800000002");
        final BoleActivity screen = open(BoleActivity.class);
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerview);
        // This waits for the pending row, the active bole's row (state 3), and both totals, since
        // each arrives in its own answer.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return row(list, pending, "0") != null && row(list, "13800000004", "3") != null
                        && !text(screen, R.id.tv_bonus).isEmpty() && !text(screen, R.id.tv_personNum).isEmpty();
            }
        });
        // The person count and bonus stay at 1 and 0 while the pending bole is listed.
        assertEquals("1", text(screen, R.id.tv_personNum));
        assertEquals("0", text(screen, R.id.tv_bonus));
        // The active row's holder is rebound to the pending row's position and back, which checks
        // that late answers don't leave the pending bole's name in it.
        lateAnswerLeavesTheRow(list, row(list, "13800000004", "3"), list.getChildAdapterPosition(row(list, pending, "0")));
        assertEquals("2", ((TextView) row(list, "13800000004", "3").findViewById(R.id.tv_status)).getText().toString());

        row(list, pending, "0").performClick();
        // Tapping a pending row opens a dialog, and its agree button sends the approval. The row
        // then moves to state 2 and the dialog closes.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tongyi).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return row(list, pending, "2") != null;
            }
        });
        assertEquals("已通过，等待系统审核", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        row(list, "13800000004", "3").performClick();
        Intent info = shadowOf(screen).getNextStartedActivity();
        assertEquals(BoleInfoActivity.class.getName(), info.getComponent().getClassName());
        // The started BoleInfoActivity gets the tapped bole as a ChildsBean extra.
        assertEquals("13800000004", ((ChildsBean) info.getSerializableExtra("childsBean")).getUserMobile());
        // with boles listed, the title bar's 添加 still leads to adding another
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_add).getVisibility());
        screen.findViewById(R.id.tv_add).performClick();
        assertEquals(AddSubUserActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // the search box sends its number to removeSubUser, then the list reloads
        ((EditText) screen.findViewById(R.id.et_search)).setText(pending);
        screen.findViewById(R.id.tv_search).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                // All three must hold together: the toast, the removed pending row, and the active
                // row still listed after the reload.
                return "已移除".equals(ShadowToast.getTextOfLatestToast()) && row(list, pending, "2") == null
                        && row(list, "13800000004", "3") != null;
            }
        });
        // the reload lists the existing (active) boles only, so the count is unchanged
        assertEquals("1", text(screen, R.id.tv_personNum));
    }

    @Test
    public void addSubUserFromAnEmptyBoleList() throws Exception {
        String franchiser = register();
        String bole = register();
        String token = Server.signIn(franchiser).getParents().getUserToken();
        // The new franchiser applies and StubServer approves it, so its bole list starts empty.
        post(ApiUrls.applyFranchiserUrl, token, null, "franchiser_company", "新加盟商");
        StubServer.adminApprove(franchiser, true);

        final BoleActivity boles = open(BoleActivity.class);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return "0".equals(text(boles, R.id.tv_personNum));
            }
        });
        // An empty list shows the missing-boles panel, whose add_user button opens
        // AddSubUserActivity.
        assertEquals(View.VISIBLE, boles.findViewById(R.id.ll_queshi).getVisibility());
        boles.findViewById(R.id.add_user).performClick();
        ActivityController<AddSubUserActivity> controller =
                Robolectric.buildActivity(AddSubUserActivity.class, shadowOf(boles).getNextStartedActivity()).setup();
        final AddSubUserActivity add = controller.get();
        EditText phone = (EditText) add.findViewById(R.id.et_search);
        phone.setText("13712345678");
        assertEquals(View.VISIBLE, add.findViewById(R.id.tv_search).getVisibility());
        add.findViewById(R.id.tv_search).performClick();
        // A number StubServer has never registered is refused with a toast, and the second number
        // is accepted.
        untilToast("该手机号未注册");
        phone.setText(bole);
        add.findViewById(R.id.tv_search).performClick();
        untilToast("添加成功，等待系统审核");

        // After the add screen is destroyed, the list shows the new bole in state 2 without being
        // reopened. The count stays 0 and the panel hides.
        controller.pause().stop().destroy();
        final RecyclerView list = (RecyclerView) boles.findViewById(R.id.recyclerview);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return row(list, bole, "2") != null;
            }
        });
        assertEquals("0", text(boles, R.id.tv_personNum));
        assertEquals(View.GONE, boles.findViewById(R.id.ll_queshi).getVisibility());
    }

    @Test
    public void bole2ListsReferredParentsBonusAndSharesToWeChat() throws Exception {
        Server.signIn("13800000004");
        final AppCompatActivity screen = open(BoleActivity2.class);
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerview);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() > 0 && "王丽".equals(text(list.getChildAt(0), R.id.tv_name))
                        && !text(screen, R.id.tv_bonus).isEmpty();
            }
        });
        // The seeded bole has one referred parent worth 30, so the total bonus and that row's
        // amount are both 30.
        assertEquals("1", text(screen, R.id.tv_personNum));
        assertEquals("30", text(screen, R.id.tv_bonus));
        assertEquals("30", text(list.getChildAt(0), R.id.tv_jiner));

        screen.findViewById(R.id.iv_fenxiang).performClick();
        shadowMainLooper().idle();
        // The share button shows a dialog fragment tagged bottom_dialog, and its WeChat entry is
        // tapped.
        final Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag("bottom_dialog");
        dialog.getView().findViewById(R.id.ll_weixin).performClick();
        // WeChat's sendReq answers false here; the screen ignores the answer and closes the dialog
        until(new Callable<Boolean>() {
            public Boolean call() {
                return !dialog.isAdded();
            }
        });
        assertFalse(screen.isFinishing());
    }

    @Test
    public void boleInfoShowsTheRowsPerson() throws Exception {
        Server.signIn("13800000004");
        Activity bole2 = open(BoleActivity2.class);
        final RecyclerView list = (RecyclerView) bole2.findViewById(R.id.recyclerview);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() > 0 && "王丽".equals(text(list.getChildAt(0), R.id.tv_name));
            }
        });
        // The tap goes to the row's ll_item, the view that carries the click listener here.
        list.getChildAt(0).findViewById(R.id.ll_item).performClick();
        Activity info = Robolectric.buildActivity(BoleInfoActivity.class, shadowOf(bole2).getNextStartedActivity()).setup().get();
        assertEquals("王丽", text(info, R.id.tv_name));
        assertEquals("13800000001", text(info, R.id.tv_zhanghao));
        assertEquals("1985/06/01", text(info, R.id.tv_data));
        assertEquals("女", text(info, R.id.tv_xingbie));
        assertEquals("wangli@mail.example", text(info, R.id.tv_youxiang));
    }

    @Test
    public void myExamplesListFriendsAndARowOpensTheirProfile() throws Exception {
        String mobile = register();
        String token = Server.signIn(mobile).getParents().getUserToken();
        // Following the seeded parent through attentionFriendsUrl makes that parent the first row
        // of the list.
        post(ApiUrls.attentionFriendsUrl, token, null, "friendsMobile", "13800000003");
        Activity screen = Robolectric.buildActivity(MyExampleActivtiy.class).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerview);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() > 0 && "李华".equals(text(list.getChildAt(0), R.id.tv_name));
            }
        });
        list.getChildAt(0).findViewById(R.id.ll_item).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(BoleInfoActivity.class.getName(), next.getComponent().getClassName());
        // A row tap opens BoleInfoActivity with that friend as the ChildsBean extra.
        assertEquals("13800000003", ((ChildsBean) next.getSerializableExtra("childsBean")).getUserMobile());
    }

    @Test
    public void aReusedFriendRowShowsItsOwnFriendWhenAnAnswerIsLateOrFails() throws Exception {
        String token = Server.signIn(register()).getParents().getUserToken();
        post(ApiUrls.attentionFriendsUrl, token, null, "friendsMobile", "13800000001");
        post(ApiUrls.attentionFriendsUrl, token, null, "friendsMobile", "13800000003");
        Activity screen = Robolectric.buildActivity(MyExampleActivtiy.class).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerview);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() > 1 && !text(list.getChildAt(0), R.id.tv_name).isEmpty()
                        && !text(list.getChildAt(1), R.id.tv_name).isEmpty();
            }
        });
        final View first = list.getChildAt(0);
        // Rebinding the first row to position 1 and back shows that the second friend's late
        // answer doesn't overwrite it.
        lateAnswerLeavesTheRow(list, first, 1);

        // the second friend's info fails (the connection drops): the row shows that friend, without the first one's actions
        final String second = text(list.getChildAt(1), R.id.tv_name);
        StubServer.hold(true);
        try {
            // With answers held, the first holder is bound to position 1. cancelAll then drops its
            // info call, so that call ends in failure.
            list.getAdapter().onBindViewHolder(list.getChildViewHolder(first), 1);
            OkHttpUtils.getClient().dispatcher().cancelAll();
            until(new Callable<Boolean>() {
                public Boolean call() {
                    return second.equals(text(first, R.id.tv_name));
                }
            });
        } finally {
            StubServer.hold(false);
        }
        // The failed bind must leave no click or long-click listener from the first friend's
        // binding.
        assertFalse(first.hasOnClickListeners() || first.hasOnLongClickListeners());
    }

    @Test
    public void listScreensLeftBeforeTheirAnswersArriveDoNotCrash() throws Exception {
        Server.signIn("13800000002");
        // Held answers keep each list request open while its screen goes through pause, stop and
        // destroy.
        StubServer.hold(true);
        try {
            for (Class<? extends Activity> screen : new Class[]{BoleActivity.class, BoleActivity2.class, MyExampleActivtiy.class}) {
                Robolectric.buildActivity(screen).setup().pause().stop().destroy();
            }
        } finally {
            StubServer.hold(false);
        }
        // After release, the answers reach destroyed screens during this second. An exception
        // while handling them fails the test.
        final long end = System.currentTimeMillis() + 1000; // the answers come in meanwhile
        until(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    // ------------------------------------------------------------------------------- helpers

    /**
     * Binds the row's holder to another row and back, as scrolling does, then runs the main looper
     * one task at a time until both answers are in: the row never shows the other row's name.
     */
    private static void lateAnswerLeavesTheRow(RecyclerView list, View row, int other) throws Exception {
        RecyclerView.ViewHolder holder = list.getChildViewHolder(row);
        String name = text(row, R.id.tv_name);
        // Binding to the other position and straight back starts two requests for the same holder,
        // and the other one's answer may arrive last.
        list.getAdapter().onBindViewHolder(holder, other);
        list.getAdapter().onBindViewHolder(holder, list.getChildAdapterPosition(row));
        // The loop runs while a call is running or a task is queued. Running one task at a time
        // lets the name be checked after every delivered answer, not only at the end.
        while (OkHttpUtils.getClient().dispatcher().runningCallsCount() > 0 || !shadowMainLooper().isIdle()) {
            if (shadowMainLooper().isIdle()) {
                Thread.sleep(10);
            } else {
                shadowMainLooper().runOneTask();
                assertEquals(name, text(row, R.id.tv_name));
            }
        }
    }

    /**
     * Controllers from open, which closeScreens destroys after each test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    /** Opens a screen that subscribes to EventBus; it is closed after the test. */
    private <T extends Activity> T open(Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        opened.add(controller);
        return controller.get();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    /** A new parent, registered by SMS code as LoginActivity does, and signed in. */
    private static String register() throws Exception {
        // Family.create makes a new parent, and signIn stores it as the current user.
        String mobile = Family.create("5").parent;
        Server.signIn(mobile);
        return mobile;
    }

    private static BaseBean post(String url, String token, Map<String, File> files, String... params) throws Exception {
        PostFormBuilder builder = OkHttpUtils.post().url(url).addHeader("token", token);
        // params alternates names and values, so an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) {
            builder.addParams(params[i], params[i + 1]);
        }
        if (files != null) {
            // Every file goes under the form field "files", keyed by its map key.
            builder.files("files", files);
        }
        final Object[] result = new Object[1];
        builder.build().execute(new BaseBeanCallback() {
            public void onError(Call call, Exception e, int id) {
                result[0] = e;
            }

            public void onResponse(Object response, int id) {
                result[0] = response;
            }
        });
        Server.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return result[0] != null;
            }
        });
        // On error the slot holds the exception, so this cast throws and the test stops there.
        return (BaseBean) result[0];
    }

    private static File photo() throws Exception {
        // Each call writes a new 40×30 PNG to the cache directory, so every photo is its own file.
        File file = File.createTempFile("idcard", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** Taps both ID frames and answers each picker with an image, as the gallery would. */
    private static void pickPhotos(Activity screen) throws Exception {
        for (int id : new int[]{R.id.iv_zhengmian, R.id.iv_fanmian}) {
            // Advancing a second before each tap keeps the app's tap throttle, which ignores taps
            // within half a second, from dropping the second frame.
            shadowMainLooper().idleFor(Duration.ofSeconds(1));
            screen.findViewById(id).performClick();
            ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
            // Both frames ask for an image with request code 188, and each is answered with a
            // fresh PNG as the result data.
            assertEquals(188, request.requestCode);
            shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        }
    }

    private static Activity audit(String state) {
        // The screen reads the state from the examineState extra during setup.
        return Robolectric.buildActivity(BoleAuditActivity.class, new Intent().putExtra("examineState", state)).setup().get();
    }

    /** The bound row of the bole with this mobile and state, or null. */
    private static View row(RecyclerView list, String mobile, String state) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // The row's bean is looked up by adapter position in BoleAdapter's items.
            BoleBean bean = ((BoleAdapter) list.getAdapter()).items.get(list.getChildAdapterPosition(child));
            // Requiring click listeners counts only rows whose binding has finished, so a row
            // still waiting for its answer is skipped.
            if (mobile.equals(bean.getUserMobile()) && state.equals(bean.getExamineState()) && child.hasOnClickListeners()) {
                return child;
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Callable<Boolean> finished(final Activity activity) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    private static void untilToast(final String text) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Lets the looper's clock run (layout passes) while waiting for the server's answers. */
    private static void until(final Callable<Boolean> condition) throws Exception {
        // Each poll advances the looper clock 20 ms, running posted layout passes, before checking
        // the condition. Server.waitFor also sleeps 20 ms between polls and fails after thirty
        // seconds.
        Server.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                shadowMainLooper().idleFor(Duration.ofMillis(20));
                return condition.call();
            }
        });
    }
}
