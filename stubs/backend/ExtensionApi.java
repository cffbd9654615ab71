// Backend stand-in, extension endpoints: head image upload and download, social share status, real name (FunTap page and check, Travellet SMS and verify), translate, the HF game page and SDK web pages.
package backend;

import com.lanvelor.fnsdk.platform.FNConfigJP;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ExtensionApi {

    /** The page the FunTap real-name site ends on, as the SDK watches for it. */
    static final String FUNTAP_DONE_URL = "https://cp.gameportal.example/user/profile/notice?os=android";
    /** Uploaded head images by id. */
    public static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();
    /** Last share times (seconds) by "fb_share|vk_share:server:role". */
    public static final Map<String, Long> SHARES = new ConcurrentHashMap<>();
    /** SMS codes sent, by mobile number (what the user reads on the phone). */
    public static final Map<String, String> SMS_CODES = new ConcurrentHashMap<>();
    /** Real-name tokens whose FunTap form was submitted. */
    static final Set<String> FUNTAP_DONE = ConcurrentHashMap.newKeySet();
    /** Translate requests served. */
    public static final AtomicInteger TRANSLATIONS = new AtomicInteger();
    private static final AtomicInteger IDS = new AtomicInteger();

    public static void register(final BackendServer s) {
        String base = s.baseUrl();
        String token = "rn-" + base.hashCode();
        InitApi.GAME_CONFIG.put("open_rns_guide", realNameConfig(base, "funtap"));
        s.route("/api/user/head/upload", ex -> upload(ex, base));
        s.route("/api/user/head/image", ex -> image(ex));
        s.route("/api/social/status", ex -> socialStatus(ex));
        s.route("/api/social/status/update", ex -> socialUpdate(ex));
        s.route("/web/realname/funtap", ex -> page(ex, "<form method='post' action='/web/realname/funtap/submit'>"
                + "<input type='hidden' name='token' value='" + token + "'><input name='real_name'>"
                + "<button>OK</button></form>"));
        s.route("/web/realname/funtap/submit", ex -> funTapSubmit(ex, token));
        s.route("/api/realname/funtap_check", ex -> funTapCheck(ex, token));
        s.route("/api/realname/check", ex -> realNameCheck(ex, token));
        s.route("/api/realname/sms_code", ex -> smsCode(ex));
        s.route("/api/realname/verify", ex -> travelletVerify(ex));
        s.route("/api/translate/google", ex -> translate(ex, 0, false));
        s.route("/api/translate/ms", ex -> translate(ex, 1, false));
        s.route("/api/translate/ms_batch", ex -> translate(ex, 1, true));
        s.route("/mobile/hfgame/index.html", ex -> page(ex, "<script>function send(api, data) {"
                + " data._api_ = api; fnsdk.invoke(JSON.stringify(data)); }"
                + " send('onHFGameResLoadStart', {}); send('onHFGameEnter', {roleId: 'hf-1'});</script>"
                + "<button onclick=\"send('onHFGameExit', {})\">Exit</button>"));
        s.route("/web/sdk/page.html", ex -> page(ex, "<a href='welvaren://callback_"
                + Base64.getEncoder().encodeToString("done".getBytes(StandardCharsets.UTF_8)) + "'>OK</a>"
                + "<a href='welvaren://close'>Close</a>"));
    }

    /** The game config's real-name settings: "funtap" (web flow) or "travellet" (native form). */
    public static JSONObject realNameConfig(String base, String type) {
        JSONObject o = new JSONObject();
        try {
            o.put("status", "yes").put("type", type).put("scope", "newly").put("token", "rn-" + base.hashCode())
                    .put("url", base + "web/realname/funtap").put("check_url", base + "api/realname/funtap_check");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** An HTML page with that body. */
    static void page(HttpExchange ex, String body) throws IOException {
        byte[] bytes = ("<!DOCTYPE html><html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Multipart upload: the image part is kept and served back at the returned url. */
    private static void upload(HttpExchange ex, String base) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        byte[] body = out.toByteArray();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String fileKey = null, oauth = null;
        byte[] image = null;
        if (b >= 0) {
            String delimiter = "--" + type.substring(b + 9);
            for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) continue;
                String headers = part.substring(0, head);
                String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
                if (headers.contains("filename=")) {
                    image = value.getBytes(StandardCharsets.ISO_8859_1);
                } else if (headers.contains("name=\"file_key\"")) {
                    fileKey = value;
                } else if (headers.contains("name=\"oauth_token\"")) {
                    oauth = value;
                }
            }
        }
        if (image == null || image.length == 0 || empty(fileKey) || !text.contains("name=\"" + fileKey + "\"; filename=")) {
            BackendServer.reply(ex, "{\"code\":-1,\"error\":\"no image\"}");
        } else if (empty(oauth)) {
            BackendServer.reply(ex, "{\"code\":-1,\"error\":\"not logged in\"}");
        } else {
            String id = String.valueOf(IDS.incrementAndGet());
            IMAGES.put(id, image);
            BackendServer.reply(ex, "{\"code\":1,\"result\":{\"user_img_id\":\"" + id + "\",\"url\":\""
                    + base + "api/user/head/image?id=" + id + "\"}}");
        }
    }

    private static void image(HttpExchange ex) throws IOException {
        byte[] image = IMAGES.get(String.valueOf(BackendServer.params(ex).get("id")));
        if (image == null) {
            BackendServer.reply(ex, 404, "{\"code\":404}");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, image.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(image);
        }
    }

    private static String shareKey(String type, Map<String, String> p) {
        return type + ":" + p.get("server_id") + ":" + p.get("role_id");
    }

    private static void socialStatus(HttpExchange ex) throws IOException {
        Map<String, String> p = BackendServer.params(ex);
        if (empty(p.get("oauth_token"))) {
            BackendServer.reply(ex, "{\"code\":-1,\"result\":\"not logged in\"}");
            return;
        }
        Long fb = SHARES.get(shareKey("fb_share", p));
        Long vk = SHARES.get(shareKey("vk_share", p));
        BackendServer.reply(ex, "{\"code\":0,\"result\":{\"fb_share\":\"" + (fb == null ? 0 : fb) + "\",\"vk_share\":\""
                + (vk == null ? 0 : vk) + "\",\"time\":" + System.currentTimeMillis() / 1000 + "}}");
    }

    private static void socialUpdate(HttpExchange ex) throws IOException {
        Map<String, String> p = BackendServer.params(ex);
        if (empty(p.get("oauth_token"))) {
            BackendServer.reply(ex, "{\"code\":-1,\"result\":\"not logged in\"}");
            return;
        }
        long now = System.currentTimeMillis() / 1000;
        if ("true".equals(p.get("fb_shared"))) SHARES.put(shareKey("fb_share", p), now);
        if ("true".equals(p.get("vk_shared"))) SHARES.put(shareKey("vk_share", p), now);
        BackendServer.reply(ex, "{\"code\":0}");
    }

    private static void funTapSubmit(HttpExchange ex, String token) throws IOException {
        Map<String, String> p = BackendServer.params(ex);
        if (!token.equals(p.get("token")) || empty(p.get("real_name"))) {
            page(ex, "<p>Please enter your name.</p>");
            return;
        }
        FUNTAP_DONE.add(token);
        page(ex, "<script>location.href='" + FUNTAP_DONE_URL + "';</script>");
    }

    private static void funTapCheck(HttpExchange ex, String token) throws IOException {
        if (!("Bearer " + token).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            BackendServer.reply(ex, 401, "{\"message\":\"unauthorized\"}");
            return;
        }
        BackendServer.reply(ex, "{\"data\":{\"is_complete\":" + (FUNTAP_DONE.contains(token) ? 1 : 0) + "}}");
    }

    /** The SDK server's own record: done once the FunTap form of this game's token was sent. */
    private static void realNameCheck(HttpExchange ex, String token) throws IOException {
        Map<String, String> p = BackendServer.params(ex);
        if (empty(p.get("did"))) {
            BackendServer.reply(ex, InitApi.envelope(-1, "missing did"));
            return;
        }
        String status = FUNTAP_DONE.contains(token) ? "yes" : "no";
        BackendServer.reply(ex, InitApi.envelope(1, "{\"rns_status\":\"" + status + "\"}"));
    }

    private static void smsCode(HttpExchange ex) throws IOException {
        Map<String, String> p = BackendServer.params(ex);
        String mobile = p.get("mobile_no");
        if (empty(p.get("real_name")) || mobile == null || !mobile.matches("\\d{10}")) {
            BackendServer.reply(ex, InitApi.envelope(-1, "invalid name or mobile number"));
            return;
        }
        String code = String.format(Locale.US, "%06d", (mobile.hashCode() & 0x7fffffff) % 1000000);
        SMS_CODES.put(mobile, code);
        BackendServer.reply(ex, InitApi.envelope(1, "{\"mobile_no\":\"" + mobile + "\"}"));
    }

    private static void travelletVerify(HttpExchange ex) throws IOException {
        Map<String, String> p = BackendServer.params(ex);
        Calendar adult = Calendar.getInstance();
        adult.add(Calendar.YEAR, -18);
        String latest = new SimpleDateFormat("yyyyMMdd", Locale.US).format(adult.getTime());
        String birth = String.valueOf(p.get("birthdate"));
        String sms = SMS_CODES.get(String.valueOf(p.get("mobile_no")));
        if (!birth.matches("\\d{8}") || birth.compareTo(latest) > 0) {
            BackendServer.reply(ex, InitApi.envelope(4003, "under 18"));
        } else if (sms == null || !sms.equals(p.get("mobile_otp"))) {
            BackendServer.reply(ex, InitApi.envelope(4002, "wrong SMS code"));
        } else if (!String.valueOf(p.get("email_verify_code")).equals(LoginApi.MAIL_CODES.remove(p.get("email") + "|5"))) {
            BackendServer.reply(ex, InitApi.envelope(4001, "wrong email code"));
        } else {
            BackendServer.reply(ex, InitApi.envelope(1, "{\"rns_status\":\"yes\"}"));
        }
    }

    /** Checks the signature as the SDK signs it, then marks each text with its target language. */
    private static void translate(HttpExchange ex, int okCode, boolean batch) throws IOException {
        Map<String, String> p = BackendServer.params(ex);
        String content = String.valueOf(p.get("content"));
        String target = String.valueOf(p.get("target"));
        String sign = InitApi.md5(p.get("source") + target + InitApi.md5(content) + p.get("client_id")
                + p.get("timestamp") + FNConfigJP.CLIENT_KEY);
        if (!InitApi.md5(content).equals(p.get("content_md5")) || !sign.equals(p.get("signature"))
                || !FNConfigJP.CLIENT_ID.equals(p.get("client_id"))) {
            BackendServer.reply(ex, InitApi.envelope(-1, "signature error"));
            return;
        }
        TRANSLATIONS.incrementAndGet();
        String result;
        try {
            // Each text comes back untranslated, only prefixed with the target language in
            // brackets: content "hi" with target "ja" gives "[ja] hi". A real translation service
            // returns the text in the target language instead.
            if (batch) {
                JSONArray items = new JSONArray(content);
                JSONArray out = new JSONArray();
                for (int i = 0; i < items.length(); i++) {
                    out.put(new JSONObject().put("text", "[" + target + "] " + items.getJSONObject(i).getString("text")));
                }
                result = out.toString();
            } else {
                result = "[" + target + "] " + content;
            }
        } catch (Exception e) {
            BackendServer.reply(ex, InitApi.envelope(-1, "bad content"));
            return;
        }
        String ext = p.get("translate_ext");
        BackendServer.reply(ex, "{\"code\":" + okCode + ",\"content\":" + JSONObject.quote(com.welvaren.utils.Ut.randomBase64Encrypt(result))
                + (ext == null ? "" : ",\"translate_ext\":" + JSONObject.quote(ext)) + "}");
    }
}
