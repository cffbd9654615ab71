/*
 * Resolves the redirect URI once, in the constructor. show(boolean) builds the bar and WebView,
 * wires the load and cancel callbacks, shows the dialog, then either finishes at once when the
 * first URL already is the redirect, or loads it. The mFinished flag makes the listener get at
 * most one of onComplete, onError or onCancel. The title is only read while show(boolean) builds
 * the bar, so it must be set before that call.
 */
package com.welvaren.base.plugin.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.net.DialogError;
import com.welvaren.net.WelvarenDialogListener;

/**
 * A full-screen web page in a dialog, with a title bar and a close mark. For a web sign-in, the
 * page's navigation to the redirect URI (the redirect_uri named in the first URL, else
 * ApiUrls.sThirdRedirectUri) ends the dialog: its query and fragment parameters go to
 * listener.onComplete, or to onError when they carry "error".
 */
public class LoginWebDialog extends Dialog {

    private final String mUrl;
    private final WelvarenDialogListener mListener;
    private final String mRedirectUri;
    /**
     * Runs after mListener.onCancel, and only on a cancel before anything else finished the
     * dialog.
     */
    private Runnable mOnCancel;
    /**
     * Set by the first of redirect, load error or cancel. Later events are then ignored.
     */
    private boolean mFinished;
    private CharSequence mTitle = "";

    public LoginWebDialog(Context context, String url, WelvarenDialogListener listener) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mUrl = url;
        mListener = listener;
        String redirect = null;
        try {
            // A URL the parser rejects leaves redirect null, so the fallback below is used.
            redirect = Uri.parse(url).getQueryParameter("redirect_uri");
        } catch (Exception ignored) {
        }
        // An absent or empty redirect_uri falls back to the shared value.
        mRedirectUri = redirect != null && redirect.length() > 0 ? redirect : ApiUrls.sThirdRedirectUri;
    }

    public void show(String title) {
        show(title, null);
    }

    /**
     * Same as show(title).
     */
    public void showWithTitle(String title) {
        show(title, null);
    }

    public void show(String title, Runnable onCancel) {
        mOnCancel = onCancel;
        setTitle(title);
        // These entry points always add the title bar.
        show(true);
    }

    public void show(boolean withTitleBar) {
        // Must come before setContentView below, or the platform refuses the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context ctx = getContext();
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        if (withTitleBar) {
            LinearLayout bar = new LinearLayout(ctx);
            bar.setGravity(Gravity.CENTER_VERTICAL);
            bar.setBackgroundColor(Color.parseColor("#EEEEEE"));
            TextView title = new TextView(ctx);
            title.setText(mTitle);
            title.setTextColor(Color.BLACK);
            title.setTextSize(17);
            title.setGravity(Gravity.CENTER);
            TextView close = new TextView(ctx);
            close.setText("\u2715");
            close.setTextColor(Color.BLACK);
            close.setTextSize(20);
            int pad = DensityUtil.dp2px(ctx, 12);
            close.setPadding(pad, pad, pad, pad);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel(), not dismiss(), so the cancel listener below reports the close.
                    cancel();
                }
            });
            // Zero width with weight 1 gives the title all free width, which pushes the close mark
            // to the right end.
            bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            bar.addView(close);
            root.addView(bar);
        }
        WebView webView = new WebView(ctx);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading the redirect. Other URLs load
                // normally.
                return finishIfRedirect(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // With a null listener nothing happens here, so the dialog stays open and
                // mFinished stays false.
                if (mListener != null && !mFinished) {
                    mFinished = true;
                    mListener.onError(new DialogError(description, errorCode, failingUrl));
                    dismiss();
                }
            }
        });
        // Zero height with weight 1 fills all the space under the bar.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                // The dismiss() after a result does not cancel, and this guard also drops a cancel
                // that follows one.
                if (!mFinished) {
                    mFinished = true;
                    if (mListener != null) {
                        mListener.onCancel();
                    }
                    if (mOnCancel != null) {
                        mOnCancel.run();
                    }
                }
            }
        });
        super.show();
        // A first URL that already starts with the redirect is answered straight away and never
        // loaded.
        if (!finishIfRedirect(mUrl)) {
            webView.loadUrl(mUrl);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Only stores the text for the custom bar; the window title is not changed.
        mTitle = title == null ? "" : title;
    }

    private boolean finishIfRedirect(String url) {
        if (mListener == null || mRedirectUri == null || url == null || !url.startsWith(mRedirectUri) || mFinished) {
            return false;
        }
        mFinished = true;
        Bundle values = new Bundle();
        Uri uri = Uri.parse(url);
        addParams(values, uri.getEncodedQuery());
        // The fragment is read after the query, so a name in both keeps the fragment's value.
        addParams(values, uri.getEncodedFragment());
        if (values.containsKey("error")) {
            // Reported with code -1 and the full redirect URL.
            mListener.onError(new DialogError(values.getString("error"), -1, url));
        } else {
            mListener.onComplete(values);
        }
        dismiss();
        return true;
    }

    private static void addParams(Bundle values, String encoded) {
        if (encoded == null) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            // eq > 0 skips pairs with no '=' or an empty name; "a=" stores a with an empty value.
            if (eq > 0) {
                values.putString(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
            }
        }
    }
}
