/*
 * Adapts the IEvent interface to the Facebook AppEventsLogger. Generic events carry their ParamBag
 * converted to a Bundle, and purchases are logged with a price, a currency code taken from
 * AppsFlyerEntry and a timestamp parameter. Each call creates a new logger for the given context,
 * and logging exceptions are caught and logged instead of reaching callers.
 */
package com.welvaren.third.fb.core;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.welvaren.third.af.AppsFlyerEntry;
import com.welvaren.third.base.interfaces.IEvent;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.data.ParamBag;
import com.welvaren.utils.Ut;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

public class FacebookEventImpl implements IEvent {

	/**
	 * String-map entries go in first, then object-map entries, so a key present in both ends with
	 * the object value. Other value types are dropped and floats are widened to double. Any
	 * exception returns the partly filled bundle.
	 */
	private Bundle toBundle(ParamBag params){
		Bundle bundle = new Bundle();
		if(params == null){
			return bundle;
		}
		try {
			for(Map.Entry<String, String> entry : params.getStringMap().entrySet()){
				if(entry.getValue() != null)
					bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
			}
			for(Map.Entry<String, Object> entry : params.getObjectMap().entrySet()){
				if(entry.getValue() != null){
					if(entry.getValue() instanceof String){
						bundle.putString(entry.getKey(), (String)entry.getValue());
					}
					if(entry.getValue() instanceof Double){
						bundle.putDouble(entry.getKey(), (Double)entry.getValue());
					}
					if(entry.getValue() instanceof Float){
						bundle.putDouble(entry.getKey(), (Float)entry.getValue());
					}
					
					if(entry.getValue() instanceof Boolean){
						bundle.putBoolean(entry.getKey(), (Boolean)entry.getValue());
					}
				}
			}
		} catch (Exception e) {
			
		}
		return bundle;
	}
	
	@Override
	public boolean init(Context context, ParamBag params, ResultCallback callback) {
		// Always returns true; the result does not reflect whether logging worked.
		AppEventsLogger.newLogger(context).logEvent("fb_mobile_activate_app");
		return true;
	}

	public boolean invoke(String cmd, ParamBag params, ResultCallback callback) {
		return false;
	}
	
	public void logEvent(Context context, String eventName, Bundle bundle) {
		try {
			AppEventsLogger.newLogger(context).logEvent(eventName, bundle);
			Ut.logCommonI("FacebookEventEntry", "FB 事件名称：" + eventName);
		} catch (Exception e) {
			Ut.logCommonException(e);
		}
	}

	@Override
	public void logEvent(Context context, String eventName, ParamBag params) {
		
		try {
			// A null ParamBag logs the event with no parameters rather than an empty bundle.
			if(params == null){
				AppEventsLogger.newLogger(context).logEvent(eventName);
			}else{
				AppEventsLogger.newLogger(context).logEvent(eventName, toBundle(params));
			}
			Ut.logCommonI("FacebookEventEntry", "FB 事件名称：" + eventName);
		} catch (Exception e) {
			Ut.logCommonException(e);
		}
		
		
	}

	@Override
	public void logPurchaseEvent(Context context, String orderId, String result) {
		Ut.logCommonI("FacebookEventEntry", "进行FB充值打点...");
		try {
			// The orderId argument is parsed as the amount, e.g. "4.99" gives a price of 4.99. A
			// non-numeric string throws NumberFormatException, which is logged and skips the
			// event.
			BigDecimal price = BigDecimal.valueOf(Double.parseDouble(orderId));
			Bundle parameters = new Bundle();
			parameters.putString("time", String.valueOf(System.currentTimeMillis()));
			// Currency.getInstance throws for an unknown ISO code; that is also caught below.
			AppEventsLogger.newLogger(context).logPurchase(price, Currency.getInstance(AppsFlyerEntry.getInstance().getAppsflyerCurrencyCode()), parameters);
		} catch (Exception e) {
			Ut.logCommonException(e);
		}
		
	}
}
