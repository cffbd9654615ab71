/*
 * Checks for activities and launches them by intent. Both URL openers build a VIEW intent and pass
 * it to start, which adds NEW_TASK for non-activity contexts and turns any launch exception into
 * false.
 */
package com.welvaren.utils.common.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtil {

    public static boolean hasActivity(Context context, String packageName, String className) {
        if (context == null || packageName == null || className == null) {
            return false;
        }
        Intent intent = new Intent();
        intent.setClassName(packageName, className);
        // resolveActivity returns null when no installed activity matches that exact component.
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    /** Opens the url with whatever app handles it; false when none starts. */
    public static boolean openUrlByBrowser(Context context, String url) {
        if (url == null) {
            return false;
        }
        return start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Opens the url in a browser app only. */
    public static boolean openUrlBySystemBrowser(Context context, String url) {
        if (url == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // The selector limits resolution to apps that declare the browser category, while the URL
        // still comes from the outer intent.
        intent.setSelector(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER));
        return start(context, intent);
    }

    private static boolean start(Context context, Intent intent) {
        if (context == null) {
            return false;
        }
        try {
            if (!(context instanceof android.app.Activity)) {
                // The platform throws when an activity is started from a non-activity context
                // without a new task, so the flag is added only in that case.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
