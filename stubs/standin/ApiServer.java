package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-in for the app's backend, a sign-in, billing and analytics service that can't be had here.
 * It runs on MockWebServer on a loopback port and answers every path the app's Retrofit services
 * name, from the request and from state it keeps in memory: issued verification codes and tokens,
 * recorded analytics, survey answers, course data per device, uploaded files, and the newest app
 * version with its APK. A request whose Authorization token it did not issue (or dropped at logout)
 * gets code 702. Billing answers unpaid unless the caller's own setPaid(true) says otherwise, and
 * refuses an order that carries nothing with code 400.
 */
public class ApiServer extends Dispatcher {

    /** The system property Server.getBaseUrl() reads. */
    public static final String BASE_URL_PROPERTY = "app.baseUrl";

    /** One request as the stand-in received it, with its query, form or JSON fields. */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final RecordedRequest request;

        Call(RecordedRequest request, Map<String, String> params) {
            this.method = request.getMethod();
            this.path = request.getRequestUrl().encodedPath();
            this.params = params;
            this.request = request;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    private static class Session {
        final String phone;
        final String deviceId;
        final String refreshToken;

        Session(String phone, String deviceId, String refreshToken) {
            this.phone = phone;
            this.deviceId = deviceId;
            this.refreshToken = refreshToken;
        }
    }

    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger nextUid = new AtomicInteger(1000);
    private final List<Call> calls = new CopyOnWriteArrayList<>();
    private final Map<String, String> authCodes = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, List<String>> courses = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final JsonObject survey;
    private volatile boolean paid;
    private volatile int newestBuild;
    private volatile String newestVersion;
    private volatile boolean forceUpdate;
    private volatile boolean notifyUpdate;

    public ApiServer() {
        try (InputStream in = ApiServer.class.getResourceAsStream("survey.json")) {
            survey = new JsonParser().parse(new String(readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts on a loopback port and points the app at it; returns the base URL. */
    public String start() throws IOException {
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String baseUrl = "http://127.0.0.1:" + server.getPort();
        System.setProperty(BASE_URL_PROPERTY, baseUrl);
        return baseUrl;
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** Every request received, oldest first. */
    public List<Call> calls() {
        return Collections.unmodifiableList(calls);
    }

    /** The requests received on one path. */
    public List<Call> calls(String path) {
        List<Call> result = new ArrayList<>();
        for (Call call : calls) {
            if (call.path.equals(path)) {
                result.add(call);
            }
        }
        return result;
    }

    /** The verification code last issued to a phone, as the user reads it off the text message. */
    public String authCode(String phone) {
        return authCodes.get(phone);
    }

    /** Billing state: false (unpaid) unless the caller sets it. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** The newest version the update check offers, with its APK. */
    public void setNewestVersion(int build, String version, boolean force, boolean notify, byte[] apk) {
        this.newestBuild = build;
        this.newestVersion = version;
        this.forceUpdate = force;
        this.notifyUpdate = notify;
        files.put(apkName(version), apk);
    }

    public byte[] file(String name) {
        return files.get(name);
    }

    private String baseUrl() {
        return "http://127.0.0.1:" + server.getPort();
    }

    private static String apkName(String version) {
        return "app-" + version + ".apk";
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        Call call = new Call(request, params(request));
        calls.add(call);
        Map<String, String> p = call.params;
        String path = call.path;
        if (path.startsWith("/files/")) {
            byte[] bytes = files.get(path.substring("/files/".length()));
            return bytes == null ? new MockResponse().setResponseCode(404)
                    : new MockResponse().setBody(new Buffer().write(bytes)).setHeader("Content-Type", "application/octet-stream");
        }
        if (path.startsWith("/h5/")) {
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody("<html><head><title>" + path + "</title></head><body>" + path + "</body></html>");
        }
        // a token it did not issue, or has since dropped, has expired
        String authorization = request.getHeader("Authorization");
        if (authorization != null && !sessions.containsKey(authorization)) {
            return fail(702, "登录已过期，请重新登录");
        }
        if (path.startsWith("/o/v1.0/hualalaAdvertiseApp/getNewestAppInfo/")) {
            return newestAppInfo();
        }
        switch (path) {
            case "/v1/account/authCode":
                return issueAuthCode(p.get("phoneNum"));
            case "/v1/account/loginWithCode":
                return loginWithCode(p.get("phoneNum"), p.get("code"), p.get("deviceId"));
            case "/v1/account/refreshToken":
                return refreshToken(p.get("phoneNum"), p.get("refreshToken"));
            case "/v1/account/logout":
                for (Map.Entry<String, Session> entry : sessions.entrySet()) {
                    if (entry.getValue().deviceId != null && entry.getValue().deviceId.equals(p.get("deviceId"))) {
                        sessions.remove(entry.getKey());
                    }
                }
                return ok(null);
            case "/v1/user/applyStandardStatus":
                return ok(map("applyStatus", paid ? "HAS_APPLY" : "NOT_APPLY"));
            case "/bizcenter-user/o/v1.0/login/wx":
                return wechatLogin(request, p.get("code"));
            case "/fc-fission/o/v1.0/hualalaAdvertiseApp/queryApplyExperienceInfo":
                return ok(map("payState", paid ? 1 : 0, "applyState", paid ? 2 : 0));
            case "/fc-fission/o/v1.0/hualalaAdvertiseApp/submitAndPrePayOrder":
            case "/fc-fission/o/v2.0/hualalaAdvertiseApp/applyAndPrePayOrder":
                return prepay(p, path.contains("/v1.0/"));
            case "/v1/student/app/checkUpdate":
                return checkUpdate(p.get("code"));
            case "/v1/survey/notTrySurvey":
                return ok(map("survey", survey));
            case "/v1/userClass/getUserClassInfo":
            case "/v1/userClass/updateUserClassCourse":
                return courses(p.get("deviceId"), p.get("courseId"));
            case "/fc-fission/o/v1.0/upload/singleImg":
                return upload(request);
            case "/v1/survey/submitOptionSurveyAnswer":
            case "/fc-fission/o/v1.0/hualalaAdvertiseApp/adPVUVKey":
            case "/o/v1.0/hualalaAdvertiseApp/adPVUVKey":
            case "/fc-fission/o/v1.0/hualalaAdvertiseApp/firstActivePerDay":
            case "/fc-fission/o/v1.0/hualalaAdvertiseApp/savePageRetention":
            case "/fc-fission/o/v1.0/hualalaAdvertiseApp/sendSubscribeMsg":
            case "/v1/point/submitPointPage":
            case "/v1/point/submitPointEven":
            case "/v1/point/submitFreePointRoute":
            case "/v1/userClass/submitPvUvData":
                // recorded above, so a run can read them back
                return ok(null);
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private MockResponse issueAuthCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail(400, "请输入正确的手机号");
        }
        authCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return ok(null);
    }

    private MockResponse loginWithCode(String phone, String code, String deviceId) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail(400, "请输入正确的手机号");
        }
        if (code == null || !code.equals(authCodes.get(phone))) {
            return fail(604, "验证码过期或者不存在");
        }
        authCodes.remove(phone);
        return ok(issueTokens(phone, deviceId));
    }

    private MockResponse refreshToken(String phone, String refreshToken) {
        for (Map.Entry<String, Session> entry : sessions.entrySet()) {
            Session session = entry.getValue();
            if (session.refreshToken.equals(refreshToken) && session.phone.equals(phone)) {
                sessions.remove(entry.getKey());
                return ok(issueTokens(phone, session.deviceId));
            }
        }
        return fail(401, "登录已失效");
    }

    private Map<String, Object> issueTokens(String phone, String deviceId) {
        long now = System.currentTimeMillis();
        String accessToken = "at-" + UUID.randomUUID();
        String refreshToken = "rt-" + UUID.randomUUID();
        sessions.put(accessToken, new Session(phone, deviceId, refreshToken));
        return map("account", phone, "accessToken", accessToken, "accessTokenExpire", now + 2 * 60 * 60 * 1000L,
                "refreshToken", refreshToken, "refreshTokenExpire", now + 30 * 24 * 60 * 60 * 1000L);
    }

    private MockResponse wechatLogin(RecordedRequest request, String code) {
        if (code == null || code.isEmpty()) {
            return fail(400, "微信授权码不能为空");
        }
        String openid = "o" + md5(code).substring(0, 27);
        String token = "wx-" + UUID.randomUUID();
        sessions.put(token, new Session(openid, request.getHeader("deviceId"), "rt-" + UUID.randomUUID()));
        return ok(map("appid", "YOUR_WECHAT_APP_ID", "appType", request.getHeader("app-type"),
                "channel", request.getHeader("channel"), "openid", openid, "token", token, "uid", nextUid.incrementAndGet()));
    }

    private MockResponse prepay(Map<String, String> p, boolean v1) {
        // an order that carries nothing: an empty body, one that is no JSON object, or a v1 order without a phone
        if (p.isEmpty() || p.containsKey("body") || v1 && (p.get("phone") == null || p.get("phone").isEmpty())) {
            return fail(400, "订单信息不能为空");
        }
        if (paid) {
            return ok(null, "您已购买过该课程");
        }
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String nonceStr = new BigInteger(128, random).toString(16);
        String prepayId = "wx" + timeStamp + md5(gson.toJson(p) + nonceStr).substring(0, 10);
        Map<String, Object> data = map("appId", "WECHAT_APP_ID", "partnerId", "1900000109", "prepayId", prepayId,
                "nonceStr", nonceStr, "timeStamp", Long.parseLong(timeStamp));
        data.put("sign", md5("appid=WECHAT_APP_ID&noncestr=" + nonceStr + "&package=Sign=WXPay&partnerid=1900000109&prepayid="
                + prepayId + "&timestamp=" + timeStamp).toUpperCase());
        return ok(data);
    }

    private MockResponse checkUpdate(String code) {
        int current;
        try {
            current = Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return fail(400, "版本号错误");
        }
        if (newestVersion == null || current >= newestBuild) {
            return ok(null);
        }
        return ok(map("needForceUpdate", forceUpdate, "needNotifyUser", notifyUpdate, "version", newestVersion,
                "downloadUrl", baseUrl() + "/files/" + apkName(newestVersion)));
    }

    private MockResponse newestAppInfo() {
        if (newestVersion == null) {
            return ok(null);
        }
        Map<String, Object> info = map("code", 200, "msg", "ok", "action", "0", "build", String.valueOf(newestBuild),
                "publishState", "1", "updateMode", forceUpdate ? "0" : "1");
        info.put("version", newestVersion);
        info.put("downloadUrl", baseUrl() + "/files/" + apkName(newestVersion));
        return json(info);
    }

    private MockResponse courses(String deviceId, String courseId) {
        if (deviceId == null) {
            return fail(400, "缺少设备号");
        }
        List<String> list = courses.computeIfAbsent(deviceId, k -> new CopyOnWriteArrayList<>());
        if (courseId != null && !list.contains(courseId)) {
            list.add(courseId);
        }
        return ok(map("deviceId", deviceId, "finishedCourses", list));
    }

    private MockResponse upload(RecordedRequest request) {
        String contentType = request.getHeader("Content-Type");
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return fail(400, "需要上传文件");
        }
        String boundary = "--" + contentType.substring(at + "boundary=".length());
        byte[] body = request.getBody().readByteArray();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n", text.indexOf(boundary));
        int end = text.indexOf("\r\n" + boundary, start);
        if (start < 0 || end < 0) {
            return fail(400, "需要上传文件");
        }
        byte[] file = new byte[end - start - 4];
        System.arraycopy(body, start + 4, file, 0, file.length);
        String name = UUID.randomUUID() + ".png";
        files.put(name, file);
        return ok(baseUrl() + "/files/" + name);
    }

    private MockResponse ok(Object data) {
        return ok(data, "ok");
    }

    private MockResponse ok(Object data, String msg) {
        Map<String, Object> answer = map("code", 200, "msg", msg);
        if (data != null) {
            answer.put("data", data);
        }
        return json(answer);
    }

    private MockResponse fail(int code, String msg) {
        return json(map("code", code, "msg", msg));
    }

    private MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body));
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** Query parameters, then form fields or the fields of a JSON body. */
    private Map<String, String> params(RecordedRequest request) {
        Map<String, String> params = new LinkedHashMap<>();
        HttpUrl url = request.getRequestUrl();
        for (String name : url.queryParameterNames()) {
            params.put(name, url.queryParameter(name));
        }
        String contentType = request.getHeader("Content-Type");
        if (contentType == null || request.getBodySize() == 0) {
            return params;
        }
        String body = request.getBody().clone().readUtf8();
        try {
            if (contentType.startsWith("application/x-www-form-urlencoded")) {
                for (String pair : body.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            } else if (contentType.startsWith("application/json")) {
                JsonObject object = new JsonParser().parse(body).getAsJsonObject();
                for (String name : object.keySet()) {
                    params.put(name, object.get(name).isJsonPrimitive() ? object.get(name).getAsString() : object.get(name).toString());
                }
            }
        } catch (UnsupportedEncodingException | IllegalStateException e) {
            params.put("body", body);
        }
        return params;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
