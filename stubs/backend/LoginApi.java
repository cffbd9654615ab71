// Backend stand-in, account endpoints: register, login, guest, auto and third-party logins, binds, mail codes, password, deletion, limits, captcha page, exit UI.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.welvaren.utils.Ut;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Accounts live in memory. Login and register (PlatLoginAdapter) send name and password as typed;
 * the other calls send them encoded (ParamEncoder) and they are decoded here. A user's fields are
 * computed from the account and the request's client_id.
 */
public class LoginApi {
    private static final String API = "/api/";
    /** Codes of the mails sent, by address and send_type ("a@b.c|3"); a test reads them as its mailbox. */
    public static final Map<String, String> MAIL_CODES = new ConcurrentHashMap<>();
    /** Limits set by a test's own call, by suid: the status "1" warns, "2" forbids. */
    public static final Map<String, String> LIMITS = new ConcurrentHashMap<>();
    /** Captcha tokens handed out by the captcha page. */
    public static final List<String> CAPTCHA_TOKENS = new CopyOnWriteArrayList<>();

    static class Account {
        String suid, username, password, type, token, boundCode;
        String mailStatus = "0";
        boolean deleting, loggedIn;
    }

    private static final Map<String, Account> BY_NAME = new ConcurrentHashMap<>();
    private static final Map<String, Account> BY_TOKEN = new ConcurrentHashMap<>();
    private static final Map<String, Account> GUEST_BY_DID = new ConcurrentHashMap<>();
    private static final Set<String> VK_CHALLENGES = ConcurrentHashMap.newKeySet();
    private static final Random RANDOM = new Random();
    private static int nextSuid = 100001;

    public static void register(final BackendServer s) {
        s.route(API + "user/entry/login", ex -> login(ex));
        s.route(API + "user/entry/register", ex -> register(ex));
        s.route(API + "user/temp_login", ex -> guest(ex));
        s.route(API + "user/auto_login", ex -> autoLogin(ex));
        s.route(API + "user/third/facebook", ex -> third(ex, "facebook", "2003", "fb_access_token"));
        s.route(API + "user/third/google", ex -> third(ex, "google", "2004", "id_token"));
        s.route(API + "user/third/vk", ex -> third(ex, "vk", "2005", "vk_uid"));
        s.route(API + "user/third/vk2", ex -> vk2(ex));
        s.route(API + "user/third/apple", ex -> third(ex, "apple", "2007", "identityToken"));
        s.route(API + "user/third/huawei", ex -> third(ex, "huawei", "2008", "authorizationCode"));
        s.route(API + "user/third/vk_begin", ex -> {
            String challenge = UUID.randomUUID().toString();
            VK_CHALLENGES.add(challenge);
            BackendServer.reply(ex, InitApi.envelope(1, json("code_challenge", challenge, "code_challenge_method", "S256")));
        });
        s.route(API + "user/third/twitter_initiate", ex -> BackendServer.reply(ex, InitApi.envelope(1, s.baseUrl()
                + "api/user/third/twitter_authorize?oauth_token=" + UUID.randomUUID() + "&redirect_uri="
                + URLEncoder.encode(s.baseUrl() + "api/user/third/twitter_done", "UTF-8"))));
        s.route(API + "user/third/twitter_authorize", ex -> twitterAuthorize(ex));
        s.route(API + "user/email/verify", ex -> mailCode(ex));
        s.route(API + "user/email/bind", ex -> bindMail(ex));
        s.route(API + "user/password/find", ex -> findPassword(ex));
        s.route(API + "user/password/change", ex -> changePassword(ex));
        s.route(API + "user/cancel", ex -> cancel(ex));
        s.route(API + "user/cancel_revoke", ex -> revoke(ex));
        s.route(API + "user/limit", ex -> limit(ex));
        // sign-ups (type 1: a new account or guest) are asked to pass the captcha page
        s.route(API + "user/captcha/graphics", ex -> BackendServer.reply(ex, InitApi.envelope(1,
                "1".equals(BackendServer.params(ex).get("type")) ? "yes" : "no")));
        s.route(API + "user/captcha/show", ex -> captchaPage(ex));
        s.route(API + "game/exit_ui", ex -> BackendServer.reply(ex, InitApi.envelope(1, json("item_url", s.baseUrl() + "web/exit",
                "item_click", "open_web", "item_extra", "", "picture_url", ""))));
    }

    private static String json(String... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return new JSONObject(m).toString();
    }

    private static String dec(Map<String, String> p, String key) {
        String v = p.get(key);
        return Ut.isStringEmpty(v) ? "" : Ut.randomBase64Decrypt(v);
    }

    private static void fail(HttpExchange ex, String code, String msg) throws IOException {
        BackendServer.reply(ex, "{\"code\":\"" + code + "\",\"content\":" + JSONObject.quote(Ut.randomBase64Encrypt(msg)) + "}");
    }

    private static synchronized Account create(String username, String password, String type) {
        Account a = new Account();
        a.suid = String.valueOf(nextSuid++);
        a.username = username;
        a.password = password;
        a.type = type;
        a.token = UUID.randomUUID().toString().replace("-", "");
        BY_NAME.put(username, a);
        BY_TOKEN.put(a.token, a);
        return a;
    }

    private static Account byAuthorization(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        return auth == null || !auth.startsWith("OAuth ") ? null : BY_TOKEN.get(auth.substring(6));
    }

    /** The user the login family answers with, or 206 while the account's deletion is pending. */
    private static void answerUser(HttpExchange ex, Account a, Map<String, String> p) throws IOException {
        if (a.deleting) {
            BackendServer.reply(ex, "{\"code\":\"206\",\"oauth_token\":\"" + a.token + "\",\"content\":"
                    + JSONObject.quote(Ut.randomBase64Encrypt("account deletion pending")) + "}");
            return;
        }
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        String client = p.getOrDefault("client_id", "");
        boolean first = !a.loggedIn;
        a.loggedIn = true;
        boolean tmp = "TMP".equals(a.type);
        BackendServer.reply(ex, InitApi.envelope(1, json("suid", a.suid, "username", a.username, "access_token", a.token,
                "autoStr", InitApi.md5(a.token + a.suid), "timestamp", ts, "expires_in", "2592000",
                "signStr", InitApi.md5(a.username + ts + client), "suidSignStr", InitApi.md5(a.suid + ts + client),
                "targetServerId", "", "comeFrom", "", "source", "", "isNewUser", first ? "1" : "0",
                "is_tmp_account", tmp ? "yes" : "no", "user_type", a.type, "is_new_game_user", first ? "1" : "0",
                "mail_status", a.mailStatus, "rns_status", "0", "warn_tmp_user_bind_min_time", "")));
    }

    private static void login(HttpExchange ex) throws IOException {
        Map<String, String> p = BackendServer.params(ex);
        Account a = BY_NAME.get(p.getOrDefault("user_name", ""));
        if (a == null || a.password == null || !a.password.equals(p.get("user_pwd"))) {
            fail(ex, "1001", "wrong account or password");
            return;
        }
        answerUser(ex, a, p);
    }

    private static boolean captchaPassed(Map<String, String> p) {
        String id = p.get("verify_id");
        return Ut.isStringEmpty(id) || CAPTCHA_TOKENS.contains(id);
    }

    private static void register(HttpExchange ex) throws IOException {
        Map<String, String> p = BackendServer.params(ex);
        String name = p.getOrDefault("user_name", "");
        String pwd = p.getOrDefault("user_pwd", "");
        if (!Ut.isEmail(name) || pwd.length() < 6) {
            fail(ex, "1002", "invalid mail address or password");
        } else if (!captchaPassed(p)) {
            fail(ex, "1005", "captcha not passed");
        } else if (BY_NAME.containsKey(name)) {
            fail(ex, "1003", "this account name is used");
        } else if (!Ut.isStringEmpty(p.get("tmp_user_name"))) {
            Account guest = BY_NAME.get(p.get("tmp_user_name"));
            if (guest == null || !"TMP".equals(guest.type)) {
                fail(ex, "1004", "no guest account to bind");
                return;
            }
            bind(guest, name, "TMP2REGISTER", "2002");
            guest.password = pwd;
            answerUser(ex, guest, p);
        } else {
            answerUser(ex, create(name, pwd, "REGISTER"), p);
        }
    }

    private static void bind(Account guest, String name, String type, String boundCode) {
        BY_NAME.remove(guest.username);
        guest.username = name;
        guest.type = type;
        guest.boundCode = boundCode;
        BY_NAME.put(name, guest);
    }

    /** One guest account a device; once it is bound, the device is told where (20xx). */
    private static void guest(HttpExchange ex) throws IOException {
        Map<String, String> p = BackendServer.params(ex);
        String did = p.getOrDefault("did", "");
        if (did.isEmpty() || !captchaPassed(p)) {
            fail(ex, "-1", did.isEmpty() ? "no device id" : "captcha not passed");
            return;
        }
        Account a = guestOf(did);
        if (a.boundCode != null) {
            fail(ex, a.boundCode, "this guest account is bound to " + a.username);
            return;
        }
        answerUser(ex, a, p);
    }

    private static synchronized Account guestOf(String did) {
        Account a = GUEST_BY_DID.get(did);
        if (a == null) {
            a = create("g" + nextSuid + "@tmp", null, "TMP");
            GUEST_BY_DID.put(did, a);
        }
        return a;
    }

    private static void autoLogin(HttpExchange ex) throws IOException {
        Account a = byAuthorization(ex);
        if (a == null) {
            BackendServer.reply(ex, 401, "{\"code\":401,\"msg\":\"token expired\"}");
            return;
        }
        answerUser(ex, a, BackendServer.params(ex));
    }

    /** A provider's account is named by its token (the sign-in stand-ins derive it from the user); bind mode upgrades the guest. */
    private static void third(HttpExchange ex, String provider, String boundCode, String idField) throws IOException {
        Map<String, String> p = BackendServer.params(ex);
        thirdLogin(ex, p, provider, boundCode, p.get(idField));
    }

    private static void thirdLogin(HttpExchange ex, Map<String, String> p, String provider, String boundCode, String id) throws IOException {
        if (Ut.isStringEmpty(id)) {
            fail(ex, "-1", provider + " token is empty");
            return;
        }
        String name = Integer.toHexString(id.hashCode()) + "@" + provider;
        Account a = BY_NAME.get(name);
        if ("yes".equals(p.get("bind_tmp_user"))) {
            Account guest = byAuthorization(ex);
            if (guest == null || !"TMP".equals(guest.type)) {
                fail(ex, "1004", "no guest account to bind");
            } else if (a != null) {
                fail(ex, "1003", "this " + provider + " account is used");
            } else {
                bind(guest, name, "TMP2" + provider.toUpperCase(), boundCode);
                answerUser(ex, guest, p);
            }
            return;
        }
        answerUser(ex, a != null ? a : create(name, null, provider.toUpperCase()), p);
    }

    /** VK ID: the code is the sign-in stand-in's answer to the challenge vk_begin gave. */
    private static void vk2(HttpExchange ex) throws IOException {
        Map<String, String> p = BackendServer.params(ex);
        String challenge = p.getOrDefault("code_challenge", "");
        if (!VK_CHALLENGES.remove(challenge) || !p.getOrDefault("authorization_code", "").equals("vkcode:" + challenge)) {
            fail(ex, "-1", "vk authorization failed");
            return;
        }
        thirdLogin(ex, p, "vk", "2005", "vk:" + p.get("vk_device_id"));
    }

    /** Twitter's authorize page once the user allows: back to redirect_uri with the user's fields. */
    private static void twitterAuthorize(HttpExchange ex) throws IOException {
        // The redirect goes out at once, with no sign-in or consent screen, unlike Twitter's
        // authorize page, which first asks the user to allow the app.
        Map<String, String> p = BackendServer.params(ex);
        String token = p.getOrDefault("oauth_token", "");
        String name = Integer.toHexString(token.hashCode()) + "@twitter";
        Account a = BY_NAME.get(name);
        if (a == null) {
            a = create(name, null, "TWITTER");
        }
        a.loggedIn = true;
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        String q = "suid=" + a.suid + "&username=" + URLEncoder.encode(a.username, "UTF-8") + "&access_token=" + a.token
                + "&timestamp=" + ts + "&signStr=" + InitApi.md5(a.username + ts) + "&suidSignStr=" + InitApi.md5(a.suid + ts)
                + "&is_tmp_account=no&mail_status=" + a.mailStatus + "&rns_status=0";
        ex.getResponseHeaders().set("Location", p.get("redirect_uri") + "?" + q);
        ex.sendResponseHeaders(302, -1);
    }

    private static void mailCode(HttpExchange ex) throws IOException {
        Map<String, String> p = BackendServer.params(ex);
        String mail = dec(p, "user_name");
        if (!Ut.isEmail(mail) || !captchaPassed(p)) {
            fail(ex, "-1", "invalid mail address or captcha");
            return;
        }
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        MAIL_CODES.put(mail + "|" + p.get("send_type"), code);
        BackendServer.reply(ex, InitApi.envelope(1, "the code was sent to " + mail));
    }

    private static boolean codeMatches(String mail, String type, String code) {
        return !Ut.isStringEmpty(code) && code.equals(MAIL_CODES.remove(mail + "|" + type));
    }

    private static void bindMail(HttpExchange ex) throws IOException {
        Map<String, String> p = BackendServer.params(ex);
        Account a = byAuthorization(ex);
        if (a == null) {
            fail(ex, "-1", "please log in");
        } else if (!codeMatches(dec(p, "user_name"), "3", p.get("verify_code"))) {
            fail(ex, "1006", "wrong verify code");
        } else {
            a.mailStatus = "1";
            BackendServer.reply(ex, InitApi.envelope(1, "bound"));
        }
    }

    /** Sends a reset mail: its code changes the password (send_type 2). */
    private static void findPassword(HttpExchange ex) throws IOException {
        String mail = BackendServer.params(ex).getOrDefault("email", "");
        Account a = BY_NAME.get(mail);
        if (a == null || a.password == null) {
            fail(ex, "-1", "no account with this mail address");
            return;
        }
        MAIL_CODES.put(mail + "|2", String.valueOf(100000 + RANDOM.nextInt(900000)));
        BackendServer.reply(ex, InitApi.envelope(1, "a mail was sent to " + mail));
    }

    private static void changePassword(HttpExchange ex) throws IOException {
        Map<String, String> p = BackendServer.params(ex);
        String name = dec(p, "user_name");
        String pwd = dec(p, "user_pwd");
        Account a = BY_NAME.get(name);
        if (a == null || a.password == null || pwd.length() < 6 || !pwd.equals(dec(p, "confirm_user_pwd"))) {
            fail(ex, "1002", "invalid account or password");
        } else if (!codeMatches(name, "2", p.get("verify_code"))) {
            fail(ex, "1006", "wrong verify code");
        } else {
            a.password = pwd;
            BackendServer.reply(ex, InitApi.envelope(1, "password changed"));
        }
    }

    /** Accounts with a password confirm it and a deletion code (send_type 4) mailed to them. */
    private static void cancel(HttpExchange ex) throws IOException {
        Map<String, String> p = BackendServer.params(ex);
        Account a = byAuthorization(ex);
        if (a == null || "TMP".equals(a.type)) {
            fail(ex, "-1", "this account cannot be deleted");
        } else if (a.password != null && (!a.password.equals(dec(p, "user_pwd")) || !codeMatches(a.username, "4", p.get("verify_code")))) {
            fail(ex, "1006", "wrong password or verify code");
        } else {
            a.deleting = true;
            BackendServer.reply(ex, InitApi.envelope(1, "deletion requested"));
        }
    }

    private static void revoke(HttpExchange ex) throws IOException {
        Account a = byAuthorization(ex);
        if (a == null || !a.deleting) {
            fail(ex, "-1", "no deletion to revoke");
            return;
        }
        a.deleting = false;
        BackendServer.reply(ex, InitApi.envelope(1, "deletion revoked"));
    }

    /** No limit is a failure code; a limit set for the user answers its record. */
    private static void limit(HttpExchange ex) throws IOException {
        String suid = BackendServer.params(ex).getOrDefault("user_id", "");
        String status = LIMITS.get(suid);
        if (status == null) {
            fail(ex, "-1", "no limit");
            return;
        }
        BackendServer.reply(ex, InitApi.envelope(1, json("id", "L" + suid, "user_id", suid,
                "punished_start", String.valueOf(System.currentTimeMillis() / 1000), "punished_end", "", "status", status)));
    }

    /** The captcha page: passing it hands the page a token that the login then carries as verify_id. */
    private static void captchaPage(HttpExchange ex) throws IOException {
        String token = UUID.randomUUID().toString();
        CAPTCHA_TOKENS.add(token);
        String html = "<html><body><button onclick='fnsdk.invoke(JSON.stringify({_api_:\"innerCaptchaOnVerify\",verify:true,code:0,token:\""
                + token + "\",validate:\"" + InitApi.md5(token) + "\"}))'>OK</button></body></html>";
        byte[] b = html.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        ex.getResponseBody().write(b);
    }
}
