package com.welvaren.utils.business.report;

/**
 * DCS event ids.
 */
public class ReportConstants {

    /** The DCS event id of a payment event; the event name is its id. */
    public static String getEventId(String eventName) {
        return eventName == null ? "" : eventName;
    }
}
