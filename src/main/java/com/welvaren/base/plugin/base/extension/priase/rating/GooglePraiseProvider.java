/*
 * Implements the Google Play rating flow. requestRating shows a five-star dialog and passes the
 * choice to a PraiseCallback. praise hands over to PraiseDialogManager's store prompt, whose yes
 * button comes back to the static requestPraise. requestPraise opens the store page and reports
 * the outcome to the listener. init does nothing here.
 */
package com.welvaren.base.plugin.base.extension.priase.rating;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.RatingBar;

import com.welvaren.base.plugin.base.extension.priase.ui.PraiseDialogManager;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;

/**
 * Rating on Google Play: an in-app star rating, then the app's store page.
 */
public class GooglePraiseProvider implements PraiseProvider {

    /**
     * Opens the app's Google Play page; code 0 when it opened, 1 when no store or browser could.
     */
    public static void requestPraise(Context context, SsjjHaiWaiListener listener) {
        // The app's own package name goes into both links, so the page opened is this app's store
        // entry.
        String pkg = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        // Pinning the Play Store package makes the market link throw when that store app cannot
        // handle it, which sends control to the web link.
        intent.setPackage("com.android.vending");
        // NEW_TASK lets a context that is not an Activity start the page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
                web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(web);
            } catch (Exception e2) {
                Ut.logBaseException(e2);
                // Reached only when both the store app and the browser link failed; the call then
                // returns before the success callback.
                if (listener != null) listener.onCallback(1, "open store failed", null);
                return;
            }
        }
        // Code 0 means an activity was started, not that a rating was left.
        if (listener != null) listener.onCallback(0, "praise suc", null);
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void praise(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        PraiseDialogManager.getInstance().show(context, listener);
    }

    @Override
    public void requestRating(Context context, SsjjHaiWaiParams params, final PraiseCallback callback) {
        // With five stars and a step of 1, the bar yields whole values from 0 to 5, and it is
        // preset to 5.
        final RatingBar bar = new RatingBar(context);
        bar.setNumStars(5);
        bar.setStepSize(1);
        bar.setRating(5);
        // The dialog is not cancelable, so it closes only through one of its two buttons.
        new AlertDialog.Builder(context)
                .setTitle(BaseLanguageUtils.getValue("為我們評分"))
                .setView(bar)
                .setCancelable(false)
                .setPositiveButton(BaseLanguageUtils.getValue("確定"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The float rating is cut to an int, so a rating of 4.0 is reported as
                        // "4".
                        callback.onRate(String.valueOf((int) bar.getRating()));
                    }
                })
                .setNegativeButton(BaseLanguageUtils.getValue("取消"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .show();
    }
}
