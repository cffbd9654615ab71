/*
 * Offers one share target, "facebook_moments", to the share framework and forwards share requests
 * to the shareToFB call on Welvaren. init must run first. It stores the activity, clears the three
 * lookup tables, and registers the target with its display name and an icon fetched with that
 * activity. share then rejects unsupported targets and null items, and doShare maps the item's
 * shareType onto shareToFB parameters. The outcome reaches the caller's listener asynchronously
 * through the shareToFB callback.
 */
package com.lanvelor.fnsdk.share.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.share.FNShareApi;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;
import com.lanvelor.fnsdk.core.share.ShareUtil;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.Welvaren;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FNShareImpl implements FNShareApi {

    public static String TO_moments = "facebook_moments";
    /**
     * addSurportList fills the list, the name map and the icon map together, and reset empties
     * them together, so the same target ids are keys in all three.
     */
    private final List<String> mSurportList = new ArrayList<String>(); // 支持分享的平台
    private final Map<String, String> mNames = new HashMap<String, String>(); // 平台名称
    private final Map<String, Bitmap> mIcons = new HashMap<String, Bitmap>(); // 平台图标

    private boolean hasInit = false;
    private Activity mActivity = null;

    public FNShareImpl() {
    }

    /**
     * Reads mActivity for the icon lookup, so init must have set the activity before this runs.
     */
    private void addSurportList(String id, String name) {
        mSurportList.add(id);
        mNames.put(id, name);
        mIcons.put(id, ShareUtil.getShareIcon(mActivity, id));
    }

    /**
     * Returns false when the item is rejected here, after calling onFail. True means only that the
     * request was handed to shareToFB, whose result arrives later through the callback. A
     * shareType that matches none of the four branches adds no parameters and still goes to
     * shareToFB.
     */
    private boolean doShare (final Activity mActivity, String target, final FNShareItem item, final FNShareListener listener) {
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        if ("link".equals(item.shareType)) {
            LogUtil.i("LINK");

            params.add("fbShareTitle", item.title);
            params.add("fbShareDescription", item.desc);
            params.add("fbShareLink", item.link);
        } else if ("image".equals(item.shareType)) {
            LogUtil.i("IMAGE");
            // 检查必填项
            if (TextUtils.isEmpty(item.imagePath)) {
                if (listener != null) listener.onFail(item, "No imagePath!");
                return false;
            }
            params.add("fbShareImageUrl", item.imagePath);
        } else if ("text".equals(item.shareType)) {
            LogUtil.i("TEXT");
            if (listener != null) listener.onFail(item, "Facebook not support share text!");
            return false;
        } else if ("imageWithText".equals(item.shareType)) {
            LogUtil.i("IMAGE_WITH_TEXT");
            if (listener != null) listener.onFail(item, "Not support share image with text!");
            return false;
        }

        Welvaren.getInstance().shareToFB(mActivity, params, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
                // 0成功，其他为失败
                if (code == 0) {
                    if (listener!=null) {
                        listener.onSucceed(item);
                    }
                } else {
                    if (listener!=null) {
                        listener.onFail(item, "分享失敗： " + msg);
                    }
                }
            }
        });

        return true;
    }

    /**
     * Falls back to an empty string when the package manager cannot find this app's own package.
     */
    private static String getAppName(Context context) {
        String appName = "";
        try {
            PackageManager pkgMgr = context.getPackageManager();
            PackageInfo pkgInfo;
            pkgInfo = pkgMgr.getPackageInfo(context.getPackageName(), 0);
            appName = pkgInfo.applicationInfo.loadLabel(pkgMgr).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    private void reset() {
        mIcons.clear();
        mNames.clear();
        mSurportList.clear();
    }

    @Override
    public boolean checkShare(String to) {
        // Accepts every target, unlike isSurport, which checks the registered list.
        return true;
    }

    @Override
    public Bitmap getIcon(String to) {
        return mIcons.get(to);
    }

    @Override
    public String getName(String to) {
        return mNames.get(to);
    }

    @Override
    public List<String> getSurportList() {
        // Returns the internal list itself, so a caller that changes it also changes what
        // isSurport answers.
        return mSurportList;
    }

    @Override
    public void init(Activity activity) {
        mActivity = activity;

        // Clearing first keeps a repeated init from registering the same target twice.
        reset();
        addSurportList(TO_moments, "Facebook");
    }

    @Override
    public boolean isSurport(String to) {
        return mSurportList.contains(to);
    }

    @Override
    public void release(Activity activity) {

    }

    // 开始分享
    @Override
    public void share(final Activity mActivity, final String to, final FNShareItem item, final FNShareListener listener) {
        // A null mActivity here means init was never called, so the list is still empty and every
        // target lands in this branch.
        if (!isSurport(to)) {
            if (this.mActivity == null) {
                LogUtil.e("请先调用分享初始化接口 FNShare.getInstance().init(activity);");
            }
            if (listener != null) listener.onFail(item, "不支持分享到 " + to);
            return;
        }

        if (item == null) {
            // The listener receives the null item itself.
            if (listener != null) listener.onFail(item, "參數有誤 item = " + item);
            return;
        }

        // The activity passed to this call replaces the one stored by init.
        this.mActivity = mActivity;

        if (!hasInit) {
            hasInit = true;
        }

        // The boolean from doShare is discarded, so failures reach the caller only through the
        // listener.
        doShare(mActivity, to, item, listener);
    }
}
