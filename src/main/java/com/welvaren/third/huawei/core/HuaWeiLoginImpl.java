/*
 * Starts login through FNThirdSdkFactory with the HUAWEI type and maps its asynchronous result
 * onto ResultCallback. Success gives code 0 and a ParamBag whose "huaWeiToken" holds the returned
 * authCode. Any failure gives code 1 and, for factory-side failures, reports error 203019. The
 * other ILogin methods are no-ops or return false.
 */
package com.welvaren.third.huawei.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkCallback;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkFactory;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkParams;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkType;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.base.interfaces.ILogin;
import com.welvaren.third.data.ParamBag;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.report.ReportManager;

public class HuaWeiLoginImpl implements ILogin {
	@Override
	public boolean init(Context context, ParamBag params, ResultCallback callback) {
		return false;
	}
	
	@Override
	public void login(Activity activity, ParamBag params, final ResultCallback callback) {
		try {
			Ut.logCommonI("进行华为登录");
			FNThirdSdkParams sdkParams = new FNThirdSdkParams();
			FNThirdSdkFactory.getInstance().login(activity, FNThirdSdkType.HUAWEI, sdkParams, new FNThirdSdkCallback() {
				@Override
				public void onCallback(int code, String message, FNThirdSdkParams data) {
					if (code == 0) { //成功
						try {
							// A failure while reading authCode is caught below, answered with code
							// 1 and an empty ParamBag, and reported as 203019 with the exception
							// message.
							String authCode = data.get("authCode");
							Ut.logCommonI("华为登录成功");
							ParamBag loginData = new ParamBag();
							loginData.putString("huaWeiToken", authCode);
							
							if (callback != null) {
								callback.onCallback(0, "huawei login success", loginData);
							}
						} catch (Exception e) {
							Ut.logCommonException(e);
							
							if (callback != null) {
								callback.onCallback(1, "huawei login failed", new ParamBag());
							}
							
							ReportManager.getInstance().reportError(203019, e.getMessage());
						}
					} else {
						// Factory failure passes an empty ParamBag, while the outer catch passes
						// null data.
						if (callback != null) {
							callback.onCallback(1, "huawei login failed", new ParamBag());
						}
						
						ReportManager.getInstance().reportError(203019, message);
					}
				}
				
			});
			
			Ut.logCommonI("执行华为登录结束");
		} catch (Throwable e) {
			Ut.logCommonException(e);
			if (callback != null) {
				callback.onCallback(1, "huawei login failed", null);
			}
		}
	}
	
	@Override
	public void logout() {
		
	}
	
	public boolean invoke(String methodName, ParamBag params, ResultCallback callback) {
		return false;
	}
	
	
	@Override
	public void onLoginResult(int requestCode, int resultCode, Intent data, ResultCallback callback) {
		
	}
}
