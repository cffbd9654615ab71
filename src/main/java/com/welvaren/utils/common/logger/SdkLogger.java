/*
 * Forwards messages to CommonLogger's common info channel, which prints only in debug mode.
 */
package com.welvaren.utils.common.logger;

import com.welvaren.utils.common.log.CommonLogger;

public class SdkLogger {
    public static void log(String msg) {
        CommonLogger.logCommonInfo(msg);
    }
}
