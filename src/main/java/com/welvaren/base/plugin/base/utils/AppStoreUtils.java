package com.welvaren.base.plugin.base.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.welvaren.utils.Ut;

public class AppStoreUtils {

    /**
     * Opens the store page of the package named by packageOrUrl (or the given link) in the Play
     * Store app, else in the browser.
     */
    public static void openAppStore(Context context, String packageOrUrl) {
        String pkg = packageOrUrl;
        if (packageOrUrl.contains("id=")) {
            pkg = Uri.parse(packageOrUrl).getQueryParameter("id");
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Ut.openBrowser(context, packageOrUrl);
        }
    }
}
