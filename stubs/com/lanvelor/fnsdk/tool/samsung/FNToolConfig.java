// Stand-in for the Samsung store plugin's config: loading it registers the plugin's Hw* functions with FNSDK.
package com.lanvelor.fnsdk.tool.samsung;

import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.tool.StorePluginAdapter;

public class FNToolConfig {
	/** Off: this build pays through Google Play; a test turns it on. */
	public static boolean supportPay = false;
	public static final StorePluginAdapter PLUGIN = new StorePluginAdapter("HwSMPay", "HwSetSMPayListener", "HwSMConsumePurchase", null);

	static {
		SsjjFNSDK.getInstance().addSpecialAdapter(PLUGIN);
	}
}
