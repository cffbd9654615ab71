/*
 * Adapts the IEvent interface onto the AfEventManager singleton. A static flag, set once the
 * manager's initSdk returns without throwing, guards logEvent only. Purchase, user id and uid
 * calls are forwarded unconditionally and rely on the manager's own null checks.
 */
package com.welvaren.third.af.core;

import android.content.Context;

import com.welvaren.third.af.core.event.AfEventManager;
import com.welvaren.third.base.interfaces.IEvent;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.data.ParamBag;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.report.ReportManager;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyersEventImpl implements IEvent {

	/**
	 * Static, so it is shared by all instances, and it is never reset to false.
	 */
	private static boolean initialized = false;

	@Override
	public boolean init(final Context context , ParamBag params, final ResultCallback callback) {
		Ut.logCommonI(AppsFlyersEventImpl.class.getSimpleName(), "start init appsflyer ");
		try {
			AfEventManager.getInstance().initSdk(context, callback);
			// Set even when the manager returned early for a missing key; logEvent then reaches
			// the manager, which drops the event because its impl is still null.
			initialized = true;
			return true;
		} catch (Exception e) {
			Ut.logCommonException(e);
			return false;
		}

	}

	/**
	 * Not used for any action: it always returns false.
	 */
	public boolean invoke(String action, ParamBag param, ResultCallback callback) {

		return false;
	}
	
	@Override
	public void logEvent(Context context , String event , ParamBag params) {
		if(!initialized){
			return ;
		}else{
			try {
				Map<String , Object> map = new HashMap<String, Object>();
				// String entries go in first and object entries second, so for a shared key the
				// object wins: string "lvl"="3" plus object "lvl"=3 leaves 3.
				if (params != null) {
					map.putAll(params.getStringMap());
					map.putAll(params.getObjectMap());
				}
				AfEventManager.getInstance().logEvent(context, event, map);
				Ut.logCommonI(AppsFlyersEventImpl.class.getSimpleName(), "AF 事件名称：" + event);
			} catch (Exception e) {
				Ut.logCommonException(e);
				// 105002 marks logEvent failures, separate from the 205001 used for conversion
				// data failures.
				ReportManager.getInstance().reportError(105002 , e.getMessage());
			}

		}
	}

	@Override
	public void logPurchaseEvent(Context context , String price , String purchase_id) {
		AfEventManager.getInstance().logPurchase(context, price , purchase_id);
	}

	public void setCustomerUserId(String userId){
		AfEventManager.getInstance().setCustomerUserId(userId);
	}

	public String getAFUid(Context context){
		return AfEventManager.getInstance().getUid(context);
	}
}
