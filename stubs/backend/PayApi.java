// Backend stand-in, pay endpoints: app check, pay config, currency exchange, gold rate, coupons, Google pre-pay/order/promo, the store order calls and the third-party channel orders with their pay page.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.welvaren.base.plugin.base.utils.ParamEncoder;
import com.welvaren.utils.Ut;

import org.json.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayApi {

    /** The pay config the server hands out (its schema is in PayConfigCache); a test may replace it. */
    public static volatile String payConfig = "{\"official_pay\":\"yes\",\"third_pay\":\"no\",\"coupon\":\"no\",\"areas\":[]}";
    /** Orders (Google, promo, stores) are refused as unpaid unless a test sets this. */
    public static volatile boolean ordersPaid;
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
            "funtap", "gmol", "mycard/billing", "mycard/koudian", "naver", "payermax", "paypal", "upay"};

    public static void register(final BackendServer s) {
        s.route("/psgw/pay/config", ex -> reply(ex, 1, payConfig));
        s.route("/api/app/check", ex -> reply(ex, 1, Ut.isStringEmpty(BackendServer.params(ex).get("wjtcaohsiek")) ? "0" : "1"));
        s.route("/psgw/pay/coupons", ex -> reply(ex, 1, "{\"data\":[]}"));
        s.route("/psgw/pay/currency_exchange", ex -> exchange(ex, "from_currency_code", "to_currency_code", 2));
        s.route("/psgw/pay/amount_to_gold", ex -> exchange(ex, "currency_code", null, 0));
        s.route("/psgw/pay/google/prepay", ex -> order(ex, "uuid", "ok"));
        for (String o : ORDERS) s.route("/psgw/pay/" + o, ex -> order(ex, "product_id", null));
        for (String c : CHANNELS) s.route("/psgw/pay/" + c, ex -> channel(s, ex));
        s.route("/web/pay/page", ex -> {
            byte[] page = ("<html><body><h3>Pay order " + BackendServer.params(ex).get("order_number")
                    + "</h3><button onclick=\"welvaren.onPayReturn('{}')\">Done</button></body></html>").getBytes("UTF-8");
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
        });
    }

    private static void reply(HttpExchange ex, int code, String payload) throws IOException {
        synchronized (CALLS) {
            CALLS.add(ex.getRequestURI().getPath());
        }
        BackendServer.reply(ex, InitApi.envelope(code, payload));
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

    /** A channel order: its number from the request, and the pay page that shows it. */
    private static void channel(BackendServer s, HttpExchange ex) throws IOException {
        Map<String, String> p = BackendServer.params(ex);
        if (Ut.isStringEmpty(p.get("client_id")) || Ut.isStringEmpty(p.get("callback_info"))) {
            reply(ex, -1, "missing client_id or callback_info");
            return;
        }
        String number = Ut.md5(ex.getRequestURI().getPath() + p.get("callback_info") + p.get("product_id")).substring(0, 16);
        JSONObject out = new JSONObject();
        try {
            // a session pay (pay_by_session=1) gets its session data, encoded as the client decodes it
            out.put("order_number", number).put("pay_url", "1".equals(p.get("pay_by_session"))
                    ? ParamEncoder.encode(new JSONObject().put("payment_session_data", number).toString())
                    : s.baseUrl() + "web/pay/page?order_number=" + number);
        } catch (Exception e) {
            throw new IOException(e);
        }
        reply(ex, 1, out.toString());
    }
}
