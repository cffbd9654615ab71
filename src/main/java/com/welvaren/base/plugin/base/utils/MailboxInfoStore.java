/*
 * Keeps string values in the private preferences file named by infosPrefsName, compares dotted
 * version strings, and flattens a property-list stream into a one-level JSON string. getSavedValue
 * and saveValue use the Context passed to them, not the one given to the constructor.
 * toJsonFromPlist drives PlistParser with a PlistBuilder handler and then reads the tree that
 * handler built.
 */
package com.welvaren.base.plugin.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvaren.base.plugin.base.utils.plist.PlistBuilder;
import com.welvaren.base.plugin.base.utils.plist.PlistParser;
import com.welvaren.base.plugin.base.utils.plist.model.PlistDict;
import com.welvaren.base.plugin.base.utils.plist.model.PlistNode;
import com.welvaren.base.plugin.base.utils.plist.model.PlistType;
import com.welvaren.base.plugin.base.utils.plist.model.PlistValue;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MailboxInfoStore {

    private Context context;
    private String infosPrefsName = "mailbox_infos";
    private String versionKey = "mail_info_version";

    public MailboxInfoStore(Context context) {
        this.context = context;
    }


    /**
     * @Description: version1 大于 version2 则返回 1, version1 等于 version2 则返回0, version1 小于 version2 则返回 -1
     */
    public int compareVersions(String version1, String version2) {
        // Null sorts below any non-null version, and two nulls are equal.
        if (version1 == null && version2 == null) {
            return 0;
        }
        if (version1 != null && version2 == null) {
            return 1;
        } else if (version1 == null && version2 != null) {
            return -1;
        }

        String[] splits1 = version1.split("\\.");
        String[] splits2 = version2.split("\\.");

        // Only the shared leading segments are compared, one by one, and the first difference
        // decides.
        int splitLength = splits1.length < splits2.length ? splits1.length : splits2.length;
        int cmp = 0;
        for (int i = 0; i < splitLength; i++) {
            // 按数字比较，不是数字时按字符串比较
            try {
                // Numeric segments compare by value: "1.10" against "1.9" gives 10 - 9 = 1, and
                // "1.12" against "1.9" gives 3, so only the sign is meaningful. If either segment
                // is not a number, String.compareTo is used instead, so "1.a" against "1.c" gives
                // -2.
                cmp = Integer.valueOf(splits1[i]) - Integer.valueOf(splits2[i]);
            } catch (NumberFormatException nfe) {
                cmp = splits1[i].compareTo(splits2[i]);
            }

            if (cmp != 0) {
                break;
            }
        }

        // 如果前面都相同，则比较长度
        if (splits1.length != splits2.length && cmp == 0) {
            return splits1.length < splits2.length ? -1 : 1;
        } else {
            return cmp;
        }
    }

    public String getSavedValue(Context context, String key) {
        // Returns the empty string for a key that was never saved.
        return context.getSharedPreferences(infosPrefsName, Context.MODE_PRIVATE).getString(key, "");
    }

    public String toJsonFromPlist(InputStream plistFile) {

        JSONObject obj = new JSONObject();
        PlistParser parser = new PlistParser();
        parser.setHandler(new PlistBuilder());
        if (plistFile != null) {
            try {
                // A parse failure is only printed, and the code still reads whatever tree the
                // handler holds afterwards.
                parser.parse(plistFile);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            PlistNode root = parser.getHandler().getPlist();

            if (root != null) {
                // The root is cast to a dictionary, and each of its top-level keys becomes one
                // string entry in the JSON object.
                PlistDict plistDict = (PlistDict) root.getRoot();
                if (plistDict != null) {
                    Map<String, PlistValue> map = plistDict.getMap();
                    String value = "";
                    for (String key : map.keySet()) {
                        if (PlistType.DICT.equals(map.get(key).getType())) {
                            // 嵌套字典只保留其最后一个值
                            PlistDict dictTemp = (PlistDict) map.get(key);
                            if (dictTemp != null) {
                                for (String key2 : dictTemp.getMap().keySet()) {
                                    value = dictTemp.getValue(key2).getString();
                                }
                            }

                        } else {
                            // Non-dictionary values are converted with getString, so a top-level
                            // string entry name=Box becomes {"name":"Box"}.
                            value = plistDict.getValue(key).getString();
                        }

                        try {
                            obj.put(key, value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // A null stream, or a tree without a root, yields "{}".
        return obj.toString();
    }

    public void saveValue(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(infosPrefsName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit writes synchronously, and its success flag is ignored.
        editor.commit();
    }
}
