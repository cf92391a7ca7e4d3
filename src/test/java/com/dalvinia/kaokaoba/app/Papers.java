package com.dalvinia.kaokaoba.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Test fixture: a child really takes a unit's paper through the stand-in's own exam calls, sent as
 * TestPaperActivity sends them (startExam, nextQuestion per question, submitPaper). Also reads the
 * text a view shows.
 */
public class Papers {
    /** The seeded grade-5 (三年级上) child of parent 13800000001. */
    public static final String CHILD = "13900000001";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** 三年级上 数学 第一单元 (one paper, two knowledge points): 610 right, 620 wrong, 630 right, 650 right. */
    public static JsonObject takeMathPaper() throws Exception {
        return take(CHILD, "2", "5", "521", "b", "a||b", "$math#13$", "4||4");
    }

    /**
     * Signs the parent in (as the app does), resets the unit (as UnitAdapter does), then answers its
     * next paper with one answer per question, in the app's formats (610 "b", 620 "a||b", 630/650
     * blanks joined "||"); returns the submit reply's TestResultsBean.
     */
    public static JsonObject take(String child, String subjectsId, String gradeId, String unitId, String... answers)
            throws Exception {
        String token = Server.signIn("13800000001").getParents().getUserToken();
        post(ApiUrls.resetEvaluationUrl, token, "subjectsId", subjectsId, "gradeId", gradeId, "unitId", unitId, "childMobile", child);
        JsonObject reply = post(ApiUrls.startExamUrl, token, "subjectsId", subjectsId, "gradeId", gradeId, "unitId", unitId,
                "childMobile", child);
        for (int i = 0; ; i++) {
            JsonObject q = reply.getAsJsonObject("response");
            String[] params = {"paperID", q.get("quesTestpaper").getAsString(), "quesID", q.get("quesId").getAsString(),
                    "quesIndex", q.get("quesIndex").getAsString(), "userAnswer", answers[i], "childMobile", child};
            if ("600".equals(reply.get("status").getAsString())) {
                return post(ApiUrls.submitPaperUrl, token, params).getAsJsonObject("response");
            }
            reply = post(ApiUrls.nextQuestionUrl, token, params);
        }
    }

    public static JsonObject post(String url, String token, String... kv) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        Request request = new Request.Builder().url(url).header("token", token).post(form.build()).build();
        return new JsonParser().parse(CLIENT.newCall(request).execute().body().string()).getAsJsonObject();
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
                sb.append(sb.length() > 0 && !t.isEmpty() ? "|" : "").append(t);
            }
        }
        return sb.toString();
    }
}
