package com.lanvelor.fnsdk.test;

public final class R {
  
  public static final class drawable {
    public static final int fnsdk_pop_loading_circle = 2131165397;
    public static final int fnsdk_pop_loading_text = 2131165398;
    public static final int fnsdk_pop_webview_btn_back = 2131165399;
    public static final int fnsdk_pop_webview_btn_back_red = 2131165400;
    public static final int fnsdk_pop_webview_btn_back_white = 2131165401;
    public static final int fnsdk_pop_webview_btn_close_red = 2131165402;
    public static final int fnsdk_pop_webview_btn_close_white = 2131165403;
    public static final int fnsdk_pop_webview_btn_forward = 2131165404;
    public static final int fnsdk_pop_webview_btn_forward_red = 2131165405;
    public static final int fnsdk_pop_webview_btn_forward_white = 2131165406;
    public static final int fnsdk_pop_webview_btn_refresh = 2131165407;
    public static final int fnsdk_pop_webview_btn_refresh_red = 2131165408;
    public static final int fnsdk_pop_webview_btn_refresh_white = 2131165409;
  }
  
  public static final class layout {
    public static int fnsdk_pop_webview_dialog = 2131361800;
    public static int fnsdk_pop_webview_helper_include = 2131361801;
    private layout() {}
  }
  
  public static final class id {
    public static final int fn_webview_btn_back = 2131230983;
    public static final int fn_webview_btn_close = 2131230984;
    public static final int fn_webview_btn_forward = 2131230985;
    public static final int fn_webview_btn_refresh = 2131230986;
    public static final int fnsdk_pop_webview = 2131230987;
    public static final int fnsdk_progressbar = 2131230988;
    public static final int fnsdk_webview_frame = 2131230989;
    public static final int fnsdk_webview_helper = 2131230990;
    public static final int video_fullView = 2131231239;
  }
}
