/*
 * Stand-in for the game platform's account/pay server (a sign-in and billing service): kept in
 * memory, for tests and the example only. It is a small HTTP server on loopback that answers the
 * endpoints the SDK calls (HttpUtil sends every request here when the system property
 * "oblalio.server" holds baseUrl()), with the JSON the SDK parses. Orders stay unpaid until a
 * test calls markOrderPaid.
 */
package stubs.platform;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class PlatformServer implements HttpHandler {

    /** An account on the platform. Tests may read the fields (see account(name)). */
    public static class Account {
        public final String name;
        public final String userId;
        public String password;
        public String phone = "";
        public boolean hasIdentity;
        public String realName = "";
        public String idCard = "";
        public int payCoin;
        public double gameRate = 1.0;
        public final List<Member> members = new ArrayList<>();

        Account(String name, String userId, String password) {
            this.name = name;
            this.userId = userId;
            this.password = password;
        }
    }

    /** A member (sub-account) of an account. */
    public static class Member {
        public final int id;
        public String name;

        Member(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** The activity a role_login / role_up report answers with; icon and url default to pages of this server. */
    public static class RoleActivity {
        public int showType = 1;
        public int type = 1;
        public int sNum = 3000;
        public boolean isButiconClose;
        public String icon;
        public String url;
    }

    /** One role report (action is role_crate, role_login, role_up or role_logout). */
    public static class RoleReport {
        public final String action;
        public final String account;
        public final JsonObject role;

        RoleReport(String action, String account, JsonObject role) {
            this.action = action;
            this.account = account;
            this.role = role;
        }
    }

    private static class Session {
        final Account account;
        final Member member;

        Session(Account account, Member member) {
            this.account = account;
            this.member = member;
        }
    }

    private static class Order {
        final String orderNo;
        final Account account;
        final int totalFee;
        boolean paid;
        boolean reported;

        Order(String orderNo, Account account, int totalFee) {
            this.orderNo = orderNo;
            this.account = account;
            this.totalFee = totalFee;
        }
    }

    private static class Request {
        final String path;
        final String action;
        final JsonObject body;

        Request(String path, String action, JsonObject body) {
            this.path = path;
            this.action = action;
            this.body = body;
        }
    }

    // Switches a test may set.
    /** data.use_member of the activation answer: log in through a member. */
    public volatile boolean useMember;
    /** float_menu_type of login answers (1: plain menu; else the float_menu icons are used). */
    public volatile int floatMenuType = 1;
    /** user_privacy_config.is_open_dialog: the consent screen opens at init. */
    public volatile boolean openPrivacyDialog;
    /** user_privacy_config.request_permissions: init asks for the phone-state permission. */
    public volatile boolean requestPermissions;
    /** data.paysdk of the UI config ("tqsdk" or "" for the H5 pay page). */
    public volatile String paySdk = "tqsdk";
    /** data.isHideOtherXFK of the UI config. */
    public volatile boolean hideOtherFloat = true;
    /** When set, activation answers state 0 with this message. */
    public volatile String activationFailure;
    /** has_identity.show_cancel: the real-name form can be closed. */
    public volatile boolean realNameCanCancel;
    /** When set, has_identity for view_type "pay" of a verified account answers can_pay 0 with this tip (the pay dialog). */
    public volatile String payDialogTip;
    /** phone_is_existed.can_cancel: the bind-phone form can be closed. */
    public volatile boolean canCancelBindPhone = true;
    /** Heartbeat todo ("", "logout", "pause" or "tip") and its tip. */
    public volatile String heartbeatTodo = "";
    public volatile String heartbeatTip = "";
    /** When set, role_login and role_up answer this activity instead of "YES". */
    public volatile RoleActivity roleActivity;
    /** is_vip of the user centre answer. */
    public volatile boolean vip;
    /** data.anti_addiction of the pay anti-addiction check. */
    public volatile boolean antiAddiction;
    /** app_info.zw_package_name of the UI config: the box app offering the other-app login. */
    public volatile String zwPackageName = "";
    /** Path -> raw body: a POST to such a path is answered (200) with this body instead of the usual answer. */
    public final Map<String, String> rawAnswers = new ConcurrentHashMap<>();

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Session> tokens = new HashMap<>();
    private final Map<String, Session> authorizeCodes = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String[]> passwordTokens = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Request> requests = new ArrayList<>();
    private final List<RoleReport> roleReports = new ArrayList<>();
    private int nextUserId = 10001;
    private int nextMemberId = 1;
    private int nextOrder = 1;
    private HttpServer server;
    private String baseUrl;

    /** Starts on a free loopback port and returns the base URL "http://127.0.0.1:PORT". */
    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return baseUrl;
    }

    public synchronized String baseUrl() {
        return baseUrl;
    }

    /** Not synchronized: stop waits for the handler running a request, which takes this lock. */
    public void stop() {
        HttpServer running;
        synchronized (this) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
        }
    }

    // ---- Test setup and readers ----

    /** Creates an account directly (phone may be empty) and returns its user id. */
    public synchronized String addAccount(String name, String password, String phone) {
        Account account = createAccount(name, password);
        account.phone = phone == null ? "" : phone;
        return account.userId;
    }

    /** The account with this name, or null. */
    public synchronized Account account(String name) {
        return accounts.get(name);
    }

    /** Sets whether the account has passed the real-name check. */
    public synchronized void setIdentity(String name, boolean hasIdentity) {
        accounts.get(name).hasIdentity = hasIdentity;
    }

    /** The last SMS code sent to the phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Bodies of the requests received on this path (any _action), oldest first. */
    public synchronized List<JsonObject> requests(String path) {
        return requests(path, null);
    }

    /** Bodies of the requests received on this path with this _action ("" for none; null for any). */
    public synchronized List<JsonObject> requests(String path, String action) {
        List<JsonObject> list = new ArrayList<>();
        for (Request request : requests) {
            if (request.path.equals(path) && (action == null || action.equals(request.action))) {
                list.add(request.body);
            }
        }
        return list;
    }

    public synchronized List<RoleReport> roleReports() {
        return new ArrayList<>(roleReports);
    }

    /** The order number of the newest order, or null. */
    public synchronized String lastOrderNo() {
        String last = null;
        for (String orderNo : orders.keySet()) {
            last = orderNo;
        }
        return last;
    }

    /** Marks the order paid; only a test does this. Returns false for an unknown order. */
    public synchronized boolean markOrderPaid(String orderNo) {
        Order order = orders.get(orderNo);
        if (order == null) {
            return false;
        }
        order.paid = true;
        return true;
    }

    // ---- HTTP plumbing ----

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if ("GET".equals(exchange.getRequestMethod())) {
                handleGet(exchange, path, query);
                return;
            }
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject body = parseBody(text);
            String action = query.getOrDefault("_action", "");
            String answer;
            synchronized (this) {
                requests.add(new Request(path, action, body));
                answer = rawAnswers.containsKey(path) ? rawAnswers.get(path) : route(path, action, body);
            }
            if (answer == null) {
                send(exchange, 404, "application/json; charset=utf-8", fail("未知接口").getBytes(StandardCharsets.UTF_8));
            } else {
                String type = answer.startsWith("{") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8";
                send(exchange, 200, type, answer.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=utf-8", fail("服务器错误").getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private String route(String path, String action, JsonObject body) {
        String uid = null;
        String key = path;
        if (path.matches("/userapi/(v2/)?user/[^/]+")) {
            uid = path.substring(path.lastIndexOf('/') + 1);
            key = path.substring(0, path.lastIndexOf('/') + 1) + "{uid}";
        }
        if (!action.isEmpty()) {
            key += "?" + action;
        }
        switch (key) {
            case "/trackapi/start": return uiConfig();
            case "/trackapi/v2/sdkinit": return activate();
            case "/trackapi/v2/active":
            case "/trackapi/othersdk":
            case "/userapi/getActivitylist?actsdk_task": return ok(new JsonObject());
            case "/userapi/quickaccount": return quickAccount();
            case "/userapi/users": return register(body);
            case "/userapi/v2/users?user_create_by_phone": return registerByPhone(body);
            case "/userapi/authorize": return login(body);
            case "/userapi/authorize?login_by_phone": return loginByPhone(body);
            case "/hostapi/token": return hostToken(body);
            case "/userapi/verifycode":
            case "/userapi/v2/verifycode": return sendSmsCode(body);
            case "/userapi/": return checkSmsCode(body);
            case "/userapi/user/{uid}?phone_is_existed": return phoneIsExisted(body);
            case "/userapi/user/{uid}?phone_bind": return phoneBind(body);
            case "/userapi/v2/users?phone_exbind": return phoneExbind(body);
            case "/userapi/v2/users?phone_disbind": return phoneDisbind(body);
            case "/userapi/user/{uid}?has_identity": return hasIdentity(uid, body);
            case "/userapi/user/{uid}?identity_bind": return identityBind(body);
            case "/userapi/user/{uid}?reset_password": return resetPassword(body);
            case "/userapi/users?forgot_password": return forgotPassword(body);
            case "/userapi/users?forgot_password_byaccount": return forgotPasswordByAccount(body);
            case "/userapi/users?find_password": return findPassword(body);
            case "/userapi/members?member_list": return memberList(body);
            case "/userapi/members?member_create": return memberCreate(body);
            case "/userapi/members?member_edit": return memberEdit(body);
            case "/userapi/members?member_login": return memberLogin(body);
            case "/userapi/ui/gamebox": return memberTip(body);
            case "/userapi/v2/users?role_crate":
            case "/userapi/v2/users?role_login":
            case "/userapi/v2/users?role_up":
            case "/userapi/v2/users?role_logout": return role(action, body);
            case "/userapi/authorize?login_track": return heartbeat(body);
            case "/userapi/v2/user/{uid}": return userCentre(body);
            case "/userapi/v2/users?get_info": return payInfo(body);
            case "/payapi/order": return order(body);
            case "/payapi/anti_addiction": return antiAddictionCheck(body);
            case "/payapi/check_order": return checkOrder(body);
            default: return null;
        }
    }

    /** GETs: the ip6 look-up and the pages and images whose URLs the answers hand out. */
    private void handleGet(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        if (path.equals("/ip6")) {
            JsonObject data = new JsonObject();
            data.addProperty("ip6", exchange.getRemoteAddress().getAddress().getHostAddress());
            send(exchange, 200, "application/json; charset=utf-8", ok(data).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/h5pay") || path.equals("/h5pay/")) {
            String text;
            synchronized (this) {
                Order order = orders.get(query.getOrDefault("order_no", ""));
                text = order == null ? "平台支付页"
                        : "订单 " + order.orderNo + "，金额 " + order.totalFee + "，" + (order.paid ? "已支付" : "未支付");
            }
            send(exchange, 200, "text/html; charset=utf-8", page(text));
        } else if (path.startsWith("/web/")) {
            send(exchange, 200, "text/html; charset=utf-8", page(path.substring("/web/".length())));
        } else if (path.matches("/img/[\\w-]+\\.(png|gif)")) {
            String format = path.substring(path.lastIndexOf('.') + 1);
            send(exchange, 200, "image/" + format, image(path, format));
        } else {
            send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] page(String title) {
        return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** A small solid image, its colour taken from the path so that images tell apart. */
    private static byte[] image(String path, String format) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_BYTE_INDEXED);
        int rgb = path.hashCode() & 0xFFFFFF;
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static JsonObject parseBody(String text) {
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** The value as a string, "" when absent or null. */
    private static String str(JsonObject object, String key) {
        JsonElement element = object.get(key);
        if (element == null || element.isJsonNull()) {
            return "";
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    private static JsonObject extra(JsonObject body) {
        JsonElement extra = body.get("extra");
        return extra != null && extra.isJsonObject() ? extra.getAsJsonObject() : new JsonObject();
    }

    private static int toInt(String value) {
        try {
            return (int) Math.round(Double.parseDouble(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String ok(JsonElement data) {
        JsonObject json = new JsonObject();
        json.addProperty("state", 1);
        json.add("data", data);
        return gson.toJson(json);
    }

    /** The envelope with data as a string holding the JSON (for the parsers that read getString("data")). */
    private String okString(JsonObject data) {
        JsonObject json = new JsonObject();
        json.addProperty("state", 1);
        json.addProperty("data", gson.toJson(data));
        return gson.toJson(json);
    }

    private String fail(String msg) {
        JsonObject json = new JsonObject();
        json.addProperty("state", 0);
        json.addProperty("msg", msg);
        return gson.toJson(json);
    }

    // ---- State helpers ----

    private Account createAccount(String name, String password) {
        Account account = new Account(name, String.valueOf(nextUserId++), password);
        accounts.put(name, account);
        return account;
    }

    private Account accountByUserId(String userId) {
        for (Account account : accounts.values()) {
            if (account.userId.equals(userId)) {
                return account;
            }
        }
        return null;
    }

    private List<Account> accountsOnPhone(String phone) {
        List<Account> list = new ArrayList<>();
        for (Account account : accounts.values()) {
            if (!phone.isEmpty() && account.phone.equals(phone)) {
                list.add(account);
            }
        }
        return list;
    }

    private Session session(JsonObject body) {
        return tokens.get(str(body, "access_token"));
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private String randomDigits(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private String freeName() {
        String name;
        do {
            name = "zw" + randomDigits(6);
        } while (accounts.containsKey(name));
        return name;
    }

    private String randomPassword() {
        String chars = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    /** Checks the SMS code sent to the phone; a matching code is used up. */
    private boolean useSmsCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    private JsonObject floatMenu() {
        JsonObject menu = new JsonObject();
        menu.addProperty("auto_slide", true);
        menu.addProperty("h5_url", baseUrl + "/web/h5center");
        menu.addProperty("icon", baseUrl + "/img/float_icon.png");
        menu.addProperty("icon_right", baseUrl + "/img/float_icon_right.png");
        menu.addProperty("icon_left", baseUrl + "/img/float_icon_left.png");
        return menu;
    }

    /** A login answer for the account: a fresh authorize code and access token. */
    private JsonObject loginData(Account account, boolean isRegister) {
        Session session = new Session(account, null);
        String token = newToken();
        String code = newToken();
        tokens.put(token, session);
        authorizeCodes.put(code, session);
        JsonObject data = new JsonObject();
        data.addProperty("authorize_code", code);
        data.addProperty("access_token", token);
        data.addProperty("user_id", account.userId);
        data.addProperty("login_username", account.name);
        data.addProperty("menu_service_weblink", baseUrl + "/web/service");
        data.addProperty("float_menu_type", floatMenuType);
        data.add("float_menu", floatMenu());
        data.addProperty("more_account_login", false);
        data.addProperty("is_register", isRegister);
        data.addProperty("register_upstatus", false);
        data.addProperty("up_status", false);
        return data;
    }

    private static JsonArray moreAccountList(List<Account> list) {
        JsonArray array = new JsonArray();
        for (Account account : list) {
            JsonObject item = new JsonObject();
            item.addProperty("login_username", account.name);
            item.addProperty("login_password", account.password);
            array.add(item);
        }
        return array;
    }

    // ---- Init ----

    private String uiConfig() {
        JsonObject data = new JsonObject();
        data.add("ctr_service", serviceInfo());
        data.addProperty("paysdk", paySdk);
        data.addProperty("referer", "https://api.sdk.example");
        JsonObject tq = new JsonObject();
        tq.addProperty("tq_app_id", "tq_app_10001");
        tq.addProperty("tq_client_secret", "tq_secret_10001");
        data.add("tqsdk", tq);
        data.addProperty("isHideOtherXFK", hideOtherFloat);
        JsonObject floatData = new JsonObject();
        floatData.addProperty("floatContent", baseUrl + "/img/float_content.png");
        floatData.addProperty("floatContentOpenLink", baseUrl + "/web/float");
        floatData.addProperty("floatContentColor", "#FF7A00");
        floatData.addProperty("isClick", true);
        floatData.addProperty("isOpenExternalBrowser", false);
        floatData.addProperty("webTitle", "活动");
        floatData.addProperty("width", 260);
        floatData.addProperty("height", 260);
        data.add("float_data", floatData);
        JsonObject appInfo = new JsonObject();
        appInfo.addProperty("zw_login", true);
        appInfo.addProperty("zw_package_name", zwPackageName);
        appInfo.addProperty("icon", baseUrl + "/img/app_icon.png");
        data.add("app_info", appInfo);
        data.addProperty("pay_url", baseUrl + "/h5pay/");
        data.addProperty("ip6_url", baseUrl + "/ip6");
        data.addProperty("oaid_key", "");
        data.addProperty("dialog_text_tips", "请先阅读并同意用户协议和隐私政策");
        JsonObject privacy = new JsonObject();
        privacy.addProperty("is_open_dialog", openPrivacyDialog);
        privacy.addProperty("dialog_url", baseUrl + "/web/privacy_dialog");
        privacy.addProperty("is_checked", false);
        privacy.addProperty("is_checked_remember", false);
        privacy.addProperty("request_permissions", requestPermissions);
        privacy.addProperty("request_permissions_time", 48);
        JsonArray list = new JsonArray();
        list.add(link("用户协议", baseUrl + "/web/agreement"));
        list.add(link("隐私政策", baseUrl + "/web/privacy"));
        privacy.add("privacy_list", list);
        data.add("user_privacy_config", privacy);
        return ok(data);
    }

    private JsonObject serviceInfo() {
        JsonObject service = new JsonObject();
        service.addProperty("menu_service_weblink", baseUrl + "/web/service");
        return service;
    }

    private static JsonObject link(String text, String url) {
        JsonObject link = new JsonObject();
        link.addProperty("text", text);
        link.addProperty("url", url);
        return link;
    }

    private String activate() {
        if (activationFailure != null) {
            return fail(activationFailure);
        }
        JsonObject data = new JsonObject();
        data.add("ctr_service", serviceInfo());
        data.addProperty("use_member", useMember);
        data.addProperty("pay_url", baseUrl + "/h5pay/");
        data.addProperty("tt_app_id", "");
        data.addProperty("tt_app_name", "");
        data.addProperty("tt_channel", "");
        JsonObject gameRight = new JsonObject();
        gameRight.addProperty("horizontal", baseUrl + "/img/game_right_h.png");
        gameRight.addProperty("vertical", baseUrl + "/img/game_right_v.png");
        data.add("game_right", gameRight);
        data.addProperty("up_status", false);
        return ok(data);
    }

    // ---- Accounts and login ----

    private String quickAccount() {
        JsonObject data = new JsonObject();
        data.addProperty("login_username", freeName());
        data.addProperty("login_password", randomPassword());
        return ok(data);
    }

    private String register(JsonObject body) {
        String name = str(body, "login_username");
        String password = str(body, "login_password");
        if (name.isEmpty() || password.isEmpty()) {
            return fail("账号和密码不能为空");
        }
        if (accounts.containsKey(name)) {
            return fail("账号已存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("user_id", createAccount(name, password).userId);
        data.addProperty("up_status", false);
        return ok(data);
    }

    /** Registers an account named after the phone. */
    private String registerByPhone(JsonObject body) {
        String phone = str(body, "phone");
        String password = str(body, "login_password");
        if (!isPhone(phone)) {
            return fail("手机号格式不正确");
        }
        if (password.isEmpty()) {
            return fail("密码不能为空");
        }
        if (accounts.containsKey(phone)) {
            return fail("该手机号已注册");
        }
        if (!useSmsCode(phone, str(body, "verifycode"))) {
            return fail("验证码错误");
        }
        Account account = createAccount(phone, password);
        account.phone = phone;
        JsonObject data = new JsonObject();
        data.addProperty("user_id", account.userId);
        data.addProperty("up_status", false);
        return ok(data);
    }

    /**
     * Login by name and password. The name may also be a phone: a phone holding one account logs
     * that account in; a phone holding several answers more_account_login with their list.
     */
    private String login(JsonObject body) {
        String name = str(body, "login_username");
        String password = str(body, "login_password");
        Account account = accounts.get(name);
        if (account != null && account.password.equals(password)) {
            return ok(loginData(account, false));
        }
        List<Account> onPhone = accountsOnPhone(name);
        if (onPhone.isEmpty()) {
            return fail(account == null ? "账号不存在" : "密码错误");
        }
        Account match = null;
        for (Account candidate : onPhone) {
            if (candidate.password.equals(password)) {
                match = candidate;
            }
        }
        if (match == null) {
            return fail("密码错误");
        }
        if (onPhone.size() == 1) {
            return ok(loginData(match, false));
        }
        JsonObject data = new JsonObject();
        data.addProperty("more_account_login", true);
        data.add("account_list", moreAccountList(onPhone));
        return ok(data);
    }

    /** Login by phone and SMS code; a phone with no account gets a new one. */
    private String loginByPhone(JsonObject body) {
        String phone = str(body, "phone");
        if (!isPhone(phone)) {
            return fail("手机号格式不正确");
        }
        if (!useSmsCode(phone, str(body, "verifycode"))) {
            return fail("验证码错误");
        }
        List<Account> onPhone = accountsOnPhone(phone);
        boolean created = onPhone.isEmpty();
        if (created) {
            Account account = createAccount(accounts.containsKey(phone) ? freeName() : phone, randomPassword());
            account.phone = phone;
            onPhone.add(account);
        }
        Account account = onPhone.get(0);
        JsonObject data = loginData(account, created);
        data.addProperty("login_password", account.password);
        if (onPhone.size() > 1) {
            data.addProperty("more_account_login", true);
            data.add("account_list", moreAccountList(onPhone));
        }
        return ok(data);
    }

    /** The host's part of a login: the authorize code (alone or as APPID__xw__code) for the token and user id; a code works once. */
    private String hostToken(JsonObject body) {
        String code = str(body, "code");
        int at = code.lastIndexOf("__xw__");
        if (at >= 0) {
            code = code.substring(at + "__xw__".length());
        }
        Session session = authorizeCodes.remove(code);
        if (session == null) {
            return fail("code无效");
        }
        String token = null;
        for (Map.Entry<String, Session> entry : tokens.entrySet()) {
            if (entry.getValue() == session) {
                token = entry.getKey();
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("access_token", token);
        data.addProperty("user_id", session.account.userId);
        return ok(data);
    }

    // ---- Phone and SMS codes ----

    private String sendSmsCode(JsonObject body) {
        String phone = str(body, "phone");
        if (!isPhone(phone)) {
            return fail("手机号格式不正确");
        }
        smsCodes.put(phone, randomDigits(6));
        return ok(new JsonObject());
    }

    private String checkSmsCode(JsonObject body) {
        String code = str(body, "verifycode");
        if (code.isEmpty() || !code.equals(smsCodes.get(str(body, "phone")))) {
            return fail("验证码错误");
        }
        return ok(new JsonObject());
    }

    private String phoneIsExisted(JsonObject body) {
        Session session = session(body);
        if (session == null) {
            return fail("token无效");
        }
        JsonObject data = new JsonObject();
        data.addProperty("is_bind", !session.account.phone.isEmpty());
        data.addProperty("can_cancel", canCancelBindPhone);
        return ok(data);
    }

    private String phoneBind(JsonObject body) {
        Session session = session(body);
        if (session == null) {
            return fail("token无效");
        }
        String phone = str(body, "phone");
        if (!isPhone(phone)) {
            return fail("手机号格式不正确");
        }
        if (!session.account.phone.isEmpty()) {
            return fail("该账号已绑定手机号");
        }
        if (!useSmsCode(phone, str(body, "verifycode"))) {
            return fail("验证码错误");
        }
        session.account.phone = phone;
        JsonObject data = new JsonObject();
        data.addProperty("is_register", false);
        data.addProperty("register_upstatus", false);
        return ok(data);
    }

    /** Moves the binding from ophone (checked with its code "code") to phone (checked with "verifycode"). */
    private String phoneExbind(JsonObject body) {
        Session session = session(body);
        if (session == null) {
            return fail("token无效");
        }
        String phone = str(body, "phone");
        String oldPhone = str(body, "ophone");
        if (!isPhone(phone)) {
            return fail("手机号格式不正确");
        }
        if (session.account.phone.isEmpty() || !session.account.phone.equals(oldPhone)) {
            return fail("原手机号不正确");
        }
        String oldCode = str(body, "code");
        String newCode = str(body, "verifycode");
        if (oldCode.isEmpty() || !oldCode.equals(smsCodes.get(oldPhone))
                || newCode.isEmpty() || !newCode.equals(smsCodes.get(phone))) {
            return fail("验证码错误");
        }
        smsCodes.remove(oldPhone);
        smsCodes.remove(phone);
        session.account.phone = phone;
        return ok(new JsonObject());
    }

    private String phoneDisbind(JsonObject body) {
        Session session = session(body);
        if (session == null) {
            return fail("token无效");
        }
        String phone = str(body, "phone");
        if (session.account.phone.isEmpty() || !session.account.phone.equals(phone)) {
            return fail("手机号与账号绑定的手机号不一致");
        }
        if (!useSmsCode(phone, str(body, "verifycode"))) {
            return fail("验证码错误");
        }
        session.account.phone = "";
        JsonObject data = new JsonObject();
        data.addProperty("phone_disbind_code", randomDigits(8));
        return ok(data);
    }

    // ---- Real name ----

    private String hasIdentity(String uid, JsonObject body) {
        Account account = accountByUserId(uid);
        if (account == null) {
            return fail("用户不存在");
        }
        boolean pay = "pay".equals(str(body, "view_type"));
        String tip;
        int canPay = 1;
        if (!account.hasIdentity) {
            tip = pay ? "根据国家规定，充值前需要完成实名认证" : "根据国家规定，游戏用户需要完成实名认证";
        } else if (pay && payDialogTip != null) {
            tip = payDialogTip;
            canPay = 0;
        } else {
            tip = "已完成实名认证";
        }
        JsonObject data = new JsonObject();
        data.addProperty("identity_tip", tip);
        data.addProperty("has_identity", account.hasIdentity ? 1 : 0);
        data.addProperty("can_pay", canPay);
        data.addProperty("show_cancel", realNameCanCancel);
        return ok(data);
    }

    private String identityBind(JsonObject body) {
        Session session = session(body);
        if (session == null) {
            return fail("token无效");
        }
        String realName = str(body, "realname").trim();
        String idCard = str(body, "idcard").trim();
        if (realName.isEmpty()) {
            return fail("请输入真实姓名");
        }
        if (!idCard.matches("\\d{17}[\\dXx]")) {
            return fail("身份证号码格式不正确");
        }
        session.account.realName = realName;
        session.account.idCard = idCard;
        session.account.hasIdentity = true;
        JsonObject data = new JsonObject();
        data.addProperty("has_identity", true);
        data.addProperty("relogin", false);
        data.addProperty("is_register", false);
        data.addProperty("register_upstatus", false);
        return ok(data);
    }

    // ---- Passwords ----

    private String resetPassword(JsonObject body) {
        Session session = session(body);
        if (session == null) {
            return fail("token无效");
        }
        String newPassword = str(body, "new_password");
        if (!session.account.password.equals(str(body, "raw_password"))) {
            return fail("原密码错误");
        }
        if (newPassword.isEmpty()) {
            return fail("新密码不能为空");
        }
        if (!newPassword.equals(str(body, "repeat_password"))) {
            return fail("两次输入的密码不一致");
        }
        session.account.password = newPassword;
        return ok(new JsonObject());
    }

    /** Sets the new password of the phone's account; with several accounts the user picks one first (password_token). */
    private String forgotPassword(JsonObject body) {
        String phone = str(body, "phone");
        String password = str(body, "password");
        if (password.isEmpty()) {
            return fail("新密码不能为空");
        }
        List<Account> onPhone = accountsOnPhone(phone);
        if (onPhone.isEmpty()) {
            return fail("该手机号未绑定账号");
        }
        if (!useSmsCode(phone, str(body, "verifycode"))) {
            return fail("验证码错误");
        }
        JsonObject data = new JsonObject();
        if (onPhone.size() == 1) {
            onPhone.get(0).password = password;
            data.addProperty("more_account", false);
            return ok(data);
        }
        JsonArray list = new JsonArray();
        for (Account account : onPhone) {
            String token = newToken();
            passwordTokens.put(token, new String[]{account.name, password});
            JsonObject item = new JsonObject();
            item.addProperty("login_username", account.name);
            item.addProperty("password_token", token);
            list.add(item);
        }
        data.addProperty("more_account", true);
        data.add("account_list", list);
        return ok(data);
    }

    private String forgotPasswordByAccount(JsonObject body) {
        String[] entry = passwordTokens.get(str(body, "password_token"));
        if (entry == null || !entry[0].equals(str(body, "login_username"))) {
            return fail("操作已失效，请重新找回密码");
        }
        passwordTokens.remove(str(body, "password_token"));
        accounts.get(entry[0]).password = entry[1];
        return ok(new JsonObject());
    }

    private String findPassword(JsonObject body) {
        Session session = session(body);
        if (session == null) {
            return fail("token无效");
        }
        String phone = str(body, "phone");
        String password = str(body, "password");
        if (session.account.phone.isEmpty() || !session.account.phone.equals(phone)) {
            return fail("手机号与账号绑定的手机号不一致");
        }
        if (password.isEmpty()) {
            return fail("新密码不能为空");
        }
        if (!useSmsCode(phone, str(body, "verifycode"))) {
            return fail("验证码错误");
        }
        session.account.password = password;
        return ok(new JsonObject());
    }

    // ---- Members ----

    private static JsonObject member(Member member) {
        JsonObject json = new JsonObject();
        json.addProperty("member_id", member.id);
        json.addProperty("member_name", member.name);
        return json;
    }

    private static Member findMember(Account account, String memberId) {
        for (Member member : account.members) {
            if (String.valueOf(member.id).equals(memberId)) {
                return member;
            }
        }
        return null;
    }

    /** The members; with extra.auto_create 1 an account without members gets its first one. */
    private String memberList(JsonObject body) {
        Session session = session(body);
        if (session == null) {
            return fail("token无效");
        }
        Account account = session.account;
        if (account.members.isEmpty() && toInt(str(extra(body), "auto_create")) == 1) {
            account.members.add(new Member(nextMemberId++, "小号1"));
        }
        JsonArray list = new JsonArray();
        for (Member member : account.members) {
            list.add(member(member));
        }
        return ok(list);
    }

    private String memberCreate(JsonObject body) {
        Session session = session(body);
        if (session == null) {
            return fail("token无效");
        }
        String name = str(extra(body), "member_name").trim();
        if (name.isEmpty()) {
            return fail("请输入小号名称");
        }
        Member member = new Member(nextMemberId++, name);
        session.account.members.add(member);
        return okString(member(member));
    }

    private String memberEdit(JsonObject body) {
        Session session = session(body);
        if (session == null) {
            return fail("token无效");
        }
        Member member = findMember(session.account, str(extra(body), "member_id"));
        String name = str(extra(body), "member_name").trim();
        if (member == null) {
            return fail("小号不存在");
        }
        if (name.isEmpty()) {
            return fail("请输入小号名称");
        }
        member.name = name;
        return okString(member(member));
    }

    private String memberLogin(JsonObject body) {
        Session session = session(body);
        if (session == null) {
            return fail("token无效");
        }
        Member member = findMember(session.account, str(extra(body), "member_id"));
        if (member == null) {
            return fail("小号不存在");
        }
        Session memberSession = new Session(session.account, member);
        String token = newToken();
        String code = newToken();
        tokens.put(token, memberSession);
        authorizeCodes.put(code, memberSession);
        JsonObject data = new JsonObject();
        data.addProperty("authorize_code", code);
        data.addProperty("access_token", token);
        data.addProperty("game_rate", session.account.gameRate);
        data.addProperty("pay_coin", session.account.payCoin);
        data.addProperty("member_name", member.name);
        return ok(data);
    }

    private String memberTip(JsonObject body) {
        if (session(body) == null) {
            return fail("token无效");
        }
        JsonObject tip = new JsonObject();
        tip.addProperty("title", "小号说明");
        tip.addProperty("content", "一个账号可以创建多个小号，每个小号在游戏里是一个独立的角色身份。");
        JsonObject data = new JsonObject();
        data.addProperty("member_tip", gson.toJson(tip));
        return okString(data);
    }

    // ---- Roles, heartbeat, user centre ----

    private String role(String action, JsonObject body) {
        Session session = session(body);
        if (session == null) {
            return fail("token无效");
        }
        JsonElement role = body.get("role_json");
        roleReports.add(new RoleReport(action, session.account.name,
                role != null && role.isJsonObject() ? role.getAsJsonObject() : new JsonObject()));
        RoleActivity activity = roleActivity;
        if (activity == null || !(action.equals("role_login") || action.equals("role_up"))) {
            return "YES";
        }
        JsonObject data = new JsonObject();
        data.addProperty("show_type", activity.showType);
        data.addProperty("type", activity.type);
        data.addProperty("s_num", activity.sNum);
        data.addProperty("is_buticon_close", activity.isButiconClose);
        data.addProperty("icon", activity.icon != null ? activity.icon : baseUrl + "/img/activity.gif");
        data.addProperty("url", activity.url != null ? activity.url : baseUrl + "/web/activity");
        return okString(data);
    }

    /** Answers the test's todo and a report_order task for each paid order not reported yet. */
    private String heartbeat(JsonObject body) {
        Session session = session(body);
        if (session == null) {
            return fail("token无效");
        }
        JsonArray tasks = new JsonArray();
        for (Order order : orders.values()) {
            if (order.account == session.account && order.paid && !order.reported) {
                order.reported = true;
                JsonObject task = new JsonObject();
                task.addProperty("type", "report_order");
                task.addProperty("data2", order.orderNo);
                task.addProperty("data3", String.valueOf(order.totalFee));
                tasks.add(task);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("todo", heartbeatTodo);
        data.addProperty("todo_tip", heartbeatTip);
        data.add("tasks", tasks);
        return okString(data);
    }

    private String userCentre(JsonObject body) {
        if (session(body) == null) {
            return fail("token无效");
        }
        JsonArray gift = new JsonArray();
        JsonObject item = new JsonObject();
        item.addProperty("title", "礼包中心");
        item.addProperty("url", baseUrl + "/web/gift");
        gift.add(item);
        JsonObject ui = new JsonObject();
        ui.add("gift", gift);
        JsonObject data = new JsonObject();
        data.addProperty("is_vip", vip);
        data.add("ui", ui);
        return ok(data);
    }

    // ---- Pay ----

    private String payInfo(JsonObject body) {
        Session session = session(body);
        if (session == null) {
            return fail("token无效");
        }
        JsonObject data = new JsonObject();
        data.addProperty("pay_coin", session.account.payCoin);
        data.addProperty("game_rate", session.account.gameRate);
        return ok(data);
    }

    /** Makes an unpaid order; PayOrderParams is always included (the SDK picks the pay path by its own paysdk). */
    private String order(JsonObject body) {
        Session session = session(body);
        if (session == null) {
            return fail("token无效");
        }
        JsonElement element = body.get("order");
        JsonObject params = element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        int totalFee = toInt(str(params, "total_charge"));
        if (totalFee <= 0) {
            return fail("订单金额错误");
        }
        String orderNo = "ZW" + System.currentTimeMillis() + String.format("%04d", nextOrder++);
        orders.put(orderNo, new Order(orderNo, session.account, totalFee));
        JsonObject tq = new JsonObject();
        tq.addProperty("gameOrderId", str(params, "out_trade_no"));
        tq.addProperty("userId", session.account.userId);
        tq.addProperty("roleId", str(params, "role_id"));
        tq.addProperty("roleName", str(params, "role_name"));
        tq.addProperty("productId", str(params, "product_id"));
        tq.addProperty("productName", str(params, "product_name"));
        tq.addProperty("serverId", str(params, "server_id"));
        tq.addProperty("serverName", str(params, "server_id"));
        tq.addProperty("zfAmount", totalFee);
        tq.addProperty("payChannelId", toInt(str(params, "pay_type")));
        tq.addProperty("companyOrderId", orderNo);
        tq.addProperty("companyNotifyUrl", "");
        tq.addProperty("tp", str(params, "extend"));
        tq.addProperty("syncNotifyUrl", "");
        tq.addProperty("cancelUrl", "");
        tq.addProperty("useCompanyOrder", 1);
        JsonObject data = new JsonObject();
        data.addProperty("order_no", orderNo);
        data.addProperty("h5_pay_url", baseUrl + "/h5pay?order_no=" + orderNo);
        data.add("PayOrderParams", tq);
        return ok(data);
    }

    private String antiAddictionCheck(JsonObject body) {
        if (accountByUserId(str(body, "user_id")) == null) {
            return fail("用户不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("anti_addiction", antiAddiction);
        return ok(data);
    }

    /** "doing" until a test marks the order paid, then "payed"; an unknown order is "close". */
    private String checkOrder(JsonObject body) {
        Session session = session(body);
        if (session == null) {
            return fail("token无效");
        }
        String orderNo = str(extra(body), "out_trade_no");
        Order order = orders.get(orderNo);
        JsonObject data = new JsonObject();
        data.addProperty("order_no", orderNo);
        if (order == null || order.account != session.account) {
            data.addProperty("status", "close");
        } else if (order.paid) {
            order.reported = true;
            data.addProperty("status", "payed");
            data.addProperty("total_fee", order.totalFee);
            data.addProperty("up_status", true);
        } else {
            data.addProperty("status", "doing");
            data.addProperty("next_time", 3);
        }
        return okString(data);
    }
}
