/*
 * Checks that the results screen shows a scored paper and opens its report. The family's first
 * child, with a year card, takes a maths paper on the server, and the reply's response is parsed
 * with Gson into the bean the screen receives along with the unit and child. The labels must match
 * the counts, and the report button must start EvaluationReportActivity with the child, subject,
 * grade and unit ids and then finish.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.content.Intent;
import android.widget.TextView;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.Family;
import com.dalvinia.kaokaoba.app.Server;
import com.dalvinia.kaokaoba.app.bean.TestResultsBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static com.dalvinia.kaokaoba.app.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestResultsActivityTest {
    private static String text(TestResultsActivity results, int id) {
        return ((TextView) results.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheScoredPaperAndOpensItsReport() throws Exception {
        Family family = Family.create("5");
        String child = family.children.get(0);
        StubServer.grantYearCard(child);
        Server.signIn(family.parent);
        // right, wrong, right, right: the second point's only question is right, the first point's are not all
        TestResultsBean scored = new Gson().fromJson(family.takePaper(child, "2", "5", "521", "b", "c", "$math#13$", "$math#4$||4")
                .get("response"), TestResultsBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestResultsActivity.class);
        intent.putExtra("testResultsBean", scored);
        intent.putExtra("unitsInfo", family.unit(child, "2", "5", 0));
        intent.putExtra("childMobile", child);
        TestResultsActivity results = Robolectric.buildActivity(TestResultsActivity.class, intent).setup().get();
        assertEquals("数与计算测评卷", text(results, R.id.tv_name));
        // Worked from the answers: 2 knowledge points, 4 questions, 3 answered right, and 1 point
        // mastered, because only the second point's question is all right.
        assertEquals("2", text(results, R.id.tv_zhishidian));
        assertEquals("4", text(results, R.id.tv_cepingti));
        assertEquals("30", text(results, R.id.tv_time));
        assertEquals("3", text(results, R.id.tv_dadui));
        assertEquals("1", text(results, R.id.tv_zhangwo));
        assertEquals("1", text(results, R.id.tv_sjtime));

        tap(results.findViewById(R.id.btn_shengcheng));
        Intent report = shadowOf(results).getNextStartedActivity();
        assertEquals(EvaluationReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(child, report.getStringExtra("childMobile"));
        assertEquals("2", report.getStringExtra("subjectsId"));
        assertEquals("5", report.getStringExtra("gradeId"));
        assertEquals("521", report.getStringExtra("unitId"));
        // Opening the report also closes the results screen.
        assertTrue(results.isFinishing());
    }
}
