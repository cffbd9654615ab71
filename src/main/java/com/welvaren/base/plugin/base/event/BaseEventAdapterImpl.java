/*
 * Routes game analytics calls to an EventBehavior (DefaultEventTracker unless getEventBehavior is
 * overridden) and adds bookkeeping that persists across restarts. init must run first: it loads
 * the Auc switch, builds the behavior, and splits the dash-separated level, play-time,
 * install-retention and role-retention lists from WelvarenLocalConfig. It then starts the
 * third-party SDKs, and the AppsFlyer callback fires the install, install-retention and open-game
 * events. Events meant to fire once are guarded by boolean flags in the sp_third_log preferences
 * file. Play-time milestones fire from timers on a background HandlerThread.
 */
package com.welvaren.base.plugin.base.event;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.welvaren.base.plugin.base.event.auc.AucLogManager;
import com.welvaren.base.plugin.base.event.purchase.PurchaseEventTracker;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.third.af.AppsFlyerEntry;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.data.ParamBag;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.tiktok.TikTokEntry;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.report.ReportManager;

import java.util.Date;

/**
 * 通用打点逻辑
 */
public class BaseEventAdapterImpl extends BaseEventAdapter {
    private static final String TAG = "BaseEventAdapterImpl";
    protected static final String META_DATA_PRESERVER_LOG_DATA_NAME = "preserve_log";
    //获取信息
    protected static final String META_DATA_GAME_TIME_LIST_METE_DATA_NAME = "game_time_log";
    protected static final String META_DATA_LEVEL_LOG_METE_DATA_NAME = "level_log";

    protected static final String META_DATA_ROLE_LOG_METE_DATA_NAME = "role_login_log";

    /**
     * Config marker with two meanings: as the first level entry it logs every level, while as the
     * first play-time entry it turns play-time logging off.
     */
    protected static final String WELVAREN_CONFIG_UNKNOW = "uk";

    /**
     * Flag keys in the SP_FILE_NAME_WELVAREN_THIRD_LOG file; once set to true nothing here resets
     * them, so their events fire at most once.
     */
    protected static final String SP_KEY_HAS_LOG_INSTALL_EVENT = "sp_key_has_install";
    protected static final String SP_KEY_HAS_LOG_DEVICE_REGISTER_EVENT = "sp_key_has_log_device_register";
    protected static final String SP_KEY_HAS_LOG_DEVICE_SERVER_EVENT = "sp_key_has_log_device_server";
    protected static final String SP_FILE_NAME_WELVAREN_THIRD_LOG = "sp_third_log";
    /**
     * Prefix of each role's first-login timestamp key, e.g. sp_first_log_time_1001 for role 1001.
     */
    protected static final String WELVAREN_FIRST_LOGIN_TIME = "sp_first_log_time";

    //等级列表
    protected String[] mLevelLogList = null;
    //时长列表
    protected String[] mGameTimeList = null;
    //安装留存
    protected String[] mInstallPreserveArray = null;

    /**
     * Role-retention day numbers, e.g. "1-3-7" splits to {"1","3","7"}; while null,
     * logRoleLoginPreserveEvent only stores the first-login time.
     */
    protected String[] mRolePreserveArray=null ;

    /**
     * Set in init; most log methods call it without a null check, so they must not run before
     * init.
     */
    protected EventBehavior mEventBehavior;

    /**
     * Stops logUserPlayTimeEvent from starting a second milestone chain; it is never reset, so one
     * instance runs the chain at most once.
     */
    private boolean mLogGameTimeIsRun = false;
    /**
     * Created lazily in logGameTime and set back to null when the chain ends or a parse fails.
     */
    private Handler mHandler;

    private String getSetFirstLoginKey(String roleId) {
        return WELVAREN_FIRST_LOGIN_TIME + "_" + roleId;
    }


    /**
     * init calls this once and keeps the result in mEventBehavior, so an override takes effect
     * only through init.
     */
    public EventBehavior getEventBehavior() {
        return new DefaultEventTracker();
    }

    /**
     * Order matters: event names exist before the config lists and SDKs use them, and the lists
     * and mEventBehavior are ready before initThirdSdk's callback reads them.
     */
    @Override
    public void init(Context context) {
        //auc
        AucLogManager.loadAucSwitch(context);


        EventNames.init();
        mEventBehavior = getEventBehavior();

        initEventConfig(context);

        initThirdSdk(context);
    }

    protected void initEventConfig(Context context) {
        initLevelLogConfig(context);
        initPlayGameTime(context);
        initInstallPreserverLogConfig(context);
        initRoleLoginConfig(context);
    }

    protected void initInstallPreserverLogConfig(Context context) {
        String installPreserver = WelvarenLocalConfig.sInstallPreserveQueue;
        Ut.logBaseI(TAG, "安装留存队列：" + installPreserver);
        // An empty or missing queue leaves the array null, so logInstallPreserveEvent falls back
        // to the fixed day list.
        if (!Ut.isStringEmpty(installPreserver)) {
            try {
                mInstallPreserveArray = installPreserver.split("-");
            } catch (Exception exception) {
            }
        }
    }

    protected void initLevelLogConfig(Context context) {
        String level = WelvarenLocalConfig.sLevelQueue;
        Ut.logBaseI(TAG, "等级队列为：" + level);
        // Only null is rejected, so an empty string splits to {""}: a one-entry list that matches
        // only an empty level string.
        if (null != level) {
            try {
                mLevelLogList = level.split("-");
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    //初始化在玩时长列表
    protected void initPlayGameTime(Context context) {
        String time = WelvarenLocalConfig.sGameTime;
        Ut.logBaseI(TAG, "获取的时间列表：" + time);
        // Entries are cumulative minutes, e.g. "5-15-30" fires at 5, 15 and 30 minutes after the
        // first logUserPlayTimeEvent.
        if (null != time) {
            mGameTimeList = time.split("-");
        }
    }

    protected void initRoleLoginConfig(Context context) {
        String rolePreserver = WelvarenLocalConfig.sRolePreserveQueue;
        Ut.logBaseI(TAG, "角色登录留存时间表：" + rolePreserver);
        if (!Ut.isStringEmpty(rolePreserver)) {
            try {
                mRolePreserveArray = rolePreserver.split("-");

            } catch (Exception exception) {
            }
        }
    }

    /**
     * 初始化第三方sdk
     *
     * @param context
     */
    protected void initThirdSdk(final Context context) {
        // The install, retention and open-game events wait for this callback and ignore resType.
        // The open-game event goes last, after the install and retention events. The other three
        // SDKs start right after without waiting.
        AppsFlyerEntry.getInstance().initEvent(context, new ResultCallback() {
            @Override
            public void onCallback(int resType, String msg, ParamBag bag) {
                //安装
                logInstallEvent(context);
                //安装留存
                logInstallPreserveEvent(context);

                //逻辑打点放最后
                logOpenGameEvent(context);

                AucLogManager.reportEvent(context,AucLogManager.openGameEvent);
            }
        });
        TikTokEntry.getInstance().initEvent(context);

        FacebookEntry.getInstance().initEvent(context);

        GoogleEntry.getInstance().initEvent(context);
    }



    /**
     * 记录用户注册设备事件
     *
     * @param context
     */
    public void logRegisterDevice(Context context) {
        // Skipped before init; the flag is set only after the behavior call returns, so device
        // registration is logged once.
        if (null != mEventBehavior) {
            if (!Ut.getBooleanParam(context, SP_FILE_NAME_WELVAREN_THIRD_LOG, SP_KEY_HAS_LOG_DEVICE_REGISTER_EVENT, false)) {
                mEventBehavior.logRegisterDevice(context);
                Ut.setBooleanParam(context, SP_FILE_NAME_WELVAREN_THIRD_LOG, SP_KEY_HAS_LOG_DEVICE_REGISTER_EVENT, true);
                Ut.logBaseI(TAG, "logRegisterDevice");
            }
        }
    }


    /**
     * 记录用户注册事件
     *
     * @param context
     */
    public void logRegisterEvent(Context context) {
        mEventBehavior.logRegister(context);
        Ut.logBaseI(TAG, "logRegisterEvent");
    }

    public void logFinishGuideEvent(Context context, String guideId) {
        mEventBehavior.logFinishGuide(context, guideId);
        Ut.logBaseI(TAG, "finishGuideEvent");
    }

    /**
     * 记录创建角色
     *
     * @param context
     * @param roleId
     * @param roleName
     */
    public void logCreateRoleEvent(Context context, String roleId, String roleName) {
        mEventBehavior.logCreateRole(context, roleId, roleName);
        // Stores the role name in AucLogManager's static field before the create-role report is
        // sent.
        AucLogManager.roleName=roleName;
        AucLogManager.reportEvent(context,AucLogManager.createRoleEvent);
    }

    /**
     * 记录用户打开游戏事件
     *
     * @param context
     */
    protected void logOpenGameEvent(Context context) {
        mEventBehavior.logOpenGame(context);
        Ut.logBaseI(TAG, "logOpenGameEvent");
    }

    /**
     * 记录安装事件
     *
     * @param context
     */
    protected void logInstallEvent(Context context) {
        // Install is logged once; a later run finds the flag true and skips.
        if (!Ut.getBooleanParam(context, SP_FILE_NAME_WELVAREN_THIRD_LOG, SP_KEY_HAS_LOG_INSTALL_EVENT, false)) {
            mEventBehavior.logInstall(context);
            Ut.setBooleanParam(context, SP_FILE_NAME_WELVAREN_THIRD_LOG, SP_KEY_HAS_LOG_INSTALL_EVENT, true);
            Ut.logBaseI(TAG, "logInstallEvent");
        }
    }

    /**
     * 记录登录事件
     *
     * @param context
     */
    public void logLoginEvent(Context context) {
        mEventBehavior.logLogin(context);
        Ut.logBaseI(TAG, "logLoginEvent");
    }

    /**
     * 在选服的时候打点
     *
     * @param context
     * @param serverId
     */
    public void logSelectServerEvent(Context context, String serverId) {
        mEventBehavior.logSelectServer(context, serverId);
        Ut.logBaseI(TAG, "logSelectServerEvent:" + serverId);
        AucLogManager.reportEvent(context,AucLogManager.selectServerEvent);

        //服务器打点
        if (!Ut.getBooleanParam(context, SP_FILE_NAME_WELVAREN_THIRD_LOG, SP_KEY_HAS_LOG_DEVICE_SERVER_EVENT, false)) {
            mEventBehavior.logServerDevice(context, serverId);
            Ut.logBaseI(TAG, "logSeverDeviceEvent:" + serverId);
            Ut.setBooleanParam(context, SP_FILE_NAME_WELVAREN_THIRD_LOG, SP_KEY_HAS_LOG_DEVICE_SERVER_EVENT, true);
        }

    }

    /**
     * 用户绑定账号事件
     *
     * @param context
     */
    public void logBindAccount(Context context) {
        mEventBehavior.logBindAccount(context);
        Ut.logBaseI(TAG, "logBindAccount");
    }

    /**
     * 用户绑定邮箱事件
     *
     * @param context
     */
    public void logBindEmail(Context context) {
        mEventBehavior.logBindEmail(context);
        Ut.logBaseI(TAG, "logBindEmail");
    }

    @Override
    public void logPurchaseEvent(Context context, String currencyUnit, String money) {
        // A purchase goes to both the behavior and PurchaseEventTracker with the same currency and
        // amount.
        mEventBehavior.logPurchase(context, currencyUnit, money);
        PurchaseEventTracker.getInstance().logPurchase(context, currencyUnit, money);
        Ut.logBaseI(TAG, "logPurchaseEvent");
    }

    /**
     * Used by the retention and play-time paths; it passes null extras and, unlike the
     * three-argument override, writes no log line.
     */
    public void logEvent(Context context, String eventName) {
        mEventBehavior.logEvent(context, eventName, null);
    }

    @Override
    public void onResume() {
        ReportManager.getInstance().onResume();
    }

    @Override
    public void onPause() {
        ReportManager.getInstance().onPause();
    }

    @Override
    public void logEvent(Context context, String eventName, SsjjHaiWaiParams extras) {
        mEventBehavior.logEvent(context, eventName, extras);
        Ut.logBaseI(TAG, "log custom event :" + eventName);
    }


    /**
     * 记录角色等级升级日志
     */
    public void logRoleLevelEvent(Context context, String role) {

        //如果没配置，默认不打
        if (null != mLevelLogList && mLevelLogList.length > 0) {
            //如果是uk，默认全部打点
            if (WELVAREN_CONFIG_UNKNOW.equalsIgnoreCase(mLevelLogList[0])) {
                Ut.logBaseI(TAG, "角色升级日志：" + role);
                mEventBehavior.logRoleLevel(context, role);
            } else {
                //其它情况就做判断
                for (int i = 0; i < mLevelLogList.length; i++) {
                    // Compared case-insensitively with every entry and without a break, e.g. list
                    // {"10","20"} logs role "20" but not "15", and a repeated entry logs the same
                    // level twice.
                    if (role.equalsIgnoreCase(mLevelLogList[i])) {
                        Ut.logBaseI(TAG, "角色升级日志：" + role);
                        mEventBehavior.logRoleLevel(context, role);
                    }
                }
            }
        } else {
            Ut.logBaseI(TAG, "不需要打角色升级日志" + role);
        }
        // The Auc level report runs on every call, whatever the level list holds.
        AucLogManager.roleLevel=role;
        AucLogManager.reportEvent(context,AucLogManager.roleLevelChangeEvent);

    }

    /**
     * 同意用户协议
     * @param context
     */
    public void logAgreeUserProtocol(Context context) {
        mEventBehavior.logAgreeUserProtocol(context);
        Ut.logBaseI(TAG, "logAgreeUserProtocol");
    }

    /**
     * 记录角色登录事件
     *
     * @param context
     */
    public void logRoleLoginEvent(Context context, String roleId, String params) {
        mEventBehavior.logRoleLogin(context, roleId, params);
    }

    /**
     * 记录玩家在线时长
     *
     * @param context
     */
    public void logUserPlayTimeEvent(Context context) {
        // Nothing starts when the list is missing or empty, or when its first entry is "uk".
        if (null != mGameTimeList && mGameTimeList.length > 0 && !WELVAREN_CONFIG_UNKNOW.equalsIgnoreCase(mGameTimeList[0])) {
            if (!mLogGameTimeIsRun) {
                Ut.logBaseI(TAG, "开始计算用户玩游戏时间");
                // Index 0 starts the chain; each timer schedules the next, so only one timer is
                // pending at a time.
                logGameTime(context, mGameTimeList[0], 0);
                mLogGameTimeIsRun = true;
            }
        }
    }

    /**
     * fb事件
     *
     * @param context
     * @param eventName
     * @param bundle
     */
    public void logFbEvent(Context context, String eventName, SsjjHaiWaiParams bundle) {
        mEventBehavior.logFacebookEvent(context, eventName, bundle);
    }

    /**
     * af事件
     *
     * @param context
     * @param eventName
     * @param params
     */
    public void logAfEvent(Context context, String eventName, SsjjHaiWaiParams params) {
        mEventBehavior.logAppsFlyerEvent(context, eventName, params);
    }
    public void logFirebaseEvent(Context context, String eventName, SsjjHaiWaiParams params) {
        mEventBehavior.logGoogleEvent(context, eventName, params);
    }
    /**
     * 默认安装留存打点过程
     *
     * @param context
     */
    protected void logDefaultInstallPreserve(Context context) {
        long installTime = Ut.getFirstInstallTime(context);
        // Whole days since first install, truncated, e.g. 47 hours = 169200000 ms / 86400000 = 1.
        int intervalDays = (int) ((new Date().getTime() - installTime) / (1000 * 60 * 60 * 24));
        // Only days 1 to 7, 14, 30, 60 and 90 have events; a qualifying day passes unlogged if the
        // callback doesn't run that day.
        switch (intervalDays) {
            case 1:
                logInstallPreserve(context, EventNames.sInstallRetentionEvent + "_" + 1);
                break;
            case 2:
                logInstallPreserve(context, EventNames.sInstallRetentionEvent + "_" + 2);
                break;
            case 3:
                logInstallPreserve(context, EventNames.sInstallRetentionEvent + "_" + 3);
                break;
            case 4:
                logInstallPreserve(context, EventNames.sInstallRetentionEvent + "_" + 4);
                break;
            case 5:
                logInstallPreserve(context, EventNames.sInstallRetentionEvent + "_" + 5);
                break;
            case 6:
                logInstallPreserve(context, EventNames.sInstallRetentionEvent + "_" + 6);
                break;
            case 7:
                logInstallPreserve(context, EventNames.sInstallRetentionEvent + "_" + 7);
                break;
            case 14:
                logInstallPreserve(context, EventNames.sInstallRetentionEvent + "_" + 14);
                break;
            case 30:
                logInstallPreserve(context, EventNames.sInstallRetentionEvent + "_" + 30);
                break;
            case 60:
                logInstallPreserve(context, EventNames.sInstallRetentionEvent + "_" + 60);
                break;
            case 90:
                logInstallPreserve(context, EventNames.sInstallRetentionEvent + "_" + 90);
                break;
        }
    }

    /**
     * 按照配置选择留存打点逻辑
     *
     * @param context
     */
    protected void logInstallPreserveByConfig(Context context) {
        final long installTime = Ut.getFirstInstallTime(context);
        int intervalDays = (int) ((new Date().getTime() - installTime) / (1000 * 60 * 60 * 24));

        for (int i = 0; i < mInstallPreserveArray.length; i++) {
            String days = mInstallPreserveArray[i];
            try {
                // Non-numeric entries throw and are skipped, e.g. config "1-x-7" on day 7 logs the
                // retention event with suffix _7.
                if (Integer.parseInt(days) == intervalDays) {
                    logInstallPreserve(context, EventNames.sInstallRetentionEvent + "_" + days);
                }
            } catch (Exception exception) {

            }

        }
    }

    /**
     * 安装留存打点入口
     *
     * @param context
     */
    protected void logInstallPreserveEvent(Context context) {
        // A non-empty configured list replaces the fixed defaults entirely.
        if (null != mInstallPreserveArray && mInstallPreserveArray.length > 0) {
            logInstallPreserveByConfig(context);
            Ut.logBaseI(TAG, "采用后台配置的安装留存打点");
        } else {
            logDefaultInstallPreserve(context);
            Ut.logBaseI(TAG, "采用默认安装留存打点");
        }
    }

    /**
     * 实际执行打点
     *
     * @param context
     * @param eventName
     */
    protected void logInstallPreserve(Context context, String eventName) {
        // The event name is itself the preference key, so each retention day is logged at most
        // once per device data.
        if (!Ut.getBooleanParam(context, SP_FILE_NAME_WELVAREN_THIRD_LOG, eventName, false)) {
            logEvent(context, eventName);
            Ut.logBaseI(TAG, "打印安装留存事件:" + eventName);
            Ut.setBooleanParam(context, SP_FILE_NAME_WELVAREN_THIRD_LOG, eventName, true);
        } else {
            Ut.logBaseI(TAG, "已经打过该安装留存事件：" + eventName);
        }
    }

    /**
     * 角色登录留存事件入口
     *
     * @param context
     * @param roleId
     */
    public void logRoleLoginPreserveEvent(Context context, String roleId) {
        // The first login must be stored before it is read back, so on a role's first call the
        // stored time is now and the day count is 0.
        setFirstLoginTime(context, roleId);

        long server = Ut.getCurrentTime();
        long firstLoginTime = Ut.getLongParam(context, SP_FILE_NAME_WELVAREN_THIRD_LOG, getSetFirstLoginKey(roleId), 0);

        // Counted from the role's first login, not from install, and truncated, e.g. 30 hours ago
        // gives 1.
        int daysFromInstall = (int) ((server - firstLoginTime) / (1000 * 60 * 60 * 24));
        Ut.logBaseI(TAG, "调用角色留存打点");
        Ut.logBaseI(TAG, "roleId:" + roleId + ",firstLoginTime:" + firstLoginTime + ",daysFromInstall:" + daysFromInstall);

        if (mRolePreserveArray == null || mRolePreserveArray.length <= 0) {
           Ut.logBaseE("配置的角色留存为空，不打角色留存");
            return;
        }


        for (int i = 0; i < mRolePreserveArray.length; i++) {
            // Compares the string form of the count, so a configured "01" never matches day 1; the
            // loop stops at the first match.
            if (mRolePreserveArray[i].equalsIgnoreCase(""+daysFromInstall)){
                logRoleLoginPreserve(context,daysFromInstall+EventNames.sD_RETAINED,roleId);
                return;
            }
        }

    }

    /**
     * 打印角色精留日志
     *
     * @param context
     * @param eventName
     * @param roleId
     */
    protected void logRoleLoginPreserve(Context context, String eventName, String roleId) {
        // Adding the role id gives each role its own once-only flag per retention day, e.g. day 3
        // for role 1001 uses the event name plus "_1001".
        String key = eventName + "_" + roleId;
        if (!Ut.getBooleanParam(context, SP_FILE_NAME_WELVAREN_THIRD_LOG, key, false)) {
            logEvent(context, eventName);
            Ut.logBaseI(TAG, "打印角色留存事件:" + eventName);
            Ut.setBooleanParam(context, SP_FILE_NAME_WELVAREN_THIRD_LOG, key, true);
        } else {
            Ut.logBaseI(TAG, "已经打过该角色留存事件：" + eventName);
        }
    }

    /**
     * 缓存角色登陆时间
     *
     * @param context
     * @param roleId
     */
    private void setFirstLoginTime(Context context, String roleId) {
        String key = getSetFirstLoginKey(roleId);
        long loginTime = Ut.getLongParam(context, SP_FILE_NAME_WELVAREN_THIRD_LOG, key, -1);
        // The -1 default marks a missing time; any stored value below 1 counts as unset and is
        // replaced with now.
        if (loginTime < 1) {
            long now = Ut.getCurrentTime();
            Ut.setLongParam(context, SP_FILE_NAME_WELVAREN_THIRD_LOG, key, now);
            Ut.logBaseI(TAG, "缓存首次角色登陆时间:" + now);
        } else {
            Ut.logBaseI(TAG, "非首次角色登录:");
        }
    }

    /**
     * 角色在线时长
     *
     * @param context
     * @param time
     */
    private void logGameTime(final Context context, final String time, final int index) {

        try {
            final int now = Integer.parseInt(time);
            int need_wait_time = Integer.parseInt(time);

            // Each wait is the gap from the previous milestone: list {"5","15","30"} at index 1
            // waits 15 - 5 = 10 minutes, and index 0 waits the full 5.
            if (index > 0) {
                need_wait_time = now - Integer.parseInt(mGameTimeList[index - 1]);
            }
            // One HandlerThread is started when none exists, and its looper serves every later
            // timer in the chain.
            if (null == mHandler) {
                HandlerThread handlerThread = new HandlerThread("logGameTimeThread");
                handlerThread.start();
                mHandler = new Handler(handlerThread.getLooper());
            }
            Ut.logBaseI(TAG, "此次需要等待的时间为" + need_wait_time + "分钟");
            //默认的时长是分钟
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // e.g. time "15" gives sGameTimeEvent + "_15minute".
                    String eventName = EventNames.sGameTimeEvent + "_" + time + "minute";
                    Ut.logBaseI(TAG, "打印玩游戏时长日志" + eventName);
                    logEvent(context, eventName);
                    // After the last entry the looper quits and the handler is dropped, which ends
                    // the thread.
                    if (index >= mGameTimeList.length - 1) {
                        mHandler.getLooper().quit();
                        mHandler = null;
                        return;
                    }
                    logGameTime(context, mGameTimeList[index + 1], index + 1);
                }
            }, need_wait_time * 60 * 1000L);
        } catch (Exception exception) {
            // A non-numeric entry stops the chain there: earlier milestones stay logged, later
            // ones never run, and mLogGameTimeIsRun stays true, so the chain cannot restart.
            Ut.logBaseE(TAG, "打点时长解析失败：" + exception.getMessage());
            if (null != mHandler) {
                mHandler.getLooper().quit();
                mHandler = null;
            }
        }
    }


}
