package com.lanvelor.common.bgp;

import java.util.LinkedList;

/**
 * Fetches and reads the router list of a host entry; the app supplies it.
 */
public interface IRouterRequest {
    /** Runs on a worker thread; returns the router's answer or null. */
    String requestRouterListSync(SsjjBgp bgp, HostEntry entry);

    /** The hosts in the router's answer, or null when it is not usable. */
    LinkedList<ReserveHost> parseReserveHost(String response);
}
