// Stand-in for the TikTok Business SDK (com.tiktok.appevents.contents.TTContentsEventConstants).
package com.tiktok.appevents.contents;

public class TTContentsEventConstants {
    public enum Currency {USD, KRW, JPY, TWD, HKD}
}
