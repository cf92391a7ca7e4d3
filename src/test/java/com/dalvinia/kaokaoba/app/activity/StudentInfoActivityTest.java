/*
 * Robolectric tests for a child's profile, opened by the parent. A new family is created on the
 * server, the parent signs in, and the screen receives the first child's bean taken from that
 * sign-in. One test edits every field and the avatar, then checks the server record and the child
 * kept in UserManager. The other changes the child's password through ModifyPasswordActivity,
 * trying mismatched entries first. The static rename helper is shared with
 * StudentInfoActivity2Test.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.Family;
import com.dalvinia.kaokaoba.app.Server;
import com.dalvinia.kaokaoba.app.bean.ChildsBean;
import com.dalvinia.kaokaoba.app.common.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dalvinia.kaokaoba.app.Taps.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StudentInfoActivityTest {
    /**
     * screen, root and child are set by openProfile, which each test here calls first; child holds
     * the first child's mobile.
     */
    private StudentInfoActivity screen;
    private View root;
    private String child;

    /** Opens the child's profile as its card on the 学生 tab does. */
    private void openProfile() throws Exception {
        // The argument is the grade id the family's children get; the screen shows it as 三年级上.
        Family family = Family.create("5");
        child = family.children.get(0);
        // The bean comes from the parent's sign-in reply, so the screen starts from what the
        // server returned.
        ChildsBean stored = Server.signIn(family.parent).getChildMobile().get(0);
        openMain();
        screen = open(StudentInfoActivity.class, new Intent().putExtra("childsBean", stored));
        root = screen.getWindow().getDecorView();
    }

    /** 昵称 → ModifyNameActivity, given the shown name: types a new one and saves it back. */
    static void rename(BaseActivity from, String was, String name) throws Exception {
        tap(from.findViewById(R.id.ll_nicheng));
        Intent intent = started(from, ModifyNameActivity.class);
        assertEquals(was, intent.getStringExtra("userName"));
        ModifyNameActivity nameScreen = open(ModifyNameActivity.class, intent);
        ((EditText) nameScreen.findViewById(R.id.et_userName)).setText(name);
        tap(nameScreen.findViewById(R.id.tv_add));
        assertEquals(name, text(from.getWindow().getDecorView(), R.id.tv_nicheng));
    }

    @Test
    public void editsAndAvatarAreSavedOnTheServerAndInTheStoredUser() throws Exception {
        openProfile();
        assertEquals("三年级上", text(root, R.id.tv_banji));
        assertEquals("男", text(root, R.id.tv_xingbie));
        assertEquals(child, text(root, R.id.tv_zhanghao));
        rename(screen, "小明", "周小二");
        tap(root.findViewById(R.id.ll_diqu));
        pickCity("北京");
        chooseSchool(screen, "海淀区", "北京一零一中学");
        assertEquals("北京市  海淀区", text(root, R.id.tv_diqu));
        assertEquals("北京一零一中学", text(root, R.id.tv_xuexiao));
        tap(root.findViewById(R.id.ll_banji));
        // List index 12 is 七年级上, as the next line asserts.
        pick(12);
        assertEquals("七年级上", text(root, R.id.tv_banji));
        tap(root.findViewById(R.id.ll_shengri));
        confirm();
        tap(root.findViewById(R.id.ll_xingbie));
        pick(1);
        String avatar = saved(child, "userHeadimage");
        tap(root.findViewById(R.id.iv_avatar_info));
        pickImage(screen);
        toast("头像上传成功");
        // The old value is evaluated before the reassignment, so the assertion compares old and
        // new, and avatar then holds the new image that is checked again against the stored child.
        assertNotEquals(avatar, avatar = saved(child, "userHeadimage"));
        tap(root.findViewById(R.id.btn_save));
        finishing(screen);
        toast("保存成功");
        // The seven fields are listed in the order requested, so the grade chosen as 七年级上 appears
        // as its id 13.
        assertEquals("周小二 110100 110108 6 13 2006/01/01 1", saved(child,
                "userName", "userCityID", "userAreaID", "userSchoolID", "userGradeID", "userBirthday", "userSex"));
        ChildsBean stored = UserManager.getInstance().loadUser(screen).getChildMobile().get(0);
        assertEquals("周小二", stored.getUserName());
        assertEquals("七年级上", stored.getUserGradeName());
        assertEquals("北京一零一中学", stored.getUserSchool());
        assertEquals(avatar, stored.getUserHeadimage());
    }

    @Test
    public void childPasswordIsChanged() throws Exception {
        openProfile();
        tap(root.findViewById(R.id.ll_mima));
        Intent intent = started(screen, ModifyPasswordActivity.class);
        // The password screen is given the child's mobile, not the parent's, so the change applies
        // to the child's account.
        assertEquals(child, intent.getStringExtra("mobile"));
        ModifyPasswordActivity password = open(ModifyPasswordActivity.class, intent);
        ((EditText) password.findViewById(R.id.et_password)).setText("654321");
        ((EditText) password.findViewById(R.id.et_againPassword)).setText("654320");
        // Entries that differ only produce the mismatch toast; the screen stays open for a second
        // try.
        tap(password.findViewById(R.id.btn_confirm));
        toast("两次输入密码不一致！");
        ((EditText) password.findViewById(R.id.et_againPassword)).setText("654321");
        // With matching entries the screen finishes, and the server then holds the new password
        // for the child.
        tap(password.findViewById(R.id.btn_confirm));
        finishing(password);
        assertEquals("654321", saved(child, "userPassword"));
    }
}
