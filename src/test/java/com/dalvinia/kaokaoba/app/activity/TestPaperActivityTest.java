/*
 * Robolectric tests walk the test-paper screen through whole papers against the server. open
 * creates a new family in the grade, grants the child a year card, signs the parent in and builds
 * the screen through an ActivityController with the unit and child extras. Helpers answer each
 * question kind: they tap options in a question's list, or open a blank and type on the formula
 * keyboard dialog or on the system keyboard screen. submit taps Next on the last question,
 * confirms, and waits for the results screen. Failure tests hold the server's replies and cancel
 * OkHttp calls, releasing the hold in finally so later tests are not stalled.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.Family;
import com.dalvinia.kaokaoba.app.Server;
import com.dalvinia.kaokaoba.app.bean.TestResultsBean;
import com.dalvinia.kaokaoba.app.bean.UnitsInfo;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static com.dalvinia.kaokaoba.app.Family.find;
import static com.dalvinia.kaokaoba.app.Ui.tap;
import static com.dalvinia.kaokaoba.app.Family.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestPaperActivityTest {
    /**
     * The controller is kept so a test can recreate the screen; paper must then be read again from
     * it, because recreation yields a new instance.
     */
    private ActivityController<TestPaperActivity> controller;
    private TestPaperActivity paper;
    private String child;

    private void open(String gradeId, String subjectsId, int unitIndex) throws Exception {
        open(gradeId, subjectsId, unitIndex, false);
    }

    /**
     * A new child of the grade, let in by a year card, opens the unit's paper as PromptActivity does
     * (held: with the stand-in holding its answers).
     */
    private void open(String gradeId, String subjectsId, int unitIndex, boolean held) throws Exception {
        Family family = Family.create(gradeId);
        child = family.children.get(0);
        StubServer.grantYearCard(child);
        Server.signIn(family.parent);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestPaperActivity.class);
        intent.putExtra("UnitsInfo", family.unit(child, subjectsId, gradeId, unitIndex));
        intent.putExtra("childMobile", child);
        // The hold is set before setup, so the requests the screen sends while starting are the
        // ones held.
        StubServer.hold(held);
        controller = Robolectric.buildActivity(TestPaperActivity.class, intent).setup();
        paper = controller.get();
    }

    /** The calls out fail as when the network is lost; a toast says so. */
    private static void networkLost() throws Exception {
        // Cancelling every queued and running call makes each fail. Waiting for the error toast
        // shows that the screen's failure path has run before the test goes on.
        OkHttpUtils.getClient().dispatcher().cancelAll();
        Server.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "网络错误！".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Questions are counted from 1, as the tests ask for question(1) first.
     */
    private View question(int index) throws Exception {
        return Family.question(paper, index);
    }

    private void option(View question, int position) {
        RecyclerView list = (RecyclerView) question.findViewById(R.id.recyclerview);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // option must already be visible.
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    private static void blank(View question) {
        assertTrue(Family.blank(question));
    }

    /** Types on the formula keyboard the blank opened, then confirms. */
    private void formula(int... keys) {
        // The blank must have opened the keyboard dialog first; it is found by the "bottom_dialog"
        // tag.
        View keyboard = ((DialogFragment) paper.getSupportFragmentManager().findFragmentByTag("bottom_dialog")).getView();
        for (int key : keys) {
            tap(keyboard.findViewById(key));
        }
        tap(keyboard.findViewById(R.id.bt_confirm));
    }

    /** Types on the phone's keyboard screen the blank opened, then confirms. */
    private void phoneKeyboard(String text) {
        // Consumes the SysKeyboardActivity start that the blank queued, so a later check of
        // started activities does not see it.
        Intent intent = shadowOf(paper).getNextStartedActivity();
        assertEquals(SysKeyboardActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SysKeyboardActivity> keyboard = Robolectric.buildActivity(SysKeyboardActivity.class, intent).setup();
        ((EditText) keyboard.get().findViewById(R.id.et_enter)).setText(text);
        tap(keyboard.get().findViewById(R.id.tv_determine));
        assertTrue(keyboard.get().isFinishing());
        // The keyboard screen is torn down once it has finished, so it does not outlive this
        // helper.
        keyboard.pause().stop().destroy();
    }

    private void next() {
        tap(paper.findViewById(R.id.btn_next));
    }

    @Test
    public void mathPaperTakesEachAnswerKindToItsResults() throws Exception {
        open("5", "2", 0);
        View q = question(1);
        // Next with nothing answered shows exactly one toast and stays on question 1, which is why
        // q is answered after it.
        int toasts = ShadowToast.shownToastCount();
        next();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        option(q, 1);
        next();
        q = question(2);
        // This question takes several answers, so three of its options are tapped.
        option(q, 0);
        option(q, 1);
        option(q, 3);
        next();
        q = question(3);
        blank(q);
        // The two key taps put 13 into the blank, which the question's text then shows underlined.
        formula(R.id.bt_yi, R.id.bt_san);
        assertTrue(texts(q).contains("\\underline{13}"));
        next();
        q = question(4);
        // Next with the blank empty opens a dialog; 取消 keeps the question, and the blank is then
        // filled.
        next();
        tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消"));
        // The blank is answered on the formula keyboard and then again on the system keyboard;
        // afterwards its text shows the typed 4.
        blank(q);
        formula(R.id.bt_si);
        blank(q);
        phoneKeyboard("4");
        assertTrue(texts(q).contains("\\underline{4}$元"));
        Intent results = submit();
        TestResultsBean scored = (TestResultsBean) results.getSerializableExtra("testResultsBean");
        // All four questions and both knowledge points are scored right.
        assertEquals("4", scored.getQuesRight());
        assertEquals("2", scored.getKnowsRight());
        assertEquals("521", ((UnitsInfo) results.getSerializableExtra("unitsInfo")).getUnitId());
        assertEquals(child, results.getStringExtra("childMobile"));
    }

    @Test
    public void paperRestoredByTheSystemShowsItsQuestionAgain() throws Exception {
        open("5", "2", 0);
        // Waits for the first question before recreating, so the restored screen must bring back a
        // question that had already loaded.
        question(1);
        controller.recreate();
        // After recreation the old instance is gone, and the option is tapped on the new one.
        paper = controller.get();
        option(question(1), 1);
    }

    @Test
    public void englishPaperEndsWithItsReadingQuestion() throws Exception {
        open("5", "3", 0);
        option(question(1), 0);
        next();
        View q = question(2);
        blank(q);
        phoneKeyboard("morning");
        assertTrue(texts(q).contains("\\underline{morning}"));
        next();
        assertTrue(texts(question(3)).contains("Nice to meet you."));
        TestResultsBean scored = (TestResultsBean) submit().getSerializableExtra("testResultsBean");
        // The reading question counts too: 3 right of 3.
        assertEquals("3", scored.getQuesRight());
        assertEquals("3", scored.getQuesNum());
    }

    @Test
    public void leavingAsksFirstAndTheScratchPadOpens() throws Exception {
        open("5", "1", 0);
        question(1);
        tap(paper.findViewById(R.id.bt_caogao));
        // The scratch-pad button starts DrawingActivity.
        assertEquals(DrawingActivity.class.getName(), shadowOf(paper).getNextStartedActivity().getComponent().getClassName());
        // The back key does not leave at once; it shows a confirmation, where 取消 closes it and
        // keeps the paper, and 确定 finishes the screen.
        paper.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog leave = ShadowDialog.getLatestDialog();
        assertTrue(texts(leave.getWindow().getDecorView()).contains("确定要退出测评吗？"));
        tap(find(leave.getWindow().getDecorView(), "取消"));
        assertFalse(leave.isShowing());
        assertFalse(paper.isFinishing());
        paper.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertTrue(paper.isFinishing());
    }

    @Test
    public void firstQuestionThatFailsToLoadSaysSo() throws Exception {
        try {
            // Held, so the first question's load is still pending when the calls are cancelled.
            open("5", "1", 0, true);
            networkLost();
        } finally {
            StubServer.hold(false);
        }
    }

    @Test
    public void handInThatFailsSaysSoAndClosesItsDialog() throws Exception {
        open("5", "3", 0);
        option(question(1), 0);
        next();
        blank(question(2));
        phoneKeyboard("morning");
        next();
        // question(3) waits for the last question, so that Next opens the hand-in dialog rather
        // than moving on.
        question(3);
        next();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Holding before 确定 keeps the hand-in post pending until the cancel fails it.
        StubServer.hold(true);
        try {
            tap(find(dialog.getWindow().getDecorView(), "确定"));
            networkLost();
        } finally {
            StubServer.hold(false);
        }
        // After the failure the dialog is closed, but the paper stays open so the hand-in can be
        // tried again.
        assertFalse(dialog.isShowing());
        assertFalse(paper.isFinishing());
    }

    /** On the last question Next asks to hand in; 确定 posts the paper and opens the results. */
    private Intent submit() throws Exception {
        // On the last question the Next button's text is empty, which confirms that the paper has
        // no more questions.
        assertEquals("", ((TextView) paper.findViewById(R.id.btn_next)).getText().toString());
        next();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        tap(find(dialog.getWindow().getDecorView(), "确定"));
        // A one-element array carries the intent out of the anonymous Callable, which can only
        // capture final locals; each poll consumes the next started activity.
        final Intent[] results = new Intent[1];
        Server.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return (results[0] = shadowOf(paper).getNextStartedActivity()) != null;
            }
        });
        assertEquals(TestResultsActivity.class.getName(), results[0].getComponent().getClassName());
        assertTrue(paper.isFinishing());
        return results[0];
    }
}
