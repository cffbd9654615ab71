package com.welvaren.utils.business.report.apm.model;

/** Device fields of an APM report. */
public class ApmDeviceInfo {
    public String device;
    public String deviceName;
    public String os;
    public String osVersion;
    public String mno;
    public String nm;
}
