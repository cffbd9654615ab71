// Stand-in for a store billing plugin's FN adapter (Huawei, OneStore, Samsung, Amazon, Catappult, RuStore): unpaid unless a test sets a purchase.
package com.lanvelor.fnsdk.tool;

import android.app.Activity;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.SsjjFNSpecialAdapter;

/**
 * Answers a store's Hw* functions: pay (to the pay listener), set pay listener, consume, login
 * (Huawei) and HwSelectLanguage. A pay ends unpaid (cancel) unless setPurchase gave one; a paid
 * purchase stays owned until it is consumed.
 */
public class StorePluginAdapter extends SsjjFNSpecialAdapter {
	public static final String FUNC_SELECT_LANGUAGE = "HwSelectLanguage";

	private final String payFunc, setListenerFunc, consumeFunc, loginFunc;
	private SsjjFNListener payListener;
	private SsjjFNParams purchase;
	private SsjjFNParams owned;
	public String language;

	public StorePluginAdapter(String payFunc, String setListenerFunc, String consumeFunc, String loginFunc) {
		this.payFunc = payFunc;
		this.setListenerFunc = setListenerFunc;
		this.consumeFunc = consumeFunc;
		this.loginFunc = loginFunc;
	}

	/** A test's own purchase: the next pay delivers these fields as paid. */
	public void setPurchase(SsjjFNParams purchase) {
		this.purchase = purchase;
	}

	@Override
	public boolean isSurportApi(String api) {
		return api != null && (api.equals(payFunc) || api.equals(setListenerFunc) || api.equals(consumeFunc)
				|| api.equals(loginFunc) || api.equals(FUNC_SELECT_LANGUAGE));
	}

	@Override
	public void invoke(Activity activity, String func, SsjjFNParams params, SsjjFNListener listener) {
		if (func.equals(setListenerFunc)) {
			payListener = listener;
		} else if (func.equals(payFunc)) {
			pay(params);
		} else if (func.equals(consumeFunc)) {
			back(listener, consume() ? SsjjFNSDK.CODE_SUCC : SsjjFNSDK.CODE_FAIL, "consume", null);
		} else if (func.equals(loginFunc)) {
			SsjjFNParams p = new SsjjFNParams();
			String app = activity == null ? "" : activity.getPackageName();
			p.put("authCode", "auth_" + Integer.toHexString((app + "|" + params.toJson()).hashCode()));
			back(listener, SsjjFNSDK.CODE_SUCC, "login succ", p);
		} else if (func.equals(FUNC_SELECT_LANGUAGE)) {
			language = params.get("language");
			back(listener, SsjjFNSDK.CODE_SUCC, "language " + language, null);
		}
	}

	private void pay(SsjjFNParams order) {
		if (purchase == null) {
			back(payListener, SsjjFNSDK.CODE_CANCEL, "unpaid", null);
			return;
		}
		SsjjFNParams paid = new SsjjFNParams();
		paid.map().putAll(order.map());
		paid.put("pay_type", "1");
		paid.map().putAll(purchase.map());
		paid.putObj("consume_listener", new SsjjFNListener() {
			@Override
			public void onCallback(int code, String msg, SsjjFNParams p) {
				if (code == 0) consume();
			}
		});
		owned = paid;
		purchase = null;
		back(payListener, SsjjFNSDK.CODE_SUCC, "pay succ", paid);
	}

	private boolean consume() {
		boolean had = owned != null;
		owned = null;
		return had;
	}

	private static void back(SsjjFNListener l, int code, String msg, SsjjFNParams p) {
		if (l != null) l.onCallback(code, msg, p == null ? new SsjjFNParams() : p);
	}
}
