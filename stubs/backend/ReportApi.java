// Backend stand-in, report endpoints: APM error reports and DCS event logs.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReportApi {

    /** APM error reports received (their form fields), in order. */
    public static final List<Map<String, String>> APM_REPORTS = new ArrayList<>();
    /** DCS event logs received (their form fields), in order. */
    public static final List<Map<String, String>> DCS_REPORTS = new ArrayList<>();

    public static void register(BackendServer s) {
        s.route("/psgw/apiapm/api/apm/YOUR_APM_APP_ID", ex -> keep(ex, "code", APM_REPORTS));
        s.route("/dcs/report", ex -> keep(ex, "event_id", DCS_REPORTS));
    }

    private static void keep(HttpExchange ex, String field, List<Map<String, String>> into) throws IOException {
        Map<String, String> p = BackendServer.params(ex);
        String value = p.get(field);
        if (value == null || value.isEmpty()) {
            BackendServer.reply(ex, "{\"code\":-1,\"msg\":\"" + field + " is missing\"}");
            return;
        }
        synchronized (into) {
            into.add(p);
        }
        BackendServer.reply(ex, "{\"code\":0}");
    }
}
