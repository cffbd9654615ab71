// Stand-in for the TikTok Business SDK (com.tiktok.appevents.contents.TTPurchaseEvent).
package com.tiktok.appevents.contents;

public class TTPurchaseEvent {
    public static TTContentsEvent.Builder newBuilder() {
        return new TTContentsEvent.Builder("Purchase");
    }
}
