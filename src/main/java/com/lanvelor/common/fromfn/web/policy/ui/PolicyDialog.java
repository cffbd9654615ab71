/*
 * Shows a URL in an FNWebView inside a dialog topped by a toolbar with close, back, forward and
 * refresh buttons, sized to the full screen or to 80% of it in each dimension. init must run
 * before show: it records the screen mode, creates the dialog with its dismiss handler, builds the
 * view tree and loads the URL, then attaches a layout listener that shrinks the content when the
 * window's height drops. Dismissing releases the web view, detaches that listener and clears both
 * fields.
 */
package com.lanvelor.common.fromfn.web.policy.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvelor.common.fromfn.web.base.ui.Config;
import com.lanvelor.common.fromfn.web.base.ui.FNDialog;
import com.lanvelor.common.fromfn.web.base.ui.FNWebView;
import com.lanvelor.common.fromfn.web.base.web.BaseWebViewClient;
import com.lanvelor.common.fromfn.web.utils.LogUtil;

public class PolicyDialog {
    /**
     * Id given to the toolbar so the web container can be placed BELOW it.
     */
    public final static int ID_VIEW_TOP = 0x5007001;

    private Dialog dialog;
    private boolean landscape;
    private boolean fullScreen;

    private ImageButton closeButton;
    private ImageButton refreshButton;
    private ImageButton backButton;
    private ImageButton forwardButton;
    private FNWebView webView;
    private RelativeLayout rootLayout;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    /**
     * maxHeight is the content height chosen in buildContent and restored when the window grows
     * back; lastUsableHeight is the root view height seen at the last layout pass, 0 until the
     * first pass.
     */
    private int maxHeight;
    private int lastUsableHeight;

    /**
     * Padding in dp applied to the left, right and bottom of the web container; 0 lets the web
     * view fill it.
     */
    public int FRAME_PADDING_LEFT = 0;
    /**
     * Icon size in dp; buttons are BTN_SIZE + 16 dp square. buildContent resets it to 15, so a
     * value set before init is overwritten.
     */
    public int BTN_SIZE = 15;

    public PolicyDialog() {
    }

    /**
     * 键盘遮挡需要调整高度
     */
    private void adjustForKeyboard() {
        // The cast holds because buildContent adds rootLayout to a FrameLayout, so this must run
        // after buildContent.
        final android.widget.FrameLayout.LayoutParams rootLayoutParams = (android.widget.FrameLayout.LayoutParams) rootLayout
                .getLayoutParams();

        // ///// 处理输入遮挡
        keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                int usableHeightSansKeyboard = rootLayout.getRootView().getHeight();//当前弹出键盘之后的屏幕高度
                LogUtil.i(maxHeight + "==usableHeightSansKeyboard==" + usableHeightSansKeyboard);
                // requestLayout below triggers another global layout pass; acting only on a
                // changed height stops the listener from requesting layout on every pass.
                if (usableHeightSansKeyboard != lastUsableHeight) {
                    // The first pass always restores maxHeight. Example: maxHeight 1536 and the
                    // root height drops from 1920 to 1000, so the content becomes 1000; when it
                    // returns to 1920, which is not below 1536, the content goes back to 1536.
                    if (lastUsableHeight > 0 && maxHeight > usableHeightSansKeyboard) {
                        // 键盘弹出
                        // 处理遮挡
                        rootLayoutParams.height = usableHeightSansKeyboard;
                    } else {
                        // 复原
                        rootLayoutParams.height = maxHeight;
                    }
                    rootLayout.requestLayout();
                    lastUsableHeight = usableHeightSansKeyboard;
                }
            }
        };
        // 注册输入遮挡监听器
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                keyboardLayoutListener);
    }

    /**
     * 初始化 Dialog
     *
     * @param ctx
     */
    private void initDialog(Context ctx) {
        dialog = FNDialog.getDialog(ctx);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LogUtil.i("弹窗关闭了");
                // Listener removal sits inside the web view check, so cleanup runs only while a
                // web view is still held; later dismisses change nothing.
                if (webView != null) {
                    if (webView != null) {
                        webView.release();
                        webView = null;
                    }
                    if (rootLayout != null) {
                        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(
                                keyboardLayoutListener);
                        rootLayout = null;
                    }
                }
            }
        });
    }

    /**
     * One listener serves all four buttons and tells them apart by view identity.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v == closeButton) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            } else if (v == refreshButton) {
                // Spins the icon once around its own centre over 500 ms at constant speed; the
                // reload below starts at once, not after the spin.
                RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(500);
                rotate.setRepeatMode(Animation.RESTART);
                rotate.setInterpolator(new LinearInterpolator());
                refreshButton.startAnimation(rotate);

                if (webView != null) {
                    webView.reload();
                }
            } else if (v == backButton) {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                }
            } else if (v == forwardButton) {
                if (webView != null && webView.canGoForward()) {
                    webView.goForward();
                }
            }
        }
    };

    /**
     * 构建弹窗内容
     *
     * @param ctx
     * @param url
     */
    private void buildContent(Context ctx, String url) {
        Config.init(ctx);

        FrameLayout root = new FrameLayout(ctx) {
            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                super.onWindowFocusChanged(hasFocus);
                // In full-screen mode, each time the window gains focus the dialog window is
                // stretched to match its parent with a 0.7 dim behind it.
                if (fullScreen) {
                    if (hasFocus && dialog != null) {
                        WindowManager.LayoutParams params = dialog
                                .getWindow().getAttributes();
                        params.width = WindowManager.LayoutParams.MATCH_PARENT;
                        params.height = WindowManager.LayoutParams.MATCH_PARENT;
                        params.dimAmount = 0.7f;
                        dialog.getWindow().setAttributes(params);
                    }
                }
            }
        };
        dialog.setContentView(root);

        // 设置内容区域长宽
        rootLayout = new RelativeLayout(ctx) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return super.onTouchEvent(event);
            }
        };
        // Kept so the toolbar can space the forward and refresh buttons across the content width.
        int contentWidth;
        {
            int width = FrameLayout.LayoutParams.MATCH_PARENT;
            int height = FrameLayout.LayoutParams.MATCH_PARENT;
            FrameLayout.LayoutParams prms = new FrameLayout.LayoutParams(
                    width, height);
            prms.gravity = Gravity.CENTER;

            if (fullScreen) {// 全屏
                prms.width = Config.screenWidth;
                prms.height = Config.screenHeight;
            } else {
                // Example: a 1080x1920 screen gives content of 864x1536.
                prms.width = (int) (Config.screenWidth * 0.80);
                prms.height = (int) (Config.screenHeight * 0.80);
            }

            contentWidth = prms.width;
            // Saved for the keyboard listener, which restores this height when the window grows
            // back.
            maxHeight = prms.height;
            rootLayout.setLayoutParams(prms);
            rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            root.addView(rootLayout);
        }

        // 顶部 关闭 刷新
        {
            RelativeLayout topView = new RelativeLayout(ctx);
            int tw = RelativeLayout.LayoutParams.MATCH_PARENT;
            int th = RelativeLayout.LayoutParams.WRAP_CONTENT;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tw, th);
            params.height = Config.dpiToPx(35);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            int cr = Config.dpiToPx(5);
            /** 顶部渐变背景 */
            GradientDrawable bg = new GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                    0xFFE0B684, 0xFFFEECA0});
            // Radii come in x/y pairs for top-left, top-right, bottom-right, bottom-left, so only
            // the top corners are rounded.
            bg.setCornerRadii(new float[]{cr, cr, cr, cr, 0, 0, 0, 0});

            // Without this id the web container's BELOW rule has no anchor.
            topView.setId(ID_VIEW_TOP);
            topView.setBackgroundDrawable(bg);

            rootLayout.addView(topView, params);

            BTN_SIZE = 15;

            {
                // 关闭按钮
                closeButton = new ImageButton(ctx);
                Drawable drawable = Config
                        .getDrawable("fn_policy_dlg_btn_close.png");
                closeButton.setImageDrawable(drawable);

                int pad = Config.dpiToPx(8);
                closeButton.setPadding(pad, pad, pad, pad);

                // With BTN_SIZE 15 the button is a 31 dp square; 8 dp padding per side leaves 15
                // dp for the icon.
                int w = Config.dpiToPx(BTN_SIZE + 16);
                int h = Config.dpiToPx(BTN_SIZE + 16);
                params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, th);
                params.width = w;
                params.height = h;

                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.rightMargin = Config.dpiToPx(12);

                closeButton.setLayoutParams(params);
                closeButton.setBackgroundDrawable(null);
                closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
                closeButton.setOnClickListener(buttonClickListener);
                topView.addView(closeButton);
            }

            // 后退按钮
            {
                backButton = new ImageButton(ctx);
                Drawable drawable = Config
                        .getDrawable("fn_policy_dlg_btn_back.png");
                backButton.setImageDrawable(drawable);

                int pad = Config.dpiToPx(8);
                backButton.setPadding(pad, pad, pad, pad);

                int w = Config.dpiToPx(BTN_SIZE + 16);
                int h = Config.dpiToPx(BTN_SIZE + 16);
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.width = w;
                params.height = h;

                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.leftMargin = Config.dpiToPx(12);

                backButton.setLayoutParams(params);
                backButton.setBackgroundDrawable(null);
                backButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
                backButton.setOnClickListener(buttonClickListener);
                topView.addView(backButton);
            }

            // Spacing for the middle buttons. Example: contentWidth 864 with dpiToPx(15) = 30 and
            // dpiToPx(35) = 70 gives (864 - 120 - 140) / 3 = 201.
            int offset = ((contentWidth
                    - Config.dpiToPx(BTN_SIZE) * 4 - Config.dpiToPx(35) * 2) / 3);

            {
                // 前进按钮
                forwardButton = new ImageButton(ctx);
                Drawable drawable = Config
                        .getDrawable("fn_policy_dlg_btn_forward.png");
                forwardButton.setImageDrawable(drawable);

                int pad = Config.dpiToPx(8);
                forwardButton.setPadding(pad, pad, pad, pad);

                int w = Config.dpiToPx(BTN_SIZE + 16);
                int h = Config.dpiToPx(BTN_SIZE + 16);
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.width = w;
                params.height = h;

                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                // Continuing the example with dpiToPx(20) = 40 and pad = 16: 30 + 201 + 40 - 16 =
                // 255 from the left edge.
                params.leftMargin = Config.dpiToPx(BTN_SIZE) + offset
                        + Config.dpiToPx(20) - pad;

                forwardButton.setLayoutParams(params);
                forwardButton.setBackgroundDrawable(null);
                forwardButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
                forwardButton.setOnClickListener(buttonClickListener);
                topView.addView(forwardButton);
            }

            {
                // 刷新按钮
                refreshButton = new ImageButton(ctx);
                Drawable drawable = Config
                        .getDrawable("fn_policy_dlg_btn_refresh.png");
                refreshButton.setImageDrawable(drawable);

                int pad = Config.dpiToPx(8);
                refreshButton.setPadding(pad, pad, pad, pad);

                int w = Config.dpiToPx(BTN_SIZE + 16);
                int h = Config.dpiToPx(BTN_SIZE + 16);
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.width = w;
                params.height = h;
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                // Mirrors the forward button's margin, measured from the right edge, so the two
                // sit symmetrically.
                params.rightMargin = Config.dpiToPx(BTN_SIZE) + offset
                        + Config.dpiToPx(20) - pad;

                refreshButton.setLayoutParams(params);
                refreshButton.setBackgroundDrawable(null);
                refreshButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
                refreshButton.setOnClickListener(buttonClickListener);
                topView.addView(refreshButton);
            }
        }

        RelativeLayout webParent = new RelativeLayout(ctx);
        RelativeLayout.LayoutParams wlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // With MATCH_PARENT height and BELOW the toolbar, the container takes the remaining space
        // under it.
        wlp.addRule(RelativeLayout.BELOW, ID_VIEW_TOP);

        wlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Both stops share one colour, so this paints a plain white background.
        GradientDrawable bg = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFFFFFFF,
                0xFFFFFFFF});
        webParent.setBackgroundDrawable(bg);
        webParent.setPadding(Config.dpiToPx(FRAME_PADDING_LEFT), 0,
                Config.dpiToPx(FRAME_PADDING_LEFT),
                Config.dpiToPx(FRAME_PADDING_LEFT));
        webParent.setLayoutParams(wlp);
        rootLayout.addView(webParent);

        // 创建webView
        final FNWebView web = new FNWebView(ctx);
        android.widget.RelativeLayout.LayoutParams webParams = new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
                android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
        webParent.addView(web, webParams);
        // The client is set before loadUrl so the first page load already goes through it.
        web.setWebViewClient(new BaseWebViewClient(web));

        // Stored in the field so the buttons and the dismiss handler can reach it.
        webView = web;

        webView.loadUrl(url);
    }

    public void init(Context context, String url, boolean fullScreen) {
        Config.init(context);
        landscape = 1 * Config.screenWidth > Config.screenHeight;
        this.fullScreen = fullScreen;
        // Order matters: buildContent calls setContentView on the dialog made here, and
        // adjustForKeyboard needs the rootLayout and layout params that buildContent creates.
        initDialog(context);
        buildContent(context, url);

        adjustForKeyboard();
    }

    public void show() {
        // Does nothing if init has not run.
        if (dialog != null) {
            dialog.show();
        }
    }

}
