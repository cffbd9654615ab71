// Backend stand-in, pay endpoints: app check, pay config with its top-up website, currency exchange, gold rate, coupons, Google pre-pay/order/promo, the store order calls, the third-party channel orders with their pay page and pay-backs, platform coin and card pay.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.welvaren.base.plugin.base.utils.ParamEncoder;
import com.welvaren.utils.Ut;

import org.json.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PayApi {

    /** The pay config the server hands out (its schema is in PayConfigCache); a test may replace it. */
    public static volatile String payConfig = "{\"official_pay\":\"yes\",\"third_pay\":\"no\",\"coupon\":\"no\",\"show_pmt_pp\":\"true\","
            + "\"cz_website\":\"/web/cz\",\"areas\":[]}";
    /** Orders (Google, promo, stores, channel pay-backs, platform coin, cards) are refused as unpaid unless a test sets this. */
    public static volatile boolean ordersPaid;
    /** The channel orders made: their number and amount. */
    private static final Map<String, String> MADE = new ConcurrentHashMap<>();
    /** Paths called, in order. */
    public static final List<String> CALLS = new ArrayList<>();
    /** Units of each currency for one USD. */
    private static final Map<String, String> RATES = new HashMap<>();

    static {
        RATES.put("USD", "1");
        RATES.put("JPY", "150");
        RATES.put("KRW", "1350");
        RATES.put("TWD", "32");
        RATES.put("IDR", "16000");
        RATES.put("EUR", "0.92");
    }

    private static final String[] ORDERS = {"google/order", "google/promo", "huawei/order", "onestore/order",
            "samsung/order", "amazon/order", "catappult/order", "rustore/order"};
    private static final String[] CHANNELS = {"adyen", "alipay", "breeze", "breeze_google", "codapay", "e2p", "ebanx",
            "funtap", "gmol", "mycard/billing", "mycard/koudian", "mycard/order_id", "naver", "payermax", "paypal", "upay", "welcome", "xsolla"};
    /** The calls that confirm a channel order (the provider's notice or the client's pay-back), with their order number's field. */
    private static final String[] PAY_BACKS = {"welcome/back:P_OID", "naver/back:paymentId", "mycard/ingame:order_id"};

    public static void register(final BackendServer s) {
        s.route("/psgw/pay/config", ex -> reply(ex, 1, withWebsite(s, payConfig)));
        // the stand-in cannot ask Google about an integrity token, so none is verified
        s.route("/api/app/check", ex -> reply(ex, 1, "0"));
        s.route("/psgw/pay/coupons", ex -> reply(ex, 1, "{\"data\":[]}"));
        s.route("/psgw/pay/currency_exchange", ex -> exchange(ex, "from_currency_code", "to_currency_code", 2));
        s.route("/psgw/pay/amount_to_gold", ex -> exchange(ex, "currency_code", null, 0));
        s.route("/psgw/pay/google/prepay", ex -> order(ex, "uuid", "ok"));
        for (String o : ORDERS) s.route("/psgw/pay/" + o, ex -> order(ex, "product_id", null));
        s.route("/psgw/pay/platform_coin", ex -> order(ex, "plat_money", null));
        s.route("/psgw/pay/card", ex -> order(ex, "card_id", null));
        for (String c : CHANNELS) s.route("/psgw/pay/" + c, ex -> channel(s, ex));
        for (String b : PAY_BACKS) s.route("/psgw/pay/" + b.split(":")[0], ex -> payBack(ex, b.split(":")[1]));
        s.route("/web/pay/page", ex -> {
            // the page returns the order's id for the channel's pay-back to confirm
            String number = BackendServer.params(ex).get("order_number");
            String amount = number == null ? null : MADE.get(number);
            ExtensionApi.page(ex, amount == null ? "<h3>No such order</h3>" : "<h3>Pay order " + number + ": " + amount + "</h3><button onclick=\"welvaren.onPayReturn("
                    + "'{&quot;resultCode&quot;:&quot;Success&quot;,&quot;paymentId&quot;:&quot;" + number + "&quot;}')\">Done</button>");
        });
        s.route("/web/cz", ex -> ExtensionApi.page(ex, "<h3>Top-up website</h3>"));
    }

    /** The config with its website (cz_website) resolved against this server. */
    private static String withWebsite(BackendServer s, String config) throws IOException {
        try {
            JSONObject c = new JSONObject(config);
            if (c.has("cz_website")) c.put("cz_website", new URL(new URL(s.baseUrl()), c.getString("cz_website")).toString());
            return c.toString();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static void reply(HttpExchange ex, int code, String payload) throws IOException {
        send(ex, InitApi.envelope(code, payload));
    }

    private static void send(HttpExchange ex, String json) throws IOException {
        synchronized (CALLS) {
            CALLS.add(ex.getRequestURI().getPath());
        }
        BackendServer.reply(ex, json);
    }

    /** Each amount of amount_list ("p" or "p;p2") converted from one currency to the other (USD to gold: 100 a dollar). */
    private static void exchange(HttpExchange ex, String fromKey, String toKey, int scale) throws IOException {
        Map<String, String> p = BackendServer.params(ex);
        String from = RATES.get(p.get(fromKey));
        String to = toKey == null ? "0.01" : RATES.get(p.get(toKey));
        if (from == null || to == null || Ut.isStringEmpty(p.get("amount_list"))) {
            reply(ex, -1, "unknown currency");
            return;
        }
        JSONObject out = new JSONObject();
        try {
            for (String amount : p.get("amount_list").split(";")) {
                out.put(amount, new BigDecimal(amount).multiply(new BigDecimal(to))
                        .divide(new BigDecimal(from), scale, RoundingMode.HALF_UP).toPlainString());
            }
        } catch (Exception e) {
            reply(ex, -1, "bad amount");
            return;
        }
        reply(ex, 1, out.toString());
    }

    /** Pre-pay is taken; an order is refused as unpaid unless a test set ordersPaid. Each needs client_id and its key field. */
    private static void order(HttpExchange ex, String key, String answer) throws IOException {
        Map<String, String> p = BackendServer.params(ex);
        if (Ut.isStringEmpty(p.get("client_id")) || (Ut.isStringEmpty(p.get(key)) && Ut.isStringEmpty(p.get("productId")))) {
            reply(ex, -1, "missing client_id or " + key);
        } else if (answer != null || ordersPaid) {
            reply(ex, 1, answer == null ? "delivered" : answer);
        } else {
            reply(ex, -1, "unpaid");
        }
    }

    /** A channel order made from the request, answered as its channel reads it: its number, and the pay page that shows it. */
    private static void channel(BackendServer s, HttpExchange ex) throws IOException {
        Map<String, String> p = BackendServer.params(ex);
        if (Ut.isStringEmpty(p.get("client_id")) || Ut.isStringEmpty(p.get("callback_info"))) {
            reply(ex, -1, "missing client_id or callback_info");
            return;
        }
        String path = ex.getRequestURI().getPath();
        String number = Ut.md5(path + p.get("callback_info") + p.get("product_id")).substring(0, 16);
        String amount = p.containsKey("get_money") ? p.get("get_money") : p.containsKey("amount") ? p.get("amount") : p.get("payment_amount");
        MADE.put(number, String.valueOf(amount));
        String page = s.baseUrl() + "web/pay/page?order_number=" + number;
        JSONObject out = new JSONObject();
        try {
            out.put("order_number", number);
            if (path.endsWith("/xsolla")) {
                // Xsolla reads the page from the content and the number from beside it
                send(ex, new JSONObject(InitApi.envelope(1, page)).put("billing_no", number).toString());
                return;
            }
            if (path.endsWith("/welcome")) {
                // WelcomePay builds its bank page from these: the merchant, its key and the order's signature
                String key = Ut.md5(p.get("client_id"));
                String time = String.valueOf(System.currentTimeMillis() / 1000);
                out.put("mid", p.get("client_id")).put("price", amount).put("timestamp", time)
                        .put("initial_value", ParamEncoder.encode(key)).put("sign", ParamEncoder.encode(Ut.md5(number + amount + time + key)));
            } else if (path.endsWith("/order_id")) {
                out.put("order_id", number);
            } else {
                // a session pay (pay_by_session=1) gets its session data, encoded as the client decodes it
                out.put("pay_url", "1".equals(p.get("pay_by_session"))
                        ? ParamEncoder.encode(new JSONObject().put("payment_session_data", number).toString()) : page);
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        reply(ex, 1, out.toString());
    }

    /** The confirmation of a channel order made here: paid only if a test set ordersPaid. */
    private static void payBack(HttpExchange ex, String key) throws IOException {
        String number = BackendServer.params(ex).get(key);
        if (number == null || !MADE.containsKey(number)) {
            reply(ex, -1, "no order " + number);
        } else {
            reply(ex, ordersPaid ? 1 : -1, ordersPaid ? "paid " + MADE.get(number) : "unpaid");
        }
    }
}
