/*
 * Shares static state (service type, application context, extra params) between its methods. init
 * stores the context and type and starts AIHelp in the current language; initServiceParams can
 * later override the type from the game config. requestServiceInfo pushes the logged-in user to
 * AIHelp, and openService opens the chat with per-call fields merged over the extra params.
 * setExtraParams fills the map that both of these send.
 */
package com.welvaren.base.plugin.base.extension.customerservice;

import android.content.Context;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.third.aihelp.AIHelpEntry;
import com.welvaren.utils.Ut;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Customer service through AIHelp: the service type picks robot, robot and human, or human chat.
 */
public class CustomerServiceCenter {

    /**
     * The code string is what AIHelp receives in showAIHelpCustomer.
     */
    public enum ServiceType {
        SELF("1"), ROBOT_AND_HUMAN("2"), HUMAN("3");

        private final String code;

        ServiceType(String code) {
            this.code = code;
        }

        /**
         * An unknown or null code returns the default: of("3", SELF) gives HUMAN, and of("5",
         * SELF) gives SELF.
         */
        static ServiceType of(String code, ServiceType def) {
            for (ServiceType type : values()) {
                if (type.code.equals(code)) return type;
            }
            return def;
        }
    }

    private static ServiceType sType = ServiceType.SELF;
    private static Context sContext;
    private static final Map<String, String> sExtraParams = new HashMap<String, String>();

    public static void init(Context context, ServiceType type) {
        // Only the application context is kept, so this static field does not hold an activity.
        sContext = context.getApplicationContext();
        sType = type;
        AIHelpEntry.getInstance().init(context);
        AIHelpEntry.getInstance().initAIHelpByLanguage(context, Language.getCurrentLanguage());
    }

    /**
     * Game config key "customer_service_type": "1" robot, "2" robot and human, "3" human.
     */
    public static void initServiceParams(Context context, JSONObject config) {
        // The current type is the default, so a missing key (read as "") or an unknown value
        // leaves the type unchanged.
        sType = ServiceType.of(Ut.getJsonString(config, "customer_service_type", ""), sType);
    }

    public static void requestServiceInfo() {
        // Does nothing before init has stored a context, or while no user is logged in.
        if (sContext != null && SdkManager.getInstance().isLogin()) {
            updateAIHelpInfo(sContext, SdkManager.getInstance().getUserInfo());
        }
    }

    public static void updateAIHelpInfo(Context context, UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        // The extra params go to AIHelp as a JSON object, together with the user's suid, name and
        // the current server and role.
        AIHelpEntry.getInstance().updateAIHelpSDKInfo(userInfo.suid, userInfo.username, "",
                AppInfo.getInstance().getServerId(), AppInfo.getInstance().getRoleId(), new JSONObject(sExtraParams));
    }

    public static void openService(Context context, String serverId, String roleId, String storyNode, String ext) {
        // Copied so per-call fields never leak into sExtraParams; a per-call key overrides an
        // extra key of the same name.
        Map<String, String> fields = new HashMap<String, String>(sExtraParams);
        // An empty server or role id falls back to the current AppInfo value. For example,
        // serverId "" sends AppInfo's server id.
        fields.put("server_id", Ut.isStringEmpty(serverId) ? AppInfo.getInstance().getServerId() : serverId);
        fields.put("role_id", Ut.isStringEmpty(roleId) ? AppInfo.getInstance().getRoleId() : roleId);
        fields.put("story_node", storyNode == null ? "" : storyNode);
        fields.put("ext", ext == null ? "" : ext);
        // Uses the current user's suid and sends all fields as one JSON string.
        AIHelpEntry.getInstance().showAIHelpCustomer(sType.code, SdkManager.getInstance().getUserInfo().suid,
                new JSONObject(fields).toString());
    }

    public static void setExtraParams(Map<String, String> params) {
        // Replaces the map rather than merging into it; a null map just clears it.
        sExtraParams.clear();
        if (params != null) {
            sExtraParams.putAll(params);
        }
    }

    public static void setListener(final SsjjHaiWaiListener listener) {
        // The listener gets code 0 with the count as a string under "unreadMessageCount"; with a
        // null listener the callback does nothing.
        AIHelpEntry.getInstance().setUnReadMessageCountCallback(new AIHelpEntry.UnReadMessageCallback() {
            @Override
            public void onUnReadMessageCount(int count) {
                if (listener != null) {
                    SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                    params.add("unreadMessageCount", String.valueOf(count));
                    listener.onCallback(0, "unread message count", params);
                }
            }
        });
    }

    public static void updateLanguage(String language) {
        AIHelpEntry.getInstance().updateAiHelpLanguage(language);
    }
}
