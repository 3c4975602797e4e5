/*
 * Stand-in for the SDK's server (com.talvavia.dysdk talks to it; the real one can't be had): one
 * HTTP server on 127.0.0.1 that keeps accounts, tokens, roles, orders and gift claims in memory and
 * computes each answer from the request. Point the SDK at it with
 * ShunbDySdkImpl.getInstance().setApiBaseUrl(server.baseUrl()) before initSdk.
 * API calls are POST forms answered as {"code":0,"msg":"ok","data":{...}} (code 0 = success):
 *   sdk/sdkinit                 cpid, cpgameid -> the game's settings (plugin keys, api_host "" so
 *                               the base URL stays, force_update once a test called requireUpdate);
 *   user/register               reg_type 1: username, pwd (6+) -> uid; reg_type 3 (guest): makes an
 *                               account -> uid, username, password;
 *   user/login                  username, pwd -> uid, username, nickname, avatar, token, new_user;
 *                               code 1008 unknown user, 1009 wrong password;
 *   login/google|facebook|line|twitter|naver   the platform's token (and user id) -> as user/login;
 *                               the account is made on the first login (new_user true); naver takes
 *                               only tokens its sign-in page gave;
 *   User/forgetPwdByUsernameAndEmail  username, email -> makes a code, prints the mail with it
 *                               (sentCode() reads it);
 *   User/checkCode, User/changePassword   username, code [, new_password];
 *   role/sdkLoginRole           token + role_id...: stores the role -> server_level (the number of
 *                               its server_id); the upload and each heartbeat (heartbeats() counts them);
 *   sdk/forceappay              uid -> data {forceapppay "1" store pay / "0" web pay, payapk};
 *   payment/google/payParamsWithRole, payment/onestore/payParamsWithRole   signed pay params ->
 *                               a new order: product_id, item_type, payload (Google) or token (ONE
 *                               Store) = order id, app_id, amount;
 *   payment/google/successpay, payment/onestore/successpay   the purchase -> accepted when its
 *                               developer payload names a known order, which is then paid;
 *   sdk/reportUserActive        game_id -> the share configuration (gift ids, links, texts);
 *   gift                        gift_id, role_id -> claims a known gift once per role;
 *   adtrace/facebook/install, adtrace/facebook, sdk/adSource   the ad reports.
 * Pages (GET, plain HTML): webview/Userv2 (user centre), webview/legalv2/terms|privacy, qrcode,
 * gift/positive, login/naver (Naver sign-in: ends in qqy://gdk/oauth/token/TOKEN/), the share link
 * link/share/game/ID/id/SHARE, and the web pay pages payment/paypal|mycard|mol/pay, which stand
 * for a billing service: they end unpaid (qqy://closeWindow) unless a test called
 * approveNextWebPayment(), then paid (qqes://order/ORDER).
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer {
    private static final int OK = 0, FAIL = 1, INVALID_TOKEN = 1001, UNKNOWN_USER = 1008, WRONG_PASSWORD = 1009;
    private static final String FAIL_URL = "qqy://closeWindow";
    /** The gifts the share screen and the user centre hand out. */
    private static final Set<String> GIFTS = new HashSet<>(Arrays.asList("share_facebook", "share_line", "share_twitter", "comment"));

    private final HttpServer http;
    /** Accounts by username; social accounts are named after their platform and key. */
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> byUid = new HashMap<>();
    private final Map<String, Account> byToken = new HashMap<>();
    private final Map<String, String> sentCodes = new HashMap<>();
    private final Set<String> naverTokens = new HashSet<>();
    /** Roles by uid + "/" + role_id, each the form it was uploaded with. */
    private final Map<String, Map<String, String>> roles = new HashMap<>();
    private final Map<String, Integer> serverLevels = new HashMap<>();
    /** Role reports by uid (the upload and each heartbeat): the user's game is still being played. */
    private final Map<String, Integer> heartbeats = new HashMap<>();
    private final Map<String, Map<String, String>> orders = new HashMap<>();
    private final Set<String> giftClaims = new HashSet<>();
    private int nextUid = 10001;
    private boolean approveWebPayment;
    private boolean forceAppPay;
    private String updateUrl;
    /** The game of the last init, for the share links of the user centre. */
    private String gameId = "";

    private static final class Account {
        String uid, username, password, email = "", nickname = "";
    }

    private SdkServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static SdkServer start() throws IOException {
        return new SdkServer();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public synchronized boolean isValidToken(String uid, String token) {
        Account account = byToken.get(token);
        return account != null && account.uid.equals(uid);
    }

    public void stop() {
        http.stop(0);
    }

    /** For tests only: the next web pay page is paid instead of ending unpaid. */
    public synchronized void approveNextWebPayment() {
        approveWebPayment = true;
    }

    /** For tests only: whether the order was paid (by its web pay page or an uploaded purchase). */
    public synchronized boolean isPaid(String orderId) {
        Map<String, String> order = orders.get(orderId);
        return order != null && "1".equals(order.get("paid"));
    }

    /** Whether an order of the SDK for the game's order (its cporder) was paid. */
    public synchronized boolean isPaidCpOrder(String cpOrder) {
        return orders.values().stream().anyMatch(order -> cpOrder.equals(order.get("cporder")) && "1".equals(order.get("paid")));
    }

    /** For tests only: the code the last reset request of this user sent by email. */
    public synchronized String sentCode(String username) {
        return sentCodes.get(username);
    }

    /** For tests only: whether the gift was claimed for the role. */
    public synchronized boolean isGiftClaimed(String giftId, String roleId) {
        return giftClaims.contains(giftId + "/" + roleId);
    }

    /** For tests only: how many role reports (the upload and each heartbeat) the game of this user sent. */
    public synchronized int heartbeats(String uid) {
        return heartbeats.getOrDefault(uid, 0);
    }

    /** The game's operator setting: true sends pay to the store (Pay3Activity), false to web pay. */
    public synchronized void setForceAppPay(boolean force) {
        forceAppPay = force;
    }

    /** The game's operator setting: init then asks for the app update at this URL. */
    public synchronized void requireUpdate(String url) {
        updateUrl = url;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/").substring(1);
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
                JSONObject answer = api(path, params);
                send(exchange, answer == null ? 404 : 200, "application/json", answer == null ? "{}" : answer.toString());
            } else {
                String page = page(path, params);
                send(exchange, page == null ? 404 : 200, "text/html; charset=utf-8", page == null ? "not found" : page);
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private JSONObject api(String path, Map<String, String> p) throws JSONException {
        switch (path) {
            case "sdk/sdkinit":
                return init(p.get("cpid"), p.get("cpgameid"));
            case "user/register":
                return register(p);
            case "user/login": {
                Account account = accounts.get(p.get("username"));
                if (account == null) return answer(UNKNOWN_USER, "This username does not exist.", null);
                if (!account.password.equals(p.get("pwd"))) return answer(WRONG_PASSWORD, "Wrong password.", null);
                return login(account, false);
            }
            case "login/google":
            case "login/twitter":
                return socialLogin(path.substring(6), p.get("token"), null);
            case "login/facebook":
                return socialLogin("facebook", p.get("userid"), null);
            case "login/line":
                return socialLogin("line", p.get("userId"), p.get("displayName"));
            case "login/naver":
                return naverTokens.contains(p.get("token")) ? socialLogin("naver", p.get("token"), null)
                        : answer(INVALID_TOKEN, "naver token is invalid", null);
            case "User/forgetPwdByUsernameAndEmail": {
                Account account = accounts.get(p.get("username"));
                if (account == null) return answer(UNKNOWN_USER, "This username does not exist.", null);
                if (!account.email.isEmpty() && !account.email.equals(p.get("email"))) return answer(FAIL, "The email does not match.", null);
                String code = String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000));
                sentCodes.put(account.username, code);
                System.out.println("SdkServer: mail to " + account.username + " <" + p.get("email") + ">: your code is " + code);
                return answer(OK, "The code has been sent.", null);
            }
            case "User/checkCode":
                return codeMatches(p) ? answer(OK, "ok", null) : answer(FAIL, "Wrong code.", null);
            case "User/changePassword": {
                if (!codeMatches(p)) return answer(FAIL, "Wrong code.", null);
                if (empty(p.get("new_password")) || p.get("new_password").length() < 6) return answer(FAIL, "The password needs 6 characters.", null);
                accounts.get(p.get("username")).password = p.get("new_password");
                sentCodes.remove(p.get("username"));
                return answer(OK, "The password has been changed.", null);
            }
            case "role/sdkLoginRole":
                return role(p);
            case "sdk/forceappay":
                return byUid.containsKey(p.get("uid"))
                        ? answer(OK, "ok", new JSONObject().put("forceapppay", forceAppPay ? "1" : "0").put("payapk", ""))
                        : answer(UNKNOWN_USER, "unknown user", null);
            case "payment/google/payParamsWithRole":
            case "payment/onestore/payParamsWithRole": {
                String orderId = createOrder(p);
                if (orderId == null) return answer(FAIL, "The order is invalid.", null);
                Map<String, String> order = orders.get(orderId);
                JSONObject data = path.startsWith("payment/google")
                        ? new JSONObject().put("product_id", order.get("product_id")).put("item_type", "inapp").put("payload", orderId)
                        : new JSONObject().put("server_package", 1).put("client_package", "").put("app_id", order.get("gameid"))
                                .put("token", orderId).put("product_id", order.get("product_id")).put("amount", order.get("fee"));
                return answer(OK, "ok", data);
            }
            case "payment/google/successpay":
                return successPay(p.get("inapp_developer_payload"));
            case "payment/onestore/successpay":
                return successPay(new JSONObject(p.get("purchaseData")).optString("developerPayload"));
            case "sdk/reportUserActive":
                return shareConfig(p.get("game_id"));
            case "gift":
                return claimGift(p.get("gift_id"), p.get("role_id"));
            case "adtrace/facebook/install":
                return empty(p.get("game_id")) ? answer(FAIL, "game_id is empty", null) : answer(OK, "ok", null);
            case "adtrace/facebook":
                return byToken.containsKey(p.get("token")) ? answer(OK, "ok", null) : answer(INVALID_TOKEN, "invalid token", null);
            case "sdk/adSource":
                new JSONObject(p.get("data"));
                return answer(OK, "ok", null);
            default:
                return null;
        }
    }

    private JSONObject init(String cpId, String gameId) throws JSONException {
        if (empty(cpId) || empty(gameId)) {
            return answer(FAIL, "unknown game", null);
        }
        this.gameId = gameId;
        JSONObject adjust = new JSONObject().put("appToken", "adjust-" + gameId);
        for (String event : new String[] {"loginId", "registerId", "payPreviousId", "payThirdPartyId", "payGoogleId", "tutorialId", "invitesId", "levelUpId", "passNumId"}) {
            adjust.put(event, event + "-" + gameId);
        }
        JSONObject data = new JSONObject()
                .put("pass_num", 3)
                .put("extra_param", gameId + ".apps.googleusercontent.com")
                .put("gat_type", "gat")
                .put("float_view_show", true)
                .put("adjust_config", adjust)
                .put("cafe_client_id", "cafe-" + gameId)
                .put("cafe_client_secret", "cafe-secret-" + cpId)
                .put("cafe_id", gameId.hashCode() & 0xffff)
                .put("appsflyer_key", "appsflyer-" + gameId)
                .put("line_channel_id", "line-" + gameId)
                .put("twitter_key", "twitter-" + gameId)
                .put("twitter_secret", "twitter-secret-" + cpId)
                .put("api_host", "")
                .put("force_update", updateUrl != null)
                .put("update_message", updateUrl == null ? "" : "A new version is out. Please update.")
                .put("force_update_url", updateUrl == null ? "" : updateUrl);
        return answer(OK, "ok", data);
    }

    private JSONObject register(Map<String, String> p) throws JSONException {
        if ("3".equals(p.get("reg_type"))) {
            Account account = newAccount("guest" + nextUid, UUID.randomUUID().toString().replace("-", "").substring(0, 8));
            return answer(OK, "ok", new JSONObject().put("uid", account.uid).put("username", account.username).put("password", account.password));
        }
        String username = p.get("username");
        if (empty(username) || accounts.containsKey(username)) {
            return answer(FAIL, empty(username) ? "Enter your username." : "This username is taken.", null);
        }
        if (empty(p.get("pwd")) || p.get("pwd").length() < 6) {
            return answer(FAIL, "The password needs 6 characters.", null);
        }
        Account account = newAccount(username, p.get("pwd"));
        account.email = p.get("email") == null ? "" : p.get("email");
        return answer(OK, "ok", new JSONObject().put("uid", account.uid));
    }

    private Account newAccount(String username, String password) {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        account.username = username;
        account.password = password;
        accounts.put(username, account);
        byUid.put(account.uid, account);
        return account;
    }

    private JSONObject login(Account account, boolean newUser) throws JSONException {
        String token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(token, account);
        return answer(OK, "ok", new JSONObject().put("uid", account.uid).put("username", account.username)
                .put("nickname", account.nickname).put("avatar", "").put("token", token).put("new_user", newUser));
    }

    /** The platform's sign-in can't be checked here: its user id (or token) names the account. */
    private JSONObject socialLogin(String platform, String key, String nickname) throws JSONException {
        if (empty(key)) {
            return answer(INVALID_TOKEN, platform + " token is empty", null);
        }
        String username = platform + ":" + key;
        Account account = accounts.get(username);
        boolean newUser = account == null;
        if (newUser) {
            account = newAccount(username, UUID.randomUUID().toString());
            account.nickname = nickname == null ? "" : nickname;
        }
        return login(account, newUser);
    }

    private boolean codeMatches(Map<String, String> p) {
        String code = sentCodes.get(p.get("username"));
        return code != null && code.equals(p.get("code"));
    }

    private JSONObject role(Map<String, String> p) throws JSONException {
        Account account = byToken.get(p.get("token"));
        if (account == null) {
            return answer(INVALID_TOKEN, "invalid token", null);
        }
        if (empty(p.get("server_id"))) {
            return answer(FAIL, "server_id is empty", null);
        }
        roles.put(account.uid + "/" + p.get("role_id"), p);
        heartbeats.merge(account.uid, 1, Integer::sum);
        serverLevels.putIfAbsent(p.get("server_id"), serverLevels.size() + 1);
        return answer(OK, "ok", new JSONObject().put("server_level", serverLevels.get(p.get("server_id"))));
    }

    /** An order needs a logged-in user, a role that was uploaded and a positive fee. */
    private String createOrder(Map<String, String> p) {
        Account account = byToken.get(p.get("token"));
        float fee;
        try {
            fee = Float.parseFloat(p.get("fee"));
        } catch (RuntimeException e) {
            return null;
        }
        if (account == null || !roles.containsKey(account.uid + "/" + p.get("role_id")) || fee <= 0) {
            return null;
        }
        String orderId = "SDK" + (orders.size() + 1) + "-" + UUID.randomUUID().toString().substring(0, 8);
        Map<String, String> order = new HashMap<>(p);
        order.put("uid", account.uid);
        order.put("product_id", "item_" + Math.round(fee * 100));
        orders.put(orderId, order);
        return orderId;
    }

    private JSONObject successPay(String orderId) throws JSONException {
        Map<String, String> order = orderId == null ? null : orders.get(orderId);
        if (order == null) {
            return answer(FAIL, "unknown order", null);
        }
        order.put("paid", "1");
        return answer(OK, "ok", new JSONObject().put("order_id", orderId));
    }

    private JSONObject shareConfig(String gameId) throws JSONException {
        if (empty(gameId)) {
            return answer(FAIL, "game_id is empty", null);
        }
        String link = baseUrl() + "link/share/game/" + gameId + "/id/";
        return answer(OK, "ok", new JSONObject()
                .put("primary", "share_facebook").put("secondary", link + "facebook")
                .put("tertiary", "share_line").put("quaternary", link + "line")
                .put("quinary", "share_twitter").put("senary", "Play game " + gameId + " with me!")
                .put("septenary", "").put("octonary", link + "twitter"));
    }

    private JSONObject claimGift(String giftId, String roleId) throws JSONException {
        if (!GIFTS.contains(giftId)) {
            return answer(FAIL, "unknown gift", null);
        }
        if (empty(roleId)) {
            return answer(FAIL, "no role to give the gift to", null);
        }
        boolean sent = giftClaims.add(giftId + "/" + roleId);
        System.out.println("SdkServer: gift " + giftId + " for role " + roleId + (sent ? " sent" : " claimed already"));
        return sent ? answer(OK, "The gift has been sent.", null) : answer(FAIL, "The gift was claimed already.", null);
    }

    private String page(String path, Map<String, String> p) {
        Account account = byToken.get(p.get("token"));
        if (path.equals("webview/Userv2")) {
            if (account == null) {
                return html("User centre", "Please log in again.", "qqy://gdk/fwindow/close/", "Close");
            }
            String shareLink = baseUrl() + "link/share/game/" + gameId + "/id/" + account.uid;
            return html("User centre", "Account: " + escape(account.username) + " (uid " + account.uid + ")",
                    "qqy://gdk/fwindow/close/", "Close",
                    "qqy://gdk/fwindow/loginout/", "Log out",
                    "qqy://gdk/fwindow/fbshare/", "Share",
                    "qqy://gdk/fwindow/gift?type=comment&gift_id=comment", "Review the game for a gift",
                    "qqy://gdk/fwindow/gift?type=fbshare&ext=" + encode(shareLink) + "&gift_id=share_facebook", "Share on Facebook for a gift",
                    "qqy://gdk/fwindow/gift?type=lineshare&title=" + encode("Join me") + "&content=" + encode("Play with me") + "&ext=" + encode(shareLink) + "&gift_id=share_line", "Share on LINE for a gift",
                    "qqy://gdk/qrcode", "Scan a QR code",
                    "qqy://gdk/openbrowser?link=" + shareLink, "Open in the browser");
        } else if (path.startsWith("webview/legalv2/")) {
            String name = path.endsWith("terms") ? "Terms of service" : path.endsWith("privacy") ? "Privacy policy" : null;
            return name == null ? null : html(name, "The " + name.toLowerCase() + " of " + escape(String.valueOf(p.get("brand"))) + " (" + escape(String.valueOf(p.get("lang"))) + ").",
                    "qqy://gdk/fwindow/close/", "Close");
        } else if (path.equals("qrcode")) {
            boolean valid = account != null && String.valueOf(p.get("content")).startsWith("witgame:");
            return html("QR login", valid ? "You are logged in on the other device." : "The code or the login is not valid.", "qqy://gdk/fwindow/close/", "Close");
        } else if (path.equals("gift/positive")) {
            try {
                String text = account == null ? "Please log in again." : claimGift(p.get("gift_id"), p.get("role_id")).getString("msg");
                return html("Gift", text);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        } else if (path.equals("login/naver")) {
            String token = UUID.randomUUID().toString().replace("-", "");
            naverTokens.add(token);
            return redirect("Naver login", "qqy://gdk/oauth/token/" + token + "/");
        } else if (path.startsWith("link/share/game/")) {
            return html("Share", "Come and play: " + escape(path.substring("link/share/game/".length())));
        } else if (path.equals("payment/paypal/pay") || path.equals("payment/mycard/pay") || path.equals("payment/mol/pay")) {
            String orderId = createOrder(p);
            if (orderId == null || !approveWebPayment) {
                return redirect("Pay", FAIL_URL);
            }
            approveWebPayment = false;
            orders.get(orderId).put("paid", "1");
            return redirect("Pay", "qqes://order/" + orderId);
        }
        return null;
    }

    private static JSONObject answer(int code, String msg, JSONObject data) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).put("data", data == null ? new JSONObject() : data);
    }

    /** A page with a text and links given as url, label pairs. */
    private static String html(String title, String text, String... links) {
        StringBuilder body = new StringBuilder("<p>" + text + "</p>");
        for (int i = 0; i + 1 < links.length; i += 2) {
            body.append("<p><a href=\"").append(links[i].replace("&", "&amp;")).append("\">").append(links[i + 1]).append("</a></p>");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    /** A page that goes on to the URL at once. */
    private static String redirect(String title, String url) {
        return html(title, "<script>location.href='" + url + "';</script>", url, "Continue")
                .replace("<head>", "<head><meta http-equiv=\"refresh\" content=\"0;url=" + url + "\">");
    }

    private static boolean empty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
