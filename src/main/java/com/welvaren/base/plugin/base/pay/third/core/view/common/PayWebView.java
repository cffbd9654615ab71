/*
 * Hosts a channel's pay page: a bar with a title and an order number sits over a WebView whose
 * events go to listeners the channel sets. Finished loads go to PageListener, and the default
 * bridge's onPayReturn JSON goes to PayReturnListener on the UI thread. The listeners and the
 * extra are read only when an event fires or the page calls getExtra, so they may be set before or
 * after load().
 */
package com.welvaren.base.plugin.base.pay.third.core.view.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.pay.third.core.product.ProductInfo;
import com.welvaren.utils.Ut;

import org.json.JSONObject;

/**
 * A channel's pay page in the pay screen: a bar with the channel name, the order number and a
 * close button, over a WebView. The page reports its result through the JS object "welvaren"
 * (onPayReturn(json)), or through the channel's own bridge.
 */
public class PayWebView extends LinearLayout {

    public interface PageListener {
        void onPageLoaded(String url);
    }

    public interface PayReturnListener {
        void onPayReturn(JSONObject callbackInfo);
    }

    private final TextView titleView;
    private final TextView orderView;
    private final WebView webView;
    private ProductInfo productInfo;
    private String extra = "";
    private PageListener pageListener;
    private PayReturnListener payReturnListener;

    @SuppressLint("SetJavaScriptEnabled")
    public PayWebView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xFF383838);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        bar.addView(titleView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        orderView = new TextView(context);
        orderView.setTextColor(0xFFCCCCCC);
        bar.addView(orderView);
        Button close = new Button(context);
        close.setText("X");
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(PayWebView.this);
                }
            }
        });
        bar.addView(close);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web links load inside the WebView; any other scheme is handed to the system as
                // an intent, and the WebView never loads it.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                try {
                    // intent: URLs are parsed with URI_INTENT_SCHEME so their action, data and
                    // extras come from the URL; any other scheme becomes an ACTION_VIEW of the
                    // URL.
                    Intent intent = url.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                            : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // The BROWSABLE category and the nulled component and selector make the system
                    // resolve the intent among activities that accept browsable links, not a class
                    // named inside the URL.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    // When no app handles the URL, startActivity throws; the error is logged and
                    // true is still returned, so the page stays where it was.
                    Ut.logBaseException(e);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (pageListener != null) pageListener.onPageLoaded(url);
            }
        });
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void setProductInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    public void setOrderNumber(String orderNumber) {
        orderView.setText(orderNumber == null ? "" : orderNumber);
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setPayReturnListener(PayReturnListener payReturnListener) {
        this.payReturnListener = payReturnListener;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void load(Context context, String url, String title) {
        // The default bridge offers the page onPayReturn and getExtra; a channel with its own
        // bridge calls the four-argument load instead.
        load(context, url, title, new Object() {
            @JavascriptInterface
            public void onPayReturn(final String json) {
                // Bridge methods run on a WebView background thread, so the result is posted to
                // the UI thread before the listener sees it.
                post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Invalid JSON is logged and the listener is not called; with no
                            // listener set, the result is dropped.
                            if (payReturnListener != null) payReturnListener.onPayReturn(new JSONObject(json));
                        } catch (Exception e) {
                            Ut.logBaseException(e);
                        }
                    }
                });
            }

            @JavascriptInterface
            public String getExtra() {
                // Returns the value at call time, so a setExtra after load still reaches the page.
                return extra;
            }
        });
    }

    /**
     * @param jsBridge the object the page reaches as "welvaren"
     */
    @SuppressLint("AddJavascriptInterface")
    public void load(Context context, String url, String title, Object jsBridge) {
        titleView.setText(title == null ? "" : title);
        // The bridge is added before loadUrl because an added interface only shows up in pages
        // loaded after it.
        webView.addJavascriptInterface(jsBridge, "welvaren");
        webView.loadUrl(url);
    }

    public void release() {
        // The view cannot load again after this, which is why PayView.removeWebView takes it out
        // of the root first.
        webView.destroy();
    }
}
