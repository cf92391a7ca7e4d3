/*
 * Robolectric tests drive the profile screen opened on the signed-in user's own parent record.
 * Each test goes through openProfile, which signs in through Server so UserManager holds the user
 * before the screen opens. One test switches the screen into edit mode, changes name, area,
 * school, grade, birthday, sex and avatar, and then checks both the fields the server saved and
 * the user UserManager keeps. The others check that a refused avatar upload keeps the stored image
 * and that the bottom button signs out. The taps, pickers and waits come from the statically
 * imported Taps helpers.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.app.Activity;
import android.content.*;
import android.net.Uri;
import android.view.View;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.*;
import com.dalvinia.kaokaoba.app.bean.ParentsBean;
import com.dalvinia.kaokaoba.app.common.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import static com.dalvinia.kaokaoba.app.Taps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StudentInfoActivity2Test {
    /** Opens the pupil's own profile as its card on the 学生 tab does. */
    private StudentInfoActivity2 openProfile(String mobile) throws Exception {
        ParentsBean self = Server.signIn(mobile).getParents();
        openMain();
        return open(StudentInfoActivity2.class, new Intent().putExtra("parentsBean", self));
    }

    @Test
    public void editModeEditsAndSavesTheOwnProfile() throws Exception {
        final StudentInfoActivity2 screen = openProfile("13800000050");
        View root = screen.getWindow().getDecorView();
        assertEquals("周同学", text(root, R.id.tv_nicheng));
        assertEquals("杭州市  西湖区", text(root, R.id.tv_diqu));
        assertEquals("退出登录", text(root, R.id.btn_out));
        // Outside edit mode the grade row must not open a picker, so the count of shown dialogs is
        // taken before the tap and must be unchanged after it.
        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(root.findViewById(R.id.ll_banji));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // tv_add switches the screen into edit mode, which the new label on btn_out confirms.
        tap(root.findViewById(R.id.tv_add));
        assertEquals("保存编辑", text(root, R.id.btn_out));
        // Reuses the child-profile rename helper, which also checks that the current name is
        // handed to the rename screen.
        StudentInfoActivityTest.rename(screen, "周同学", "周小同");
        tap(root.findViewById(R.id.ll_diqu));
        pickCity("上海");
        chooseSchool(screen, "浦东新区", "上海市建平实验小学");
        assertEquals("上海市  浦东新区", text(root, R.id.tv_diqu));
        tap(root.findViewById(R.id.ll_banji));
        // Grade picks are list indexes: index 13 gives 七年级下 here, and index 12 gives 七年级上 in
        // StudentInfoActivityTest.
        pick(13);
        assertEquals("七年级下", text(root, R.id.tv_banji));
        tap(root.findViewById(R.id.ll_shengri));
        // Accepts the date picker as it opens; the saved birthday asserted below is that default.
        confirm();
        tap(root.findViewById(R.id.ll_xingbie));
        pick(0);
        tap(root.findViewById(R.id.iv_avatar_info));
        pickImage(screen);
        // The upload toast must appear before the stored user is read, so the comparison sees the
        // image the server saved.
        toast("头像上传成功");
        String avatar = UserManager.getInstance().loadUser(screen).getParents().getUserHeadimage();
        assertEquals(saved("13800000050", "userHeadimage"), avatar);

        // In edit mode btn_out saves instead of signing out, and the screen finishes.
        tap(root.findViewById(R.id.btn_out));
        finishing(screen);
        toast("保存成功");
        // The expected string lists the six requested fields in the order they are named,
        // separated by single spaces.
        assertEquals("周小同 310115 8 14 0 2006/01/01", saved("13800000050",
                "userName", "userAreaID", "userSchoolID", "userGradeID", "userSex", "userBirthday"));
        ParentsBean stored = UserManager.getInstance().loadUser(screen).getParents();
        assertEquals("周小同", stored.getUserName());
        assertEquals("上海市建平实验小学", stored.getUserSchool());
    }

    @Test
    public void refusedAvatarLeavesTheStoredOne() throws Exception {
        StudentInfoActivity2 screen = openProfile("13800000003");
        String avatar = UserManager.getInstance().loadUser(screen).getParents().getUserHeadimage();
        tap(screen.findViewById(R.id.iv_avatar_info));
        // an empty file, which the server refuses
        File empty = new File(screen.getCacheDir(), "empty.png");
        empty.createNewFile();
        // Takes the image-picker request the avatar tap started, so that a result can be delivered
        // to it.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        // The count is taken before the result is delivered because the wait below ends on any new
        // toast, whatever its text.
        final int toasts = ShadowToast.shownToastCount();
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(empty)));
        Server.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() > toasts;
            }
        });
        assertEquals(avatar, UserManager.getInstance().loadUser(screen).getParents().getUserHeadimage());
    }

    @Test
    public void logOutClearsTheSignInAndOpensTheStart() throws Exception {
        StudentInfoActivity2 screen = openProfile("13800000003");
        // With the screen not in edit mode, btn_out signs out, starts LoginActivity and finishes.
        tap(screen.findViewById(R.id.btn_out));
        started(screen, LoginActivity.class);
        assertTrue(screen.isFinishing());
        // The default of true means that a missing flag also fails the check, so the flag must
        // have been written as false.
        assertFalse(screen.getSharedPreferences(UserManager.loginFlagKey, Context.MODE_PRIVATE)
                .getBoolean(UserManager.loginFlagKey, true));
    }
}
