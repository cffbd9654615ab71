// Stand-in for the Amazon store plugin's config: loading it registers the plugin's Hw* functions with FNSDK.
package com.lanvelor.fnsdk.tool.amazon;

import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.tool.StorePluginAdapter;

public class FNToolConfig {
	/** Off: this build pays through Google Play; a test turns it on. */
	public static boolean supportPay = false;
	public static final StorePluginAdapter PLUGIN = new StorePluginAdapter("HwAmazonPay", "HwSetAmazonPayListener", "HwAmazonConsumePurchase", null);

	static {
		SsjjFNSDK.getInstance().addSpecialAdapter(PLUGIN);
	}
}
