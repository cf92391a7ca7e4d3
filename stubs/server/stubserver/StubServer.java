/*
 * Stand-in for the app's own exam server (app.exam-service.example:8090), which cannot be had.
 * A small working replacement on the JDK's HTTPS server and Gson: it listens on 127.0.0.1:8090
 * with TLS (the key the build makes into target/stub-tls.p12, trusted by the tests' JVM),
 * keeps its state in memory (seeded from stubs/server/seed.json, read relative to the working
 * directory) and answers the calls the app makes. Every reply is HTTP 200 with
 * {"status","message","response"}; IntegerBean replies are {"status","response"}.
 * It sends no SMS (the codes it issues are printed and kept for tests) and confirms no payment
 * (orders stay unpaid; the year card and the trial change only through the static calls below).
 * The static test calls reach the running server over loopback (paths under /_stub/), so they work
 * from any class loader in the JVM.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class StubServer {
    static final int PORT = 8090;
    static final String SEED = "stubs/server/seed.json";
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final Object LOCK = new Object();
    static final Random RANDOM = new Random();
    static final long DAY = 24L * 3600 * 1000;

    private static HttpServer server;
    /** The key the build makes with keytool (pom.xml, tls-key); the tests' JVM trusts it through javax.net.ssl.trustStore. */
    static final String KEYSTORE = "target/stub-tls.p12";
    /** While true, the app's calls wait unanswered in heldCalls (see hold); all calls are served on one thread, in order. */
    static boolean held;
    static final List<HttpExchange> heldCalls = new ArrayList<HttpExchange>();

    // ---- state (guarded by LOCK) ----
    static JsonArray grades = new JsonArray();
    static JsonArray cities;
    static JsonArray subjects;
    static final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
    static final Map<String, String> tokens = new HashMap<String, String>();
    static final Map<String, String> codes = new HashMap<String, String>();
    static final List<JsonObject> feedback = new ArrayList<JsonObject>();
    static final List<JsonObject> dynamics = new ArrayList<JsonObject>();
    static final Map<String, Set<String>> praises = new HashMap<String, Set<String>>();
    /** "followerId>followeeId". */
    static final Set<String> follows = new HashSet<String>();
    static final Map<String, JsonObject> couponTemplates = new LinkedHashMap<String, JsonObject>();
    static final List<JsonObject> userCoupons = new ArrayList<JsonObject>();
    static JsonArray shareConfigs;
    static JsonArray goods;
    static final List<JsonObject> orders = new ArrayList<JsonObject>();
    /** childId -> year card start; childId -> trial not yet used. */
    static final Map<String, Long> yearCards = new HashMap<String, Long>();
    static final Map<String, Boolean> trials = new HashMap<String, Boolean>();
    static final List<JsonObject> franchiserApps = new ArrayList<JsonObject>();
    static final List<JsonObject> boles = new ArrayList<JsonObject>();
    static JsonArray bonus;
    static JsonArray competitions;
    static JsonObject version;
    static final Map<String, byte[]> blobs = new HashMap<String, byte[]>();
    static int nextId = 5000;

    // ======================================================================= start and test calls

    /** Starts the server once per JVM; later calls (from any class loader) do nothing. */
    public static synchronized void start() {
        if (server != null || System.getProperty("stubserver.running") != null) {
            return;
        }
        System.setProperty("java.awt.headless", "true");
        try {
            synchronized (LOCK) {
                loadSeed(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
            }
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(tls()));
            s.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    serve(exchange);
                }
            });
            s.start();
            server = s;
            System.out.println("[stub-server] listening on 127.0.0.1:" + PORT);
        } catch (BindException e) {
            System.out.println("[stub-server] port " + PORT + " is already in use; using the server that holds it");
        } catch (Exception e) {
            throw new RuntimeException("stub server could not start: " + e, e);
        }
        System.setProperty("stubserver.running", "true");
    }

    /** TLS for app.exam-service.example and 127.0.0.1 with the build's key. */
    private static SSLContext tls() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        InputStream in = Files.newInputStream(Paths.get(KEYSTORE));
        keys.load(in, password);
        in.close();
        KeyManagerFactory managers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        managers.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(managers.getKeyManagers(), null, null);
        return context;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Object forever = new Object();
        synchronized (forever) {
            forever.wait();
        }
    }

    /** The last SMS code issued for this mobile and not yet used, or null. */
    public static String lastCode(String mobile) {
        String code = hook("lastCode", mobile, "");
        return code.isEmpty() ? null : code;
    }

    /** Gives the child (or pupil account) a year card starting now. */
    public static void grantYearCard(String childMobile) {
        hook("grantYearCard", childMobile, "");
    }

    /** Gives the child (or pupil account) one unused trial evaluation. */
    public static void grantTrial(String childMobile) {
        hook("grantTrial", childMobile, "");
    }

    /** Locks a subject ("1": every unit button only answers with a toast) or opens it again ("0"). */
    public static void setSubjectAvailable(String subjectsId, String available) {
        hook("subjectAvailable", subjectsId, available);
    }

    /** The system review: decides this mobile's pending franchiser application and its bole record in state "2". */
    public static void adminApprove(String mobile, boolean pass) {
        hook("adminApprove", mobile, String.valueOf(pass));
    }

    /** The stored user record (password and token included) as JSON, or null when the mobile is unknown. */
    public static String userJson(String mobile) {
        String json = hook("user", mobile, "");
        return json.isEmpty() ? null : json;
    }

    /** The feedback texts received so far, oldest first. */
    public static List<String> feedbackTexts() {
        List<String> texts = new ArrayList<String>();
        for (JsonElement e : new JsonParser().parse(hook("feedback", "", "")).getAsJsonArray()) {
            texts.add(e.getAsString());
        }
        return texts;
    }

    /** Publishes this version number (its file under /download/); "1.0.5" is the seeded one. */
    public static void setVersion(String verNumber) {
        hook("version", verNumber, "");
    }

    /** All orders created so far, as a JSON array (none is ever paid). */
    public static String ordersJson() {
        return hook("orders", "", "");
    }

    /** Holds the app's calls unanswered (true) until released (false), so a test can leave a screen first. */
    public static void hold(boolean on) {
        hook("hold", String.valueOf(on), "");
    }

    private static String hook(String name, String arg, String arg2) {
        start();
        try {
            URL url = new URL("https://app.exam-service.example:" + PORT + "/_stub/" + name + "?arg=" + URLEncoder.encode(arg, "UTF-8")
                    + "&arg2=" + URLEncoder.encode(arg2, "UTF-8"));
            InputStream in = ((HttpURLConnection) url.openConnection(Proxy.NO_PROXY)).getInputStream();
            String text = new String(readAll(in), StandardCharsets.UTF_8);
            in.close();
            return text;
        } catch (IOException e) {
            throw new RuntimeException("stub server hook failed: " + e, e);
        }
    }

    static String testCall(String name, String arg, String arg2) {
        JsonObject u = byMobile(arg);
        if ("lastCode".equals(name)) {
            return codes.containsKey(arg) ? codes.get(arg) : "";
        } else if ("user".equals(name)) {
            return u == null ? "" : GSON.toJson(u);
        } else if ("feedback".equals(name)) {
            JsonArray a = new JsonArray();
            for (JsonObject f : feedback) {
                a.add(s(f, "content"));
            }
            return GSON.toJson(a);
        } else if ("orders".equals(name)) {
            return GSON.toJson(GSON.toJsonTree(orders));
        } else if ("version".equals(name)) {
            put(version, "verNumber", arg, "verUrl", "https://app.exam-service.example:8090/download/kaokaoba-" + arg + ".apk", "verDesc", arg + "：单元测评与报告");
            return "ok";
        } else if ("hold".equals(name)) {
            held = "true".equals(arg);
        } else if ("subjectAvailable".equals(name)) {
            find(subjects, "subjectsId", arg).addProperty("available", arg2);
        } else if (u == null) {
            return "unknown mobile";
        } else if ("grantYearCard".equals(name)) {
            yearCards.put(s(u, "userId"), System.currentTimeMillis());
        } else if ("grantTrial".equals(name)) {
            trials.put(s(u, "userId"), Boolean.TRUE);
        } else if ("adminApprove".equals(name)) {
            boolean pass = "true".equals(arg2);
            for (JsonObject app : franchiserApps) {
                if (s(app, "userId").equals(s(u, "userId")) && "0".equals(s(app, "state"))) {
                    app.addProperty("state", pass ? "1" : "2");
                    if (pass) {
                        u.addProperty("userFlag", "2");
                    }
                }
            }
            JsonObject b = boleOf(s(u, "userId"));
            if (b != null && "2".equals(s(b, "examineState"))) {
                put(b, "examineState", pass ? "3" : "4", "examineDate", now(), "salesCardnum", pass ? "0" : "");
            }
        }
        return "ok";
    }

    // ======================================================================= HTTP plumbing

    static class Part {
        String name;
        String filename;
        byte[] data;
    }

    static class Req {
        String path;
        JsonObject user;
        Map<String, String> params = new HashMap<String, String>();
        List<Part> files = new ArrayList<Part>();

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }
    }

    static void serve(HttpExchange ex) throws IOException {
        if (held && !ex.getRequestURI().getPath().startsWith("/_stub/")) {
            heldCalls.add(ex);
            return;
        }
        Object reply;
        try {
            Req r = new Req();
            r.path = ex.getRequestURI().getPath();
            parseForm(ex.getRequestURI().getRawQuery(), r.params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim(), r);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), r.params);
            }
            String token = ex.getRequestHeaders().getFirst("token");
            synchronized (LOCK) {
                r.user = token != null && tokens.containsKey(token) ? users.get(tokens.get(token)) : null;
                reply = dispatch(r);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            reply = env("500", "服务器错误：" + t, null);
        }
        byte[] body = reply instanceof byte[] ? (byte[]) reply : String.valueOf(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "image/png" : "application/json;charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
        while (!held && !heldCalls.isEmpty()) {
            try {
                serve(heldCalls.remove(0));
            } catch (IOException e) {
                System.out.println("[stub-server] a held call's caller has gone: " + e);
            }
        }
    }

    static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Minimal multipart/form-data reader: text parts become params, parts with a filename become files. */
    static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2; // the CRLF after the boundary
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = new byte[Math.max(0, next - 2 - (headEnd + 4))]; // up to the CRLF before the next boundary
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            Part part = new Part();
            part.name = headerParam(head, "name");
            part.filename = headerParam(head, "filename");
            part.data = data;
            if (part.filename != null) {
                r.files.add(part);
            } else if (part.name != null) {
                r.params.put(part.name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    static String headerParam(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int from = i + key.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ======================================================================= routing

    static Object dispatch(Req r) throws Exception {
        String path = r.path;
        if (path.startsWith("/_stub/")) {
            return testCall(path.substring(7), r.p("arg"), r.p("arg2"));
        }
        if (path.startsWith("/headImage/") || path.startsWith("/dynamicImage/") || path.startsWith("/quesImage/")) {
            return blobs.containsKey(path) ? blobs.get(path) : Pics.placeholder(path.substring(path.lastIndexOf('/') + 1));
        }
        if (path.equals("/download/kaokaoba-" + s(version, "verNumber") + ".apk")) { // the published version's file
            return ("kaokaoba " + s(version, "verNumber")).getBytes(StandardCharsets.UTF_8);
        }
        switch (path) { // calls that need no signed-in user
            case "/userInfo/userLogonByUserName": return login(r);
            case "/userInfo/getMobileValidatCode": return sendCode(r);
            case "/userInfo/logonByMobile": return loginByCode(r);
            case "/userInfo/getGradeInfo": return env("200", "", grades);
            case "/examEvaluate/getAllSubjectsInfo": return subjectList();
            case "/city/getCitysInfo": return env("200", "", idNames(cities));
            case "/city/getAreasInfo": return areaList(r.p("cityid"));
            case "/school/getSchoolsByAreaID": return schoolList(r.p("areaid"));
            case "/getVersionInfo": return env("200", "", version);
            case "/competition/getAll": return env("200", "", competitions);
            default: break;
        }
        if (r.user == null) {
            if (path.equals("/evaluationReport/countUserReport") || path.equals("/userInfo/getUserCardUsedTime") || path.equals("/franchiserInfo/getUserBonus")) {
                return intBean("401", "0");
            }
            return env("401", "登录已失效，请重新登录", null);
        }
        switch (path) {
            case "/userInfo/updatePassword": return updatePassword(r);
            case "/userInfo/addChildInfo": return addChild(r);
            case "/userInfo/updateChildInfo": return editChild(r, "保存成功");
            case "/userInfo/modifyChildGrade": return find(grades, "gradeId", r.p("childGradeId")) == null ? env("400", "年级不存在", null) : editChild(r, "年级已保存");
            case "/userInfo/modifyChildSchool": return editChild(r, "学校已保存");
            case "/userInfo/updateParentsInfo": return updateParents(r);
            case "/userInfo/getUserInfoByMobile": return byMobile(r.p("userMobile")) == null ? env("404", "用户不存在", null) : env("200", "", childView(byMobile(r.p("userMobile"))));
            case "/uploadHeadImage": return uploadHead(r);
            case "/userInfo/feedback": return addFeedback(r);
            case "/examEvaluate/getAllUnitsInfo": return Exam.units(r);
            case "/examEvaluate/annualCardJudge": return Exam.annualCardJudge(r);
            case "/examEvaluate/getPaperInfo": return Exam.paperInfo(r);
            case "/examEvaluate/startExam": return Exam.startExam(r);
            case "/examEvaluate/nextQuestion": return Exam.nextQuestion(r);
            case "/examEvaluate/submitPaper": return Exam.submitPaper(r);
            case "/evaluationReport/resetEvaluation": return Exam.resetEvaluation(r);
            case "/examEvaluate/getUnitUserQuesAnaly": return Exam.unitQuesAnaly(r);
            case "/evaluationReport/generatUnitUserReport": return Exam.generateUnitReport(r);
            case "/evaluationReport/viewUserReport": return Exam.viewReport(r);
            case "/evaluationReport/getUserReportNewLimit": return Exam.latestReport(r);
            case "/evaluationReport/getUserPapersNewLimit": return Exam.latestPapers(r);
            case "/evaluationReport/userPapers": return Exam.userPapers(r);
            case "/evaluationReport/getUserPaperQuesAnalys": return Exam.paperQuesAnalys(r);
            case "/evaluationReport/getKnowBySubjectUnit": return Exam.knowBySubjectUnit(r);
            case "/userInfo/getChildKnowTree": return Exam.childKnowTree(r);
            case "/evaluationReport/countUserReport": return Exam.countReports(r);
            case "/evaluationReport/generateShareReportPosters": return Exam.reportPoster(r);
            case "/dynamic/getDynamicsInfo": return dynamicList(r);
            case "/dynamic/giveFabulous": return praise(r);
            case "/dynamic/attentionFriends": return follow(r);
            case "/dynamic/deleteFriends": return unfollow(r);
            case "/userInfo/viewMineFriends": return friends(r);
            case "/userInfo/viewMineCoupon": return myCoupons(r);
            case "/coupons/getUserPayCoupons": return payCoupon(r);
            case "/coupons/getCouponsByUseFor": return shareConfig(r);
            case "/goods/getAllGoodsInfo": return goodsList(r);
            case "/userPay/webChatPay": return order(r, "wechat");
            case "/userPay/aliPay": return order(r, "alipay");
            case "/userInfo/getUserCardUsedTime": return cardUsedTime(r);
            case "/userInfo/generateQr": return Pics.qr(inviteLink(r.user), 400);
            case "/userInfo/drawPosters": return Pics.poster(s(r.user, "userName"), s(r.user, "userMobile"), inviteLink(r.user));
            case "/franchiserInfo/applyToFranchiser": return applyFranchiser(r);
            case "/franchiserInfo/userSubmitSubUserAuthen": return submitBole(r, false);
            case "/franchiserInfo/userReSubmitSubUserAuthen": return submitBole(r, true);
            case "/franchiserInfo/getSubUserCommitInfo": return env("200", "", boleOf(s(r.user, "userId")) == null ? null : boleView(boleOf(s(r.user, "userId"))));
            case "/franchiserInfo/subUserAuthen": return auditBole(r);
            case "/franchiserInfo/addSubUser": return addSubUser(r);
            case "/franchiserInfo/getSubUsers": return franchiserBoles(r, true);
            case "/franchiserInfo/getUserBoleInfo": return franchiserBoles(r, false);
            case "/franchiserInfo/getBoleAllSubUser": return boleParents(r);
            case "/franchiserInfo/getUserBonus": return intBean("200", String.valueOf(bonusOf(s(r.user, "userMobile"), null)));
            case "/franchiserInfo/removeSubUser": return removeSubUser(r);
            default: return env("404", "接口不存在：" + path, null);
        }
    }

    // ======================================================================= replies and JSON helpers

    static String env(String status, String message, Object response) {
        return GSON.toJson(obj("status", status, "message", message, "response", response));
    }

    static String intBean(String status, String response) {
        return GSON.toJson(obj("status", status, "response", response));
    }

    /** JSON for a value: JSON as it is, null as null, a Boolean as a boolean, anything else as a string. */
    static JsonElement toJson(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        }
        return value instanceof Boolean ? new JsonPrimitive((Boolean) value) : new JsonPrimitive(String.valueOf(value));
    }

    /** A JSON object from key, value pairs. */
    static JsonObject obj(Object... kv) {
        return put(new JsonObject(), kv);
    }

    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], toJson(kv[i + 1]));
        }
        return o;
    }

    /** The named fields of o, each as a string ("" when missing). */
    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject v = new JsonObject();
        for (String k : keys) {
            v.addProperty(k, s(o, k));
        }
        return v;
    }

    static String s(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (value.equals(s(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String now() {
        return fmt(System.currentTimeMillis());
    }

    static String fmt(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static String newId() {
        return String.valueOf(nextId++);
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // ======================================================================= users

    static final String[] CHILD_KEYS = {"userId", "userSex", "userBirthday", "userMobile", "userFlag", "userPaprent", "userPhase",
            "userProviceID", "userProvince", "userCityID", "userCity", "userAreaID", "userArea", "userSchoolID", "userSchool",
            "userGradeID", "userGrade", "userReferees", "userCode", "userName", "userGradeName", "userEMail", "userHeadimage",
            "userCreatetime"};

    static JsonObject byMobile(String mobile) {
        for (JsonObject u : users.values()) {
            if (!mobile.isEmpty() && mobile.equals(s(u, "userMobile"))) {
                return u;
            }
        }
        return null;
    }

    static List<JsonObject> childrenOf(JsonObject parent) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject u : users.values()) {
            if (s(parent, "userId").equals(s(u, "userPaprent"))) {
                list.add(u);
            }
        }
        return list;
    }

    /** The token user itself or one of its children. */
    static boolean mayAct(JsonObject me, JsonObject target) {
        return target != null && (s(target, "userId").equals(s(me, "userId")) || s(me, "userId").equals(s(target, "userPaprent")));
    }

    /** The child named by mobile (the token user itself or its child); empty = the user's default child. */
    static JsonObject child(Req r, String mobile) {
        if (mobile.isEmpty()) {
            List<JsonObject> kids = childrenOf(r.user);
            return "1".equals(s(r.user, "userFlag")) ? r.user : kids.isEmpty() ? null : kids.get(0);
        }
        return mayAct(r.user, byMobile(mobile)) ? byMobile(mobile) : null;
    }

    /** A ChildsBean: the public profile, without password and token. */
    static JsonObject childView(JsonObject u) {
        return pick(u, CHILD_KEYS);
    }

    static JsonObject parentsView(JsonObject u) {
        boolean trial = Boolean.TRUE.equals(trials.get(s(u, "userId")));
        for (JsonObject c : childrenOf(u)) {
            trial |= Boolean.TRUE.equals(trials.get(s(c, "userId")));
        }
        return put(childView(u), "userToken", s(u, "userToken"), "userFee", bonusOf(null, s(u, "userMobile")), "tiyan", trial);
    }

    static JsonObject userBean(JsonObject u) {
        JsonArray kids = new JsonArray();
        for (JsonObject c : "1".equals(s(u, "userFlag")) ? new ArrayList<JsonObject>() : childrenOf(u)) {
            kids.add(childView(c));
        }
        return obj("parents", parentsView(u), "childs", kids);
    }

    static JsonObject findArea(String areaId) {
        for (JsonElement c : cities) {
            JsonObject a = find(c.getAsJsonObject().getAsJsonArray("areas"), "id", areaId);
            if (a != null) {
                return a;
            }
        }
        return null;
    }

    static JsonObject findSchool(String schoolId) {
        for (JsonElement c : cities) {
            for (JsonElement a : c.getAsJsonObject().getAsJsonArray("areas")) {
                JsonObject school = find(a.getAsJsonObject().getAsJsonArray("schools"), "id", schoolId);
                if (school != null) {
                    return school;
                }
            }
        }
        return null;
    }

    /** Fills the name fields from the stored ids. */
    static void resolve(JsonObject u) {
        JsonObject city = find(cities, "id", s(u, "userCityID"));
        JsonObject grade = find(grades, "gradeId", s(u, "userGradeID"));
        put(u, "userCity", s(city, "name"), "userProviceID", s(city, "provinceId"), "userProvince", s(city, "province"),
                "userArea", s(findArea(s(u, "userAreaID")), "name"), "userSchool", s(findSchool(s(u, "userSchoolID")), "schoolname"),
                "userGrade", s(grade, "gradeName"), "userGradeName", s(grade, "gradeName"),
                "userPhase", grade == null ? "" : Integer.parseInt(s(grade, "gradeId")) <= 12 ? "小学" : "初中");
    }

    static JsonObject newUser(String mobile, String parentId) {
        String id = newId();
        JsonObject u = pick(new JsonObject(), CHILD_KEYS);
        put(u, "userId", id, "userCode", id, "userMobile", mobile, "userFlag", "0", "userPaprent", parentId, "userPassword", "123456",
                "userToken", "", "userCreatetime", now());
        users.put(id, u);
        return u;
    }

    /** A login mobile for a new child: 139 and a free 8-digit number. */
    static String freeChildMobile() {
        for (int n = 1; ; n++) {
            if (byMobile(String.format("139%08d", n)) == null) {
                return String.format("139%08d", n);
            }
        }
    }

    static String inviteLink(JsonObject u) {
        return s(find(shareConfigs, "useFor", "1"), "shareUrl") + s(u, "userMobile");
    }

    // ======================================================================= accounts

    static Object signIn(JsonObject u) {
        String token = md5(s(u, "userId") + System.nanoTime() + RANDOM.nextLong());
        tokens.put(token, s(u, "userId"));
        u.addProperty("userToken", token);
        return env("301", "登录成功", userBean(u));
    }

    static Object login(Req r) {
        JsonObject u = byMobile(r.p("userMobile"));
        if (u == null) {
            return env("302", "该手机号尚未注册", null);
        }
        return s(u, "userPassword").equals(r.p("password")) ? signIn(u) : env("303", "密码错误", null);
    }

    static Object updatePassword(Req r) {
        JsonObject target = byMobile(r.p("userMobile"));
        if (!mayAct(r.user, target)) {
            return env("403", "只能修改自己或自己孩子的密码", null);
        }
        if (r.p("userPassWord").isEmpty() || !r.p("userPassWord").equals(r.p("userConfrimPWD"))) {
            return env("400", r.p("userPassWord").isEmpty() ? "请输入新密码" : "两次输入的密码不一致", null);
        }
        target.addProperty("userPassword", r.p("userPassWord"));
        return env("200", "密码修改成功", null);
    }

    /** Params: userMobile. The code is kept (see lastCode) and printed instead of sent. */
    static Object sendCode(Req r) {
        String mobile = r.p("userMobile");
        if (!mobile.matches("1\\d{10}")) {
            return env("400", "请输入正确的手机号", null);
        }
        codes.put(mobile, String.format("%06d", RANDOM.nextInt(1000000)));
        System.out.println("[stub-server] SMS code for " + mobile + ": " + codes.get(mobile));
        return env("200", "验证码已发送", null);
    }

    /** Params: userMobile, code. An unknown mobile registers a parent with an empty first child. */
    static Object loginByCode(Req r) {
        String mobile = r.p("userMobile");
        if (!codes.containsKey(mobile) || !codes.get(mobile).equals(r.p("code"))) {
            return env("304", "验证码错误", null);
        }
        codes.remove(mobile);
        JsonObject u = byMobile(mobile);
        if (u == null) {
            u = newUser(mobile, "");
            newUser(freeChildMobile(), s(u, "userId"));
        }
        return signIn(u);
    }

    // ======================================================================= users and children

    /** Applies the child form fields that were sent non-empty. */
    static void applyChildForm(JsonObject c, Req r) {
        String[] map = {"childName", "userName", "childSex", "userSex", "childBirthday", "userBirthday", "childCityID", "userCityID",
                "childAreaID", "userAreaID", "childSchoolID", "userSchoolID", "childGradeID", "userGradeID", "childGradeId", "userGradeID"};
        for (int i = 0; i < map.length; i += 2) {
            if (!r.p(map[i]).isEmpty()) {
                c.addProperty(map[i + 1], r.p(map[i]));
            }
        }
        resolve(c);
    }

    static Object addChild(Req r) {
        if (r.p("childName").trim().isEmpty()) {
            return env("400", "请输入孩子的姓名", new JsonObject());
        }
        JsonObject c = newUser(freeChildMobile(), s(r.user, "userId"));
        applyChildForm(c, r);
        return env("200", "添加成功", childView(c));
    }

    static Object editChild(Req r, String okMessage) {
        JsonObject c = byMobile(r.p("childMobile"));
        if (!mayAct(r.user, c)) {
            return env("403", "没有找到这个孩子", null);
        }
        applyChildForm(c, r);
        return env("200", okMessage, childView(c));
    }

    static Object updateParents(Req r) {
        String[] map = {"parentsName", "userName", "parentsSex", "userSex", "parentsBirthday", "userBirthday", "parentsEMail", "userEMail",
                "parentsCityID", "userCityID", "parentsAreaID", "userAreaID"};
        for (int i = 0; i < map.length; i += 2) {
            if (!r.p(map[i]).isEmpty()) {
                r.user.addProperty(map[i + 1], r.p(map[i]));
            }
        }
        resolve(r.user);
        return env("200", "保存成功", parentsView(r.user));
    }

    static Object uploadHead(Req r) {
        JsonObject target = byMobile(r.p("userMobile"));
        if (!mayAct(r.user, target) || r.files.isEmpty() || r.files.get(0).data.length == 0) {
            return env("400", r.files.isEmpty() ? "没有收到图片" : "只能修改自己或自己孩子的头像", "");
        }
        Part f = r.files.get(0);
        String name = "h" + newId() + (f.filename.lastIndexOf('.') >= 0 ? f.filename.substring(f.filename.lastIndexOf('.')) : ".png");
        blobs.put("/headImage/" + name, f.data);
        target.addProperty("userHeadimage", name);
        return env("200", "头像上传成功", name);
    }

    static Object addFeedback(Req r) {
        if (r.p("feedbackContent").trim().isEmpty()) {
            return env("400", "请输入反馈内容", null);
        }
        feedback.add(obj("userId", s(r.user, "userId"), "content", r.p("feedbackContent").trim(), "time", now()));
        return env("200", "感谢您的反馈", null);
    }

    // ======================================================================= dictionaries

    static Object subjectList() {
        JsonArray list = new JsonArray();
        for (JsonElement e : subjects) {
            JsonObject subject = e.getAsJsonObject();
            list.add(obj("subjectsId", s(subject, "subjectsId"), "subjectsName", s(subject, "subjectsName"), "subjectsAvailable", s(subject, "available").isEmpty() ? "0" : s(subject, "available"),
                    "subjectsScope", s(subject, "scope"), "subjectsSortcode", s(subject, "subjectsId"), "subjectsFlag", "0"));
        }
        return env("200", "", list);
    }

    static JsonArray idNames(JsonArray list) {
        JsonArray v = new JsonArray();
        for (JsonElement e : list) {
            v.add(pick(e.getAsJsonObject(), "id", "name"));
        }
        return v;
    }

    static Object areaList(String cityId) {
        JsonObject city = find(cities, "id", cityId);
        return env("200", "", city == null ? new JsonArray() : idNames(city.getAsJsonArray("areas")));
    }

    static Object schoolList(String areaId) {
        JsonObject area = findArea(areaId);
        return env("200", "", area == null ? new JsonArray() : area.getAsJsonArray("schools"));
    }

    // ======================================================================= dynamics and friends

    static void addDynamic(JsonObject author, String name, String content, String unitId) {
        dynamics.add(obj("dynamicId", newId(), "authorId", s(author, "userId"), "dynamicType", "1", "dynamicName", name,
                "dynamicContent", content, "dynamicDate", now(), "unitId", unitId));
    }

    static int followerCount(String userId) {
        int n = 0;
        for (String f : follows) {
            n += f.endsWith(">" + userId) ? 1 : 0;
        }
        return n;
    }

    /** Newest first, with the viewer's praise and follow flags. */
    static Object dynamicList(Req r) {
        List<JsonObject> sorted = new ArrayList<JsonObject>(dynamics);
        Collections.reverse(sorted); // on equal dates the later one comes first (the sort is stable)
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return s(b, "dynamicDate").compareTo(s(a, "dynamicDate"));
            }
        });
        JsonArray list = new JsonArray();
        String me = s(r.user, "userId");
        for (JsonObject d : sorted) {
            JsonObject author = users.get(s(d, "authorId"));
            JsonObject unit = Exam.unitById.get(s(d, "unitId"));
            Set<String> fans = praises.containsKey(s(d, "dynamicId")) ? praises.get(s(d, "dynamicId")) : new HashSet<String>();
            list.add(put(pick(d, "dynamicId", "dynamicName", "dynamicType", "dynamicContent", "dynamicDate", "unitId"),
                    "dynamicImage", d.has("dynamicImage") ? s(d, "dynamicImage") : null, "userId", s(author, "userId"),
                    "userName", s(author, "userName"), "userMobile", s(author, "userMobile"), "schoolName", s(author, "userSchool"),
                    "flowersNum", fans.size(), "isFlower", fans.contains(me) ? "1" : "0", "friendsNum", followerCount(s(author, "userId")),
                    "isFriedns", follows.contains(me + ">" + s(author, "userId")) ? "1" : "0", "unitName", s(unit, "unitName"),
                    "gradeId", s(unit, "gradeId"), "gradeName", Exam.gradeName(s(unit, "gradeId")), "subjectsId", s(unit, "subjectsId"),
                    "subjectsName", Exam.subjectName(s(unit, "subjectsId"))));
        }
        return env("200", "", list);
    }

    static Object praise(Req r) {
        for (JsonObject d : dynamics) {
            if (s(d, "dynamicId").equals(r.p("dynamicId"))) {
                if (!praises.containsKey(r.p("dynamicId"))) {
                    praises.put(r.p("dynamicId"), new HashSet<String>());
                }
                praises.get(r.p("dynamicId")).add(s(r.user, "userId"));
                return env("200", "点赞成功", null);
            }
        }
        return env("404", "动态不存在", null);
    }

    static Object follow(Req r) {
        JsonObject other = byMobile(r.p("friendsMobile"));
        if (other == null || other == r.user) {
            return env("400", other == null ? "用户不存在" : "不能关注自己", null);
        }
        follows.add(s(r.user, "userId") + ">" + s(other, "userId"));
        return env("200", "关注成功", null);
    }

    static Object unfollow(Req r) {
        JsonObject other = byMobile(r.p("friendsMobile"));
        if (other == null || !follows.remove(s(r.user, "userId") + ">" + s(other, "userId"))) {
            return env("404", "没有关注该用户", null);
        }
        return env("200", "已取消关注", null);
    }

    static Object friends(Req r) {
        JsonArray list = new JsonArray();
        String me = s(r.user, "userId");
        for (JsonObject u : users.values()) {
            if (follows.contains(me + ">" + s(u, "userId"))) {
                list.add(obj("userId", me, "frendsId", s(u, "userId"), "frendsName", s(u, "userName"), "frednsMobile", s(u, "userMobile"),
                        "isEachother", follows.contains(s(u, "userId") + ">" + me) ? "1" : "0"));
            }
        }
        return env("200", "", list);
    }

    // ======================================================================= coupons, goods, orders

    static JsonObject couponView(JsonObject uc) {
        long until = uc.get("validUntil").getAsLong();
        return put(pick(uc, "usercouponsId", "couponsId", "userId"), "couponsName", s(couponTemplates.get(s(uc, "couponsId")), "couponsName"),
                "couponsType", s(couponTemplates.get(s(uc, "couponsId")), "couponsType"),
                "couponsAmount", s(couponTemplates.get(s(uc, "couponsId")), "couponsAmount"),
                "couponsDiscount", s(couponTemplates.get(s(uc, "couponsId")), "couponsDiscount"), "couponsTermofvalidity", fmt(until),
                "couponsFlag", s(uc, "used"), "overdueFlag", until < System.currentTimeMillis() ? "1" : "0");
    }

    static List<JsonObject> usableCoupons(JsonObject u) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject uc : userCoupons) {
            if (s(uc, "userId").equals(s(u, "userId")) && "0".equals(s(uc, "used")) && uc.get("validUntil").getAsLong() >= System.currentTimeMillis()) {
                list.add(uc);
            }
        }
        return list;
    }

    static int couponAmount(JsonObject uc) {
        return Integer.parseInt(s(couponTemplates.get(s(uc, "couponsId")), "couponsAmount"));
    }

    static Object myCoupons(Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject uc : userCoupons) {
            if (s(uc, "userId").equals(s(r.user, "userId"))) {
                list.add(couponView(uc));
            }
        }
        return env("200", "", list);
    }

    /** The best usable coupon, or {} when there is none. */
    static Object payCoupon(Req r) {
        JsonObject best = null;
        for (JsonObject uc : usableCoupons(r.user)) {
            best = best == null || couponAmount(uc) > couponAmount(best) ? uc : best;
        }
        return best == null ? env("200", "没有可用的优惠券", new JsonObject()) : env("200", "", couponView(best));
    }

    static Object shareConfig(Req r) {
        JsonObject c = find(shareConfigs, "useFor", r.p("useFor"));
        return c == null ? env("404", "没有该用途的分享信息", new JsonObject())
                : env("200", "", pick(c, "couponsId", "productIntroduct", "shareUrl", "shareTitle", "shareSubtitle", "useforFlag"));
    }

    static Object goodsList(Req r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : goods) {
            if (r.p("goodsType").isEmpty() || r.p("goodsType").equals(s(e.getAsJsonObject(), "goodsType"))) {
                list.add(pick(e.getAsJsonObject(), "goodsId", "goodsName", "goodsPrice"));
            }
        }
        return env("200", "", list);
    }

    /** Creates an unpaid order and answers what the payment SDK would be handed; nothing ever confirms it. */
    static Object order(Req r, String channel) {
        JsonObject child = child(r, r.p("childMobile"));
        String type = r.p("goodsType").isEmpty() ? "0" : r.p("goodsType");
        JsonObject g = find(goods, "goodsId", r.p("goodsID"));
        g = g != null ? g : find(goods, "goodsType", type);
        int price = g == null ? 0 : Integer.parseInt(s(g, "goodsPrice"));
        JsonObject coupon = null;
        if (price != 1 && !r.p("couponsID").isEmpty() && !"0".equals(r.p("couponsID"))) {
            for (JsonObject uc : usableCoupons(r.user)) {
                coupon = r.p("couponsID").equals(s(uc, "couponsId")) ? uc : coupon;
            }
        }
        String error = child == null ? "没有找到这个孩子" : g == null ? "商品不存在" : price != 1 && !r.p("couponsID").isEmpty()
                && !"0".equals(r.p("couponsID")) && coupon == null ? "优惠券不可用" : null;
        if (error != null) {
            return env("400", error, GSON.toJson(obj("retcode", "-1", "retmsg", error)));
        }
        int amount = coupon == null ? price : Math.max(0, price - couponAmount(coupon));
        String orderId = "KK" + System.currentTimeMillis() + newId();
        orders.add(obj("orderId", orderId, "payerId", s(r.user, "userId"), "childId", s(child, "userId"), "goodsType", type,
                "goodsId", s(g, "goodsId"), "usercouponsId", s(coupon, "usercouponsId"), "amount", amount, "channel", channel,
                "status", "unpaid", "time", now()));
        if ("wechat".equals(channel)) {
            // Unlike WeChat Pay, the appid and partnerid here are fixed, and the prepayid and
            // noncestr are only MD5 slices of the order id. The sign is an uppercase MD5 of the
            // joined fields with no merchant key appended, whereas WeChat Pay issues prepay ids
            // from its own order API and appends the merchant key before hashing. The payment SDK
            // is therefore handed parameters that no real payment stands behind.
            JsonObject pay = obj("appid", "wx00stub00server0", "partnerid", "1900000109", "prepayid", "wx" + md5(orderId).substring(0, 28),
                    "noncestr", md5(orderId + RANDOM.nextLong()).substring(0, 16), "timestamp", System.currentTimeMillis() / 1000, "package", "Sign=WXPay");
            pay.addProperty("sign", md5("appid=" + s(pay, "appid") + "&noncestr=" + s(pay, "noncestr") + "&package=Sign=WXPay&partnerid="
                    + s(pay, "partnerid") + "&prepayid=" + s(pay, "prepayid") + "&timestamp=" + s(pay, "timestamp")).toUpperCase());
            return env("200", "订单已创建", GSON.toJson(pay));
        }
        // Unlike Alipay, the order string carries a fixed app_id, its values are not URL-encoded,
        // and it is signed with a plain MD5 of the text. Alipay's app payment expects URL-encoded
        // values, a sign_type and an RSA or RSA2 signature made with the merchant's private key.
        String info = "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&timestamp=" + now().replace(' ', '+')
                + "&biz_content={\"out_trade_no\":\"" + orderId + "\",\"total_amount\":\"" + amount + ".00\",\"subject\":\""
                + s(g, "goodsName") + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
        return env("200", "订单已创建", info + "&sign=" + md5(info));
    }

    /** Days used of the year card, or status 404 without an active card. */
    static Object cardUsedTime(Req r) {
        JsonObject child = child(r, r.p("childMobile"));
        if (child == null || !Exam.yearCardActive(s(child, "userId"))) {
            return intBean("404", "0");
        }
        return intBean("200", String.valueOf((System.currentTimeMillis() - yearCards.get(s(child, "userId"))) / DAY));
    }

    // ======================================================================= franchiser and boles

    /** A franchiser application waits in state "0" for adminApprove. */
    static Object applyFranchiser(Req r) {
        for (JsonObject app : franchiserApps) {
            if (s(app, "userId").equals(s(r.user, "userId")) && "0".equals(s(app, "state"))) {
                return env("400", "申请正在审核中", null);
            }
        }
        if ("2".equals(s(r.user, "userFlag")) || r.p("franchiser_company").trim().isEmpty()) {
            return env("400", "2".equals(s(r.user, "userFlag")) ? "您已经是加盟商" : "请输入公司名称", null);
        }
        franchiserApps.add(obj("userId", s(r.user, "userId"), "company", r.p("franchiser_company").trim(), "state", "0", "time", now()));
        return env("200", "申请已提交，请等待审核", null);
    }

    static JsonObject boleOf(String applicantId) {
        for (JsonObject b : boles) {
            if (applicantId.equals(s(b, "userId"))) {
                return b;
            }
        }
        return null;
    }

    static JsonObject boleView(JsonObject b) {
        return put(pick(b, "userId", "joinuserId", "userName", "userMobile", "joinuserName", "examineState", "addDate", "examineDate",
                "joinuserMobile", "salesCardnum", "subuserAdvice"), "userBonus", bonusOf(s(b, "userMobile"), null));
    }

    /** The bole record of user, linked to franchiser, in state; a rejected one is reused. */
    static void putBole(JsonObject b, JsonObject user, String name, JsonObject franchiser, String state) {
        if (b == null) {
            boles.add(b = new JsonObject());
        }
        put(b, "userId", s(user, "userId"), "userName", name, "userMobile", s(user, "userMobile"), "joinuserId", s(franchiser, "userId"),
                "joinuserName", s(franchiser, "userName"), "joinuserMobile", s(franchiser, "userMobile"), "examineState", state,
                "addDate", now(), "examineDate", "0".equals(state) ? "" : now(), "salesCardnum", "", "subuserAdvice", "");
    }

    /** Multipart: userName, joinuserMobile and the two ID photos. */
    static Object submitBole(Req r, boolean resubmit) {
        JsonObject franchiser = byMobile(r.p("joinuserMobile"));
        JsonObject b = boleOf(s(r.user, "userId"));
        String state = s(b, "examineState");
        String error = franchiser == null || !"2".equals(s(franchiser, "userFlag")) ? "加盟商不存在，请检查手机号"
                : r.p("userName").trim().isEmpty() || r.files.size() < 2 ? "请填写真实姓名并上传身份证正反面照片"
                : b != null && !resubmit && !"1".equals(state) && !"4".equals(state) ? "您已提交过认证" : null;
        if (error != null) {
            return env("400", error, null);
        }
        putBole(b, r.user, r.p("userName").trim(), franchiser, "0");
        for (int i = 0; i < r.files.size(); i++) {
            blobs.put("/idImage/" + s(r.user, "userId") + "-" + i, r.files.get(i).data);
        }
        return env("200", resubmit ? "已重新提交，请等待审核" : "提交成功，请等待审核", null);
    }

    static JsonObject franchiserBole(Req r, String mobile) {
        for (JsonObject b : boles) {
            if (s(b, "joinuserId").equals(s(r.user, "userId")) && s(b, "userMobile").equals(mobile)) {
                return b;
            }
        }
        return null;
    }

    /** confirmResult "1" rejects, "2" accepts (then the record waits for the system review, adminApprove). */
    static Object auditBole(Req r) {
        JsonObject b = franchiserBole(r, r.p("subUserMobile"));
        String result = r.p("confirmResult");
        if (b == null || !"0".equals(s(b, "examineState")) || !result.matches("[12]")) {
            return env("400", b == null ? "没有该用户的申请" : "0".equals(s(b, "examineState")) ? "审核结果无效" : "该申请已处理", null);
        }
        put(b, "examineState", result, "examineDate", now());
        return env("200", "2".equals(result) ? "已通过，等待系统审核" : "已拒绝", null);
    }

    static Object addSubUser(Req r) {
        JsonObject u = byMobile(r.p("subUserMobile"));
        JsonObject b = u == null ? null : boleOf(s(u, "userId"));
        String error = !"2".equals(s(r.user, "userFlag")) ? "只有加盟商可以添加伯乐" : u == null || u == r.user ? "该手机号未注册"
                : b != null && !"1".equals(s(b, "examineState")) && !"4".equals(s(b, "examineState")) ? "该用户已是伯乐或正在审核" : null;
        if (error != null) {
            return env("400", error, null);
        }
        putBole(b, u, s(u, "userName"), r.user, "2");
        return env("200", "添加成功，等待系统审核", null);
    }

    /** activeOnly: the existing sub-users, state "3", each a person BoleActivity counts; otherwise every record. */
    static Object franchiserBoles(Req r, boolean activeOnly) {
        JsonArray list = new JsonArray();
        for (JsonObject b : boles) {
            if (s(b, "joinuserId").equals(s(r.user, "userId")) && (!activeOnly || "3".equals(s(b, "examineState")))) {
                list.add(boleView(b));
            }
        }
        return env("200", "", list.size() == 0 ? null : list);
    }

    static Object removeSubUser(Req r) {
        JsonObject b = franchiserBole(r, r.p("subUserMobile"));
        if (b == null) {
            return env("404", "没有找到该伯乐", null);
        }
        boles.remove(b);
        return env("200", "已移除", null);
    }

    /** The parents this bole referred, each with what it earned the bole. */
    static Object boleParents(Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject u : users.values()) {
            if (s(r.user, "userMobile").equals(s(u, "userReferees"))) {
                list.add(put(childView(u), "userFee", bonusOf(s(r.user, "userMobile"), s(u, "userMobile"))));
            }
        }
        return env("200", "", list);
    }

    /** Sum of the bonus ledger, filtered by earner and/or payer mobile (null = any). */
    static int bonusOf(String earner, String payer) {
        int sum = 0;
        for (JsonElement e : bonus) {
            JsonObject b = e.getAsJsonObject();
            if ((earner == null || earner.equals(s(b, "userMobile"))) && (payer == null || payer.equals(s(b, "fromMobile")))) {
                sum += Integer.parseInt(s(b, "amount"));
            }
        }
        return sum;
    }

    // ======================================================================= seed

    static void loadSeed(String text) {
        JsonObject seed = new JsonParser().parse(text).getAsJsonObject();
        JsonArray names = seed.getAsJsonArray("grades");
        for (int i = 1; i <= names.size(); i++) {
            grades.add(obj("gradeId", i, "gradeName", names.get(i - 1).getAsString(), "gradeSortcode", i, "gradeFlag", i <= 12 ? "0" : "1"));
        }
        cities = seed.getAsJsonArray("cities");
        subjects = seed.getAsJsonArray("subjects");
        Exam.load(seed.getAsJsonObject("unitTemplates"));
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = put(pick(e.getAsJsonObject(), CHILD_KEYS), "userPassword", s(e.getAsJsonObject(), "userPassword"),
                    "userCode", s(e.getAsJsonObject(), "userId"), "userToken", "", "userCreatetime", "2024-01-01 08:00:00");
            resolve(u);
            users.put(s(u, "userId"), u);
        }
        for (JsonElement e : seed.getAsJsonArray("boles")) {
            JsonObject b = e.getAsJsonObject();
            JsonObject f = byMobile(s(b, "joinuserMobile"));
            boles.add(put(pick(b, "userName", "userMobile", "joinuserMobile", "examineState", "addDate", "examineDate", "salesCardnum",
                    "subuserAdvice"), "userId", s(byMobile(s(b, "userMobile")), "userId"), "joinuserId", s(f, "userId"), "joinuserName", s(f, "userName")));
        }
        bonus = seed.getAsJsonArray("bonus");
        for (JsonElement e : seed.getAsJsonArray("follows")) {
            follows.add(s(byMobile(s(e.getAsJsonObject(), "from")), "userId") + ">" + s(byMobile(s(e.getAsJsonObject(), "to")), "userId"));
        }
        for (JsonElement e : seed.getAsJsonArray("dynamics")) {
            dynamics.add(put(e.getAsJsonObject(), "dynamicId", newId(), "authorId", s(byMobile(s(e.getAsJsonObject(), "authorMobile")), "userId")));
        }
        for (JsonElement e : seed.getAsJsonArray("couponTemplates")) {
            couponTemplates.put(s(e.getAsJsonObject(), "couponsId"), e.getAsJsonObject());
        }
        long start = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("userCoupons")) {
            JsonObject uc = e.getAsJsonObject();
            userCoupons.add(put(uc, "userId", s(byMobile(s(uc, "userMobile")), "userId"), "validUntil", start + uc.get("days").getAsLong() * DAY, "used", uc.has("used") ? s(uc, "used") : "0"));
        }
        shareConfigs = seed.getAsJsonArray("shareConfigs");
        goods = seed.getAsJsonArray("goods");
        version = seed.getAsJsonObject("version");
        competitions = seed.getAsJsonArray("competitions");
    }
}
