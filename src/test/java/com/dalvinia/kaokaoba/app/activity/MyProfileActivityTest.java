/*
 * Covers MyProfileActivity as reached from the avatar in MainActivity's side menu. setUp signs in
 * MOBILE, builds MainActivity, then open() taps the avatar and builds the started intent into a
 * new profile and controller. Helpers open an edit screen from a profile row, fill it and confirm
 * it. Tests then check the profile labels, the toasts, and the user JSON stored by StubServer.
 * Tests that change server data (password, name) restore it in finally, because every test uses
 * the same seeded account. saveName destroys the profile, so open() is called again before
 * restoring.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.Server;
import com.dalvinia.kaokaoba.app.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的资料, opened from the side menu's avatar. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileActivityTest {
    /**
     * The seeded account every test signs in as. Its stored name, gender, birthday and e-mail are
     * the values showsTheAccount expects.
     */
    private static final String MOBILE = "13800000001";
    private MainActivity main;
    /**
     * Kept so saveName can pause, stop and destroy the profile after it finishes.
     */
    private ActivityController<MyProfileActivity> controller;
    private MyProfileActivity profile;

    @Before
    public void setUp() throws Exception {
        Ui.freshStart();
        Server.signIn(MOBILE);
        main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // Every test begins with a profile screen already open.
        open();
    }

    private void open() {
        // Child 1 of the drawer holds the avatar. The intent the tap starts is taken from main's
        // shadow and built into a new profile, which replaces controller and profile.
        Ui.tap(((ViewGroup) main.findViewById(R.id.drawer_layout)).getChildAt(1).findViewById(R.id.iv_avatar)); // the side menu
        controller = Robolectric.buildActivity(MyProfileActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        profile = controller.get();
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText() + "";
    }

    /** Taps the row and opens the screen it starts. */
    private <T extends Activity> T openFrom(int row, Class<T> screen) {
        // Asserts the row started exactly the expected class, then builds that class from the same
        // intent so its extras arrive. The caller gets the live edit screen.
        Ui.tap(profile.findViewById(row));
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private void confirmPicker() {
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Taps the positive button of the most recent AlertDialog, accepting whatever the picker
        // currently has selected.
        Ui.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Edits the nickname, saves, and lets the closed screen go as the system does. */
    private void saveName(String name) throws Exception {
        ModifyNameActivity edit = openFrom(R.id.ll_nicheng, ModifyNameActivity.class);
        ((EditText) edit.findViewById(R.id.et_userName)).setText(name);
        // tv_add returns the name to the profile, and btn_save then sends the profile to the
        // server.
        Ui.tap(edit.findViewById(R.id.tv_add));
        Ui.tap(profile.findViewById(R.id.btn_save));
        // The profile finishes only once the save has been answered.
        Server.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return profile.isFinishing();
            }
        });
        assertEquals("保存成功", Ui.toast());
        // After this the profile is destroyed, so open() must run before the profile is used
        // again.
        controller.pause().stop().destroy();
    }

    private ModifyPasswordActivity changePassword(String password, String again) {
        ModifyPasswordActivity edit = openFrom(R.id.ll_mima, ModifyPasswordActivity.class);
        ((EditText) edit.findViewById(R.id.et_password)).setText(password);
        ((EditText) edit.findViewById(R.id.et_againPassword)).setText(again);
        // Returns without waiting, so callers can read a validation toast at once, or wait for the
        // screen to finish when the change succeeds.
        Ui.tap(edit.findViewById(R.id.btn_confirm));
        return edit;
    }

    @Test
    public void showsTheAccount() {
        // All five values come from the seeded account for MOBILE.
        assertEquals(MOBILE, text(profile, R.id.tv_zhanghao));
        assertEquals("王丽", text(profile, R.id.tv_name));
        assertEquals("女", text(profile, R.id.tv_xingbie));
        assertEquals("1985/06/01", text(profile, R.id.tv_data));
        assertEquals("wangli@mail.example", text(profile, R.id.tv_youxiang));
    }

    @Test
    public void nicknameEditComesBackToTheProfile() {
        ModifyNameActivity edit = openFrom(R.id.ll_nicheng, ModifyNameActivity.class);
        EditText input = (EditText) edit.findViewById(R.id.et_userName);
        assertEquals("王丽", input.getText() + "");
        input.setText("一二三四五六七八九"); // 18 by the screen's count
        Ui.tap(edit.findViewById(R.id.tv_add));
        // Over the limit, the screen only toasts and keeps the edit open.
        assertEquals("昵称不能超过16个字符！", Ui.toast());
        assertFalse(edit.isFinishing());
        input.setText("丽丽");
        Ui.tap(edit.findViewById(R.id.tv_add));
        // A valid name closes the edit, and the profile label shows it immediately.
        assertTrue(edit.isFinishing());
        assertEquals("丽丽", text(profile, R.id.tv_name));
        // back drops an edit, too long or not
        edit = openFrom(R.id.ll_nicheng, ModifyNameActivity.class);
        ((EditText) edit.findViewById(R.id.et_userName)).setText("一二三四五六七八九");
        // Leaving by iv_back keeps the label at the last accepted name.
        Ui.tap(edit.findViewById(R.id.iv_back));
        assertTrue(edit.isFinishing());
        assertEquals("丽丽", text(profile, R.id.tv_name));
    }

    @Test
    public void emailEditComesBackToTheProfile() {
        ModifyMailboxActivity edit = openFrom(R.id.ll_youxiang, ModifyMailboxActivity.class);
        ((EditText) edit.findViewById(R.id.et_youxiang)).setText("li@mail.example");
        Ui.tap(edit.findViewById(R.id.tv_add));
        assertTrue(edit.isFinishing());
        assertEquals("li@mail.example", text(profile, R.id.tv_youxiang));
    }

    @Test
    public void genderAndBirthdayPickers() {
        // Both pickers are AlertDialogs. Confirming without moving them takes their initial value,
        // so gender becomes 男 although the account is 女, and the date becomes 1980/01/01.
        Ui.tap(profile.findViewById(R.id.ll_xingbie));
        confirmPicker(); // the first row, 男
        assertEquals("男", text(profile, R.id.tv_xingbie));
        Ui.tap(profile.findViewById(R.id.ll_data));
        confirmPicker(); // the date it opens on
        assertEquals("1980/01/01", text(profile, R.id.tv_data));
    }

    @Test
    public void newAvatarIsUploadedAndShown() throws Exception {
        // Tapping the avatar requests an image through ACTION_GET_CONTENT, for a result.
        Ui.tap(profile.findViewById(R.id.iv_avatar_info));
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A 16x16 solid red PNG written to the cache directory serves as the picked image. The
        // colour lets the test check the shown avatar by its pixels.
        Bitmap red = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File png = new File(profile.getCacheDir(), "me.png");
        FileOutputStream out = new FileOutputStream(png);
        red.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Delivers the file as the pick result, which starts the upload.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Server.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "头像上传成功".equals(Ui.toast());
            }
        });
        final ImageView avatar = (ImageView) profile.findViewById(R.id.iv_avatar_info);
        // The avatar reloads asynchronously, so the test waits until the view holds a bitmap whose
        // top-left pixel is red.
        Server.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return avatar.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(0, 0) == Color.RED;
            }
        });
        // The head image name that UserManager now stores must equal the userHeadimage field in
        // StubServer's record.
        String name = currentHeadImage();
        assertTrue(StubServer.userJson(MOBILE).contains("\"userHeadimage\":\"" + name + "\""));
    }

    @Test
    public void refusedAvatarUploadKeepsTheStoredOne() throws Exception {
        String before = currentHeadImage();
        Ui.tap(profile.findViewById(R.id.iv_avatar_info));
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        File empty = new File(profile.getCacheDir(), "empty.png"); // an empty file: the server refuses it
        new FileOutputStream(empty).close();
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(empty)));
        Server.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The server's refusal message is shown, and the stored head image must stay what
                // it was before the attempt.
                return "只能修改自己或自己孩子的头像".equals(Ui.toast());
            }
        });
        assertEquals(before, currentHeadImage());
    }

    private String currentHeadImage() {
        // Reads the user as UserManager keeps it on the device, not the server's copy.
        return com.dalvinia.kaokaoba.app.common.UserManager.getInstance().loadUser(profile).getParents().getUserHeadimage();
    }

    @Test
    public void passwordChangeRefusesEmptyOrMismatchedAndClosesOnSuccess() throws Exception {
        // Empty and mismatched inputs are refused on the screen, with a toast each.
        changePassword("", "");
        assertEquals("密码不能为空！", Ui.toast());
        changePassword("abcdef", "abcdeg");
        assertEquals("两次输入密码不一致！", Ui.toast());
        // The finally block sets the password back to 123456 and waits until StubServer stores it,
        // because other tests sign in with the same account.
        try {
            final ModifyPasswordActivity edit = changePassword("abcdef", "abcdef");
            Server.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return edit.isFinishing();
                }
            });
            assertEquals("密码修改成功", Ui.toast());
            assertTrue(StubServer.userJson(MOBILE).contains("\"userPassword\":\"abcdef\""));
        } finally {
            changePassword("123456", "123456");
            Server.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return StubServer.userJson(MOBILE).contains("\"userPassword\":\"123456\"");
                }
            });
        }
    }

    @Test
    public void savedProfileIsKeptAndTheMainScreenNameFollows() throws Exception {
        try {
            // Saves 王丽丽 through the profile. Both the server record and the side-menu name in main
            // must follow.
            saveName("王丽丽");
            assertTrue(StubServer.userJson(MOBILE).contains("\"userName\":\"王丽丽\""));
            View menu = ((ViewGroup) main.findViewById(R.id.drawer_layout)).getChildAt(1);
            assertEquals("王丽丽", ((TextView) menu.findViewById(R.id.tv_name)).getText() + "");
        } finally {
            // saveName destroyed the profile, so a new one is opened before the name is set back
            // to 王丽.
            open();
            saveName("王丽");
        }
    }
}
