// Backend stand-in, report endpoints: APM error reports and DCS event logs.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReportApi {

    /** APM error codes received, in order. */
    public static final List<String> APM_CODES = new ArrayList<>();
    /** DCS event ids received, in order. */
    public static final List<String> DCS_EVENTS = new ArrayList<>();

    public static void register(BackendServer s) {
        s.route("/psgw/apiapm/api/apm/YOUR_APM_APP_ID", ex -> keep(ex, "code", APM_CODES));
        s.route("/dcs/report", ex -> keep(ex, "event_id", DCS_EVENTS));
    }

    private static void keep(HttpExchange ex, String field, List<String> into) throws IOException {
        Map<String, String> p = BackendServer.params(ex);
        String value = p.get(field);
        if (value == null || value.isEmpty()) {
            BackendServer.reply(ex, "{\"code\":-1,\"msg\":\"" + field + " is missing\"}");
            return;
        }
        synchronized (into) {
            into.add(value);
        }
        BackendServer.reply(ex, "{\"code\":0}");
    }
}
