/*
 * Drives PromptActivity, the screen shown before a unit's test paper, under Robolectric with
 * StubServer data. Each test creates a family, grants the child a year card, signs the parent in,
 * opens the screen with the unit and the child's mobile as extras, and waits for the paper details
 * to fill. It then checks the paper name, knowledge-point count, question count and time, what the
 * begin and close buttons start or finish, and the toasts for a paper not yet open and for a unit
 * id the server does not know.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.content.Intent;
import android.widget.TextView;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.Family;
import com.dalvinia.kaokaoba.app.Server;
import com.dalvinia.kaokaoba.app.bean.UnitsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static com.dalvinia.kaokaoba.app.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromptActivityTest {
    /** PromptActivity as UnitAdapter opens it once the card check lets the child in. */
    private PromptActivity open(UnitsInfo unit, String child) {
        // The extra keys "UnitsInfo" and "childMobile" must match the ones PromptActivity reads,
        // and setup() takes the activity through create, start and resume before get() returns it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromptActivity.class);
        intent.putExtra("UnitsInfo", unit);
        intent.putExtra("childMobile", child);
        return Robolectric.buildActivity(PromptActivity.class, intent).setup().get();
    }

    private static String text(PromptActivity prompt, int id) {
        // The cast means id must name a TextView or a subclass; an id missing from the layout
        // fails with NullPointerException.
        return ((TextView) prompt.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePaperAndStartsIt() throws Exception {
        Family family = Family.create("5");
        String child = family.children.get(0);
        StubServer.grantYearCard(child);
        Server.signIn(family.parent);
        UnitsInfo unit = family.unit(child, "2", "5", 0);
        final PromptActivity prompt = open(unit, child);
        // The fields fill only after the server answers, so the test waits for a non-empty paper
        // name before asserting anything.
        Server.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(prompt, R.id.tv_testPaperName).length() > 0;
            }
        });
        assertEquals("数与计算测评卷", text(prompt, R.id.tv_testPaperName));
        assertEquals("2", text(prompt, R.id.tv_paperKnownum));
        assertEquals("4", text(prompt, R.id.tv_paperQuesnum));
        assertEquals("30", text(prompt, R.id.tv_paperTime));
        tap(prompt.findViewById(R.id.btn_begin));
        // getNextStartedActivity returns the latest started intent and removes it, so a later call
        // on the same shadow does not see this tap.
        Intent next = shadowOf(prompt).getNextStartedActivity();
        assertEquals(TestPaperActivity.class.getName(), next.getComponent().getClassName());
        // Unit id "521" comes from family.unit(child, "2", "5", 0), and it must reach
        // TestPaperActivity unchanged.
        assertEquals("521", ((UnitsInfo) next.getSerializableExtra("UnitsInfo")).getUnitId());
        assertEquals(child, next.getStringExtra("childMobile"));
        assertTrue(prompt.isFinishing());

        // A fresh instance checks the close button on its own; a null next intent shows that
        // closing starts nothing.
        PromptActivity closed = open(unit, child);
        tap(closed.findViewById(R.id.iv_close));
        assertTrue(closed.isFinishing());
        assertNull(shadowOf(closed).getNextStartedActivity());
    }

    @Test
    public void aClosedPaperCannotStartAndAnUnknownUnitShowsTheMessage() throws Exception {
        Family family = Family.create("5");
        String child = family.children.get(0);
        StubServer.grantYearCard(child);
        Server.signIn(family.parent);
        // the physics unit's paper is seeded not open
        final PromptActivity closed = open(family.unit(child, "4", "5", 0), child);
        Server.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "机械运动测评卷".equals(text(closed, R.id.tv_testPaperName));
            }
        });
        // On the unopened paper, begin shows the refusal toast, starts nothing and still finishes
        // the screen.
        tap(closed.findViewById(R.id.btn_begin));
        assertEquals("单元未开放！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(closed).getNextStartedActivity());
        assertTrue(closed.isFinishing());

        UnitsInfo unit = family.unit(child, "2", "5", 0);
        // Only the unit id differs from the working case, so the "单元不存在" toast can come only from
        // the unknown id.
        unit.setUnitId("999");
        open(unit, child);
        // The toast comes after the server answers, so this waits on the latest toast instead of
        // asserting at once.
        Server.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "单元不存在".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
