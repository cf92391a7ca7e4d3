package com.dalvinia.kaokaoba.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.bean.UnitsInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.StubServer;

/**
 * Test fixture: a new family signed up through the app's own server calls (a code sign-up gives a
 * parent and a first child; the child form gives the rest), so a test owns its children's cards
 * and progress. Also view helpers for the tests.
 */
public class Family {
    /**
     * Added to the seconds, so families made within the same second get different numbers.
     */
    private static int seq;
    public String parent;
    private String token;
    public List<String> children = new ArrayList<>();

    /** A seeded parent, signed in as the app does. */
    public static Family of(String parentMobile) throws Exception {
        Family f = new Family();
        f.parent = parentMobile;
        f.token = Server.signIn(parentMobile).getParents().getUserToken();
        return f;
    }

    /** A call with this parent's token. */
    public JsonObject call(String url, String... kv) throws IOException {
        return post(url, token, kv);
    }

    /** One child per grade id given; the parent's password is 123456. */
    public static Family create(String... grades) throws IOException {
        Server.start();
        Family f = new Family();
        // Builds 137 plus eight digits from seconds times 100 plus seq, keeping the last eight:
        // seconds 1234567 and seq 3 give 13723456703.
        f.parent = String.format("137%08d", (System.currentTimeMillis() / 1000 * 100 + seq++) % 100000000L);
        // The sign-up needs a code, so one is requested first and read back from the stub server.
        post(ApiUrls.verifyCodeUrl, "", "userMobile", f.parent);
        JsonObject user = post(ApiUrls.mobileLogonUrl, "", "userMobile", f.parent, "code", StubServer.lastCode(f.parent),
                "token", "1").getAsJsonObject("response");
        String token = f.token = user.getAsJsonObject("parents").get("userToken").getAsString();
        // The sign-up itself makes one child. Its mobile is the id for all later calls about that
        // child.
        f.children.add(user.getAsJsonArray("childs").get(0).getAsJsonObject().get("userMobile").getAsString());
        // At least one grade is needed: with none, grades[0] throws before any child is updated.
        post(ApiUrls.updateChildInfoUrl, token, "childMobile", f.children.get(0), "childName", "小明", "childSex", "0",
                "childGradeID", grades[0]);
        // Each further grade adds a child, so children follows the order of grades.
        for (int i = 1; i < grades.length; i++) {
            f.children.add(post(ApiUrls.addChildInfoUrl, token, "childName", "小红", "childSex", "1", "childGradeID", grades[i])
                    .getAsJsonObject("response").get("userMobile").getAsString());
        }
        return f;
    }

    /**
     * Takes the child's next paper of the unit as TestPaperActivity does, with these answers in turn
     * ("a" for the rest), and returns the reply to the hand-in.
     */
    public JsonObject takePaper(String child, String subjectsId, String gradeId, String unitId, String... answers) throws IOException {
        JsonObject reply = post(ApiUrls.startExamUrl, token, "subjectsId", subjectsId, "gradeId", gradeId, "unitId", unitId, "childMobile", child);
        // Loops until a reply has status 600. That reply's question is the last one, and its
        // answer goes with the hand-in, not to nextQuestion.
        for (int i = 0; ; i++) {
            JsonObject q = reply.getAsJsonObject("response");
            // Question i gets answers[i]; questions past the given answers get "a".
            String[] answer = {"paperID", q.get("quesTestpaper").getAsString(), "quesID", q.get("quesId").getAsString(),
                    "quesIndex", q.get("quesIndex").getAsString(), "userAnswer", i < answers.length ? answers[i] : "a", "childMobile", child};
            if ("600".equals(reply.get("status").getAsString())) {
                return post(ApiUrls.submitPaperUrl, token, answer);
            }
            reply = post(ApiUrls.nextQuestionUrl, token, answer);
        }
    }

    /** The unit report, as EvaluationReportActivity has it generated. */
    public JsonObject generateReport(String child, String subjectsId, String gradeId, String unitId) throws IOException {
        return post(ApiUrls.generateUnitReportUrl, token, "childMobile", child, "subjectsId", subjectsId, "gradeId", gradeId, "unitId", unitId);
    }

    /** The child's units of a grade and subject, as EvaluationFragment loads them. */
    public JsonArray units(String child, String subjectsId, String gradeId) throws IOException {
        return post(ApiUrls.allUnitsUrl, token, "subjectsId", subjectsId, "gradeId", gradeId, "childMobile", child).getAsJsonArray("response");
    }

    /** One of those units, as the unit list hands it to the screens it opens. */
    public UnitsInfo unit(String child, String subjectsId, String gradeId, int index) throws IOException {
        return new Gson().fromJson(units(child, subjectsId, gradeId).get(index), UnitsInfo.class);
    }

    public static JsonObject post(String url, String token, String... kv) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        // kv is read as key-value pairs, so an odd count throws on the last key. Callers pass an
        // empty token before sign-up.
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        String body = new OkHttpClient().newCall(new Request.Builder().url(url).header("token", token).post(form.build()).build())
                .execute().body().string();
        // The reply must be a JSON object, or getAsJsonObject throws.
        return new JsonParser().parse(body).getAsJsonObject();
    }

    /** The texts of all TextViews under the view, in tree order, joined with "|". */
    public static String texts(View view) {
        if (view instanceof TextView) {
            // Each text ends with "|", so two TextViews showing a and b give "a|b|".
            return ((TextView) view).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The TextView under the view showing exactly this text, or null. */
    public static TextView find(View view, String text) {
        // Exact match, depth first; the first match in tree order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The question's view in TestPaperActivity once the question numbered so shows. */
    public static View question(final FragmentActivity paper, final int index) throws Exception {
        Server.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Fragment shown = paper.getSupportFragmentManager().findFragmentById(R.id.fl_topic);
                // The number shows as the index followed by "、", so index 3 looks for "3、".
                return shown != null && shown.getView() != null && texts(shown.getView()).contains(index + "、");
            }
        });
        return paper.getSupportFragmentManager().findFragmentById(R.id.fl_topic).getView();
    }

    /** Taps the first blank under the view still showing its label (a tappable span); false if none. */
    public static boolean blank(View view) {
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
                // A span with an empty range no longer shows its label and is passed over.
                if (text.getSpanStart(span) < text.getSpanEnd(span)) {
                    span.onClick(view);
                    // Runs what the tap posted to the main looper, so its effect is visible when
                    // this returns.
                    ShadowLooper.shadowMainLooper().idle();
                    return true;
                }
            }
        }
        // Children are searched in order only if this view had no tappable blank.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (blank(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }
}
