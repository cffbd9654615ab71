/*
 * Collects behavioural data for a captcha session and reports it as a JSON string through
 * WebLogManager. init starts a session: it records baseline tilt angles from a sensor read by
 * reflection, the start time and id, bumps a running count and arms a 60-second timer.
 * setLoadResult, setCaptchaDialogSize and addPoint then fill in state, each click packed into a
 * short hex string. captchaEnd or the timer firing with result 2 sends the report; captchaEnd
 * sends nothing once the timer has fired, and synchronized methods keep the timer thread from
 * interleaving with callers.
 */
package com.lanvelor.common.fromfn.web.captcha;

import com.lanvelor.common.fromfn.web.base.weblog.WebLogManager;
import com.lanvelor.common.fromfn.web.utils.LogUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class CaptchaActionDataHelper {

	private static CaptchaActionDataHelper instance = null;

	public static CaptchaActionDataHelper getInstance() {
		if (null == instance) {
			instance = new CaptchaActionDataHelper();
		}
		return instance;
	}

	private int[] mDialogCoord = new int[] { 0, 0 };// webview上的坐标
	private int[] mCaptchaDialogSize = new int[] { 0, 0 };// dialog的长和宽
	private int[] mCaptchaXYPoint = new int[] { 0, 0 };// 初始化时的x,y角度
	private String mMessage;
	private int mCaptchaCount = 0;
	private int mResultCode;

	private long mStartTime = 0;
	private long mLoadFinishTime = 0;
	private boolean mLoadFinish = false;
	private Timer mTimer = null;
	private boolean mTimedOut = false;
	private String mCaptchaId;

	/**
	 * Encoded clicks gathered since the last report; cleared after each report is sent, not by
	 * init.
	 */
	private final ArrayList<String> mPoints = new ArrayList<>();

	/**
	 * 创建timer,当中途失败或成功后，关闭timer。
	 */
	private void createTimer() {
		// Fires once after 60000 ms: marks the session timed out and reports it with result 2 and
		// an empty message.
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (CaptchaActionDataHelper.this) {
					mTimedOut = true;
					sendEndCaptcha(2, "");
				}
			}
		}, 60000);
	}

	private void destoryTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	public synchronized void init(String captchaId) {
		int[] xy = getXYAngle();
		mCaptchaXYPoint[0] = xy[0];
		mCaptchaXYPoint[1] = xy[1];
		mStartTime = System.currentTimeMillis();
		mCaptchaId = captchaId;
		// The count is never reset, so it numbers sessions over the helper's lifetime and is
		// reported under "c".
		mCaptchaCount++;
		LogUtil.i("init count:" + mCaptchaCount + " mCaptchaId:" + mCaptchaId + " mCaptchaXYPoint:" + mCaptchaXYPoint[0] + " " + mCaptchaXYPoint[1]);
		mMessage = "";
		mLoadFinish = false;
		mLoadFinishTime = 0;
		mTimedOut = false;
		// Replacing any earlier timer means only the latest session can time out.
		destoryTimer();
		createTimer();
	}

	public void setCaptchaDialogSize(int width, int height, long x, long y) {
		mCaptchaDialogSize[0] = width;
		mCaptchaDialogSize[1] = height;
		mDialogCoord[0] = (int) x;
		mDialogCoord[1] = (int) y;
	}

	/**
	 * 设置验证码页面的加载结果
	 * 
	 * @param loadFinish
	 */
	public synchronized void setLoadResult(boolean loadFinish) {
		mLoadFinish = loadFinish;
		// Milliseconds since init; overwritten with -1 at report time if the page was not reported
		// as loaded.
		mLoadFinishTime = System.currentTimeMillis() - mStartTime;
	}

	/**
	 * @param showTime 显示时间
	 * @param count 点击次数
	 * @param clickType 点击类型
	 * @param isDialog 是否在弹窗内
	 * @param x x坐标
	 * @param y y坐标
	 */
	public synchronized void addPoint(long showTime, int count, int clickType, boolean isDialog, long x, long y) {
		mPoints.add(encodePoint(showTime, count, clickType, isDialog, x, y));
	}

	/**
	 * 将一次点击编码为16进制字符串，出错时返回全0
	 */
	private String encodePoint(long showTime, int count, int clickType, boolean isDialog, long x, long y) {
		StringBuffer ret = new StringBuffer();
		try {

			/*** 显示时间：最大值为255，或上0x100后去掉首位，保证输出两位16进制数 ***/
			long timeValue = (showTime > 255 ? 0 : showTime) | 0x100;
			// Example: showTime 5 gives 0x105, hex "105", and dropping the first digit leaves
			// "05"; values above 255 are written as "00".
			ret.append(Long.toHexString(timeValue).substring(1));
			LogUtil.i("显示时间:" + showTime + " 2进制：:" + Long.toBinaryString(timeValue) + " 16进制：" + Long.toHexString(timeValue));

			/*** 点击次数：最大值为255，或上0x100后去掉首位，保证输出两位16进制数 ***/
			if (count > 255) {
				count = 0;
			}
			int countValue = count | 0x100;
			ret.append(Integer.toHexString(countValue).substring(1));
			LogUtil.i("点击次数:" + count + "2进制：:" + Integer.toBinaryString(countValue) + " 16进制：" + Integer.toHexString(countValue));

			/*** 通过重力感应传感器获得当前x,y角度 ***/
			int[] xyValue = getXYAngle();
			int xAngle = xyValue[0] - mCaptchaXYPoint[0];
			int yAngle = xyValue[1] - mCaptchaXYPoint[1];
			LogUtil.i("mDefaultX :" + mCaptchaXYPoint[0] + "   y: " + mCaptchaXYPoint[1]);

			/*** x,y角度各占2位16进制数，超出±90时折返 ***/
			if (xAngle > 90) {
				xAngle = 180 - xAngle;
			} else if (xAngle < -90) {
				xAngle = -180 - xAngle;
			}

			if (xAngle < 0) {
				// Negative angles are written as their low byte in two's complement, e.g. -5 gives
				// 0xfb; within -90..-1 this is always two hex digits.
				int xValue = xAngle & 0xff;
				ret.append(Integer.toHexString(xValue));
				LogUtil.i("x切角xJD:" + (xAngle) + "  2进制:" + Integer.toBinaryString(xValue) + " 16进制：" + Integer.toHexString(xValue) + " 原数字：" + xAngle);
			} else {
				int xValue = xAngle | 0x100;
				ret.append(Integer.toHexString(xValue).substring(1));
				LogUtil.i("x切角xJD:" + (xAngle) + "  2进制:" + Integer.toBinaryString(xValue) + " 16进制：" + Integer.toHexString(xValue) + " 原数字：" + xAngle);
			}

			if (yAngle > 90) {
				yAngle = 180 - yAngle;
			} else if (yAngle < -90) {
				yAngle = -180 - yAngle;
			}

			if (yAngle < 0) {
				int yValue = yAngle & 0xff;
				ret.append(Integer.toHexString(yValue));
				LogUtil.i("y切角yJD:" + (yAngle) + "  2进制:" + Integer.toBinaryString(yValue) + " 16进制：" + Integer.toHexString(yValue) + " 原数字：" + yAngle);
			} else {
				int yValue = yAngle | 0x100;
				ret.append(Integer.toHexString(yValue).substring(1));
				LogUtil.i("y切角yJD:" + (yAngle) + "  2进制:" + Integer.toBinaryString(yValue) + " 16进制：" + Integer.toHexString(yValue) + " 原数字：" + yAngle);
			}
			int dialogFlag = isDialog ? 0 : 1;// 事件是否在弹窗内
			// One hex digit holds the click type in bits 1 to 3 and bit 0 set when the click was
			// outside the dialog, e.g. type 2 inside gives 4 | 0x10 = 0x14, written "4"; only
			// types 0 to 7 fit one digit.
			int typeAndDialog = dialogFlag + (clickType << 1); // 点击类型左移一位后与弹窗标志合并
			int typeValue = typeAndDialog | 0x10;
			ret.append(Integer.toHexString(typeValue).substring(1));
			LogUtil.i("点击类型" + clickType + "，是否弹窗内:" + dialogFlag + " 合并后的数字：" + typeAndDialog + " 2进制：:" + Integer.toBinaryString(typeValue) + " 16进制：" + Integer.toHexString(typeValue));

			/*** 点击坐标X/Y 最大为16383；X左移14位后与Y合并；高位补1后去掉首位，保证输出7位16进制数 ***/
			if (x > 16383) {
				x = 0;
			}
			if (y > 16383) {
				y = 0;
			}
			// Example: x 10, y 20 gives (10 << 14) | 20 = 0x28014, then 0x10028014, written
			// "0028014".
			long value = (x << 14) | y;
			value = 0x10000000 | value;
			ret.append(Long.toHexString(value).substring(1));
			LogUtil.i("坐标点x:" + x + " y:" + y + "合并后的数字：" + ((x << 14) | y) + " 2进制:" + Long.toBinaryString(value) + " 16进制：" + Long.toHexString(value));

			LogUtil.i("最后的数据ret：" + ret.toString());

		} catch (Throwable t) {

			t.printStackTrace();
			return "0000000000000000";
		}

		return ret.toString();
	}

	/**
	 * @param result 结果码
	 * @param message
	 *            描述
	 */
	public synchronized void captchaEnd(final int result, final String message) {
		// The timer is cancelled first so it cannot fire later; if it already fired, the session
		// was reported with result 2 and this call sends nothing.
		destoryTimer();
		if (mTimedOut) {
			return;
		}
		sendEndCaptcha(result, message);
	}

	private synchronized void sendEndCaptcha(final int result, final String message) {
		mResultCode = result;
		mMessage = message;
		if (!mLoadFinish) {
			mLoadFinishTime = -1;
		}

		WebLogManager.getInstance().logCustomEvent(WebLogManager.Event.FN_WEB, WebLogManager.EventName.ACTION_DATA, buildReportJson());
		// Clearing here means each report carries only the clicks since the previous one.
		mPoints.clear();

	}

	private int[] getXYAngle(float x, float y, float z) {
		int[] ret = new int[] { 0, 0 };

		// Each result is 90 minus the angle between the vector and that axis, e.g. (0, 0, 9.8)
		// gives 0, 0 and (9.8, 0, 0) gives 90, 0; a zero vector yields NaN, which the int cast
		// turns into 0.
		double s = x * x + y * y + z * z;
		try {
			double sqrt = Math.sqrt(s);
			// 57.29577951308232 为弧度转角度系数
			ret[0] = (int) (90.0 - Math.acos(x / sqrt) * 57.29577951308232);
			ret[1] = (int) (90.0 - Math.acos(y / sqrt) * 57.29577951308232);

		} catch (Throwable t) {
			t.printStackTrace();
		}

		return ret;

	}

	/**
	 * 获得计算后的坐标
	 * 
	 * @return x,y 角度
	 */
	private int[] getXYAngle() {
		int[] ret = new int[] { 0, 0 };
		try {
			Class<?> sensorManager = Class.forName("com.lanvelor.fnsdk.core.util.FNSensorManager");
			Method getInstance = sensorManager.getMethod("getInstance");
			Object manager = getInstance.invoke(null);
			Method getSensorXYZValue = sensorManager.getMethod("getSensorXYZValue");
			// Expects a comma-separated "x,y,z" string; any other shape, missing class or parse
			// error leaves the angles at 0, 0.
			String value = (String) getSensorXYZValue.invoke(manager);
			String v[] = value.split(",");
			if (v.length == 3) {
				ret = getXYAngle(Float.parseFloat(v[0]), Float.parseFloat(v[1]), Float.parseFloat(v[2]));
			}

		} catch (Throwable t) {

		}

		return ret;
	}

	private String buildReportJson() {
		JSONObject obj = new JSONObject();
		try {
			// Keys: d id, t message, c session count, r result, f load time, s dialog size, p
			// dialog position, j baseline angles, v encoded clicks.
			obj.put("d", mCaptchaId);
			obj.put("t", mMessage);
			obj.put("c", mCaptchaCount);
			obj.put("r", mResultCode);
			obj.put("f", mLoadFinishTime);

			JSONArray cs = new JSONArray();
			cs.put(mCaptchaDialogSize[0]);
			cs.put(mCaptchaDialogSize[1]);
			obj.putOpt("s", cs);

			JSONArray cp = new JSONArray();
			cp.put(mDialogCoord[0]);
			cp.put(mDialogCoord[1]);
			obj.putOpt("p", cp);

			JSONArray jpoint = new JSONArray();
			jpoint.put(mCaptchaXYPoint[0]);
			jpoint.put(mCaptchaXYPoint[1]);
			obj.putOpt("j", jpoint);

			JSONArray points = new JSONArray();
			for (String p : mPoints) {
				points.put(p);
			}
			obj.putOpt("v", points);
		} catch (Throwable t) {
			t.printStackTrace();
		}

		return obj.toString();
	}

}
