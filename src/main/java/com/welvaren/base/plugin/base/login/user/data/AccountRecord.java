/*
 * Plain mutable holder for one account row, with a field-by-field copy constructor and a check for
 * temporary accounts.
 */
package com.welvaren.base.plugin.base.login.user.data;

/**
 * 账号表 dn 的一行（字段按列保存，见 OverseasAccountDataHelper.toContentValues）
 */
public class AccountRecord {
    public long rowId;
    public String suid;
    public String username;
    public String accessToken;
    public String autoStr;
    public String isTmpAccount;
    public String timestamp;
    public String appName;
    public String packageName;
    public String checksum;

    public AccountRecord() {
    }

    /**
     * Copies every field, including rowId; the String fields share references with the source.
     */
    public AccountRecord(AccountRecord other) {
        rowId = other.rowId;
        suid = other.suid;
        username = other.username;
        accessToken = other.accessToken;
        autoStr = other.autoStr;
        isTmpAccount = other.isTmpAccount;
        timestamp = other.timestamp;
        appName = other.appName;
        packageName = other.packageName;
        checksum = other.checksum;
    }

    public boolean isTempAccount() {
        // Only the exact lowercase string "yes" counts, so null, "YES" or "true" give false;
        // calling equals on the literal avoids a null check.
        return "yes".equals(isTmpAccount);
    }
}
