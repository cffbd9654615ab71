/*
 * Holds one shared instance whose show builds a new non-cancelable store-guide dialog on every
 * call. The positive button passes the same context and listener to
 * GooglePraiseProvider.requestPraise, which answers code 0 or 1. The negative button answers code
 * 2 itself.
 */
package com.welvaren.base.plugin.base.extension.priase.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.welvaren.base.plugin.base.extension.priase.rating.GooglePraiseProvider;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.net.SsjjHaiWaiListener;

/**
 * The store guide: asks whether to rate in the store; yes opens it, no answers code 2.
 */
public class PraiseDialogManager {

    /**
     * Created when the class loads. The instance keeps no state, so each show call stands on its
     * own.
     */
    private static final PraiseDialogManager sInstance = new PraiseDialogManager();

    public static PraiseDialogManager getInstance() {
        return sInstance;
    }

    public void show(final Context context, final SsjjHaiWaiListener listener) {
        // Because the dialog is not cancelable, the listener hears nothing until the user presses
        // one of the two buttons.
        new AlertDialog.Builder(context)
                .setMessage(BaseLanguageUtils.getValue("喜歡這款遊戲嗎？去商店給我們評價吧"))
                .setCancelable(false)
                .setPositiveButton(BaseLanguageUtils.getValue("去評價"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GooglePraiseProvider.requestPraise(context, listener);
                    }
                })
                .setNegativeButton(BaseLanguageUtils.getValue("取消"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onCallback(2, "praise cancel", null);
                    }
                })
                .show();
    }
}
