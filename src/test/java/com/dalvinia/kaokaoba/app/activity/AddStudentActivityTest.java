/*
 * Drives the add-child form the way a user does: name, city, school by area, grade, birthday and
 * sex. It checks the record StubServer keeps and the children list that UserManager stores. Two
 * more tests cover a school list whose area answers arrive late, and the validation toasts in the
 * order the form checks its fields. openForm must run first, because it sets the screen and root
 * fields that the helpers and taps use.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.Family;
import com.dalvinia.kaokaoba.app.Server;
import com.dalvinia.kaokaoba.app.bean.ChildsBean;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static com.dalvinia.kaokaoba.app.Taps.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AddStudentActivityTest {
    /**
     * The form under test and its decor view, which openForm sets and every test reads.
     */
    private AddStudentActivity screen;
    private View root;

    /** Signs in, lets the main screen cache the city and grade lists, then opens the form as + does. */
    private Family openForm() throws Exception {
        Family family = Family.create("5");
        Server.signIn(family.parent);
        // Opening the main screen first caches the city and grade lists that the form's pickers
        // read.
        openMain();
        screen = open(AddStudentActivity.class, new Intent());
        root = screen.getWindow().getDecorView();
        return family;
    }

    /** 昵称 → AddNameActivity: types the name and saves it back. */
    private void enterName(String name) throws Exception {
        tap(root.findViewById(R.id.ll_nicheng));
        // The name screen is opened from the intent the form actually sent, so this also checks
        // that the tap starts AddNameActivity.
        AddNameActivity nameScreen = open(AddNameActivity.class, started(screen, AddNameActivity.class));
        ((EditText) nameScreen.findViewById(R.id.et_userName)).setText(name);
        tap(nameScreen.findViewById(R.id.tv_add));
        assertTrue(nameScreen.isFinishing());
    }

    @Test
    public void formAddsTheChildOnTheServerAndToTheStoredUser() throws Exception {
        Family family = openForm();
        enterName("钱小多");
        assertEquals("钱小多", text(root, R.id.tv_name));
        tap(root.findViewById(R.id.ll_diqu));
        pickCity("杭州");
        assertEquals("杭州", text(root, R.id.tv_diqu));

        tap(root.findViewById(R.id.ll_xuexiao));
        SchoolSelectActivity select = open(SchoolSelectActivity.class, started(screen, SchoolSelectActivity.class));
        View areas = select.findViewById(R.id.leftRecyclerview);
        View schools = select.findViewById(R.id.rightRecyclerview);
        // Before any area is tapped, the school list already holds a school of the default area.
        row(schools, "杭州市学军小学");
        tap(row(areas, "上城区"));
        row(schools, "杭州市胜利小学");
        // The tapped area's row turns white while the other rows stay light gray.
        assertEquals(screen.getResources().getColor(R.color.white), ((ColorDrawable) row(areas, "上城区").getBackground()).getColor());
        assertEquals(screen.getResources().getColor(R.color.lightGray), ((ColorDrawable) row(areas, "西湖区").getBackground()).getColor());
        tap(row(schools, "杭州市胜利小学"));
        assertTrue(select.isFinishing());
        assertEquals("杭州市胜利小学", text(root, R.id.tv_xuexiao));
        assertEquals("杭州 上城区", text(root, R.id.tv_diqu));

        tap(root.findViewById(R.id.ll_banji));
        // Index 4 on the grade wheel shows 三年级上. The final assertion shows it is saved as grade id
        // 5.
        pick(4);
        assertEquals("三年级上", text(root, R.id.tv_nianji));
        tap(root.findViewById(R.id.ll_shengri));
        // Confirming the date wheel unchanged gives its starting value, 2006/01/01.
        confirm();
        assertEquals("2006/01/01", text(root, R.id.tv_shengri));
        tap(root.findViewById(R.id.ll_xingbie));
        // Index 1 on the sex wheel shows 女 and is saved as userSex 1.
        pick(1);
        assertEquals("女", text(root, R.id.tv_xingbie));

        tap(root.findViewById(R.id.bt_add));
        finishing(screen);
        toast("添加成功");
        List<ChildsBean> stored = UserManager.getInstance().loadUser(screen).getChildMobile();
        // The family already had one child, so the list grows to two and the new child is at index
        // 1.
        assertEquals(2, stored.size());
        assertEquals("钱小多", stored.get(1).getUserName());
        // saved joins the listed fields in key order, separated by spaces, so the expected string
        // must follow that same order.
        assertEquals(saved(family.parent, "userId") + " 钱小多 5 330102 4 1 2006/01/01", saved(stored.get(1).getUserMobile(),
                "userPaprent", "userName", "userGradeID", "userAreaID", "userSchoolID", "userSex", "userBirthday"));
    }

    @Test
    public void schoolListHoldsOnlyTheAreaLastTapped() throws Exception {
        openForm();
        tap(root.findViewById(R.id.ll_diqu));
        pickCity("杭州");
        tap(root.findViewById(R.id.ll_xuexiao));
        SchoolSelectActivity select = open(SchoolSelectActivity.class, started(screen, SchoolSelectActivity.class));
        View areas = select.findViewById(R.id.leftRecyclerview);
        View schools = select.findViewById(R.id.rightRecyclerview);
        row(schools, "杭州市学军小学");
        // hold keeps StubServer from answering, so both area taps are outstanding before any reply
        // lands.
        StubServer.hold(true);
        try {
            tap(row(areas, "上城区"));
            // Tapping an area empties the school list at once, before its answer arrives.
            assertNull(withText(schools, "杭州市学军小学"));
            tap(row(areas, "西湖区"));
        } finally {
            StubServer.hold(false);
        }
        // This waits until both held requests have run and their answers have been handled on the
        // looper.
        Server.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                settle();
                return OkHttpUtils.getClient().dispatcher().runningCallsCount() == 0;
            }
        });
        settle();
        // 杭州市胜利小学 belongs to 上城区, so its absence shows that the earlier area's reply did not
        // overwrite the later one.
        assertNull(withText(schools, "杭州市胜利小学"));
        tap(row(schools, "杭州市学军小学"));
        // The area text becomes the city plus the last area tapped.
        assertEquals("杭州 西湖区", text(root, R.id.tv_diqu));
    }

    @Test
    public void emptyNameCityOrSchoolIsRefused() throws Exception {
        openForm();
        // The checks come in this order: name, then area before the school row opens, then area
        // and school on submit.
        tap(root.findViewById(R.id.bt_add));
        toast("请输入学生昵称！");
        enterName("孙小小");
        tap(root.findViewById(R.id.ll_xuexiao));
        toast("请先选择地区！");
        tap(root.findViewById(R.id.bt_add));
        toast("请选择地区！");
        tap(root.findViewById(R.id.ll_diqu));
        pickCity("北京");
        tap(root.findViewById(R.id.bt_add));
        toast("请选择学校！");
        // another district drops the school picked in the old one
        chooseSchool(screen, "朝阳区", "北京市朝阳实验小学");
        tap(root.findViewById(R.id.ll_diqu));
        pickCity("杭州");
        // Picking another city clears the school chosen under the old one.
        assertEquals("", text(root, R.id.tv_xuexiao));
        // the server refuses a blank name: nothing is stored and the form stays
        enterName(" ");
        chooseSchool(screen, "西湖区", "杭州市学军小学");
        tap(root.findViewById(R.id.ll_banji));
        pick(0);
        tap(root.findViewById(R.id.bt_add));
        toast("请输入孩子的姓名");
        assertTrue(!screen.isFinishing());
        // After the refusal the stored user still has only the one child it started with.
        assertEquals(1, UserManager.getInstance().loadUser(screen).getChildMobile().size());
    }
}
