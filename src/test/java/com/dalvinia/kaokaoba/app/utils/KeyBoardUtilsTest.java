/*
 * Tests of the math keyboard that fills blanks in TestPaperActivity. Each test opens a grade-5 数学
 * paper for a new child with a year card, and answers the earlier questions to reach a blank. It
 * then taps the blank to open the keyboard (the "bottom_dialog" DialogFragment), presses keys and
 * focuses fields by view id. Finally it checks that the question's texts contain the expected
 * LaTeX. The order of the presses is the input, so the expected strings follow it token by token.
 */
package com.dalvinia.kaokaoba.app.utils;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.Family;
import com.dalvinia.kaokaoba.app.Server;
import com.dalvinia.kaokaoba.app.activity.TestPaperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import stubserver.StubServer;

import static com.dalvinia.kaokaoba.app.Ui.tap;
import static com.dalvinia.kaokaoba.app.Family.texts;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class KeyBoardUtilsTest {
    private TestPaperActivity paper;

    /** Taps the question's first blank still showing its label; returns the keyboard it opens. */
    private View keyboard(View question) {
        // If Family.blank reports no blank, the test fails here. Otherwise findFragmentByTag would
        // give null and the getView call would end in a NullPointerException.
        assertTrue(Family.blank(question));
        // The tag must match the one the keyboard dialog is shown with.
        return ((DialogFragment) paper.getSupportFragmentManager().findFragmentByTag("bottom_dialog")).getView();
    }

    private static void keys(View keyboard, int... ids) {
        for (int id : ids) {
            tap(keyboard.findViewById(id));
        }
    }

    private static void focus(View keyboard, int field) {
        // The focused field decides where the following keys go; for example, et_fenzi takes the
        // fraction's numerator.
        keyboard.findViewById(field).requestFocus();
    }

    /** A new grade-5 child, let in by a year card, opens this 数学 unit's paper as PromptActivity does. */
    private void openPaper(int unitIndex) throws Exception {
        Family family = Family.create("5");
        String child = family.children.get(0);
        StubServer.grantYearCard(child);
        Server.signIn(family.parent);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestPaperActivity.class);
        intent.putExtra("UnitsInfo", family.unit(child, "2", "5", unitIndex));
        intent.putExtra("childMobile", child);
        // setup() drives the activity through resume, so the paper's question views exist when the
        // test starts.
        paper = Robolectric.buildActivity(TestPaperActivity.class, intent).setup().get();
    }

    @Test
    public void panelsBuildTheLatexTheBlankShows() throws Exception {
        openPaper(0);
        View q = Family.question(paper, 1);
        // Questions 1 and 2 are answered by tapping an option row and moving on; the keyboard is
        // first reached on question 3.
        tap(((RecyclerView) q.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(1).itemView);
        tap(paper.findViewById(R.id.btn_next));
        q = Family.question(paper, 2);
        tap(((RecyclerView) q.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(0).itemView);
        tap(paper.findViewById(R.id.btn_next));

        // symbols, letters and an exponent before a fraction, a function in its numerator
        q = Family.question(paper, 3);
        View keyboard = keyboard(q);
        // Traced against the assertion below, the presses give \because, x, ^{2}, \pm and y, then
        // a fraction. Its 4 is typed straight after the fraction key and lands in the denominator;
        // \sin 3 is typed after et_fenzi is focused.
        keys(keyboard, R.id.bt_fuhao, R.id.bt_yinwei, R.id.bt_zimu, R.id.bt_x, R.id.view_zhishu, R.id.tv_zhier,
                R.id.bt_shuzi, R.id.bt_jiajian, R.id.bt_zimu, R.id.bt_y, R.id.ll_fenhao, R.id.bt_shuzi, R.id.bt_si);
        focus(keyboard, R.id.et_fenzi);
        keys(keyboard, R.id.bt_fuhao, R.id.bt_sin, R.id.bt_shuzi, R.id.bt_san, R.id.bt_confirm);
        // The answer shows in the blank as underlined inline LaTeX between $ signs.
        assertTrue(texts(q).contains("$\\underline{\\because x^{2}\\pm y\\frac{\\sin 3}{4}}$"));

        // capitals, prime and comma before a root with its index
        tap(paper.findViewById(R.id.btn_next));
        q = Family.question(paper, 4);
        keyboard = keyboard(q);
        // bt_qiehuan switches to capitals, so a gives A; bt_fen adds ^{\prime}, and the comma
        // follows. The 2 typed after ll_genhao goes under the root, and the 3 typed after focusing
        // et_genzi becomes the index, giving \sqrt[3]{2}.
        keys(keyboard, R.id.bt_zimu, R.id.bt_qiehuan, R.id.bt_a, R.id.bt_fuhao, R.id.bt_fen, R.id.bt_zimu, R.id.bt_douhao,
                R.id.ll_genhao, R.id.bt_shuzi, R.id.bt_er);
        focus(keyboard, R.id.et_genzi);
        keys(keyboard, R.id.bt_san, R.id.bt_confirm);
        assertTrue(texts(q).contains("$\\underline{A^{\\prime} ,\\sqrt[3]{2}}$"));
    }

    @Test
    public void fieldKeysEditAtTheCaretAndNestingKeepsThePrefix() throws Exception {
        openPaper(1);
        tap(((RecyclerView) Family.question(paper, 1).findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(1).itemView);
        tap(paper.findViewById(R.id.btn_next));

        // a percent typed and deleted before the fraction, one inside the denominator, a root
        // nested into the numerator, a suffix typed into twice with another field between
        View q = Family.question(paper, 2);
        View keyboard = keyboard(q);
        // The first % is deleted before the fraction, so the prefix stays 2. The % typed in the
        // denominator stays escaped as \%, giving 4\%3.
        keys(keyboard, R.id.bt_er, R.id.bt_baifen, R.id.bt_delete, R.id.ll_fenhao, R.id.bt_si, R.id.bt_baifen, R.id.bt_san);
        focus(keyboard, R.id.et_fenshuhou);
        keys(keyboard, R.id.bt_wu);
        focus(keyboard, R.id.et_fenzi);
        keys(keyboard, R.id.bt_yi, R.id.ll_fenhao);
        focus(keyboard, R.id.et_fenzigenmu);
        keys(keyboard, R.id.bt_qi);
        // et_fenshuhou is typed into twice, with the numerator edited in between; its 5 and 6 join
        // as 56 after the fraction.
        focus(keyboard, R.id.et_fenshuhou);
        keys(keyboard, R.id.bt_liu, R.id.bt_confirm);
        // The question's texts are the failure message, so a mismatch shows the LaTeX that was
        // actually produced.
        assertTrue(texts(q), texts(q).contains("$\\underline{2\\frac{\\sqrt{7}}{4\\%3}56}$"));
    }
}
