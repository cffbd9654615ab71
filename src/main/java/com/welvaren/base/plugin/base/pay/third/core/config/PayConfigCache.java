/*
 * Holds the pay display config in a volatile static and turns it into PayDataManager state.
 * saveConfig locks on the PayDataManager instance and rebuilds the area list. It then publishes
 * the config and sets the coupon, gold unit, extra, enabled, selectable, area-selection and ready
 * state from it. The getters read the published object without locking and return defaults while
 * none is saved. Each area becomes an anonymous PayProduct, and its channels are parsed
 * recursively into ProductInfo trees with parent links.
 */
package com.welvaren.base.plugin.base.pay.third.core.config;

import android.content.Context;

import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.model.PayChannel;
import com.welvaren.base.plugin.base.pay.third.core.product.PayProduct;
import com.welvaren.base.plugin.base.pay.third.core.product.ProductInfo;
import com.welvaren.base.plugin.base.pay.third.core.type.DiscountType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay display config (the sPayConfigUrl answer) for this session, and the areas and channels
 * it puts into PayDataManager. Keys: official_pay, third_pay, direct_third_pay, coupon ("yes" /
 * "no"); third_pay_level (a role level, below 0 for any); gold_unit; pay_extra; show_pmt_pp;
 * cz_website; areas [{type, name, code, currency_code, country_code, channels [{name, channel,
 * title, subtitle, icon_url, price, original_price, currency, label, extra_info, product_id,
 * priority, count, discount_type, preferred, children [...]}]}].
 */
public class PayConfigCache {
    private static volatile JSONObject sConfig;

    public static JSONObject getConfig() {
        return sConfig;
    }

    public static String getString(String key, String defValue) {
        // Copied to a local so that the null check and the read use the same object even if
        // saveConfig replaces it in between.
        JSONObject config = sConfig;
        return config == null ? defValue : config.optString(key, defValue);
    }

    public static boolean isYes(String key, boolean defValue) {
        // The default is turned into "yes" or "no" and then parsed, so a missing key or config
        // gives defValue; a present value counts only if it is "yes" or "true" in any case, so
        // "YES" gives true and "1" gives false.
        String value = getString(key, defValue ? "yes" : "no");
        return "yes".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value);
    }

    public static void saveConfig(Context context, JSONObject config, String country) {
        PayDataManager data = PayDataManager.getInstance();
        // Locking the shared instance makes clearing and refilling the areas one step for any code
        // that locks on the same object.
        synchronized (data) {
            // Cleared first so that a repeated save replaces the areas instead of adding to them.
            data.clearAreaList();
            JSONArray areas = config.optJSONArray("areas");
            for (int i = 0; areas != null && i < areas.length(); i++) {
                JSONObject area = areas.optJSONObject(i);
                // Non-object entries are skipped, and a missing areas array leaves the list empty.
                if (area != null) data.addArea(parseArea(area));
            }
            // Published after the areas are parsed and before the isYes calls below, which read
            // sConfig and not the argument.
            sConfig = config;
            boolean coupon = isYes("coupon", false);
            data.setCouponEnabled(coupon);
            // The pay-opened flag simply copies the coupon switch.
            data.setPayOpened(coupon);
            data.setGoldUnit(config.optString("gold_unit"));
            data.setPayExtra(config.optString("pay_extra"));
            data.setEnabled(isYes("third_pay", false));
            // Selectable only with at least one area; isThirdPayEnabled depends on this.
            data.setSelectable(!data.getAreaList().isEmpty());
            // Area selection runs after the list and the switches are set.
            data.selectAreaByCountryCode(country);
            data.setInited(true);
            data.setReady(true);
        }
    }

    private static PayProduct parseArea(JSONObject area) {
        final String type = area.optString("type");
        // The name falls back to the type when missing.
        final String name = area.optString("name", type);
        PayProduct product = new PayProduct() {
            @Override
            public String getProductType() {
                return type;
            }

            @Override
            public String getDisplayName() {
                return name;
            }
        };
        // The area's code is stored as the product's message.
        product.setMessage(area.optString("code"));
        product.setCurrencyCode(area.optString("currency_code"));
        product.setCountryCode(area.optString("country_code"));
        List<ProductInfo> channels = parseChannels(area.optJSONArray("channels"), null);
        for (ProductInfo channel : channels) {
            product.addItem(channel);
        }
        // Every parsed channel becomes an available item, whatever its own available flag says.
        product.setAvailableItems(product.getItems());
        return product;
    }

    private static List<ProductInfo> parseChannels(JSONArray array, ProductInfo parent) {
        List<ProductInfo> list = new ArrayList<ProductInfo>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) continue;
            ProductInfo info = new ProductInfo();
            info.setName(item.optString("name"));
            info.setCode(item.optString("channel"));
            // The raw channel string is kept as the code and also mapped through PayChannel.of.
            info.setChannel(PayChannel.of(item.optString("channel")));
            info.setTitle(item.optString("title"));
            info.setSubtitle(item.optString("subtitle"));
            info.setIconUrl(item.optString("icon_url"));
            info.setPrice(item.optString("price"));
            info.setOriginalPrice(item.optString("original_price"));
            info.setCurrency(item.optString("currency"));
            info.setLabel(item.optString("label"));
            info.setExtraInfo(item.optString("extra_info"));
            info.setDescription(item.optString("description"));
            // Missing numbers read as 0 and missing booleans as false, except available, which
            // defaults to true.
            info.setProductId(item.optInt("product_id"));
            info.setPriority(item.optInt("priority"));
            info.setCount(item.optInt("count"));
            info.setPreferred(item.optBoolean("preferred"));
            info.setAvailable(item.optBoolean("available", true));
            info.setSelectable(true);
            // Any discount_type other than DISCOUNT in any case, including a missing one, becomes
            // NORMAL.
            info.setDiscountType("DISCOUNT".equalsIgnoreCase(item.optString("discount_type")) ? DiscountType.DISCOUNT : DiscountType.NORMAL);
            info.setParent(parent);
            JSONArray children = item.optJSONArray("children");
            if (children != null && children.length() > 0) {
                // Children are parsed with this item as their parent; an empty or missing array
                // leaves children unset.
                info.setChildren(parseChannels(children, info));
            }
            list.add(info);
        }
        return list;
    }
}
