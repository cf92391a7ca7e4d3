/*
 * Part of the stand-in for the app's own exam server (see StubServer): the question bank built from
 * the seed's unit templates, exam sessions, scoring, per-child progress, knowledge-point statistics
 * and unit reports. All methods run under StubServer.LOCK.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Req;

import static stubserver.StubServer.child;
import static stubserver.StubServer.env;
import static stubserver.StubServer.intBean;
import static stubserver.StubServer.mayAct;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.pick;
import static stubserver.StubServer.put;
import static stubserver.StubServer.s;

/**
 * Builds an in-memory exam service. load expands each subject's unit templates into units,
 * knowledge points, papers and questions for every grade, and gives each a numeric id derived from
 * its unit number. A child's exam runs startExam, then nextQuestion once per answer, then
 * submitPaper. submitPaper judges the stored answers, updates the per-point statistics, appends an
 * attempt and advances the unit's progress. generateUnitReport folds the attempts made since the
 * last resetEvaluation into a report. The views and list calls all read these same static maps,
 * and each call can change them for the next one.
 */
final class Exam {
    /**
     * Insertion order follows load's loops (grade, then subject, then template order), so units()
     * and the statistics loops walk units in that order.
     */
    static final Map<String, JsonObject> unitById = new LinkedHashMap<String, JsonObject>();
    /**
     * Point id to point record; ids are unitNum*10 + index + 1, so they share a number space with
     * papers but live in their own map.
     */
    static final Map<String, JsonObject> knows = new HashMap<String, JsonObject>();
    /**
     * Paper id to paper, holding its unit id and the ordered "ques" list that scoring, paging and
     * analysis all follow.
     */
    static final Map<String, JsonObject> papers = new HashMap<String, JsonObject>();
    /**
     * Question id to the full question, including quesAnswer and quesAnalys, which only
     * answeredView passes on to the app.
     */
    static final Map<String, JsonObject> questions = new HashMap<String, JsonObject>();
    /** childId -> the paper being taken: paperId, start, answers {quesId: answer}. */
    static final Map<String, JsonObject> sessions = new HashMap<String, JsonObject>();
    /**
     * Every submitted paper in submission order; seq rises by one per attempt, which is what
     * resetSeq and attemptList's newest-first walk rely on.
     */
    static final List<JsonObject> attempts = new ArrayList<JsonObject>();
    /** "childId|knowId" -> {times examined, times right, last result (1/0, -1 untested)}. */
    static final Map<String, int[]> stats = new HashMap<String, int[]>();
    /** "childId|unitId" -> {done: [paperId], state, reportId, resetSeq}. */
    static final Map<String, JsonObject> progress = new HashMap<String, JsonObject>();
    /**
     * Insertion-ordered, so latestReport's last match and beatRate's last overwrite are both the
     * most recently generated report.
     */
    static final Map<String, JsonObject> reports = new LinkedHashMap<String, JsonObject>();
    /**
     * The last seq handed out; resetEvaluation stores it as resetSeq, so only attempts with a
     * larger seq count in the next report.
     */
    static int attemptSeq = 0;

    /**
     * Fields copied into point views; the keys must match those written by load exactly, konwName
     * included.
     */
    static final String[] KNOW_KEYS = {"knowId", "knowCode", "knowGradeid", "knowSubjectsid", "knowUnitid", "konwName", "knowDesc"};
    /**
     * quesAnswer and quesAnalys are not listed, so examQuestion sends a question without its
     * answer; answeredView adds both back explicitly.
     */
    static final String[] QUES_KEYS = {"quesId", "quesCode", "questypeCode", "quesContent", "quesOptions", "quesIndex", "quesBelongsto",
            "quesKnowName", "quesSubjects", "quesGrade", "quesUnit", "quesTestpaper"};

    // ======================================================================= question bank

    /** Every grade gets the template units of every subject; unit id = grade*100 + subject*10 + n, then *10 + n for points, papers, questions. */
    static void load(JsonObject templates) {
        // Ids worked through: grade "3", subject "2", third template (u = 2) gives unit 3*100 +
        // 2*10 + 3 = 323. Its first point is 3231 and its second paper 3232, and that paper's
        // first question is the string "3232" + "1" = "32321".
        for (JsonElement ge : StubServer.grades) {
            String gradeId = s(ge.getAsJsonObject(), "gradeId");
            for (JsonElement se : StubServer.subjects) {
                String subjectsId = s(se.getAsJsonObject(), "subjectsId");
                // Every subject id needs an array in the templates; a missing one is null and
                // list.size() then throws a NullPointerException.
                JsonArray list = templates.getAsJsonArray(subjectsId);
                for (int u = 0; u < list.size(); u++) {
                    JsonObject t = list.get(u).getAsJsonObject();
                    int unitNum = Integer.parseInt(gradeId) * 100 + Integer.parseInt(subjectsId) * 10 + u + 1;
                    String unitId = String.valueOf(unitNum);
                    JsonArray knowIds = new JsonArray();
                    JsonArray tk = t.getAsJsonArray("knows");
                    for (int k = 0; k < tk.size(); k++) {
                        String knowId = String.valueOf(unitNum * 10 + k + 1);
                        knows.put(knowId, obj("knowId", knowId, "knowCode", "K" + knowId, "konwName", s(tk.get(k).getAsJsonObject(), "name"),
                                "knowDesc", s(tk.get(k).getAsJsonObject(), "desc"), "knowUnitid", unitId, "knowGradeid", gradeId,
                                "knowSubjectsid", subjectsId));
                        knowIds.add(knowId);
                    }
                    JsonArray paperIds = new JsonArray();
                    JsonArray tp = t.getAsJsonArray("papers");
                    for (int p = 0; p < tp.size(); p++) {
                        JsonObject tpaper = tp.get(p).getAsJsonObject();
                        String paperId = String.valueOf(unitNum * 10 + p + 1);
                        JsonArray quesIds = new JsonArray();
                        JsonArray tq = tpaper.getAsJsonArray("questions");
                        for (int q = 0; q < tq.size(); q++) {
                            JsonObject tques = tq.get(q).getAsJsonObject();
                            String quesId = paperId + (q + 1);
                            // The template's "know" is a 0-based index into this unit's points,
                            // which is why points are built before papers.
                            JsonObject kp = knows.get(knowIds.get(tques.get("know").getAsInt()).getAsString());
                            questions.put(quesId, obj("quesId", quesId, "quesCode", "Q" + quesId, "questypeCode", s(tques, "type"),
                                    "quesContent", s(tques, "content"), "quesOptions", s(tques, "options"), "quesAnswer", s(tques, "answer"),
                                    "quesAnalys", s(tques, "analysis"), "knowId", s(kp, "knowId"), "quesBelongsto", s(kp, "knowCode"),
                                    "quesKnowName", s(kp, "konwName"), "quesIndex", q + 1, "quesTestpaper", paperId,
                                    "quesSubjects", subjectName(subjectsId), "quesGrade", gradeName(gradeId), "quesUnit", s(t, "name")));
                            quesIds.add(quesId);
                        }
                        // paperAvailable falls back to "0" when the template omits it; paperTime
                        // stays a string, and generateUnitReport later parses it as an int.
                        papers.put(paperId, obj("testPaperId", paperId, "testPaperName", s(tpaper, "name"), "paperTime", s(tpaper, "time"),
                                "paperUnitid", unitId, "ques", quesIds,
                                "paperAvailable", tpaper.has("paperAvailable") ? s(tpaper, "paperAvailable") : "0"));
                        paperIds.add(paperId);
                    }
                    // A unit keeps only the ids of its points and papers; every reader looks them
                    // up again in knows and papers.
                    unitById.put(unitId, obj("unitId", unitId, "gradeId", gradeId, "subjectsId", subjectsId, "unitName", s(t, "name"),
                            "unitSortcode", u + 1, "knows", knowIds, "papers", paperIds));
                }
            }
        }
    }

    static String gradeName(String gradeId) {
        return s(StubServer.find(StubServer.grades, "gradeId", gradeId), "gradeName");
    }

    static String subjectName(String subjectsId) {
        return s(StubServer.find(StubServer.subjects, "subjectsId", subjectsId), "subjectsName");
    }

    /** e.g. 三年级数学(上)第一单元 数与计算 (the app cuts chart labels out of its first 7 characters). */
    static String reportName(JsonObject unit) {
        String g = gradeName(s(unit, "gradeId"));
        // Takes the grade name as grade followed by term, as in 三年级上: the first three characters
        // give 三年级 and the rest goes in brackets. A grade name shorter than three characters makes
        // substring throw.
        return g.substring(0, 3) + subjectName(s(unit, "subjectsId")) + "(" + g.substring(3) + ")" + s(unit, "unitName");
    }

    static List<String> ids(JsonObject o, String key) {
        List<String> list = new ArrayList<String>();
        // Reads an array of ids as strings; a missing key gives null here and the loop throws.
        for (JsonElement e : o.getAsJsonArray(key)) {
            list.add(e.getAsString());
        }
        return list;
    }

    /** The knowledge points a paper examines, in question order. */
    static List<String> paperKnows(JsonObject paper) {
        List<String> list = new ArrayList<String>();
        for (String q : ids(paper, "ques")) {
            // Keeps only the first occurrence of each point, so the order is that of the first
            // question examining it.
            if (!list.contains(s(questions.get(q), "knowId"))) {
                list.add(s(questions.get(q), "knowId"));
            }
        }
        return list;
    }

    static String join(List<String> parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            // Separator only between items: [a, b, c] becomes "a||b||c", and an empty list becomes
            // "".
            sb.append(sb.length() > 0 ? "||" : "").append(p);
        }
        return sb.toString();
    }

    static String pct(int part, int whole) {
        // A zero denominator would give NaN or Infinity below, so "0" is returned instead.
        if (whole == 0) {
            return "0";
        }
        // Rounds to one decimal and drops a trailing ".0": 2 of 3 gives round(666.67) = 667, then
        // 66.7, so "66.7"; 1 of 2 gives 50.0, so "50".
        double v = Math.round(part * 1000.0 / whole) / 10.0;
        return v == Math.floor(v) ? String.valueOf((int) v) : String.valueOf(v);
    }

    // ======================================================================= per-child state

    static int[] stat(String childId, String knowId) {
        // Creates {examined 0, right 0, last -1} on first use and returns the stored array itself,
        // so submitPaper's increments change the map entry in place. Readers that go through stat
        // also create entries for points never tested.
        if (!stats.containsKey(childId + "|" + knowId)) {
            stats.put(childId + "|" + knowId, new int[]{0, 0, -1});
        }
        return stats.get(childId + "|" + knowId);
    }

    static JsonObject prog(String childId, String unitId) {
        // A fresh progress has nothing done, state "0", no report and resetSeq 0. submitPaper
        // moves state to "1" once every paper is done, and generateUnitReport moves it to "2"; the
        // stored object is returned for callers to change.
        if (!progress.containsKey(childId + "|" + unitId)) {
            progress.put(childId + "|" + unitId, obj("done", new JsonArray(), "state", "0", "reportId", "", "resetSeq", 0));
        }
        return progress.get(childId + "|" + unitId);
    }

    static int ratio(JsonObject unit, JsonObject prog) {
        // Integer percentage of papers done, truncated: 2 of 3 papers gives 200 / 3 = 66.
        return prog.getAsJsonArray("done").size() * 100 / unit.getAsJsonArray("papers").size();
    }

    static List<JsonObject> attemptsOf(String childId, String unitId, String paperId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject a : attempts) {
            // A null unitId or paperId matches any; results keep submission order, so the last
            // element is the newest attempt.
            if (s(a, "childId").equals(childId) && (unitId == null || s(a, "unitId").equals(unitId))
                    && (paperId == null || s(a, "paperId").equals(paperId))) {
                list.add(a);
            }
        }
        return list;
    }

    static boolean yearCardActive(String childId) {
        Long since = StubServer.yearCards.get(childId);
        // The card counts as active up to and including 365 days after the time stored in
        // yearCards.
        return since != null && System.currentTimeMillis() - since <= 365 * StubServer.DAY;
    }

    /** The child's next paper in the unit: the first not done since the last reset, else the least attempted. */
    static JsonObject pickPaper(JsonObject child, JsonObject unit) {
        // done is emptied by resetEvaluation, so after a reset the first paper of the unit comes
        // first again. Once all papers are done, the count covers every attempt ever made on the
        // paper, and ties go to the earlier paper because the test is strictly less. A unit with
        // no papers gives null.
        List<String> done = ids(prog(s(child, "userId"), s(unit, "unitId")), "done");
        JsonObject best = null;
        int bestCount = Integer.MAX_VALUE;
        for (String paperId : ids(unit, "papers")) {
            if (!done.contains(paperId)) {
                return papers.get(paperId);
            }
            int n = attemptsOf(s(child, "userId"), null, paperId).size();
            if (n < bestCount) {
                best = papers.get(paperId);
                bestCount = n;
            }
        }
        return best;
    }

    /** The child and unit a call names, or an error reply. */
    static Object[] childAndUnit(Req r) {
        JsonObject child = child(r, r.p("childMobile"));
        JsonObject unit = unitById.get(r.p("unitId"));
        if (child == null || unit == null) {
            // Callers tell an error from success by array length: 1 holds the reply envelope, 2
            // holds child and unit.
            return new Object[]{env("404", child == null ? "没有找到这个孩子" : "单元不存在", null)};
        }
        return new Object[]{child, unit};
    }

    // ======================================================================= views

    static JsonObject knowView(JsonObject kp, JsonObject child) {
        JsonObject v = pick(kp, KNOW_KEYS);
        if (child != null) {
            int[] st = stat(s(child, "userId"), s(kp, "knowId"));
            // resultFlag is the string "2" for an untested point (last = -1), otherwise the number
            // 1 or 0 from the last attempt.
            put(v, "userId", s(child, "userId"), "occurrNum", st[0], "occurrRight", st[1], "resultFlag", st[2] < 0 ? "2" : st[2]);
        }
        return v;
    }

    static JsonObject unitView(JsonObject unit, JsonObject child) {
        int quesNum = 0;
        // unitQuesnum totals the questions of all the unit's papers.
        for (String p : ids(unit, "papers")) {
            quesNum += papers.get(p).getAsJsonArray("ques").size();
        }
        JsonArray plain = new JsonArray();
        JsonArray mine = new JsonArray();
        for (String k : ids(unit, "knows")) {
            // plain is used here only for its size as unitKnownum; mine carries the child's
            // statistics per point.
            plain.add(knowView(knows.get(k), null));
            mine.add(knowView(knows.get(k), child));
        }
        JsonObject v = pick(unit, "gradeId", "subjectsId", "unitId", "unitName", "unitSortcode");
        // No knowList: SubjectActivity shows a unit with a null list folded and fills it from getKnowBySubjectUnit when tapped.
        put(v, "gradeName", gradeName(s(unit, "gradeId")), "subjectsName", subjectName(s(unit, "subjectsId")), "unitQuesnum", quesNum,
                "unitKnownum", plain.size(), "unitTestnum", unit.getAsJsonArray("papers").size());
        if (child == null) {
            // Without a child the ratio is the string "0"; with a child, ratio() gives a number,
            // so the JSON type of userKnowMaswerRatio differs between the two cases.
            return put(v, "userKnowMaswerRatio", "0", "unitState", "0");
        }
        JsonObject prog = prog(s(child, "userId"), s(unit, "unitId"));
        // userReportId is null both before any report and after a reset, since prog starts and
        // resets reportId to "".
        return put(v, "userID", s(child, "userId"), "userKnowMasteryList", mine, "userKnowMaswerRatio", ratio(unit, prog),
                "unitState", s(prog, "state"), "userReportId", s(prog, "reportId").isEmpty() ? null : s(prog, "reportId"));
    }

    static JsonObject paperView(JsonObject paper) {
        JsonObject unit = unitById.get(s(paper, "paperUnitid"));
        List<String> codes = new ArrayList<String>();
        List<String> names = new ArrayList<String>();
        // Points and question types are listed distinct, in first-seen order, and joined with
        // "||"; paperKnownum is the number of distinct points.
        for (String k : paperKnows(paper)) {
            codes.add(s(knows.get(k), "knowCode"));
            names.add(s(knows.get(k), "konwName"));
        }
        List<String> types = new ArrayList<String>();
        for (String q : ids(paper, "ques")) {
            if (!types.contains(s(questions.get(q), "questypeCode"))) {
                types.add(s(questions.get(q), "questypeCode"));
            }
        }
        return put(pick(paper, "testPaperId", "testPaperName", "paperTime", "paperUnitid", "paperAvailable"),
                "paperQuesnum", paper.getAsJsonArray("ques").size(), "paperKnownum", codes.size(), "paperKnowcode", join(codes),
                "paperKnowname", join(names), "paperQuestype", join(types), "paperSubjects", subjectName(s(unit, "subjectsId")),
                "paperGrade", gradeName(s(unit, "gradeId")), "paperUnit", s(unit, "unitName"), "paperType", "0");
    }

    static JsonObject examQuestion(JsonObject child, JsonObject paper, int index) {
        // quesTrys is the child's finished attempts on this paper plus one, so it numbers the
        // attempt now being taken, matching the trys that submitPaper will store. index must lie
        // within the paper's question list.
        return put(pick(questions.get(ids(paper, "ques").get(index)), QUES_KEYS), "userId", s(child, "userId"),
                "quesTrys", attemptsOf(s(child, "userId"), null, s(paper, "testPaperId")).size() + 1);
    }

    /** A question with its answer and analysis, plus what the child answered in that attempt. */
    static JsonObject answeredView(JsonObject q, JsonObject attempt) {
        String id = s(q, "quesId");
        // answerScores and answerResult both carry the attempt's "1"/"0" score for the question,
        // and quesTrys says which attempt the answers come from.
        return put(pick(q, QUES_KEYS), "quesAnswer", s(q, "quesAnswer"), "quesAnalys", s(q, "quesAnalys"), "userId", s(attempt, "childId"),
                "userAnswer", s(attempt.getAsJsonObject("answers"), id), "answerScores", s(attempt.getAsJsonObject("scores"), id),
                "answerResult", s(attempt.getAsJsonObject("scores"), id), "quesTrys", s(attempt, "trys"));
    }

    static String comment(int[] st, String result) {
        // null means the point has no result in the attempt or round being shown. The counts in st
        // already include the latest submission, so a point examined 3 times and right 2 with
        // result "1" gives 已经掌握，注意巩固.
        if (result == null) {
            return "还没有测评过这个知识点";
        }
        if ("0".equals(result)) {
            return st[1] == 0 ? "还未掌握，需要再学一遍" : "这次没有做对，要好好复习";
        }
        return st[0] == st[1] ? "掌握得很好，继续保持" : "已经掌握，注意巩固";
    }

    /** Parallel "||" lists over points: codes, names, this result, times examined, times right, comments. */
    static List<List<String>> pointLists(String childId, List<String> points, Map<String, String> results) {
        List<List<String>> lists = new ArrayList<List<String>>();
        for (int i = 0; i < 6; i++) {
            lists.add(new ArrayList<String>());
        }
        for (String k : points) {
            int[] st = stat(childId, k);
            String result = results.get(k);
            lists.get(0).add(s(knows.get(k), "knowCode"));
            lists.get(1).add(s(knows.get(k), "konwName"));
            // Anything but "1", including an untested point, is written as "0" in the this-result
            // list.
            lists.get(2).add("1".equals(result) ? "1" : "0");
            lists.get(3).add(String.valueOf(st[0]));
            lists.get(4).add(String.valueOf(st[1]));
            lists.get(5).add(comment(st, result));
        }
        return lists;
    }

    /** TestResultsBean (withKnowname) or ReportsBean for one attempt. */
    static JsonObject resultView(JsonObject a, boolean withKnowname) {
        JsonObject paper = papers.get(s(a, "paperId"));
        JsonObject unit = unitById.get(s(a, "unitId"));
        Map<String, String> results = new HashMap<String, String>();
        // kps maps each point the paper examined to "1" or "0" for this attempt.
        for (Map.Entry<String, JsonElement> e : a.getAsJsonObject("kps").entrySet()) {
            results.put(e.getKey(), e.getValue().getAsString());
        }
        // The examined and right counts come from the statistics as they stand now, not as they
        // were at the time of this attempt.
        List<List<String>> l = pointLists(s(a, "childId"), paperKnows(paper), results);
        int quesNum = a.get("quesNum").getAsInt();
        int quesRight = a.get("quesRight").getAsInt();
        int knowsNum = a.get("knowsNum").getAsInt();
        int knowsRight = a.get("knowsRight").getAsInt();
        JsonObject v = obj("testPaperName", s(paper, "testPaperName"), "userName", s(StubServer.users.get(s(a, "childId")), "userName"),
                "userpaperSubjects", subjectName(s(unit, "subjectsId")), "userpaperGrade", gradeName(s(unit, "gradeId")),
                "userpaperUnit", s(unit, "unitName"), "userpaperTrys", s(a, "trys"), "testPaperId", s(paper, "testPaperId"),
                "userId", s(a, "childId"), "userReportId", s(prog(s(a, "childId"), s(unit, "unitId")), "reportId"),
                "paperTime", s(paper, "paperTime"), "paperKnowcode", join(l.get(0)), "thisExamination", join(l.get(2)),
                "hisExamination", join(l.get(3)), "rightTrys", join(l.get(4)), "degreeMastery", pct(knowsRight, knowsNum),
                "masteryComment", join(l.get(5)), "quesNum", quesNum, "knowsNum", knowsNum, "quesRight", quesRight,
                "quesErrs", quesNum - quesRight, "knowsRight", knowsRight, "knowsErrs", knowsNum - knowsRight,
                "paperdetailTime", s(a, "duration"), "paperdetailStarttime", s(a, "start"), "paperdetailSubmittime", s(a, "submit"),
                "paperdetailIsreport", s(a, "reported").isEmpty() ? "0" : "1");
        // Only the TestResultsBean form also carries the point names.
        return withKnowname ? put(v, "paperKnowname", join(l.get(1))) : v;
    }

    // ======================================================================= scoring

    /** 610/620: the set of option letters; 630/640/650: the blanks split on "||", each without math#, word#, $ and spaces. */
    static boolean judge(JsonObject q, String answer) {
        String type = s(q, "questypeCode");
        // Choice types compare letter sets, so "ba" matches "A, B"; every other type compares the
        // normalised blanks, which must match in number and order.
        if ("610".equals(type) || "620".equals(type)) {
            return letters(answer).equals(letters(s(q, "quesAnswer")));
        }
        return blanks(answer).equals(blanks(s(q, "quesAnswer")));
    }

    static String letters(String text) {
        // Lowercases, keeps only a to f, sorts, then collapses repeats: "B, a, b" becomes "bab",
        // then "abb", then "ab". Any other letter is dropped before comparing.
        char[] chars = text.toLowerCase().replaceAll("[^a-f]", "").toCharArray();
        Arrays.sort(chars);
        return new String(chars).replaceAll("(.)\\1+", "$1");
    }

    static List<String> blanks(String text) {
        List<String> list = new ArrayList<String>();
        // The -1 limit keeps trailing empty blanks, so "x||" counts as two blanks and does not
        // match a one-blank answer.
        for (String b : text.split("\\|\\|", -1)) {
            String n = b.replace("math#", "").replace("word#", "").replace("$", "").replaceAll("\\s+", "").toLowerCase();
            // A blank spelled null counts as empty; for example "$x + 1$||word#Two" gives [x+1,
            // two].
            list.add("null".equals(n) ? "" : n);
        }
        return list;
    }

    // ======================================================================= exam calls

    static Object units(Req r) {
        // With no childMobile the units come back without the child's progress or statistics.
        JsonObject child = r.p("childMobile").isEmpty() ? null : child(r, r.p("childMobile"));
        JsonArray list = new JsonArray();
        for (JsonObject unit : unitById.values()) {
            if (s(unit, "gradeId").equals(r.p("gradeId")) && s(unit, "subjectsId").equals(r.p("subjectsId"))) {
                list.add(unitView(unit, child));
            }
        }
        return env("200", "", list);
    }

    static Object annualCardJudge(Req r) {
        JsonObject child = child(r, r.p("childMobile"));
        if (child == null) {
            return env("403", "没有找到这个孩子", null);
        }
        String childId = s(child, "userId");
        JsonObject bean = obj("userId", childId, "couponsFlag", "0", "overdueFlag", "0");
        // The year card is checked first, so a child who has both a card and a trial is told about
        // the card.
        if (yearCardActive(childId)) {
            return env("700", "年卡有效，可以开始测评", put(bean, "couponsName", "年卡", "couponsType", "2",
                    "couponsTermofvalidity", StubServer.fmt(StubServer.yearCards.get(childId) + 365 * StubServer.DAY)));
        }
        if (Boolean.TRUE.equals(StubServer.trials.get(childId))) {
            return env("700", "可以使用一次体验测评", put(bean, "couponsName", "体验测评", "couponsType", "1"));
        }
        return env("701", "还没有年卡，请先购买", null);
    }

    static Object paperInfo(Req r) {
        Object[] cu = childAndUnit(r);
        // Gives the same paper startExam would pick, as long as nothing changes in between.
        return cu.length == 1 ? cu[0] : env("200", "", paperView(pickPaper((JsonObject) cu[0], (JsonObject) cu[1])));
    }

    static Object startExam(Req r) {
        Object[] cu = childAndUnit(r);
        if (cu.length == 1) {
            return cu[0];
        }
        JsonObject child = (JsonObject) cu[0];
        JsonObject paper = pickPaper(child, (JsonObject) cu[1]);
        // One session per child: starting again, even in another unit, replaces any open session
        // and discards its answers.
        sessions.put(s(child, "userId"), obj("paperId", s(paper, "testPaperId"), "start", System.currentTimeMillis(), "answers", new JsonObject()));
        // The reply is the paper's first question.
        return env("200", "", examQuestion(child, paper, 0));
    }

    /** The child's open session for this paper after storing the answer sent, or null. */
    static JsonObject record(JsonObject child, Req r) {
        JsonObject session = child == null ? null : sessions.get(s(child, "userId"));
        // No open session, or a session for a different paper, gives null, which callers turn into
        // a 404.
        if (session == null || !s(session, "paperId").equals(r.p("paperID"))) {
            return null;
        }
        // Only a question of this paper is stored; sending the same question again overwrites the
        // earlier answer.
        if (ids(papers.get(r.p("paperID")), "ques").contains(r.p("quesID"))) {
            session.getAsJsonObject("answers").addProperty(r.p("quesID"), r.p("userAnswer"));
        }
        return session;
    }

    static Object nextQuestion(Req r) {
        JsonObject child = child(r, r.p("childMobile"));
        if (record(child, r) == null) {
            return env("404", "测评已失效，请重新开始", null);
        }
        JsonObject paper = papers.get(r.p("paperID"));
        List<String> ques = ids(paper, "ques");
        int index = ques.indexOf(r.p("quesID"));
        if (index < 0) {
            return env("400", "题目不属于这份试卷", null);
        }
        // Clamps at the last question, and "600" marks the returned question as the last one. With
        // 5 questions, quesID at index 3 gives index 4 and "600"; quesID at index 4 gives index 4
        // again, still "600".
        int next = Math.min(index + 1, ques.size() - 1);
        return env(next == ques.size() - 1 ? "600" : "200", "", examQuestion(child, paper, next));
    }

    static Object submitPaper(Req r) {
        JsonObject child = child(r, r.p("childMobile"));
        // The answer sent with the submit call is stored before scoring, so the last question is
        // counted.
        JsonObject session = record(child, r);
        if (session == null) {
            return env("404", "没有进行中的测评，请重新开始", null);
        }
        String childId = s(child, "userId");
        JsonObject paper = papers.get(s(session, "paperId"));
        JsonObject unit = unitById.get(s(paper, "paperUnitid"));
        JsonObject answers = session.getAsJsonObject("answers");
        JsonObject scores = new JsonObject();
        Map<String, Boolean> kpResult = new LinkedHashMap<String, Boolean>();
        int right = 0;
        List<String> ques = ids(paper, "ques");
        for (String id : ques) {
            boolean ok = judge(questions.get(id), s(answers, id));
            scores.addProperty(id, ok ? "1" : "0");
            right += ok ? 1 : 0;
            Boolean before = kpResult.get(s(questions.get(id), "knowId"));
            // A point counts as right only if every question on it in this paper is right: answers
            // right then wrong leave it false.
            kpResult.put(s(questions.get(id), "knowId"), (before == null || before) && ok);
        }
        JsonObject kps = new JsonObject();
        int knowsRight = 0;
        for (Map.Entry<String, Boolean> e : kpResult.entrySet()) {
            kps.addProperty(e.getKey(), e.getValue() ? "1" : "0");
            knowsRight += e.getValue() ? 1 : 0;
            // Statistics change once per point per attempt, not once per question: examined + 1,
            // right + 1 if mastered, and last set to 1 or 0.
            int[] st = stat(childId, e.getKey());
            st[0]++;
            st[1] += e.getValue() ? 1 : 0;
            st[2] = e.getValue() ? 1 : 0;
        }
        long start = session.get("start").getAsLong();
        long end = System.currentTimeMillis();
        // trys is counted before this attempt is added, so a first attempt is 1; duration is whole
        // seconds, truncated.
        JsonObject a = obj("seq", ++attemptSeq, "childId", childId, "paperId", s(paper, "testPaperId"), "unitId", s(unit, "unitId"),
                "gradeId", s(unit, "gradeId"), "subjectsId", s(unit, "subjectsId"),
                "trys", attemptsOf(childId, null, s(paper, "testPaperId")).size() + 1, "start", StubServer.fmt(start),
                "submit", StubServer.fmt(end), "duration", (end - start) / 1000, "answers", answers, "scores", scores, "kps", kps,
                "quesNum", ques.size(), "quesRight", right, "knowsNum", kpResult.size(), "knowsRight", knowsRight);
        attempts.add(a);
        // Removing the session makes a repeated submit get the 404 reply.
        sessions.remove(childId);

        JsonObject prog = prog(childId, s(unit, "unitId"));
        // A paper is recorded once in done, however many times it is taken.
        if (!ids(prog, "done").contains(s(paper, "testPaperId"))) {
            prog.getAsJsonArray("done").add(s(paper, "testPaperId"));
        }
        // A unit already reported (state "2") stays "2"; otherwise finishing every paper moves it
        // to "1".
        if (ratio(unit, prog) == 100 && !"2".equals(s(prog, "state"))) {
            prog.addProperty("state", "1");
        }
        // The trial is used up only when no active year card covers the attempt.
        if (!yearCardActive(childId) && Boolean.TRUE.equals(StubServer.trials.get(childId))) {
            StubServer.trials.put(childId, Boolean.FALSE);
        }
        StubServer.addDynamic(child, "完成了" + reportName(unit) + "测评",
                "在《" + s(paper, "testPaperName") + "》中答对了" + ques.size() + "题中的" + right + "题", s(unit, "unitId"));
        return env("200", "交卷成功", resultView(a, true));
    }

    static Object resetEvaluation(Req r) {
        Object[] cu = childAndUnit(r);
        if (cu.length == 1) {
            return cu[0];
        }
        // resetSeq takes the current attemptSeq, so earlier attempts drop out of the next report.
        // Attempts and statistics are kept, and pickPaper still counts them once every paper is
        // done again.
        put(prog(s((JsonObject) cu[0], "userId"), r.p("unitId")), "done", new JsonArray(), "state", "0", "reportId", "", "resetSeq", attemptSeq);
        return env("200", "已重置，可以重新测评", null);
    }

    static Object unitQuesAnaly(Req r) {
        Object[] cu = childAndUnit(r);
        if (cu.length == 1) {
            // The error case returns an empty array rather than null, unlike the other error
            // replies.
            return env("404", "没有找到这个孩子或单元", new JsonArray());
        }
        JsonArray list = new JsonArray();
        for (String p : ids((JsonObject) cu[1], "papers")) {
            // Uses each paper's newest attempt at any time, including attempts from before the
            // last reset.
            List<JsonObject> tries = attemptsOf(s((JsonObject) cu[0], "userId"), null, p);
            if (!tries.isEmpty()) {
                for (String q : ids(papers.get(p), "ques")) {
                    list.add(answeredView(questions.get(q), tries.get(tries.size() - 1)));
                }
            }
        }
        return env("200", "", list);
    }

    // ======================================================================= reports

    /** {points, % mastered, % tested but not mastered} over the units of a subject in a grade range. */
    static String[] mastery(String childId, String subjectsId, int fromGrade, int toGrade) {
        int total = 0;
        int yes = 0;
        int no = 0;
        for (JsonObject unit : unitById.values()) {
            int g = Integer.parseInt(s(unit, "gradeId"));
            if (s(unit, "subjectsId").equals(subjectsId) && g >= fromGrade && g <= toGrade) {
                for (String k : ids(unit, "knows")) {
                    // Read with get rather than stat, so untested points add to the total only and
                    // no entries are created; 10 points with 4 last right and 3 last wrong give
                    // {"10", "40", "30"}.
                    int[] st = stats.get(childId + "|" + k);
                    total++;
                    yes += st != null && st[2] == 1 ? 1 : 0;
                    no += st != null && st[2] == 0 ? 1 : 0;
                }
            }
        }
        return new String[]{String.valueOf(total), pct(yes, total), pct(no, total)};
    }

    /** % of other children whose latest report on the unit shows a lower mastery. */
    static String beatRate(String childId, String unitId, float mastery) {
        Map<String, Float> others = new HashMap<String, Float>();
        for (JsonObject rep : reports.values()) {
            if (s(rep, "unitId").equals(unitId) && !s(rep, "userId").equals(childId)) {
                // A later report of the same child overwrites an earlier one, so each other child
                // counts once, by their latest report.
                others.put(s(rep, "userId"), Float.parseFloat(s(rep, "thisDegreeMastery")));
            }
        }
        int lower = 0;
        for (Float m : others.values()) {
            // Only strictly lower counts: others at 60 and 80 against 70 give 1 of 2, so "50";
            // with no others pct returns "0".
            lower += m < mastery ? 1 : 0;
        }
        return pct(lower, others.size());
    }

    /** Builds the unit report from the child's attempts since the last reset (history from all attempts). */
    static Object generateUnitReport(Req r) {
        Object[] cu = childAndUnit(r);
        if (cu.length == 1) {
            return cu[0];
        }
        JsonObject child = (JsonObject) cu[0];
        JsonObject unit = (JsonObject) cu[1];
        String childId = s(child, "userId");
        String unitId = s(unit, "unitId");
        JsonObject prog = prog(childId, unitId);
        List<JsonObject> all = attemptsOf(childId, unitId, null);
        List<JsonObject> round = new ArrayList<JsonObject>();
        for (JsonObject a : all) {
            // The round is only the attempts with a seq above the last reset's, so resetting with
            // no new attempts leads to the 404 below.
            if (a.get("seq").getAsInt() > prog.get("resetSeq").getAsInt()) {
                round.add(a);
            }
        }
        if (round.isEmpty()) {
            return env("404", "请先完成本单元的测评", null);
        }
        Map<String, String> results = new HashMap<String, String>();
        int quesNum = 0;
        int quesRight = 0;
        int paperTime = 0;
        int userTime = 0;
        List<String> paperIds = new ArrayList<String>();
        for (JsonObject a : round) {
            for (Map.Entry<String, JsonElement> e : a.getAsJsonObject("kps").entrySet()) {
                // Attempts come in submission order, so a point examined again later in the round
                // takes its newest result.
                results.put(e.getKey(), e.getValue().getAsString());
            }
            quesNum += a.get("quesNum").getAsInt();
            quesRight += a.get("quesRight").getAsInt();
            // paperTime must parse as an int, or the report fails here with a
            // NumberFormatException.
            paperTime += Integer.parseInt(s(papers.get(s(a, "paperId")), "paperTime"));
            userTime += a.get("duration").getAsInt();
            if (!paperIds.contains(s(a, "paperId"))) {
                paperIds.add(s(a, "paperId"));
            }
            // Marks each attempt in the round as reported, which resultView shows as
            // paperdetailIsreport "1".
            a.addProperty("reported", "1");
        }
        // Every point of the unit is scored, so a point no paper in the round examined counts as
        // not mastered and is listed as weak.
        List<String> points = ids(unit, "knows");
        List<List<String>> l = pointLists(childId, points, results);
        int knowsRight = 0;
        List<String> weak = new ArrayList<String>();
        for (int i = 0; i < points.size(); i++) {
            knowsRight += "1".equals(l.get(2).get(i)) ? 1 : 0;
            if (!"1".equals(l.get(2).get(i))) {
                weak.add(l.get(1).get(i));
            }
        }
        List<String> history = new ArrayList<String>();
        for (JsonObject a : all) {
            // The history holds one mastery percentage per attempt on the unit, including attempts
            // made before the last reset.
            history.add(pct(a.get("knowsRight").getAsInt(), a.get("knowsNum").getAsInt()));
        }
        String thisMastery = pct(knowsRight, points.size());
        List<String> beat = new ArrayList<String>();
        // The beat rates of this child's earlier reports are recomputed against the other
        // children's reports as they stand now.
        for (JsonObject rep : reports.values()) {
            if (s(rep, "userId").equals(childId) && s(rep, "unitId").equals(unitId)) {
                beat.add(beatRate(childId, unitId, Float.parseFloat(s(rep, "thisDegreeMastery"))));
            }
        }
        String thisBeat = beatRate(childId, unitId, Float.parseFloat(thisMastery));
        // beat has one entry per report of this child on the unit, including this one, so its size
        // serves as the report count below.
        beat.add(thisBeat);
        int g = Integer.parseInt(s(unit, "gradeId"));
        String[] grade = mastery(childId, s(unit, "subjectsId"), g, g);
        // Grades up to 12 are compared with grades 1 to 12 and later grades with 13 to 18, both
        // over the same subject.
        String[] phase = g <= 12 ? mastery(childId, s(unit, "subjectsId"), 1, 12) : mastery(childId, s(unit, "subjectsId"), 13, 18);
        String name = reportName(unit);
        String id = StubServer.newId();
        JsonObject rep = obj("userreportId", id, "userreportName", name, "userreportTitle", name + "测评报告", "userId", childId,
                "userName", s(child, "userName"), "userMobile", s(child, "userMobile"), "subjectsId", s(unit, "subjectsId"),
                "gradeId", s(unit, "gradeId"), "unitId", unitId, "paperId", s(round.get(round.size() - 1), "paperId"),
                "paperIdStr", join(paperIds), "userreportTrys", beat.size(), "userreportTimes", beat.size(), "quesNum", quesNum,
                "quesRight", quesRight, "quesErrs", quesNum - quesRight, "knowsNum", points.size(), "knowsRight", knowsRight,
                "knowsErrs", points.size() - knowsRight, "paperTime", paperTime, "userPaperTime", userTime,
                "userreportGeneratetime", StubServer.now(), "thisDegreeMastery", thisMastery, "degreeMastery", join(history),
                "thisBeateRate", thisBeat, "hisBeateRate", join(beat), "gradeKnowNum", grade[0], "gradeDegreeMastery", grade[1],
                "gradeDegreeNotMastery", grade[2], "phaseKnowNum", phase[0], "phaseDegreeMastery", phase[1],
                "phaseDegreeNotMastery", phase[2], "knowscodeAll", join(l.get(0)), "knowsnameAll", join(l.get(1)),
                "thisExamination", join(l.get(2)), "hisExamination", join(l.get(3)), "rightTrys", join(l.get(4)),
                "masteryComment", join(l.get(5)),
                "overallEvaluation", "<p>本单元共考查<b>" + points.size() + "</b>个知识点，已掌握<b>" + knowsRight + "</b>个，掌握度<b>"
                        + thisMastery + "%</b>，超过了<b>" + thisBeat + "%</b>的同学。</p>"
                        + (weak.isEmpty() ? "<p>全部知识点都已掌握，继续保持！</p>" : "<p>需要加强：" + join(weak).replace("||", "、") + "。</p>"));
        reports.put(id, rep);
        // The new report becomes the unit's report, and state "2" keeps submitPaper from moving
        // the unit back to "1".
        put(prog, "reportId", id, "state", "2");
        StubServer.addDynamic(child, "生成了" + name + "测评报告", "知识点掌握度" + thisMastery + "%", unitId);
        return env("200", "报告已生成", rep);
    }

    static JsonObject ownReport(Req r, String id) {
        JsonObject rep = reports.get(id);
        // A missing report and a report the caller may not act on both give null, so both get the
        // same 404 reply.
        return rep != null && mayAct(r.user, StubServer.users.get(s(rep, "userId"))) ? rep : null;
    }

    static Object viewReport(Req r) {
        JsonObject rep = ownReport(r, r.p("userReportId"));
        return rep == null ? env("404", "报告不存在", null) : env("200", "", rep);
    }

    static Object latestReport(Req r) {
        JsonObject child = child(r, r.p("childMobile"));
        JsonObject latest = null;
        for (JsonObject rep : reports.values()) {
            // The last match in insertion order is the newest report; an unknown child gives a 200
            // reply with null data.
            if (child != null && s(rep, "userId").equals(s(child, "userId"))) {
                latest = rep;
            }
        }
        return env("200", latest == null ? "还没有报告" : "", latest);
    }

    /** The child's attempts, newest first, filtered by the ids given (empty = any); null when there are none. */
    static JsonArray attemptList(String childId, String subjectsId, String gradeId, String unitId, int limit) {
        JsonArray list = new JsonArray();
        // Walks newest first and stops once limit matches are collected.
        for (int i = attempts.size() - 1; i >= 0 && list.size() < limit; i--) {
            JsonObject a = attempts.get(i);
            if (s(a, "childId").equals(childId) && (subjectsId.isEmpty() || subjectsId.equals(s(a, "subjectsId")))
                    && (gradeId.isEmpty() || gradeId.equals(s(a, "gradeId"))) && (unitId.isEmpty() || unitId.equals(s(a, "unitId")))) {
                list.add(resultView(a, false));
            }
        }
        // Gives null rather than an empty array when nothing matches.
        return list.size() == 0 ? null : list;
    }

    static Object latestPapers(Req r) {
        JsonObject child = child(r, r.p("childMobile"));
        // At most the 10 newest attempts, across all subjects, grades and units.
        return env("200", "", child == null ? null : attemptList(s(child, "userId"), "", "", "", 10));
    }

    static Object userPapers(Req r) {
        // Without childMobile the child is looked up directly by childID; either way mayAct
        // decides access.
        JsonObject child = r.p("childMobile").isEmpty() ? StubServer.users.get(r.p("childID")) : child(r, r.p("childMobile"));
        if (!mayAct(r.user, child)) {
            return env("403", "没有找到这个孩子", null);
        }
        return env("200", "", attemptList(s(child, "userId"), r.p("subjectsId"), r.p("gradeId"), r.p("unitId"), Integer.MAX_VALUE));
    }

    static Object paperQuesAnalys(Req r) {
        JsonObject child = child(r, r.p("childMobile"));
        JsonArray list = new JsonArray();
        for (JsonObject a : child == null ? new ArrayList<JsonObject>() : attemptsOf(s(child, "userId"), null, r.p("testPaperId"))) {
            // trys is compared as a string, so only the attempt with that number is listed.
            if (s(a, "trys").equals(r.p("userpaperTrys"))) {
                for (String q : ids(papers.get(s(a, "paperId")), "ques")) {
                    list.add(answeredView(questions.get(q), a));
                }
            }
        }
        return env(list.size() == 0 ? "404" : "200", list.size() == 0 ? "没有找到这次测评" : "", list);
    }

    static Object knowBySubjectUnit(Req r) {
        Object[] cu = childAndUnit(r);
        if (cu.length == 1) {
            return cu[0];
        }
        JsonArray list = new JsonArray();
        for (String k : ids((JsonObject) cu[1], "knows")) {
            // Passing the child adds the statistics, and stat creates entries for points the child
            // has never been tested on.
            list.add(knowView(knows.get(k), (JsonObject) cu[0]));
        }
        return env("200", "", list);
    }

    /** Per subject: mastered points / all points of the child's grade, as an int %. */
    static Object childKnowTree(Req r) {
        JsonObject child = StubServer.users.get(r.p("childID"));
        if (!mayAct(r.user, child)) {
            return env("403", "没有找到这个孩子", null);
        }
        JsonObject tree = new JsonObject();
        int yes = 0;
        int no = 0;
        for (JsonElement e : StubServer.subjects) {
            int total = 0;
            int mastered = 0;
            for (JsonObject unit : unitById.values()) {
                // Only units of the child's own grade count. The percentage is truncated, so 7 of
                // 9 points gives 77, and a subject without units gives 0.
                if (s(unit, "gradeId").equals(s(child, "userGradeID")) && s(unit, "subjectsId").equals(s(e.getAsJsonObject(), "subjectsId"))) {
                    for (String k : ids(unit, "knows")) {
                        int[] st = stats.get(s(child, "userId") + "|" + k);
                        total++;
                        mastered += st != null && st[2] == 1 ? 1 : 0;
                        // The mastered and not-mastered totals are summed over all subjects, while
                        // untested points count in neither.
                        no += st != null && st[2] == 0 ? 1 : 0;
                    }
                }
            }
            yes += mastered;
            tree.addProperty(s(e.getAsJsonObject(), "key"), String.valueOf(total == 0 ? 0 : mastered * 100 / total));
        }
        return env("200", "", put(tree, "masterTotal", yes, "notMasterTotal", no));
    }

    static Object countReports(Req r) {
        int n = 0;
        for (JsonObject rep : reports.values()) {
            // Counts only the reports whose child the caller may act for.
            n += mayAct(r.user, StubServer.users.get(s(rep, "userId"))) ? 1 : 0;
        }
        return intBean("200", String.valueOf(n));
    }

    static Object reportPoster(Req r) {
        JsonObject rep = ownReport(r, r.p("userReportID"));
        // The poster is built from the report together with the caller's invite link.
        return rep == null ? env("404", "报告不存在", null) : Pics.reportPoster(rep, StubServer.inviteLink(r.user));
    }
}
