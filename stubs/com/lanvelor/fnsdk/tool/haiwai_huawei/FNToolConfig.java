// Stand-in for the Huawei store plugin's config: loading it registers the plugin's Hw* functions with FNSDK.
package com.lanvelor.fnsdk.tool.haiwai_huawei;

import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.tool.StorePluginAdapter;

public class FNToolConfig {
	/** Off: this build pays through Google Play; a test turns it on. */
	public static boolean supportPay = false;
	public static final StorePluginAdapter PLUGIN = new StorePluginAdapter("HwHuaweiPay", "HwSetPayListener", "HwHuaweiConsumePurchase", "HwHuaweiLogin_account_sign");

	static {
		SsjjFNSDK.getInstance().addSpecialAdapter(PLUGIN);
	}
}
