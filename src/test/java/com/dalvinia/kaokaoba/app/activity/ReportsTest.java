/*
 * Covers the unit evaluation report, the shareable report poster and the report centre. Most tests
 * first have the child answer the math paper through Papers.takeMathPaper. They then open a screen
 * with the extras its callers send and use open to wait for a given view's text and an idle OkHttp
 * dispatcher. The helpers read view text (shown), query the server with the parent's stored token
 * (call), find list rows by a view they contain (row) and select MaterialSpinner items (choose).
 * The assertions cover the shown text, expanding and collapsing rows, text-to-speech, started
 * activities and their extras, WeChat requests seen in the log, saved images and refusal toasts.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.Family;
import com.dalvinia.kaokaoba.app.Papers;
import com.dalvinia.kaokaoba.app.Server;
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.google.gson.JsonObject;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import static com.dalvinia.kaokaoba.app.Papers.CHILD;
import static com.dalvinia.kaokaoba.app.Papers.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/** Unit reports (EvaluationReportActivity), the report poster (ReportShareActvity) and the report centre. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /** Opens the screen and waits until the view shows the text and no call is still out. */
    static Activity open(Class<? extends Activity> screen, Intent intent, final int id, final String text) throws Exception {
        // setup() creates, starts and resumes the screen, but its views can stay empty until the
        // server answers.
        final Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        Server.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both parts are needed: the text can appear from one answer while another request
                // is still running, and asserting then would race with that result. startsWith
                // lets callers pass a prefix such as "50%".
                return text(activity.findViewById(id)).startsWith(text) && OkHttpUtils.getClient().dispatcher().runningCallsCount() == 0;
            }
        });
        return activity;
    }

    static String shown(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    /** The stand-in's answer to a call made with the signed-in parent's token. */
    static JsonObject call(String url, String... params) throws Exception {
        // The token comes from the user saved at sign-in, so call can be used only after a parent
        // has signed in.
        String token = UserManager.getInstance().loadUser(RuntimeEnvironment.getApplication()).getParents().getUserToken();
        return Family.post(url, token, params);
    }

    /** Row n (with the given view) of a list, as laid out now. */
    static View row(Activity screen, int withId, int n) {
        // Pending main-looper work runs first, so the RecyclerView has laid out its rows for the
        // latest data.
        shadowMainLooper().idle();
        ViewGroup list = (ViewGroup) screen.findViewById(R.id.recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            // n counts down only on children that contain withId, so rows of another kind are
            // skipped. For n = 1, the first match tests 1 == 0, which is false, and leaves n at 0;
            // the second match tests 0 == 0 and is returned. Only laid-out children are scanned,
            // so a row off screen gives null.
            if (list.getChildAt(i).findViewById(withId) != null && n-- == 0) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Opens the spinner as a tap does and picks the item. */
    static void choose(Activity screen, int spinnerId, String item) {
        MaterialSpinner spinner = (MaterialSpinner) screen.findViewById(spinnerId);
        // expand() opens the dropdown as a tap would, so getListView has an adapter to search.
        spinner.expand();
        ListView list = spinner.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i).toString())) {
                // performItemClick goes through the ListView's item-click listener, which is how
                // the spinner learns of a selection; every item whose text equals item gets
                // clicked, not only the first.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
    }

    @Test
    public void unitReportFromTheChildsAnswers() throws Exception {
        // The answers submitted here give the expected 2 knowledge points, 1 mastered and 1 not,
        // which makes 50%.
        Papers.takeMathPaper();
        // as TestResultsActivity's 生成报告 sends it
        Activity screen = open(EvaluationReportActivity.class, new Intent().putExtra("childMobile", CHILD).putExtra("subjectsId", "2")
                .putExtra("gradeId", "5").putExtra("unitId", "521"), R.id.tv_zwbili, "50%");

        assertEquals("王小明  同学你好！", shown(screen, R.id.tv_userName));
        assertEquals("三年级数学(上)第一单元 数与计算", shown(screen, R.id.bt_unitName));
        // These are the total, right and wrong knowledge-point counts, joined with spaces.
        assertEquals("2 1 1", shown(screen, R.id.KnowsNum) + " " + shown(screen, R.id.KnowsRight) + " " + shown(screen, R.id.knowsErrs));
        assertTrue(shown(screen, R.id.tv_overallEvaluation).startsWith("本单元共考查2个知识点，已掌握1个，掌握度50%"));
        // Row text is joined with "|", so "加减法计算" (5 chars) + "|" + "未掌握" (3) is 9 characters; the
        // next row's "解决问题" (4) + "|" + "已掌握" (3) gives 8.
        assertEquals("加减法计算|未掌握", text(row(screen, R.id.tv_kaohe, 0)).substring(0, 9));
        assertEquals("解决问题|已掌握", text(row(screen, R.id.tv_kaohe, 1)).substring(0, 8));
        assertEquals(View.GONE, row(screen, R.id.tv_kaohe, 0).findViewById(R.id.ll_item2).getVisibility());
        // The row is looked up again after each click in case the list rebinds; the detail part
        // goes GONE, then VISIBLE, then GONE again.
        row(screen, R.id.tv_kaohe, 0).findViewById(R.id.bt_item).performClick();
        assertEquals(View.VISIBLE, row(screen, R.id.tv_kaohe, 0).findViewById(R.id.ll_item2).getVisibility());
        row(screen, R.id.tv_kaohe, 0).findViewById(R.id.bt_item).performClick();
        assertEquals(View.GONE, row(screen, R.id.tv_kaohe, 0).findViewById(R.id.ll_item2).getVisibility());

        // The spoken text is the greeting followed directly by the overall evaluation with no
        // separator, and the play icon then shows bgbofangbg.
        screen.findViewById(R.id.ll_Playing).performClick();
        assertEquals(shown(screen, R.id.tv_userName) + shown(screen, R.id.tv_overallEvaluation),
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        assertEquals(R.mipmap.bgbofangbg, shadowOf(screen.findViewById(R.id.iv_Playing).getBackground()).getCreatedFromResId());

        // Moves the main looper clock forward one second, so tasks posted with delays up to that
        // run before the share tap.
        shadowMainLooper().idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.bt_share).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReportShareActvity.class.getName(), share.getComponent().getClassName());
        // The poster screen gets the report id, which must equal the latest report the server
        // lists for the child.
        String reportId = share.getStringExtra("userReportId");
        assertEquals(reportId, call(ApiUrls.userReportLimitUrl, "childMobile", CHILD).getAsJsonObject("response")
                .get("userreportId").getAsString());

        // the stored report by its id, as the 学生 tab's 查看报告 sends it
        Activity stored = open(EvaluationReportActivity.class, new Intent().putExtra("userReportId", reportId), R.id.tv_zwbili, "50%");
        // Opening by report id alone must show the same unit and rows as opening by child,
        // subject, grade and unit.
        assertEquals("三年级数学(上)第一单元 数与计算", shown(stored, R.id.bt_unitName));
        assertEquals("加减法计算|未掌握", text(row(stored, R.id.tv_kaohe, 0)).substring(0, 9));
    }

    @Test
    public void reportRefusalsAreShown() throws Exception {
        Server.signIn("13800000001");
        // nothing taken since the unit was reset; then an id that names no report
        call(ApiUrls.resetEvaluationUrl, "subjectsId", "2", "gradeId", "5", "unitId", "521", "childMobile", CHILD);
        // No paper has been answered since the reset, so the report is refused; the test waits
        // only for the toast and not for any view text.
        Robolectric.buildActivity(EvaluationReportActivity.class, new Intent().putExtra("childMobile", CHILD)
                .putExtra("subjectsId", "2").putExtra("gradeId", "5").putExtra("unitId", "521")).setup();
        Server.waitFor(toastIs("请先完成本单元的测评"));
        // Id "0" names no report, so this path gives its own refusal toast.
        Robolectric.buildActivity(EvaluationReportActivity.class, new Intent().putExtra("userReportId", "0")).setup();
        Server.waitFor(toastIs("报告不存在"));
    }

    /**
     * Only the latest toast is compared, so a matching toast that was followed by another does not
     * count.
     */
    static Callable<Boolean> toastIs(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    @Test
    public void reportPosterSharesAndSaves() throws Exception {
        Papers.takeMathPaper();
        // The report is generated directly on the server, so the poster screen can be opened
        // without going through EvaluationReportActivity.
        String reportId = call(ApiUrls.generateUnitReportUrl, "childMobile", CHILD, "subjectsId", "2", "gradeId", "5", "unitId", "521")
                .getAsJsonObject("response").get("userreportId").getAsString();
        // as EvaluationReportActivity's 分享 sends it
        final Activity screen = Robolectric.buildActivity(ReportShareActvity.class, new Intent().putExtra("userReportId", reportId))
                .setup().get();
        final ImageView poster = (ImageView) screen.findViewById(R.id.iv_posters);
        // The poster is drawn only after the report data arrives, so the test waits for any
        // drawable.
        Server.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return poster.getDrawable() != null;
            }
        });
        Bitmap image = ((BitmapDrawable) poster.getDrawable()).getBitmap();
        // The expected poster size is 600 by 900; building it as a string puts both sides in one
        // failure message.
        assertEquals(600 + "x" + 900, image.getWidth() + "x" + image.getHeight());

        screen.findViewById(R.id.iv_fenxiang).performClick();
        // The share icon shows the bottom bar of targets, and 取消 later hides it.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_bottom).getVisibility());
        // WeChat's SDK takes both requests and answers false here; the screen ignores the answer
        screen.findViewById(R.id.ll_weixin).performClick();
        screen.findViewById(R.id.ll_pengyou).performClick();
        int sent = 0;
        // The WeChat SDK logs each request under this tag; lines with this prefix are counted, so
        // 2 means both share taps reached the SDK.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
            sent += item.msg.startsWith("sendReq, req type = 2") ? 1 : 0;
        }
        assertEquals(2, sent);
        // No toast at all means the false answer from the SDK produced no message.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.ll_xiazai).performClick();
        assertEquals("图片已保存到本地", ShadowToast.getTextOfLatestToast());
        // The poster is saved to the kkb folder, not picsave as on the QR screen; decoding the
        // file back checks that the full 600-pixel width was written.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "kkb").listFiles();
        assertEquals(1, saved.length);
        assertEquals(600, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
        screen.findViewById(R.id.tv_quxiao).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.ll_bottom).getVisibility());
    }

    @Test
    public void reportCentreFiltersTheChildsPapers() throws Exception {
        // The submission result is kept because the report centre must echo its
        // paperdetailSubmittime and userpaperTrys.
        JsonObject result = Papers.takeMathPaper();
        // as the 学生 tab's 报告中心 sends it
        Activity screen = open(ReportCenterActivity.class, new Intent().putExtra("childsBean",
                UserManager.getInstance().loadUser(RuntimeEnvironment.getApplication()).getChildMobile().get(0)), R.id.et_danyuan, "第一单元");
        // The screen starts on the child's grade with 语文 and its first unit; the math paper
        // appears only after the subject changes.
        assertEquals("三年级上 语文 第一单元 字词积累", shown(screen, R.id.et_nianji) + " " + shown(screen, R.id.et_kemu) + " "
                + shown(screen, R.id.et_danyuan));

        choose(screen, R.id.et_kemu, "数学");
        // Rows come only after the filtered request returns, so the test waits for a row holding
        // tv_time.
        Server.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(screen, R.id.tv_time, 0) != null;
            }
        });
        View paper = row(screen, R.id.tv_time, 0);
        assertEquals("数与计算测评卷 " + result.get("paperdetailSubmittime").getAsString(),
                text(paper.findViewById(R.id.tv_text)) + " " + text(paper.findViewById(R.id.tv_time)));
        paper.performClick();
        Intent resolve = shadowOf(screen).getNextStartedActivity();
        assertEquals(TestResolveActivity.class.getName(), resolve.getComponent().getClassName());
        // The row tap must pass the child mobile, test paper id 5211 and the attempt count from
        // the submission to TestResolveActivity.
        assertEquals(CHILD + " 5211 " + result.get("userpaperTrys").getAsString(), resolve.getStringExtra("childMobile") + " "
                + resolve.getStringExtra("testPaperId") + " " + resolve.getStringExtra("userpaperTrys"));

        // The child answered no paper for this grade, so the screen must show ll_queBG.
        choose(screen, R.id.et_nianji, "三年级下");
        Server.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.ll_queBG).getVisibility() == View.VISIBLE;
            }
        });
    }
}
