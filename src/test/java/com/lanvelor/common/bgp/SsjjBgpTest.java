/*
 * Checks how SsjjBgp picks the host for a main host. With a router URL, the host comes from the
 * reserve list that a stub IRouterRequest returns as "host:time" pairs. Without one, the host
 * falls back to the configured BGP host. getCurHost can return null until a host is known, so
 * awaitHost polls it.
 */
package com.lanvelor.common.bgp;

import org.junit.Test;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Host routing: the router's reserve host, and the BGP host while no router answers. */
public class SsjjBgpTest {

    /**
     * The test writes the answer and reads the sign key while the lookup may run on another
     * thread, hence AtomicReference and volatile.
     */
    private static class Router implements IRouterRequest {
        final AtomicReference<String> answer = new AtomicReference<>();
        volatile String signKey;

        @Override
        public String requestRouterListSync(SsjjBgp bgp, HostEntry entry) {
            signKey = bgp.getSignKey();
            // Returns null while no answer is set; the second Router in the test never gets one.
            return answer.get();
        }

        @Override
        public LinkedList<ReserveHost> parseReserveHost(String response) {
            LinkedList<ReserveHost> hosts = new LinkedList<>();
            // "gone.example:0,r1.example:60" yields two ReserveHosts, ("gone.example", 0) and
            // ("r1.example", 60); a part without a colon throws.
            for (String part : response.split(",")) {
                String[] hostAndTime = part.split(":");
                hosts.add(new ReserveHost(hostAndTime[0], Long.parseLong(hostAndTime[1])));
            }
            return hosts;
        }
    }

    /**
     * Tries up to 1000 times, 10 ms apart (about 10 seconds in all), and returns null if no host
     * appears.
     */
    private static String awaitHost(SsjjBgp bgp, String mainHost) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            String host = bgp.getCurHost(mainHost);
            if (host != null) {
                return host;
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void routesToTheFirstValidReserveHostOrTheBgpHostWhenTheRouterIsDown() throws Exception {
        Router router = new Router();
        // The assertion below expects the entry whose time is 0 to be passed over in favour of
        // r1.example.
        router.answer.set("gone.example:0,r1.example:60");
        SsjjBgp bgp = SsjjBgp.create("test-router");
        // "key" is the sign key the router stub later reads from the bgp.
        bgp.init(null, "key", null);
        bgp.config(new HostEntry.Builder().mainHost("api.example").addBgp("bgp.example")
                .routerUrl("http://router").routerRequest(router).build());
        assertEquals("r1.example", awaitHost(bgp, "api.example"));
        assertEquals("key", router.signKey);
        // A host that is not the configured main host resolves to null.
        assertNull(bgp.getCurHost("other.example"));

        SsjjBgp down = SsjjBgp.create("test-down");
        // There is no routerUrl here and this Router's answer stays null, so only the BGP host is
        // left.
        down.config(new HostEntry.Builder().mainHost("api.example").addBgp("bgp.example")
                .routerRequest(new Router()).build());
        assertEquals("bgp.example", awaitHost(down, "api.example"));
    }
}
