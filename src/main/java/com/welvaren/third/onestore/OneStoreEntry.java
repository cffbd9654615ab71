/*
 * Lazily created singleton that exposes OneStore in-app purchase. setPayListener, setOrderUrl and
 * pay each check isUsePurchase; when it passes they cast purchaseImpl to OneStorePurchaseImpl and
 * forward the call, and otherwise they do nothing. The impl is created only when the inherited
 * hasPurchaseLibs flag is true at construction. Purchase is the only capability whose library is
 * probed; the rest return false.
 */
package com.welvaren.third.onestore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.third.base.SdkEntry;
import com.welvaren.third.base.interfaces.PurchaseProvider;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.data.PayInfo;
import com.welvaren.third.huawei.HuaWeiEntry;
import com.welvaren.third.onestore.core.OneStorePurchaseImpl;
import com.welvaren.utils.Ut;

/**
 * onestore
 */
public class OneStoreEntry extends SdkEntry
{

	/**
	 * Typed as the interface, but only ever built as OneStorePurchaseImpl, which the forwarding
	 * casts depend on.
	 */
	private PurchaseProvider purchaseImpl;

	private static volatile OneStoreEntry instance;

	private OneStoreEntry()
	{
		if (hasPurchaseLibs)
			purchaseImpl = new OneStorePurchaseImpl();
	}

	public boolean isUsePurchase()
	{
		// sdkInfo.enabled is read without a null check, so sdkInfo must be set whenever
		// purchaseImpl exists; the cast expects a OneStoreSdkInfo.
		return purchaseImpl != null && sdkInfo.enabled && ((OneStoreSdkInfo) sdkInfo).purchaseEnabled;
	}

	public static OneStoreEntry getInstance()
	{
		// Double-checked locking on the volatile field, with the HuaWeiEntry class object as the
		// lock.
		if (instance == null)
		{
			synchronized (HuaWeiEntry.class)
			{
				if (instance == null)
				{
					instance = new OneStoreEntry();
				}
			}
		}
		return instance;
	}

	@Override
	public boolean hasPurchaseLibs()
	{
		try
		{
			// The plugin counts as present only if this config class can be loaded by name.
			Class.forName("com.lanvelor.fnsdk.tool.haiwai_onestore.FNToolConfig");
			return true;
		} catch (ClassNotFoundException e)
		{
			Ut.logBaseI("没有onestore插件");
			return false;
		}
	}

	@Override
	public boolean hasEventLibs()
	{
		return false;
	}

	@Override
	public boolean hasPushLibs()
	{
		return false;
	}

	@Override
	public boolean hasAdLibs()
	{
		return false;
	}

	@Override
	public boolean hasSocialLibs()
	{
		return false;
	}

	@Override
	public boolean hasLoginLibs()
	{
		return false;
	}

	@Override
	public boolean hasCustomerServiceLibs()
	{
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data, ResultCallback callback)
	{
	}

	@Override
	public void init(Context context)
	{
		// Only logs a missing SDK info; no purchase setup happens here.
		if (sdkInfo == null)
		{
			Ut.logCommonE("OneStoreEntry", "请检查第三方SDK清单是否有加入OneStore SDK");
			return;
		}
	}

	public void setPayListener(Activity activity, ResultCallback callback)
	{
		if (isUsePurchase())
			((OneStorePurchaseImpl) purchaseImpl).setPayListener(activity, callback);
	}
	
	public void setOrderUrl(String orderUrl)
	{
		if (isUsePurchase())
			((OneStorePurchaseImpl) purchaseImpl).setOrderUrl(orderUrl);
	}

	/**
	 * When purchase is unavailable, nothing happens and no result is reported from here.
	 */
	public void pay(Context context, PayInfo payInfo)
	{
		if (isUsePurchase())
			((OneStorePurchaseImpl) purchaseImpl).pay(context, payInfo);
	}

	@Override
	public void release()
	{
	}

	
}
