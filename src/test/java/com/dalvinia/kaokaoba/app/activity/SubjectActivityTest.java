/*
 * Checks that the subject screen lists units whose knowledge points fold open and shut. The
 * family's first child first takes a maths paper for unit 521 so that its points carry mastery
 * labels. The screen is then opened with the child, subject and grade extras, and tapping a unit
 * header shows each point's label; tapping it again hides the nested list.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.content.Intent;
import android.view.View;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.Family;
import com.dalvinia.kaokaoba.app.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dalvinia.kaokaoba.app.Taps.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SubjectActivityTest {
    @Test
    public void unitsListKnowledgePointsThatExpandAndCollapse() throws Exception {
        Family family = Family.create("5");
        // The paper must be taken before the screen opens, otherwise the points have no mastery
        // state to show.
        family.takePaper(family.children.get(0), "2", "5", "521", "b", "abd", "13", "1||1");
        Server.signIn(family.parent);
        Intent intent = new Intent()
                .putExtra("childMobile", family.children.get(0)).putExtra("subjectsName", "数学")
                .putExtra("subjectsId", "2").putExtra("gradeId", "5");
        SubjectActivity screen = open(SubjectActivity.class, intent);
        View root = screen.findViewById(R.id.recyclerview);
        assertEquals("数学", text(screen.getWindow().getDecorView(), R.id.tv_title));
        assertNotNull(row(root, "第二单元 图形与几何"));
        tap(row(root, "第一单元 数与计算"));
        // The header's parent holds that unit's nested point list, so the point lookups below stay
        // inside this unit.
        View unit = (View) row(root, "第一单元 数与计算").getParent();
        assertEquals("掌握", text(row(unit, "加减法计算"), R.id.tv_type));
        assertEquals("未掌握", text(row(unit, "解决问题"), R.id.tv_type));
        // A second tap on the same header collapses it; the row is looked up again before its
        // nested list is checked for GONE.
        tap(row(root, "第一单元 数与计算"));
        unit = (View) row(root, "第一单元 数与计算").getParent();
        assertEquals(View.GONE, unit.findViewById(R.id.recyclerview).getVisibility());
    }
}
