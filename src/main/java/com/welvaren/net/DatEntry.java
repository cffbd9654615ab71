/*
 * A mutable record filled through setters. Getters exist only for the name, zip file name, loader
 * file and loader path.
 */
package com.welvaren.net;

/** One plugin package from the server's plugin list (Helper.parseWebJSONS). */
public class DatEntry {
    private String name;
    private String datZipFileName;
    private String datDexLoaderFile;
    private String datDexLoaderPath;
    private String datDownLoadUrl;
    private String datSign;
    /**
     * Kept as the text given, not as a boolean.
     */
    private String enable;
    private String signature;
    /**
     * False until set.
     */
    private boolean openLog;
    /**
     * False until set.
     */
    private boolean updateRightNow;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDatZipFileName() { return datZipFileName; }
    public void setDatZipFileName(String datZipFileName) { this.datZipFileName = datZipFileName; }
    public String getDatDexLoaderFile() { return datDexLoaderFile; }
    public void setDatDexLoaderFile(String datDexLoaderFile) { this.datDexLoaderFile = datDexLoaderFile; }
    public String getDatDexLoaderPath() { return datDexLoaderPath; }
    public void setDatDexLoaderPath(String datDexLoaderPath) { this.datDexLoaderPath = datDexLoaderPath; }
    public void setDatDownLoadUrl(String datDownLoadUrl) { this.datDownLoadUrl = datDownLoadUrl; }
    public void setDatSign(String datSign) { this.datSign = datSign; }
    public void setEnable(String enable) { this.enable = enable; }
    public void setSignature(String signature) { this.signature = signature; }
    public void setOpenLog(boolean openLog) { this.openLog = openLog; }
    public void setUpdateRightNow(boolean updateRightNow) { this.updateRightNow = updateRightNow; }
}
