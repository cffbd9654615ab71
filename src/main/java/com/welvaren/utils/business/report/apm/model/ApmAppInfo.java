package com.welvaren.utils.business.report.apm.model;

/** App fields of an APM report. */
public class ApmAppInfo {
    public String gameVersion;
    public String packageName;
}
