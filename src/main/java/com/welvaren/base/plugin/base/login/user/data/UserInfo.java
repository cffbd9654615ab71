/*
 * Holds a logged-in game account as string fields and converts it to and from an Android Bundle
 * and a JSON object, with a few checks and a masked display name. Fields start as "" (a few as
 * "0"). parse(Bundle) copies values straight from Bundle.getString, so absent keys become null,
 * while parse(JSONObject) uses "" for absent keys. The Bundle form omits isNewUser, userType and
 * isNewTempUser, and the JSON form omits isNewTempUser. Every value is written as "" + field, so a
 * null field turns into the text "null".
 */
package com.welvaren.base.plugin.base.login.user.data;

import android.os.Bundle;

import com.welvaren.utils.Ut;
import com.welvaren.utils.annotation.KeepNotProguard;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏账号信息
 */
@KeepNotProguard
public class UserInfo {
    public String suid = "";
    public String username = "";
    public String access_token = "";
    public String autoStr = "";
    public String timestamp = "";
    public String expires_in = "";
    public String signStr = "";
    public String suidSignStr = "";
    public String targetServerId = "";
    public String comeFrom = "";
    /**是否是临时账号。值为yes表示是*/
    public String is_tmp_account = "";
    /**对临时账号经过多少分钟后进行提醒绑定,单位分钟 */
    public String warn_tmp_user_bind_min_time = "";
    public String source = "";
    /**
     * 是否是游戏新用户
     */
    public String isNewUser = "";

    public String userType = "";

    /**
     * Neither parse method reads this field, so it keeps "0" unless it is assigned directly.
     */
    public String isNewTempUser = "0";

    /**
     * 是否是该游戏新用户
     */
    public String is_new_game_user = "0";

	//邮箱绑定状态
	public String mail_status = "0";
	//实名状态
	public String rns_status = "0";

    /**
     * Returns "" for a missing key, so parse(JSONObject) never leaves a field null because of an
     * absent key.
     */
    private static String getString(JSONObject jObj,String key)  throws JSONException{
        if(jObj.has(key)){
            return jObj.getString(key);
        }
        return "";
    }
    public static UserInfo parse(Bundle bundle){
        UserInfo userInfo ;
        userInfo = new UserInfo() ;

        // A null bundle gives null here, whereas a null JSONObject gives an empty UserInfo.
        if(bundle==null)
            return null ;
        userInfo.suid = bundle.getString("suid");
        userInfo.username = bundle.getString("username");
        userInfo.access_token = bundle.getString("access_token");
        userInfo.autoStr = bundle.getString("autoStr");
        userInfo.timestamp = bundle.getString("timestamp");
        userInfo.expires_in = bundle.getString("expires_in");
        userInfo.signStr = bundle.getString("signStr");
        userInfo.suidSignStr = bundle.getString("suidSignStr");
        userInfo.targetServerId = bundle.getString("targetServerId");
        userInfo.comeFrom = bundle.getString("comeFrom");
        userInfo.is_tmp_account = bundle.getString("is_tmp_account");
        userInfo.warn_tmp_user_bind_min_time = bundle.getString("warn_tmp_user_bind_min_time");
        userInfo.source = bundle.getString("source");
        userInfo.is_new_game_user = bundle.getString("is_new_game_user");
        userInfo.mail_status = bundle.getString("mail_status");
        userInfo.rns_status = bundle.getString("rns_status");
        return userInfo;
    }
    //从Jsonobject中初始user对象
    public static UserInfo parse(JSONObject jObj){
        UserInfo userInfo ;
        userInfo = new UserInfo() ;
        if(jObj==null){
            return userInfo;
        }
        try {
            userInfo.suid = getString(jObj, "suid");
            userInfo.username = getString(jObj, "username");
            userInfo.access_token = getString(jObj, "access_token");
            userInfo.autoStr = getString(jObj, "autoStr");
            userInfo.timestamp = getString(jObj, "timestamp");
            userInfo.expires_in = getString(jObj, "expires_in");
            userInfo.signStr = getString(jObj, "signStr");
            userInfo.suidSignStr = getString(jObj, "suidSignStr");
            userInfo.targetServerId = getString(jObj, "targetServerId");
            userInfo.comeFrom = getString(jObj, "comeFrom");
            userInfo.is_tmp_account = getString(jObj, "is_tmp_account");
            userInfo.warn_tmp_user_bind_min_time = getString(jObj, "warn_tmp_user_bind_min_time");
            userInfo.source= getString(jObj, "source");
            userInfo.isNewUser = getString(jObj, "isNewUser");
            userInfo.userType = getString(jObj, "user_type");
            userInfo.is_new_game_user = getString(jObj, "is_new_game_user");
            userInfo.mail_status = getString(jObj, "mail_status");
            userInfo.rns_status = getString(jObj, "rns_status");
        }catch (JSONException e){
            e.printStackTrace();
            // Any JSONException discards the partly filled object, so the caller receives null.
            userInfo = null;
        }
        return userInfo;
    }

	/**
	 * isThirdAccount matches these markers as plain substrings of username.
	 */
	private static String[] thirdPartyMarkers = {
		"@google", "@facebook", "@apple", "@vk", "@twitter", "@huawei"
	};
    /**
     * Masks part of the text before the first "@", keeping the domain. Usernames without "@",
     * empty usernames and temporary accounts are returned unchanged.
     */
    public String getEncryptedUserName() {
        if (Ut.isStringEmpty(username) || !username.contains("@")) {
            return username;
        }

        if(isTempAccount()){
            return username;
        }

        String localPart = username.substring(0, username.indexOf("@"));
        // hiderLength: masked characters; tailLength: visible characters kept before the "@"
        int hiderLength = 0;
        int tailLength = 2;
        String mask;
        // Worked examples: "a@x" has a 1-character local part, so start and end are both 1 and
        // nothing changes. "abc@x" gives start 1 and end 2, producing "a*c@x". "abcdef@x" gives
        // start 3 and end 5, producing "abc**f@x". "abcdefg@x" gives start 2 and end 5, producing
        // "ab***fg@x".
        if (localPart.length() < 2) {
            mask = "";
            tailLength = 0;
        } else if (localPart.length() <= 3) {
            hiderLength = 1;
            tailLength = 1;
            mask = "*";
        } else if (localPart.length() <= 6) {
            hiderLength = 2;
            tailLength = 1;
            mask = "**";
        } else if (localPart.length() <= 9) {
            hiderLength = 3;
            mask = "***";
        } else {
            // For 10 or more characters, the characters from index 3 up to atIndex-3 are replaced.
            // For example, "abcdefghij@x" has atIndex 10, so replace(3, 7) turns it into
            // "abc***hij@x".
            int atIndex = username.indexOf("@");
            return (new StringBuilder(username)).replace(3, atIndex - 3, "***").toString();
        }

        int startHiderIdx = localPart.length() - hiderLength - tailLength;
        int endHiderIdx = localPart.length() - tailLength;
        StringBuilder hiderBuilder = new StringBuilder(this.username);
        return startHiderIdx >= 0 && endHiderIdx < this.username.length()
            ? hiderBuilder.replace(startHiderIdx, endHiderIdx, mask).toString()
            : this.username;
    }

    //检查user对象是否可用,有suid和username就可以用
    public boolean isAvailable(){
        return Ut.isStringValue(suid)&&Ut.isStringValue(username);
    }

    /**
     * 判断用户是否已经完成实名注册
     */
    public boolean isRealName() {
        return "1".equals(rns_status);
    }

    /**
     * 判断用户是否为临时账号
     */
    public boolean isTempAccount() {
        return "yes".equals(is_tmp_account);
    }

	/**
	 * Returns true when username contains any marker anywhere. For example, "123@google" matches,
	 * while a plain email does not.
	 */
	public boolean isThirdAccount() {
		for (String marker : thirdPartyMarkers) {
			if (username.contains(marker)) {
				return true;
			}
		}
		return false;
	}

    /**
     * Uses the same keys parse(Bundle) reads, so values survive a round trip, except that null
     * fields come back as "null".
     */
    public Bundle toBundle(){
        Bundle bundle = new Bundle();
        bundle.putString("suid",""+suid);
        bundle.putString("username",""+username);
        bundle.putString("access_token",""+access_token);
        bundle.putString("autoStr",""+autoStr);
        bundle.putString("timestamp",""+timestamp);
        bundle.putString("expires_in",""+expires_in);
        bundle.putString("signStr",""+signStr);
        bundle.putString("suidSignStr",""+suidSignStr);
        bundle.putString("targetServerId",""+targetServerId);
        bundle.putString("comeFrom",""+comeFrom);
        bundle.putString("is_tmp_account",""+is_tmp_account);
        bundle.putString("warn_tmp_user_bind_min_time",""+warn_tmp_user_bind_min_time);
        bundle.putString("source",""+source);
        bundle.putString("is_new_game_user", "" + is_new_game_user);
        bundle.putString("mail_status",""+mail_status);
        bundle.putString("rns_status",""+rns_status);
        return bundle ;
    }
    public JSONObject toJson(){
        JSONObject json = new JSONObject();
        try {
            // Writes the fields of toBundle plus isNewUser and user_type, matching what
            // parse(JSONObject) reads.
            json.put("suid",""+suid);
            json.put("username",""+username);
            json.put("access_token",""+access_token);
            json.put("autoStr",""+autoStr);
            json.put("timestamp",""+timestamp);
            json.put("expires_in",""+expires_in);
            json.put("signStr",""+signStr);
            json.put("suidSignStr",""+suidSignStr);
            json.put("targetServerId",""+targetServerId);
            json.put("comeFrom",""+comeFrom);
            json.put("is_tmp_account",""+is_tmp_account);
            json.put("warn_tmp_user_bind_min_time",""+warn_tmp_user_bind_min_time);
            json.put("source",""+source);
            json.put("isNewUser",""+isNewUser);
            json.put("user_type",""+userType);
            json.put("is_new_game_user",""+is_new_game_user);
            json.put("mail_status",""+mail_status);
            json.put("rns_status",""+rns_status);
        }catch (JSONException e){
            e.printStackTrace();
        }

        return json ;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "suid='" + suid + '\'' +
                ", username='" + username + '\'' +
                ", access_token='" + access_token + '\'' +
                ", autoStr='" + autoStr + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", expires_in='" + expires_in + '\'' +
                ", signStr='" + signStr + '\'' +
                ", suidSignStr='" + suidSignStr + '\'' +
                ", targetServerId='" + targetServerId + '\'' +
                ", comeFrom='" + comeFrom + '\'' +
                ", is_tmp_account='" + is_tmp_account + '\'' +
                ", warn_tmp_user_bind_min_time='" + warn_tmp_user_bind_min_time + '\'' +
                ", source='" + source + '\'' +
                ", isNewUser='" + isNewUser + '\'' +
                ", userType='" + userType + '\'' +
                ", isNewTempUser='" + isNewTempUser + '\'' +
                ", is_new_game_user='" + is_new_game_user + '\'' +
                ", mail_status='" + mail_status + '\'' +
                ", rns_status='" + rns_status + '\'' +
                '}';
    }
}
