package com.welvaren.net.info;

/** The "adjust" entry of the event_config asset. */
public class AdjustInfo extends ThirdPartyConfig {
}
