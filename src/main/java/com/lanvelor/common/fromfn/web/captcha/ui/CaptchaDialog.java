/*
 * Builds a full-screen dialog holding a centered white frame with a title, a close button, a
 * hidden refresh button and a content area where a web view loads a captcha page. init must run
 * its steps in order: the dialog window, then the layout, then the web view inside the content
 * area, then a countdown that reveals a loading label. showCaptcha displays the dialog and
 * captchaOpen marks the start time. Touches on the web view and on the window's decor view both
 * pass through parseOnTouchEvent, which converts them to frame coordinates and reports down,
 * throttled move and up events to the listener. Dismissal cancels the timer, releases the web
 * view, then notifies and drops the listener.
 */
package com.lanvelor.common.fromfn.web.captcha.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelor.common.fromfn.web.base.ui.Config;
import com.lanvelor.common.fromfn.web.base.ui.FNDialog;
import com.lanvelor.common.fromfn.web.base.ui.FNWebView;
import com.lanvelor.common.fromfn.web.utils.LogUtil;

public class CaptchaDialog {

	/**
	 * Fixed ids let the refresh button sit LEFT_OF the close button and the content area sit BELOW
	 * the title in the RelativeLayout.
	 */
	public final static int ID_BTN_CLOSE = 0x05009001;
	public final static int ID_TV_TITLE = 0x05009002;

	/**
	 * Preferred frame size in dp; initView clamps each side to the screen size minus 10 dp per
	 * edge.
	 */
	public static int FRAME_WIDTH_LANDSCAPE = 289;
	public static int FRAME_HEIGHT_LANDSCAPE = 260;
	/**
	 * Icon size in dp; each button is given this plus 24 dp so that its 12 dp padding on both
	 * sides leaves the icon at this size.
	 */
	public static int BTN_CLOSE_SIZE = 18;

	public int FRAME_PADDING_LEFT = 18;
	/**
	 * Length of the loading countdown in ms; init overwrites it before initTimer reads it.
	 */
	public long mLoadingTime = 9 * 1000;
	protected Dialog mDiaLog;

	/**
	 * Incremented on each ACTION_DOWN and reset to 0 by initView.
	 */
	private int clickCount;
	/**
	 * Time of the last reported down or move, used to throttle move reports.
	 */
	private long lastPostMoveTime;

	/**
	 * Screen position of the frame's top-left corner: estimated by centering in initView, then
	 * recomputed on every down.
	 */
	private int mDialogRawX;
	private int mDialogRawY;

	/**
	 * mX and mY are set in onLayout relative to the frame, not the screen. mWidth and mHeight hold
	 * the clamped frame size from initView.
	 */
	private int mX, mY, mWidth, mHeight;//内容区域到屏幕左边、上面的距离（用于计算触屏坐标）

	public ImageButton btnRefresh;// 刷新
	public ImageButton btnClose;// 关闭

	private TextView mTvTitle;// 标题
	public RelativeLayout mLayoutContent;
	private CaptchaDialogListener captchaDialogListener;

	private FNWebView mWebView;
	public TextView mLoadingView;

	/**
	 * Stays 0 until captchaOpen runs, so elapsed times in touch reports only make sense after that
	 * call.
	 */
	private long captchaShowStartTime;

	/**
	 * Loading countdown; closeTimer cancels it and sets it to null.
	 */
	public CountDownTimer timer;

	/**
	 * Receives touch statistics, frame geometry, close clicks and the single dismiss notification,
	 * after which the reference is cleared.
	 */
	public interface CaptchaDialogListener {
		/**
		 * 当用户移动鼠标或抬起或按下时触发
		 * @param elapsedSeconds
		 * @param clickCount
		 * @param type  1：按下 ；2：移动 ；3：抬起
		 * @param outsideCaptchaContentBounds 是否在验证码框以外
		 * @param rawX 屏幕的X坐标
		 * @param rawY 屏幕的Y坐标
		 */
		void onTouchAction(long elapsedSeconds, int clickCount, int type, boolean outsideCaptchaContentBounds, long rawX, long rawY);
		void onClickClose();
		void onDialogDismiss();
		/**
		 * Frame width and height in px plus its screen position. It is sent from initView if a
		 * listener is already set, and again on every touch down.
		 */
		void onCaptchaDialogSizeData(int width,int height,long rawX,long rawY);
	}

	/**
	 * Setting the field to null lets both hideLoadingView and the dismiss handler call this
	 * without cancelling twice.
	 */
	private void closeTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	// 初始化弹出框
	private void initDialog(Context context) {
		mDiaLog = FNDialog.getDialog(context);
		mDiaLog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// dialog 关闭，取消loading timer
				closeTimer();

				// Once this is null, refreshCaptcha finds no web view and does nothing.
				if ( mWebView != null ) {
					mWebView.release();
					mWebView = null;
				}

				if (captchaDialogListener != null) {
					captchaDialogListener.onDialogDismiss();
					// Cleared so that later touches or clicks no longer reach the old owner.
					captchaDialogListener = null;
				}
			}
		});
		// Zero turns off the window's enter and exit animation.
		mDiaLog.getWindow().setWindowAnimations(0);
		mDiaLog.getWindow().getDecorView()
				.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

		// The window fills the whole display, including the cutout area on API 28 and up, so decor
		// view touches cover the full screen.
		WindowManager.LayoutParams params = mDiaLog.getWindow().getAttributes();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		}
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.MATCH_PARENT;
		mDiaLog.getWindow().setAttributes(params);
	}

	private void initWebView(Context context,String url) {

		FNWebView wv = new FNWebView(context);
		WebSettings ws = wv.getSettings();
		// With no cache, each load and reload fetches the captcha page fresh.
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
		ws.setSupportMultipleWindows(true);
		ws.setSavePassword(false);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setAllowFileAccess(false);//禁用文件访问.

		wv.setWebViewClient(new CaptchaWebClient(wv));
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		wv.setBackgroundColor(Color.TRANSPARENT);
		mLayoutContent.addView(wv, layoutParams);
		wv.loadUrl(url);
		mWebView = wv;

		// 创建Loading
		TextView loadingView = new TextView(context);
		loadingView.setText("努力加载中，请稍等……");
		// Starts hidden; the timer's onTick makes it visible.
		loadingView.setVisibility(View.GONE);

		android.widget.RelativeLayout.LayoutParams loadingParams = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		loadingView.setLayoutParams(loadingParams);
		mLayoutContent.addView(loadingView);

		mLoadingView = loadingView;

		// Returning false lets the web view still handle the touch itself.
		wv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Web view coordinates are relative to the content area, so adding mX and mY
				// shifts them into frame coordinates.
				parseOnTouchEvent(event, mX, mY);
				return false;
			}
		});
	}

	/**
	 * x and y are the offset of the event's view from the frame's top-left corner, so event.getX()
	 * + x gives a frame coordinate.
	 */
	private void parseOnTouchEvent(MotionEvent event,int x,int y) {
		float ex = event.getX() + x;
		float ey = event.getY() + y;

		// A point counts as outside when it falls beyond 0..mWidth or 0..mHeight. For example,
		// with mWidth 578, a touch at frame x 600 is outside.
		boolean outsideCaptchaContentBounds = ex < 0 || ey < 0 || ex > mWidth || ey > mHeight;

		long elapsedMillis =
				(System.currentTimeMillis() - captchaShowStartTime);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// rawX - getX is the view's screen x, and subtracting the offset gives the frame's
			// screen x. For example, rawX 500, getX 120 and x 60 give 320.
			mDialogRawX = (int) (event.getRawX() - event.getX()) - x;
			mDialogRawY = (int) (event.getRawY() - event.getY()) - y;

			clickCount++;
			lastPostMoveTime = System.currentTimeMillis();

			if (captchaDialogListener != null) {
				captchaDialogListener.onTouchAction(
						elapsedMillis / 1000,
						clickCount,
						1,
						outsideCaptchaContentBounds,
						(long)event.getRawX(),
						(long)event.getRawY()
				);
				// Geometry is resent on every down, because the measured position can differ from
				// the centering estimate made in initView.
				captchaDialogListener.onCaptchaDialogSizeData(
						mWidth,mHeight,mDialogRawX,mDialogRawY
				);
			}
		} else if (MotionEvent.ACTION_MOVE == event.getAction()) {
			// A move is reported only if more than 185 ms have passed since the last down or
			// reported move. For example, moves at 100 ms and 200 ms after a down report only the
			// second.
			if (System.currentTimeMillis() - lastPostMoveTime > 185) {
				lastPostMoveTime = System.currentTimeMillis();

				if (captchaDialogListener != null) {
					captchaDialogListener.onTouchAction(
							elapsedMillis / 1000,
							clickCount,
							2,
							outsideCaptchaContentBounds,
							(long)event.getRawX(),
							(long)event.getRawY()
					);
				}
			}
		} else if (MotionEvent.ACTION_UP == event.getAction()) {
			// Up events are reported every time, without throttling.
			if (captchaDialogListener != null) {
				captchaDialogListener.onTouchAction(
						elapsedMillis / 1000,
						clickCount,
						3,
						outsideCaptchaContentBounds,
						(long)event.getRawX(),
						(long)event.getRawY()
				);
			}
		}
	}

	/**
	 * 记录验证码显示的开始时间
	 */
	public void captchaOpen() {
		// Start point for the elapsed seconds passed to onTouchAction.
		captchaShowStartTime = System.currentTimeMillis();
	}

	/**
	 * Setting mDiaLog to null makes repeated calls do nothing, and showCaptcha does nothing
	 * afterwards as well.
	 */
	public void dismiss(){
		if (mDiaLog != null) {
			mDiaLog.dismiss();
			mDiaLog = null;
		}
	}
	public void hideLoadingView(){
		closeTimer();
		if ( mLoadingView != null ) {
			// Posting runs the change on the UI thread, so callers on other threads can use this.
			mLoadingView.post(new Runnable() {
				@Override
				public void run() {
					mLoadingView.setVisibility(View.GONE);
				}
			});
		}
	}


	/**
	 * 初始化弹出Dialog和相关UI
	 * @param context
	 */
	public void init(Context context,String authUrl,long loadingTime) {
		// loadingTime is in ms.
		this.mLoadingTime = loadingTime;//获取配置的最长loading时间

		// The order matters: initView needs mDiaLog, and initWebView adds views to the
		// mLayoutContent that initView creates.
		initDialog(context);
		initView(context);
		initWebView(context,authUrl);
		initTimer();
	}

	/**
	 * loading显示时的计时器
	 */
	public void initTimer(){
		// Ticks every 1000 ms for mLoadingTime ms.
		timer = new CountDownTimer(mLoadingTime, 1000) {
			@Override
			@SuppressLint("DefaultLocale")
			public void onTick(long millisUntilFinished) {
				// The first tick is skipped, so the label appears after about a second. With 9000
				// ms, a tick at 8990 fails the test, and one at 7990 shows 7990/1000+1 = 8
				// seconds.
				if(millisUntilFinished < mLoadingTime-1000) {
					if ( mLoadingView != null ) {
					long second = millisUntilFinished / 1000 + 1;
					mLoadingView.setVisibility(View.VISIBLE);
					mLoadingView.setText(String.format("努力加载中，请稍等..(%d秒)", second));
					}
				}
			}
			@Override
			public void onFinish() {
				this.cancel();

				if ( mLoadingView != null ) {
					// The label stays visible with the failure text; it is not hidden here.
					mLoadingView.setText("加载失败");
				}
			}
		};
		timer.start();
	}
	// 初始化布局
	public void initView(Context context) {
		// Config must be initialised before screenWidth, screenHeight, dpiToPx and getDrawable are
		// read below.
		Config.init(context);

		clickCount = 0;

		FrameLayout rootLayout = new FrameLayout(context);
		mDiaLog.setContentView(rootLayout);
		final RelativeLayout mainLayout = new RelativeLayout(context);
		// Touches outside the WebView arrive here in window coordinates, so they are shifted into
		// frame coordinates.
		mDiaLog.getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int[] viewLoc = new int[2];
				int[] frameLoc = new int[2];
				v.getLocationOnScreen(viewLoc);
				mainLayout.getLocationOnScreen(frameLoc);
				// viewLoc - frameLoc is the decor view's position relative to the frame, usually
				// negative, so adding it to event coordinates yields frame coordinates.
				parseOnTouchEvent(event, viewLoc[0] - frameLoc[0], viewLoc[1] - frameLoc[1]);
				return false;
			}
		});

		int deviceWidth = Config.screenWidth;
		int deviceHeight = Config.screenHeight;

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;

		lp.width = Config.dpiToPx(FRAME_WIDTH_LANDSCAPE);
		lp.height = Config.dpiToPx(FRAME_HEIGHT_LANDSCAPE);

		// Leaves a 10 dp margin on each side. At density 2, a 540 px wide screen caps the width at
		// 500 px instead of the preferred 578.
		int orientationWidthMax = deviceWidth - (Config.dpiToPx(10.0F) * 2);
		int orientationHeightMax = deviceHeight - (Config.dpiToPx(10.0F) * 2);

		if (lp.width > orientationWidthMax) {
			lp.width = orientationWidthMax;
		}
		if (lp.height > orientationHeightMax) {
			lp.height = orientationHeightMax;
		}

		// Centering estimate; it is replaced on the first touch down.
		mDialogRawX = (deviceWidth - lp.width) / 2;
		mDialogRawY = (deviceHeight - lp.height) / 2;
		mWidth = lp.width;
		mHeight = lp.height;
		// This initial report reaches only a listener set before init, because init is what runs
		// this code.
		if (captchaDialogListener != null) {
			captchaDialogListener.onCaptchaDialogSizeData(
				mWidth,mHeight,mDialogRawX,mDialogRawY
			);
		}

		mainLayout.setLayoutParams(lp);
		mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		// 5 dp rounded corners on a plain white gradient.
		int r = Config.dpiToPx(5.0F);
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xffffffff, 0xffffffff });
		gd.setCornerRadius(r);// 设置4个角的角度 加会变角

		mainLayout.setBackgroundDrawable(gd);

		// -> add to root
		rootLayout.addView(mainLayout);

		// 关闭按钮 -> action bar
		ImageButton closeBtn = new ImageButton(context);
		Drawable drawable = Config.getDrawable("exit_dlg_btn_close.png");
		closeBtn.setImageDrawable(drawable);

		final int padding = Config.dpiToPx(12);
		closeBtn.setPadding(padding, padding, padding, padding);

		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		closeParams.width = Config.dpiToPx(BTN_CLOSE_SIZE + 24);
		closeParams.height = Config.dpiToPx(BTN_CLOSE_SIZE + 24);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// 18 - 12 = 6 dp margin. With 12 dp of padding, the icon itself sits 18 dp from the frame
		// edge.
		closeParams.topMargin = Config.dpiToPx(FRAME_PADDING_LEFT - 12);
		closeParams.rightMargin = Config.dpiToPx(FRAME_PADDING_LEFT - 12);

		closeBtn.setLayoutParams(closeParams);
		closeBtn.setBackgroundDrawable(null);
		closeBtn.setScaleType(ImageView.ScaleType.FIT_XY);

		// Both buttons share one listener, which tells them apart by view identity.
		closeBtn.setOnClickListener(onClick);
		closeBtn.setId(ID_BTN_CLOSE);

		btnClose = closeBtn;
		mainLayout.addView(btnClose);

		ImageButton refreshBtn = new ImageButton(context);

		Drawable refreshDrawable = Config.getDrawable("base_login_btn_refresh_red.png");

		refreshBtn.setImageDrawable(refreshDrawable);
		refreshBtn.setPadding(padding, padding, padding, padding);
		RelativeLayout.LayoutParams refreshParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		refreshParams.width = Config.dpiToPx(BTN_CLOSE_SIZE + 24);
		refreshParams.height = Config.dpiToPx(BTN_CLOSE_SIZE + 24);
		refreshParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		refreshParams.addRule(RelativeLayout.LEFT_OF, ID_BTN_CLOSE);
		refreshParams.topMargin = Config.dpiToPx(FRAME_PADDING_LEFT - 12);

		refreshBtn.setLayoutParams(refreshParams);
		refreshBtn.setBackgroundDrawable(null);
		refreshBtn.setScaleType(ImageView.ScaleType.FIT_XY);

		refreshBtn.setOnClickListener(onClick);

		btnRefresh = refreshBtn;
		mainLayout.addView(btnRefresh);
		// 默认不显示刷新按钮
		btnRefresh.setVisibility(View.GONE);

		// title
		TextView titleView = new TextView(context);
		titleView.setText("");

		android.widget.RelativeLayout.LayoutParams titleParams = new android.widget.RelativeLayout.LayoutParams(
		        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// The title is inset FRAME_PADDING_LEFT dp from the left and 3 dp less from the top.
		titleParams.topMargin = Config.dpiToPx(FRAME_PADDING_LEFT - 3);
		titleParams.leftMargin = Config.dpiToPx(FRAME_PADDING_LEFT);
		titleView.setLayoutParams(titleParams);

		titleView.getPaint().setFakeBoldText(true);

		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20.0F));
		titleView.setTextColor(0xffe0b684);//验证码标题颜色
		titleView.setText("安全校验");
		titleView.setId(ID_TV_TITLE);

		// -> add to root
		mainLayout.addView(titleView);

		mTvTitle = titleView;

		// onLayout is overridden to capture the content area's offset after every layout pass.
		RelativeLayout layout = new RelativeLayout(context) {

			@Override
			protected void onLayout(boolean changed, int l, int t, int r, int b) {
				super.onLayout(changed, l, t, r, b);

				if (mLayoutContent != null) {
					// getLeft and getTop are relative to the parent frame, which matches the frame
					// coordinates parseOnTouchEvent works in.
					mX = mLayoutContent.getLeft();
					mY = mLayoutContent.getTop();
				}
			}
		};

		RelativeLayout.LayoutParams wvParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		wvParams.addRule(RelativeLayout.BELOW, ID_TV_TITLE);
		wvParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Side and bottom margins of FRAME_PADDING_LEFT dp; there is no top margin because the
		// area sits below the title.
		wvParams.setMargins(Config.dpiToPx(FRAME_PADDING_LEFT), Config.dpiToPx(0.0F), Config.dpiToPx(FRAME_PADDING_LEFT),
		        Config.dpiToPx(FRAME_PADDING_LEFT));

		layout.setLayoutParams(wvParams);

		mainLayout.addView(layout);

		mLayoutContent = layout;
	}

	public View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The listener is told about the close first, since dismissal later clears it in the
			// dismiss handler.
			if (v == btnClose) {
				if (captchaDialogListener != null) {
					captchaDialogListener.onClickClose();
				}
				dismiss();

				LogUtil.i("点击了验证码关闭按钮");
			} else if (v == btnRefresh) {
				refreshCaptcha();

				LogUtil.i("点击了验证码刷新按钮");
			}
		}
	};

	public void refreshCaptcha() {
		// Does nothing once dismissal has released the web view.
		if ( mWebView != null && mLayoutContent != null ) {
			// 刷新WebView 时间是UI线程，自动post 到UI 线程中
			mLayoutContent.post(new Runnable() {
				@Override
				public void run() {
					mWebView.reload();
				}
			});
		}

	}

	public void setCaptchaDialogListener(CaptchaDialogListener captchaDialogListener) {
		this.captchaDialogListener = captchaDialogListener;
	}

	/**
	 * 隐藏关闭按钮
	 * @param visible
     */
	public void setCloseBtnVisibility(boolean visible) {
		// This can only hide the button; passing true leaves it unchanged.
		if ( !visible && btnClose != null ) {
			btnClose.setVisibility(View.GONE);
		}
	}

	public void showCaptcha() {
		// After dismiss, mDiaLog is null, so this does nothing.
		if ( mDiaLog != null ) {
			mDiaLog.show();
		}
	}
}
