// Backend stand-in, init endpoints: game config, push token, mail config plists and the AUC log.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.welvaren.utils.Ut;

import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InitApi {

    /** The game config the server hands out; a test may change a field before init. */
    public static final Map<String, Object> GAME_CONFIG = new ConcurrentHashMap<>();
    /** Firebase push tokens received, by device id. */
    public static final Map<String, String> PUSH_TOKENS = new ConcurrentHashMap<>();
    /** The AUC events received, by name, in order. */
    public static final List<String> AUC_EVENTS = new ArrayList<>();
    /** The last AUC record received for each event name. */
    public static final Map<String, JSONObject> AUC_RECORDS = new ConcurrentHashMap<>();

    static {
        GAME_CONFIG.put("open_praise_guide", "yes");
        GAME_CONFIG.put("open_mock_guide", "yes");
        GAME_CONFIG.put("open_privacy_guide", "yes");
        GAME_CONFIG.put("open_checked_guide", "no");
        GAME_CONFIG.put("open_google_login", "yes");
        GAME_CONFIG.put("open_twitter_login", "yes");
        GAME_CONFIG.put("open_apple_login", "yes");
        GAME_CONFIG.put("open_firebase_push", "yes");
        GAME_CONFIG.put("re_p_url", "");
        GAME_CONFIG.put("web_p_url", "");
    }

    public static void register(final BackendServer s) {
        s.route("/api/game/config", ex -> gameConfig(ex));
        s.route("/api/push/token", ex -> pushToken(ex));
        s.route("/api/mail/config_version.plist", ex -> plist(ex, "<key>config_version</key><string>1.0.0</string>"));
        s.route("/api/mail/config_global.plist", ex -> plist(ex, "<key>default</key><string>https://mail.${query_word}/</string>"));
        s.route("/api/mail/config_mailinfo.plist", ex -> plist(ex, "<key>mail.example</key><string>https://webmail.mail.example/</string>"));
        s.route("/dcs/", ex -> aucLog(ex));
    }

    /** {"code": code, "content": encoded payload} as ResultParser reads it. */
    static String envelope(int code, String payload) {
        return "{\"code\":" + code + ",\"content\":" + JSONObject.quote(Ut.randomBase64Encrypt(payload)) + "}";
    }

    private static void gameConfig(HttpExchange ex) throws IOException {
        Map<String, String> p = BackendServer.params(ex);
        if (Ut.isStringEmpty(p.get("client_id"))) {
            BackendServer.reply(ex, envelope(-1, "missing client_id"));
            return;
        }
        JSONObject config = new JSONObject(new LinkedHashMap<String, Object>(GAME_CONFIG));
        BackendServer.reply(ex, envelope(1, config.toString()));
    }

    private static void pushToken(HttpExchange ex) throws IOException {
        Map<String, String> p = BackendServer.params(ex);
        String token = p.get("firebase_token");
        if (Ut.isStringEmpty(token)) {
            BackendServer.reply(ex, envelope(-1, "firebase_token is empty"));
            return;
        }
        PUSH_TOKENS.put(String.valueOf(p.get("did")), token);
        BackendServer.reply(ex, envelope(1, "saved"));
    }

    private static void plist(HttpExchange ex, String entries) throws IOException {
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\"><dict>"
                + entries + "</dict></plist>\n").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/xml");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    /** Accepts a log whose flag is md5(data + time + key) and keeps its event names. */
    private static void aucLog(HttpExchange ex) throws IOException {
        Map<String, String> p = BackendServer.params(ex);
        String data = p.get("data");
        String time = p.get("time");
        if (data == null || time == null || !md5(data + time + "AUC_SIGN_KEY_PLACEHOLDER").equals(p.get("flag"))) {
            BackendServer.reply(ex, "{\"code\":-1,\"msg\":\"bad flag\"}");
            return;
        }
        try {
            JSONObject events = new JSONObject(data).getJSONObject("data");
            for (java.util.Iterator<String> it = events.keys(); it.hasNext(); ) {
                String name = it.next();
                if (!"common".equals(name)) {
                    synchronized (AUC_EVENTS) {
                        AUC_EVENTS.add(name);
                    }
                    AUC_RECORDS.put(name, events.getJSONArray(name).getJSONObject(0));
                }
            }
            BackendServer.reply(ex, "{\"code\":0}");
        } catch (Exception e) {
            BackendServer.reply(ex, "{\"code\":-1,\"msg\":\"bad data\"}");
        }
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
