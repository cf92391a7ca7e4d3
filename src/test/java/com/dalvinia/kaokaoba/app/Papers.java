package com.dalvinia.kaokaoba.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.google.gson.JsonObject;

/**
 * Test fixture: a child really takes a unit's paper through the stand-in's own exam calls, sent as
 * TestPaperActivity sends them (startExam, nextQuestion per question, submitPaper). Also reads the
 * text a view shows.
 */
public class Papers {
    /** The seeded grade-5 (三年级上) child of parent 13800000001. */
    public static final String CHILD = "13900000001";

    /** 三年级上 数学 第一单元 (one paper, two knowledge points): 610 right, 620 wrong, 630 right, 650 right. */
    public static JsonObject takeMathPaper() throws Exception {
        // One answer per question, in question order; each goes through as given, so its format
        // must be the one the exam calls expect.
        return take(CHILD, "2", "5", "521", "b", "a||b", "$math#13$", "4||4");
    }

    /**
     * Signs the parent in (as the app does), resets the unit (as UnitAdapter does), then answers its
     * next paper with one answer per question, in the app's formats (610 "b", 620 "a||b", 630/650
     * blanks joined "||"); returns the submit reply's TestResultsBean.
     */
    public static JsonObject take(String child, String subjectsId, String gradeId, String unitId, String... answers)
            throws Exception {
        Family parent = Family.of("13800000001");
        // Resetting first means the paper taken below does not depend on any paper the child took
        // earlier for this unit.
        parent.call(ApiUrls.resetEvaluationUrl, "subjectsId", subjectsId, "gradeId", gradeId, "unitId", unitId, "childMobile", child);
        return parent.takePaper(child, subjectsId, gradeId, unitId, answers).getAsJsonObject("response");
    }

    /** All the text a view shows (rich text views hold theirs in child views), joined by "|". */
    public static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String t = text(((ViewGroup) view).getChildAt(i));
                // A "|" goes in only between non-empty pieces, so children "a", "" and "b" give
                // "a|b".
                sb.append(sb.length() > 0 && !t.isEmpty() ? "|" : "").append(t);
            }
        }
        return sb.toString();
    }
}
