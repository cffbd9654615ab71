/*
 * Stores, reads and removes the login accounts kept on the device in three places: an encrypted
 * SQLite table (OverseasAccountDataHelper), an older encrypted table (OldAccountDataHelper) and a
 * "&&"/"-" delimited string in SharedPreferences, plus Base64 JSON snapshots of the current user
 * in the "user_infos" preferences file. Writes go through buildEncryptedRecord, which AES-encrypts
 * each field with a slice of a device-derived key and appends a checksum. Reads go through
 * decryptRecord, which rejects and deletes rows whose checksum or key fields fail.
 * migrateLegacyAccounts copies old-table and preference accounts into the new table once, guarded
 * by a "copy_account" flag. The list methods merge and de-duplicate all sources.
 */
package com.welvaren.base.plugin.base.login.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.login.user.data.AccountRecord;
import com.welvaren.base.plugin.base.login.user.data.OldAccountDataHelper;
import com.welvaren.base.plugin.base.login.user.data.OverseasAccountDataHelper;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.utils.Ut;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 账号管理者
 */
public final class UserAccountManager {

	/** sp中存储用户录的字段名称 */
	private static String userInfoPrefsName = "user_infos";
	/** sp中存储标记临时账号的字段值 */
	public static String accountTypeTemp = "temp";

	/** sp中存储标示普通账号的字段值 */
	public static String accountTypeNormal = "normal";

    /** SP中存储是否进行临时账号注册的key值 */
    public static String tempRegisterKey = "sp_key_ssjj_has_temp_register";
    /** SP中标记旧账号是否已拷贝到新数据库的文件名和key值 */
    protected static String copyAccountKey = "copy_account";

	/** 存储更多账号信息的字段名称 */
	private static String moreAccountPrefsName = "welvaren_infos";

	/**
	 * Lazily filled by getCryptKey and then reused for every encrypt, decrypt and checksum call
	 * made by this instance.
	 */
	private String cryptKeyCache = null;
	private Context appContext = null;
	private AppInfo appInfo = null;
	

	/**
	 * Keeps the application context, not the caller's context; every database and preference call
	 * below uses it.
	 */
	public UserAccountManager(Context context) {
		this.appContext = context.getApplicationContext();
		this.appInfo = AppInfo.getInstance();
	}

	/**
	 * 根据用户名字获得用户信息
	 * 
	 * @param users
	 *            用户集合
	 * @param name
	 *            用户名字
	 * @return 用户信息
	 */
	public static UserInfo findByUsername(ArrayList<UserInfo> users, String name) {
		// A null list or an empty name gives null rather than an exception.
		if (users == null || Ut.isStringEmpty(name)) {
			return null;
		}
		// The match is exact and case-sensitive, and the first matching entry wins.
		for (UserInfo info : users) {
			if (name.equals(info.username)) {
				return info;
			}
		}
		return null;
	}
	
	/**
	 * 获取所有保存的账号(包括普通账号，不包括临时账号,不包括第三方账号)
	 * @return
	 */
	public ArrayList<UserInfo> getNonTempAccounts() {
		ArrayList<AccountRecord> accounts = new ArrayList<AccountRecord>();
		try {
			accounts = listAllAccounts();
		} catch (Exception e) {
		}
		ArrayList<UserInfo> users = new ArrayList<UserInfo>();
		if (accounts == null) {
			return users;
		}
		// Walks the merged list backwards, so entries appended last by collectAccountsExcluding
		// come out first.
		for (int i = accounts.size() - 1; i >= 0; i--) {
			AccountRecord account = accounts.get(i);
			UserInfo info = new UserInfo();
			info.suid = account.suid;
			info.username = account.username;
			info.autoStr = account.autoStr;
			info.access_token = account.accessToken;
			info.is_tmp_account = account.isTmpAccount;
			info.timestamp = account.timestamp;
			// Unlike getAllAccounts, this filter ignores WelvarenLocalConfig.sUnifyWelbackView and
			// always drops temporary and third-party accounts.
			if(!info.isTempAccount() && !info.isThirdAccount()){
				users.add(info);
			}
		}
		return users;
	}

    /**
     * 标记是否已经使用过临时注册,用来区分注册类型
     * @param context
     * @param hasTemRegister true代表已经临时注册过,存储在本地
     */
    public void setTempRegisterFlag(Context context,boolean hasTemRegister){
        if(context==null)return;
        Ut.setBooleanParam(context, userInfoPrefsName, tempRegisterKey, hasTemRegister);
    }

	/**
	 * 删除一个账号
	 * 
	 * @param info
	 */
	public void removeAccount(UserInfo info) {
		if (info == null) {
			return;
		}
		// The row is located by the encrypted username, so only the username of the passed object
		// matters.
		removeAccountRow(this.appContext, info.username);
	}

	/**
	 * 根据设备号和账号信息计算校验串
	 * 
	 * @param context
	 * @param source
	 * @return
	 */
	private String computeChecksum(Context context, AccountRecord source) {
		if (source == null) {
			return "null";
		}
		// Binding the checksum to the device id means rows copied from another device fail
		// verification in decryptRecord.
		String deviceId = AppInfo.getInstance().getAndSaveDid(context);
		String value = source.autoStr + " " + source.suid;
		String cryptKey = getCryptKey();

		// Hashes the device id plus the stored autoStr and suid; callers pass already-encrypted
		// values, so the checksum covers the ciphertext.
		String temp = "" + Ut.md5(deviceId + "*" + value);
		// Uses the second half of the key; for a 32-character key that is substring(16).
		temp = Ut.encryptAES(temp, cryptKey.substring(cryptKey.length() / 2));
		temp = "0" + temp;
		// Keeps the back half of "0" plus the ciphertext; for example a 44-character ciphertext
		// gives 45 characters, and substring(22) keeps the last 23.
		temp = temp.substring(temp.length() / 2);
		return temp;
	}

	/**
	 * 加密账号信息并生成校验串
	 * 
	 * @param context
	 * @param account
	 * @return
	 */
	private AccountRecord buildEncryptedRecord(Context context,
			AccountRecord account) {

		if (account == null) {
			return null;
		}

		// Works on a copy, so the caller's record keeps its plain values.
		AccountRecord target = new AccountRecord(account);
		String cryptKey = getCryptKey();

		// Each field gets a different key slice plus a digit suffix; for a 32-character key
		// autoStr uses substring(20)+"2", suid substring(10)+"3" and username substring(24)+"4".
		// decryptRecord must use the same slices.
		target.autoStr = Ut.encryptAES(target.autoStr,
				cryptKey.substring(cryptKey.length() / 3 * 2) + "2");
		target.suid = Ut.encryptAES(target.suid,
				cryptKey.substring(cryptKey.length() / 3 * 1) + "3");
		target.username = Ut.encryptAES(target.username,
				cryptKey.substring(cryptKey.length() / 4 * 3) + "4");

		// appName and packageName both use only the last key character, with suffixes "5" and "6".
		target.appName = Ut.encryptAES(target.appName,
				cryptKey.substring(cryptKey.length() - 1) + "5");
		target.packageName = Ut.encryptAES(target.packageName,
				cryptKey.substring(cryptKey.length() - 1) + "6");

		// The checksum must be computed after encryption, because decryptRecord recomputes it over
		// the stored ciphertext.
		target.checksum = computeChecksum(context, target);
		return target;
	}

	/**
	 * 用应用上下文加密账号信息
	 * 
	 * @param account
	 * @return
	 */
	private AccountRecord encryptRecord(AccountRecord account) {

		return buildEncryptedRecord(appContext, account);
	}

	/**
	 * 把要保存的账号信息bundle 转换为AccountRecord 并保存到数据库中
	 * 
	 * @param context
	 * @param data
	 */
	private void saveAccountFromBundle(Context context, Bundle data) {
		AccountRecord info = new AccountRecord();
		info.suid = data.getString("suid");
		info.username = data.getString("username");
		info.accessToken = data.getString("access_token");
		info.autoStr = data.getString("autoStr");
		// The save time always replaces any timestamp from the source, including accounts copied
		// by migrateLegacyAccounts.
		info.timestamp = String.valueOf(System.currentTimeMillis());
		info.isTmpAccount = data.getString("is_tmp_account");
		info.appName = appInfo.getAppName();
		info.packageName = context.getPackageName();
		// Context is only used here for the package name; encryption always uses appContext.
		saveAccountRecord(context, info);
	}

	/**
	 * 保存一个账号
	 * 
	 * @param context
	 * @param info
	 */
	private void saveAccountRecord(Context context, AccountRecord info) {
		try {

			// Encryption happens inside the save call; any exception, including a failed
			// encryption, is swallowed and nothing is saved.
			SQLiteDatabase db = OverseasAccountDataHelper.getDatabase();
			OverseasAccountDataHelper.save(db, encryptRecord(info));
			if (db != null) {
				db.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 移除用户的自动登陆标记
	 * 
	 * @param context
	 * @param accountName
	 */
	private void clearAutoLoginFlag(Context context, String accountName) {

		if (Ut.isStringEmpty(accountName)) {
			return;
		}

		AccountRecord info = new AccountRecord();
		info.username = accountName;
		// The name is encrypted the same way as at save time, so the lookup can only match if
		// Ut.encryptAES gives the same output for the same input and key.
		info = buildEncryptedRecord(this.appContext, info);
		accountName = info.username;
		try {
			SQLiteDatabase db = OverseasAccountDataHelper.getDatabase();
			AccountRecord target = OverseasAccountDataHelper.findByAccount(db,
					accountName);
			if (target != null) {
				// Only autoStr is blanked; the row stays, so the account still shows in the lists.
				target.autoStr = "";
			}
			OverseasAccountDataHelper.save(db, target);
			db.close();
		} catch (Exception e) {
		}
	}
	
	/**
	 * 移除用户的自动登陆标记
	 * 
	 * @param userName
	 */
	public void removeUserInfo(String userName) {
		// Whitespace-only names are rejected here, while clearAutoLoginFlag alone only rejects
		// empty ones.
		if(userName==null||userName.trim().length()==0)return;
		clearAutoLoginFlag(this.appContext, userName);
	}
	 public boolean isTempRegistered(Context context){
	    	if(context==null)return false;
	    	// Reads the flag written by setTempRegisterFlag, defaulting to false when it was never
	    	// set.
	    	return Ut.getBooleanParam(context, userInfoPrefsName, tempRegisterKey, false);
	    }

	/**
	 * 把用户信息保存到sp文件中
	 * 
	 * @param userInfo
	 */
	public void saveUserInfo(UserInfo userInfo, String accountType) {
		// A null user writes an empty string under the key, which loadUserInfo then reports as
		// null.
		String res = "";
		if (userInfo == null) {
			putPref(this.appContext, accountType, res);
			return;
		}
		// Stored as Base64 of the JSON text, under a key chosen by the caller such as
		// accountTypeTemp or accountTypeNormal.
		res = Ut.encodeBase64ToString(userInfo.toJson().toString());
		putPref(this.appContext, accountType, res);
	}

	/**
	 * 从sp文件中获得用户信息
	 * 
	 * @param accountType
	 */
	public UserInfo loadUserInfo(String accountType) {
		String infoStr = getPref(this.appContext, accountType);
		if (Ut.isStringEmpty(infoStr)) {
			return null;
		}
		UserInfo userInfo = null;
		try {
			// Only JSONException is caught; a Base64 error from Ut would propagate to the caller.
			JSONObject obj = new JSONObject(Ut.decodeBase64ToString(infoStr));
			userInfo = UserInfo.parse(obj);
			// A snapshot counts only when both username and access_token are non-empty; otherwise
			// null is returned.
			if (Ut.isStringEmpty(userInfo.username)) {
				userInfo = null;
			} else if (Ut.isStringEmpty(userInfo.access_token)) {
				userInfo = null;
			}
		} catch (JSONException e) {
			userInfo = null;
		}
		return userInfo;
	}
	/**
	 * 获取所有保存的可用账号
	 * @return
	 */
	public ArrayList<UserInfo> getAllAccounts() {
		ArrayList<AccountRecord> accounts = new ArrayList<AccountRecord>();
		try {
			accounts = listAllAccounts();
		} catch (Exception e) {
		}

		ArrayList<UserInfo> users = new ArrayList<UserInfo>();
		if (accounts == null) {
			return users;
		}

		// Same reverse walk and field copy as getNonTempAccounts, but filtered by isValidAccount.
		for (int i = accounts.size() - 1; i >= 0; i--) {
			AccountRecord account = accounts.get(i);
			UserInfo info = new UserInfo();
			info.suid = account.suid;
			info.username = account.username;
			info.autoStr = account.autoStr;
			info.access_token = account.accessToken;
			info.is_tmp_account = account.isTmpAccount;
			info.timestamp = account.timestamp;

			if (isValidAccount(info)) {
				users.add(info);
			}
		}

		return users;

	}

	/**
	 * 获取全部存储的账号
	 *
	 * @return
	 */
	private ArrayList<AccountRecord> collectAllAccounts() {
		return collectAccounts(null);
	}

	/**
	 * 根据传递的account去掉重复的，获取所有账号
	 * 
	 * @param account
	 * @return
	 */
	private ArrayList<AccountRecord> collectAccounts(AccountRecord account) {
		try {
			// Reads the older table; used only by migrateLegacyAccounts via collectAllAccounts.
			SQLiteDatabase db = OldAccountDataHelper.getDatabase();
			ArrayList<AccountRecord> accounts = new ArrayList<AccountRecord>();

			ArrayList<AccountRecord> accountDatas = OldAccountDataHelper
					.queryAll(db);
			for (AccountRecord info : accountDatas) {
				if (info == null) {
					continue;
				}

				// Rows that fail decryption or the checksum are deleted from the old table when
				// they have a positive row id.
				AccountRecord decrypted = decryptRecord(this.appContext, info);
				if (decrypted == null) {
					if (info.rowId > 0) {
						OldAccountDataHelper.deleteByRowId(db, info.rowId + "");
					}
					continue;
				}

				// The account to exclude is matched by suid alone, case-insensitively, and is then
				// appended once at the end.
				if (account != null
						&& ((decrypted.suid + "")
								.equalsIgnoreCase(account.suid))) {
					continue;
				} else {
					accounts.add(decrypted);
				}
			}

			// Preference entries are added only if no old-table record already has the same suid.
			ArrayList<AccountRecord> records = parseMoreAccounts(readMoreAccountString(this.appContext));

			for (AccountRecord info : records) {
				if (info == null || !isValidAccount(info)) {
					continue;
				}

				if (account != null
						&& ((info.suid + "")
								.equalsIgnoreCase(account.suid))) {
					continue;
				}

				boolean isNew = true;
				for (AccountRecord temp : accounts) {
					if (temp != null
							&& temp.suid != null
							&& temp.suid
									.equalsIgnoreCase(info.suid)) {
						isNew = false;
						break;
					}
				}

				if (isNew) {
					accounts.add(info);
				}
			}

			// Appending the excluded account last puts it first once the list is reversed.
			if (account != null) {
				accounts.add(account);
			}

			if (db != null) {
				db.close();
			}

			// When the old table had rows, the preference string is overwritten with "update"; it
			// has no "-", so later parses of it yield no accounts.
			if (accountDatas.size() > 0) {
				saveMoreAccounts(this.appContext, "update");
			}

			return accounts;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取新数据库及sp中存储的全部账号
	 * @return
	 */
	private ArrayList<AccountRecord> listAllAccounts() {
		return collectAccountsExcluding(null);
	}

	/**
	 * 生产不重复账号
	 * @param account
	 * @return
	 */
	private ArrayList<AccountRecord> collectAccountsExcluding(
			AccountRecord account) {
		try {
			// Same merge as collectAccounts but over the new table, and duplicates are matched by
			// suid or username.
			SQLiteDatabase db = OverseasAccountDataHelper.getDatabase();
			ArrayList<AccountRecord> accounts = new ArrayList<AccountRecord>();

			ArrayList<AccountRecord> accountDatas = OverseasAccountDataHelper
					.queryAll(db);
			for (AccountRecord info : accountDatas) {
				if (info == null) {
					continue;
				}

				// Unreadable or tampered rows are removed from the new table as they are found, so
				// listing the accounts also prunes them.
				AccountRecord decrypted = decryptRecord(this.appContext, info);
				if (decrypted == null) {
					if (info.rowId > 0) {
						OverseasAccountDataHelper.deleteByRowId(db,
								info.rowId + "");
					}
					continue;
				}

				if (account == null) {
					accounts.add(decrypted);
				} else {
					// With an account given, a row is dropped if it shares either the suid or the
					// username, compared case-insensitively.
					if (!((decrypted.suid + "")
							.equalsIgnoreCase(account.suid))
							&& !((decrypted.username + "")
									.equalsIgnoreCase(account.username))) {
						accounts.add(decrypted);
					}
				}
			}

			// Preference entries are skipped if isValidAccount rejects them, so temporary accounts
			// from this source are normally left out.
			ArrayList<AccountRecord> records = parseMoreAccounts(readMoreAccountString(this.appContext));
			for (AccountRecord info : records) {
				if (info == null || !isValidAccount(info)) {// 不是可用帐号
					continue;
				}

				if (account != null
						&& ((info.suid + "")
								.equalsIgnoreCase(account.suid))) {
					continue;
				}

				boolean isNew = true;
				// An entry is a duplicate if an earlier record has the same suid or the same
				// username.
				for (AccountRecord temp : accounts) {
					if (temp != null
							&& ((temp.suid != null && temp.suid
									.equalsIgnoreCase(info.suid)) || (temp.username != null && (temp.username + "")
									.equalsIgnoreCase(info.username)))) {
						isNew = false;
						break;
					}
				}

				if (isNew) {
					accounts.add(info);
				}
			}

			// Because listAllAccounts passes null, the list methods of this class never take this
			// branch.
			if (account != null) {
				accounts.add(account);
			}

			if (db != null) {
				db.close();
			}
			return accounts;
		} catch (Exception e) {
			// Any failure yields null, which the public list methods turn into an empty list.
			return null;
		}
	}

	/**
	 * 是否为可用帐号
	 * @param account
	 * @return
	 */
	private boolean isValidAccount(Object account) {
		// With this flag on, temporary accounts count as valid too.
		if (WelvarenLocalConfig.sUnifyWelbackView) {// 同一样式，所有类型帐号当作可用帐号
			return true;
		}

		if (account instanceof UserInfo) {
			return !((UserInfo) account).isTempAccount();
		} else if (account instanceof AccountRecord) {
			return !((AccountRecord) account).isTempAccount();
		} else {
			// Any other type, including null, is not valid.
			return false;
		}
	}

	/**
	 * 保存更多账号信息
	 * @param context
	 * @param accountString
	 */
	private void saveMoreAccounts(Context context, String accountString) {
		// Written with commit(), so the write finishes before this method returns.
		context.getSharedPreferences(moreAccountPrefsName, Context.MODE_PRIVATE)
				.edit().putString("welvaren_more_account", accountString).commit();
	}

	/**
	 * 解析以"&&"分隔账号、以"-"分隔字段的账号串
	 * @param content
	 * @return
	 */
	private ArrayList<AccountRecord> parseMoreAccounts(String content) {
		ArrayList<AccountRecord> accounts = new ArrayList<AccountRecord>();
		if (Ut.isStringEmpty(content)) {
			return accounts;
		}

		// A string with no "-" anywhere is treated as holding no accounts.
		if (content.indexOf("-") < 0) {
			return accounts;
		}

		// Example: "s1-bob-tok-auto-0-123&&s2-amy" splits into two entries; the first has six
		// fields and is kept, and the second has two and is dropped.
		String[] entries = content.split("&&");
		if (entries == null || entries.length == 0) {
			return accounts;
		}

		for (String entry : entries) {
			// A value that itself contains "-" shifts the later fields.
			String[] fields = entry.split("-");
			int length = fields.length;

			AccountRecord info = new AccountRecord();
			if (0 < length) {
				info.suid = fields[0];
				if (1 < length) {
					info.username = fields[1];
					if (2 < length) {
						info.accessToken = fields[2];
						if (3 < length) {
							info.autoStr = fields[3];
							if (4 < length) {
								info.isTmpAccount = fields[4];
								if (5 < length) {
									info.timestamp = fields[5];
									// Records are added only when at least six fields exist; any
									// fields past the sixth are ignored.
									accounts.add(info);
								}
							}
						}
					}
				}
			}
		}
		return accounts;
	}

	/**
	 * 读取更多账号信息
	 * @param context
	 * @return
	 */
	private String readMoreAccountString(Context context) {
		return context.getSharedPreferences(moreAccountPrefsName, Context.MODE_PRIVATE).getString("welvaren_more_account", "");
	}

	/**
	 * 获取由屏幕信息和设备型号生成的加密密钥
	 * @return
	 */
	private String getCryptKey() {
		if (cryptKeyCache == null) {
			// The key is the MD5 of the screen string with the device model appended, so it
			// changes if either changes.
			cryptKeyCache = "null" + appInfo.getScreenStr();
			cryptKeyCache = "" + Ut.md5(cryptKeyCache + Build.MODEL);
			// The "" + concatenation turns a null MD5 result into "null"; anything shorter than
			// three characters is replaced so that the substring slices stay in range.
			if (cryptKeyCache.length() < 3) {
				cryptKeyCache = "   ";
			}
		}
		return cryptKeyCache;
	}

	private void putPref(Context context, String key, String value) {
		SharedPreferences prefs = context.getSharedPreferences(userInfoPrefsName, Context.MODE_PRIVATE);
		prefs.edit().putString(key, value).commit();
	}

	private String getPref(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences(userInfoPrefsName, Context.MODE_PRIVATE);
		return prefs.getString(key, "");
	}

	/**
	 * 旧账号是否已经拷贝到新数据库
	 * 
	 * @param context
	 * @return
	 */
	private boolean hasCopiedAccounts(Context context) {
		// The preferences file name and the key are both copyAccountKey.
		return context.getSharedPreferences(copyAccountKey, Context.MODE_PRIVATE).getBoolean(copyAccountKey, false);
	}

	/**
	 * 新数据库为空时，把旧储存的账号信息拷贝到新的数据库里面
	 */
	public void migrateLegacyAccounts() {
		try {
			SQLiteDatabase db = OverseasAccountDataHelper.getDatabase();
			ArrayList<AccountRecord> accountes = OverseasAccountDataHelper
					.queryAll(db);
			if (db != null) {
				db.close();
			}
			// Migration runs only when the new table query returns an empty list and the copied
			// flag is still false; a null query result also stops it.
			if (accountes == null || !(accountes.size() == 0) || hasCopiedAccounts(this.appContext)) {
				return;
			}
			// Gathers the old-table rows and the preference entries, already decrypted and
			// de-duplicated by suid.
			accountes = collectAllAccounts();
			if (accountes == null) {
				return;
			}

			UserInfo info = null;
			AccountRecord record = null;
			// Records of every type are copied, including temporary ones.
			for (int i = 0; i < accountes.size(); i++) {
				info = new UserInfo();
				record = accountes.get(i);
				info.suid = record.suid;
				info.username = record.username;
				info.autoStr = record.autoStr;
				info.access_token = record.accessToken;
				info.is_tmp_account = record.isTmpAccount;
				// saveAccount re-encrypts each record with the current key and gives it a fresh
				// timestamp.
				saveAccount(info);
				// The flag is set inside the loop, so an empty source list leaves it unset and
				// migration is tried again on the next call.
				markAccountsCopied(this.appContext);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加本地存储的账号信息
	 * 
	 * @param info
	 */
	public void saveAccount(UserInfo info) {
		if (info == null) {
			return;
		}
		// Goes through a Bundle so that migration and normal saves share saveAccountFromBundle.
		Bundle b = new Bundle();
		b.putString("suid", info.suid);
		b.putString("username", info.username);
		b.putString("access_token", info.access_token);
		b.putString("autoStr", info.autoStr);
		b.putString("is_tmp_account", info.is_tmp_account);
		b.putString("mail_status", info.mail_status);
		try {
			// Exceptions here are printed and otherwise ignored, so callers get no signal that the
			// save failed.
			saveAccountFromBundle(this.appContext, b);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从数据库中删除一个账号
	 * 
	 * @param context
	 * @param accountName
	 */
	private void removeAccountRow(Context context, String accountName) {
		deleteAccountRow(context, accountName);
	}

	private void deleteAccountRow(Context context, String accountName) {
		if (Ut.isStringEmpty(accountName))
			return;
		SQLiteDatabase db = OverseasAccountDataHelper.getDatabase();
		if (db != null) {
			AccountRecord info = new AccountRecord();
			info.username = accountName;
			// Deletion matches on the encrypted username, the same way clearAutoLoginFlag looks
			// rows up.
			info = buildEncryptedRecord(this.appContext, info);
			accountName = info.username;
			OverseasAccountDataHelper.deleteByAccount(db, accountName);
			db.close();
		}
	}

	/**
	 * 解密，校验不通过或账号信息为空时返回null
	 * 
	 * @param context
	 * @param encryptedAccount
	 * @return
	 */
	private AccountRecord decryptRecord(Context context,
			AccountRecord encryptedAccount) {
		if (encryptedAccount == null) {
			return null;
		}

		// 核查是否被篡改过
		if (Ut.isStringValue(encryptedAccount.autoStr)) {
			// The checksum is verified only when Ut.isStringValue accepts autoStr; records without
			// an auto-login string skip the check.
			String newMd5Str = "" + computeChecksum(context, encryptedAccount);

			// A checksum that is empty, the literal "null", or different from the stored value,
			// ignoring case, makes the record unreadable.
			if (newMd5Str.length() == 0 || newMd5Str.equalsIgnoreCase("null")
					|| !newMd5Str.equalsIgnoreCase(encryptedAccount.checksum)) {
				return null;
			}
		}

		// Decrypts a copy with the same key slices and suffixes used by buildEncryptedRecord.
		AccountRecord target = new AccountRecord(encryptedAccount);
		String cryptKey = getCryptKey();

		target.autoStr = Ut.decryptAES(target.autoStr,
				cryptKey.substring(cryptKey.length() / 3 * 2) + "2");
		target.suid = Ut.decryptAES(target.suid,
				cryptKey.substring(cryptKey.length() / 3 * 1) + "3");
		target.username = Ut.decryptAES(target.username,
				cryptKey.substring(cryptKey.length() / 4 * 3) + "4");

		target.appName = Ut.decryptAES(target.appName,
				cryptKey.substring(cryptKey.length() - 1) + "5");
		target.packageName = Ut.decryptAES(target.packageName,
				cryptKey.substring(cryptKey.length() - 1) + "6");

		// A record whose username or suid decrypts to empty is treated as failed, and callers
		// delete its row.
		if (Ut.isStringEmpty(target.username)
				|| Ut.isStringEmpty(target.suid)) {
			return null;
		}

		return target;
	}

    /**
     * 标记旧账号已经拷贝到新数据库
     *
     * @param context
     */
    private void markAccountsCopied(Context context) {
        // Committed synchronously, so hasCopiedAccounts sees true on the next call.
        context.getSharedPreferences(copyAccountKey, Context.MODE_PRIVATE)
                .edit().putBoolean(copyAccountKey, true).commit();
    }
}
