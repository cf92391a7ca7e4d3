/*
 * Opens the knowledge tree screen for a child with one recorded paper and checks the child's name
 * and grade. It then checks the subject gauge, read-aloud, grade change through the dialog and the
 * launch of SubjectActivity. The screen's private subjects field is read by reflection, because a
 * subject tap only opens SubjectActivity once that field is loaded. The second test holds the
 * StubServer so the field never loads.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.content.Intent;
import android.view.View;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static com.dalvinia.kaokaoba.app.Taps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeTreeActivityTest {
    @Test
    public void gaugesGradeDialogReadAloudAndSubject() throws Exception {
        // The arguments to create and takePaper are passed as they stand. Their effect is seen
        // only through the gauge level and grade values asserted below.
        Family family = Family.create("5");
        family.takePaper(family.children.get(0), "2", "5", "521", "b", "abd", "13", "1||1");
        // The screen takes the first child entry from the parent's sign-in result under the
        // "childsBean" extra.
        Intent intent = new Intent().putExtra("childsBean", Server.signIn(family.parent).getChildMobile().get(0));
        final KnowledgeTreeActivity screen = open(KnowledgeTreeActivity.class, intent);
        final View root = screen.getWindow().getDecorView();
        assertEquals("小明", text(root, R.id.tv_name));
        assertEquals("三年级上", text(root, R.id.tv_nianji));
        // The grade image is checked by the drawable's source resource id, not by pixels.
        assertEquals(R.mipmap.tree3, shadowOf(root.findViewById(R.id.iv_nianji).getBackground()).getCreatedFromResId());
        // subjects is private, so it is read by reflection to learn when the server's answer has
        // arrived.
        final Field subjects = KnowledgeTreeActivity.class.getDeclaredField("subjects");
        subjects.setAccessible(true);
        final View math = root.findViewById(R.id.shuxue);
        Server.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Both conditions must hold. The gauge can show its level before subjects is set,
                // and tapping math too early would open nothing.
                return level(math) == 25 && subjects.get(screen) != null;
            }
        });

        tap(root.findViewById(R.id.iv_Playing));
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Read-aloud is expected to speak exactly the text shown in tv_text.
        assertEquals(text(root, R.id.tv_text), speech.getLastSpokenText());

        tap(root.findViewById(R.id.ll_nianji));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The dialog's option is found by its label, and picking it updates both the grade text
        // and its image.
        tap(withText(dialog, "四年级下"));
        assertEquals("四年级下", text(root, R.id.tv_nianji));
        assertEquals(R.mipmap.tree4, shadowOf(root.findViewById(R.id.iv_nianji).getBackground()).getCreatedFromResId());
        tap(math);
        Intent subject = started(screen, SubjectActivity.class);
        // gradeId follows the grade picked in the dialog, not the one the screen opened with.
        assertEquals("8", subject.getStringExtra("gradeId"));
        assertEquals("2", subject.getStringExtra("subjectsId"));
        assertEquals(family.children.get(0), subject.getStringExtra("childMobile"));
    }

    @Test
    public void subjectTappedBeforeTheSubjectsArriveOpensNothing() throws Exception {
        Intent intent = new Intent().putExtra("childsBean", Server.signIn(Family.create("5").parent).getChildMobile().get(0));
        // Holding the StubServer keeps the subjects from arriving. The finally releases it so
        // later tests are not left waiting.
        StubServer.hold(true);
        try {
            KnowledgeTreeActivity screen = open(KnowledgeTreeActivity.class, intent);
            tap(screen.findViewById(R.id.shuxue));
            // No started intent means the early tap was ignored rather than queued.
            assertNull(shadowOf(screen).getNextStartedActivity());
        } finally {
            StubServer.hold(false);
        }
    }
}
