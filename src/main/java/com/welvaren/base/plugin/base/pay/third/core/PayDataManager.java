/*
 * Holds process-wide payment state in one lazily created instance: the list of payment areas, the
 * selected area and its channels, the last fetched coupon, the currency exchange rate, and flags
 * and strings that callers set and read. Areas are added with addArea, reordered by country code
 * or current language, narrowed to one code, and selected by index; selectArea also pushes an area
 * code to AppInfo. After a successful payment, cachePayInfo writes the area and channel names, and
 * restoreSelection later reads them back to select that area and mark the matching channel as
 * preferred. Coupons and the amount-to-gold rate come from asynchronous POST requests whose
 * callbacks fill coupon and exchangeRate. getChannels returns a filtered and sorted channel list
 * for the current area.
 */
package com.welvaren.base.plugin.base.pay.third.core;

import android.content.Context;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.pay.PayController;
import com.welvaren.base.plugin.base.pay.third.core.callback.CouponCallback;
import com.welvaren.base.plugin.base.pay.third.core.coupon.Coupon;
import com.welvaren.base.plugin.base.pay.third.core.product.PayProduct;
import com.welvaren.base.plugin.base.pay.third.core.product.ProductInfo;
import com.welvaren.base.plugin.base.pay.third.core.util.ProductInfoUtils;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.http.RequestParams;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付相关的数据管理
 *
 */
public class PayDataManager {
    /**
     * Maps a value of Language.getCurrentLanguage to the area code that selectAreaByLanguage
     * matches against PayProduct.getMessage; for example "ko" leads to moveAreaToFront("KR"),
     * while a language absent from this map falls back to "Global".
     */
    private static final Map<String, String> languageRegionMap = new HashMap<String, String>() {
        {
            put("fr", "FR");
            put("ko", "KR");
            put("ar", "Arab Gulf");
            put("id", "ID");
            put("zh_tw", "TW");
            put("jp", "JP");
            put("ru", "RU");
            put("ms", "MY");
            put("tr", "TR");
            put("de", "DE");
            put("pt", "BR");
            put("th", "TH");
            put("vn", "VN");
        }
    }; // 语言类型和支付地区类型的匹配

    private static PayDataManager instance;

    /**
     * Payment areas in display order; index 0 is what restoreSelection selects first, and
     * moveAreaToFront and keepOnlyAreaByCountryCode change order and content in place. getAreaList
     * hands out this same list object.
     */
    private final List<PayProduct> areaList = new ArrayList<>();
    /**
     * Set only by selectArea; while it is null, getChannels and getSortedChannels return an empty
     * list.
     */
    private PayProduct currentArea; // 当前选择的地区
    private Coupon coupon; // 优惠券
    private boolean enabled = true; // 是否启用支付
    private boolean selectable = false;
    private boolean ready = false;
    private boolean inited = false;
    /**
     * Both indexes start at -1 and are only stored and returned; nothing in this class reads them
     * to pick a channel or area.
     */
    private int channelIndex = -1; // 支付渠道下标
    private int areaIndex = -1; // 支付地区下标

    private String channelFilter = "";
    private boolean couponEnabled = false; // 是否启用优惠券
    /**
     * Gates requestCoupons: while false the request is skipped and the callback gets
     * onNotAvailable.
     */
    private boolean payOpened = false;
    private String payExtra = "";
    private String pendingArea = "";
    private String channelLevel1 = "";
    private String channelLevel2 = "";

    private String amount;
    private String goldUnit; // 游戏货币的单位
    /**
     * Filled asynchronously by requestAmountToGold: null before any request, an empty string after
     * any failure, otherwise the value the response holds under the requested amount.
     */
    private String exchangeRate; // 游戏货币的汇率

    /**
     * Needed by setPswFreePay and isPswFreePay, which take no Context parameter; it stays null
     * until setContext and becomes null again after clearContext.
     */
    private Context context;

    /**
     * Private so that getInstance is the only way to obtain the object, which makes every field
     * above shared by all callers.
     */
    private PayDataManager() {
    }

    /**
     * 获取唯一实例
     *
     * @return PayDataManager instance
     */
    public static PayDataManager getInstance(){
        // The outer null check skips locking on later calls; the inner check under the class lock
        // keeps two threads that both saw null from creating two instances.
        if(instance == null){
            synchronized (PayDataManager.class) {
                if (instance == null) {
                    instance = new PayDataManager();
                }
            }
        }
        return instance;
    }

    public String getAmountInCents(WelvarenTradeInfo payParams) {
        // Scales the parsed money by 100 and truncates toward zero with the int cast: a money of
        // 5.5 gives 550.0 and returns "550".
        double amount = Ut.parseDouble(payParams.money) * 100;
        return String.valueOf((int) amount);
    }

    /**
     * Synchronized on this instance. Passes the list returned by
     * ProductInfoUtils.copyProducts(currentArea.getAvailableItems()) through filterChannels, which
     * sets coupon and discount flags for the given amount, then sorts it by ProductInfo's natural
     * order. Any exception is printed and an empty list returned, the same result as when no area
     * is selected.
     */
    public synchronized List<ProductInfo> getChannels(boolean isPSPromotionOpen, String amount) {
        if (currentArea != null) {
            try {
                List<ProductInfo> list = ProductInfoUtils.copyProducts(currentArea.getAvailableItems());
                filterChannels(list, amount, isPSPromotionOpen);
                Collections.sort(list);
                return list;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return new ArrayList<>();
    }

    public void setAreaIndex(int index) {
        areaIndex = index;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void selectArea(Context context, int index) {
        // Every area is disabled before the index is checked, so an out-of-range index leaves all
        // areas disabled while currentArea keeps its previous value.
        for (PayProduct item : areaList) {
            item.setEnabled(false);
        }
        if (index < 0 || index >= areaList.size()) {
            return;
        }
        currentArea = areaList.get(index);
        if (currentArea != null) {
            currentArea.setEnabled(true);
            // 刷新地区值
            if("Global".equals(currentArea.getProductType())) {
                // For the product type "Global" the area code given to AppInfo comes from
                // Ut.getSystemLanguageRegion(context); every other area supplies its own
                // getMessage value, the same value that moveAreaToFront and
                // keepOnlyAreaByCountryCode compare against.
                AppInfo.getInstance().updateAreaCode(Ut.getSystemLanguageRegion(context));
            } else {
                AppInfo.getInstance().updateAreaCode(currentArea.getMessage());
            }
        }
    }

    /**
     * Called after a successful payment: reports success to PayController, then records the
     * current area's product type and the paid channel under the welvarenPayInfo keys that
     * restoreCachedArea reads back. currentArea must already be selected.
     */
    public void cachePayInfo(Context context, ProductInfo productInfo) {
        Ut.logBaseI("PayDataManager", "支付成功，开始缓存信息...");
        PayController.notifyPayResult(true);
        Ut.setStringParam(context, "welvarenPayInfo", "cacheAreaName", currentArea.getProductType());
        Ut.logBaseI("PayDataManager", "缓存地区：" + currentArea.getProductType());

        // A top-level channel is stored as level one with an empty level two, so a later restore
        // matches it on its name alone; a child channel stores its parent's name as level one and
        // its own name as level two.
        if(productInfo.getParent() == null) {
            Ut.setStringParam(context, "welvarenPayInfo", "cacheChannelLevel1Name", productInfo.getName());
            Ut.logBaseI("PayDataManager", "缓存一级渠道：" + productInfo.getName());
            Ut.setStringParam(context, "welvarenPayInfo", "cacheChannelLevel2Name", "");
        } else {
            Ut.setStringParam(context, "welvarenPayInfo", "cacheChannelLevel1Name", productInfo.getParent().getName());
            Ut.logBaseI("PayDataManager", "缓存一级渠道：" + productInfo.getParent().getName());
            Ut.setStringParam(context, "welvarenPayInfo", "cacheChannelLevel2Name", productInfo.getName());
            Ut.logBaseI("PayDataManager", "缓存二级渠道：" + productInfo.getName());
        }
    }

    /**
     * 请求接口获取优惠券
     *
     * @param callback callback
     */
    public void requestCoupons(final CouponCallback callback) {
        clearCoupon(); // 清除上一次的优惠券缓存数据

        // 检查优惠券开关状态
        if (!isPayOpened()) {
            Ut.logBaseI("PayDataManager", "v sys is false");
            if (callback != null) {
                callback.onNotAvailable();
            }
            return;
        }

        // Uses only the common request headers and parameters; no amount or channel is sent with
        // the coupon query.
        RequestParams requestParams = AppInfo.getInstance().getCommonHttpRequestInfo("");
        final HttpRequest request = new HttpRequest
                .Builder()
                .method(HttpRequest.HttpMethod.POST)
                .url(ApiUrls.sGetCouponsListUrl)
                .headers(requestParams.getHeaders())
                .params(requestParams.getParams())
                .build();

        // The response is handled asynchronously: on a transport failure, a failed result or a
        // parse exception the callback gets onError with the message; otherwise handleCoupons
        // chooses between onNoCoupon and onCoupon. Each branch checks callback for null, so a null
        // callback still lets the coupon be stored.
        HttpHelper.getInstance(3).execute(request, new HttpCallback() {
            @Override
            public void onFailure(HttpError e) {
                Ut.logBaseE("PayDataManager", "获取优惠券异常" + e.getMessage());
                Ut.logBaseException("PayDataManager", e);
                if (callback != null) {
                    callback.onError(e.getMessage());
                }
            }

            @Override
            public void onSuccess(HttpResponse2 data) {
                ResultParser.parseDecodedObjectResult(data.getBody(), new ResultParser.ResultCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        handleCoupons((JSONObject) object);
                    }

                    @Override
                    public void onFailed(String msg, JSONObject object) {
                        Ut.logBaseE("PayDataManager", "获取优惠券失败: " + msg);
                        if (callback != null) {
                            callback.onError(msg);
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        Ut.logBaseE("PayDataManager", "获取优惠券异常" + e.getMessage());
                        Ut.logBaseException("PayDataManager", e);
                        if (callback != null) {
                            callback.onError(e.getMessage());
                        }
                    }

                    public void handleCoupons(JSONObject jsonObject) {
                        Ut.logBaseI("PayDataManager", jsonObject.toString());
                        JSONArray couponsArray = Ut.getJsonArray(jsonObject, "data");
                        // A missing or empty data array leaves coupon null, because clearCoupon
                        // ran at the start of the request.
                        if (couponsArray == null || couponsArray.length() == 0) {
                            Ut.logBaseI("PayDataManager", "获取优惠券为空");
                            if (callback != null) {
                                callback.onNoCoupon();
                            }
                            return;
                        }

                        Ut.logBaseI("PayDataManager", "获取优惠券成功：" + couponsArray);
                        // Stored before the callback runs, so getCoupon already returns the new
                        // value inside onCoupon.
                        coupon = Coupon.fromJsonArray(couponsArray);
                        if (callback != null) {
                            callback.onCoupon(coupon);
                        }
                    }
                });
            }
        });
    }

    /**
     * Appends without checking for duplicates or null; the selection methods work by index into
     * this list.
     */
    public void addArea(PayProduct payProduct) {
        areaList.add(payProduct);
    }

    public void setPayExtra(String payExtra) {
        this.payExtra = payExtra;
    }

    /**
     * The currency code PLAT_MONEY skips the request and leaves exchangeRate as it was; an empty
     * code is replaced by getDefaultCurrencyCode, so on an HK-area device without a configured
     * default the request sends TWD.
     */
    public void requestAmountToGoldByCurrency(String amount, String currencyCode) {
        if ("PLAT_MONEY".equals(currencyCode)) {
            return;
        }
        requestAmountToGold(amount, Ut.isStringEmpty(currencyCode) ? getInstance().getDefaultCurrencyCode() : currencyCode);
    }

    public void setPswFreePay(String channelName, boolean isPswFreePay) {
        // The flag key combines the current user's suid with the channel name passed through
        // Ut.randomBase64Decrypt, so each user and channel pair has its own value; an empty
        // channel name writes nothing. isPswFreePay reads the same key.
        if (Ut.isStringEmpty(channelName)) {
            return;
        }
        Ut.setBooleanParam(context, "welvarenPayInfo", "cacheChannelPswFreePay_"
                + SdkManager.getInstance().getUserInfo().suid + "_"
                + Ut.randomBase64Decrypt(channelName),
                isPswFreePay);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Context getContext() {
        return context;
    }

    public void setChannelIndex(int index) {
        channelIndex = index;
    }

    public void restoreSelection(Context context) {
        // Selecting index 0 first gives currentArea a value whenever the list is not empty;
        // restoreCachedArea then replaces it with the cached area if one matches, otherwise the
        // first area stays selected.
        selectArea(context, 0);
        restoreCachedArea(context);
    }

    public void setChannelLevel1(String channelName) {
        this.channelLevel1 = channelName;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void clearContext() {
        context = null;
    }

    public void restoreCachedArea(Context context) {
        // Clearing both levels first means callers see empty channel names whenever a step below
        // returns early.
        setChannelLevel1("");
        setChannelLevel2("");

        // 新版界面缓存的地区
        String areaName = Ut.getStringParam(context, "welvarenPayInfo", "cacheAreaName", "");
        if (Ut.isStringEmpty(areaName)) {
            Ut.logBaseI("PayDataManager", "新版界面没有缓存地区，尝试获取旧版界面缓存地区");
            // Falls back to the value under paycountry when the welvarenPayInfo key is empty.
            areaName = Ut.getStringParam(context, "paycountry", "paycountry", "");
        }
        // 缓存的地区为空，无需读取这里
        if (Ut.isStringEmpty(areaName)) {
            Ut.logBaseI("PayDataManager", "缓存地区为空，无需读取缓存");
            return;
        }

        // 如果未获取到地区列表，则跳过缓存哪里
        if (areaList.isEmpty()) {
            return;
        }
        // 遍历地区列表以找到匹配的地区
        for (int i = 0; i < areaList.size(); i++) {
            if (areaName.equals(areaList.get(i).getProductType())) {
                selectArea(context, i);
                Ut.logBaseI("PayDataManager", "获取上次支付成功的地区：" + areaName);
                break;
            }
        }
        // 匹配失败
        if (!areaName.equals(currentArea.getProductType())) {
            Ut.logBaseI("PayDataManager", "匹配不到上次支付成功的地区：" + areaName);
            return;
        }

        // 读取缓存的渠道
        String channelLevel1 = Ut.getStringParam(context, "welvarenPayInfo", "cacheChannelLevel1Name", "");
        String channelLevel2 = Ut.getStringParam(context, "welvarenPayInfo", "cacheChannelLevel2Name", "");
        // 匹配一级渠道
        Ut.logBaseI("PayDataManager", "开始匹配一级渠道：" + channelLevel1);
        if(!Ut.isStringEmpty(channelLevel2)) {
            Ut.logBaseI("PayDataManager", "开始匹配二级渠道：" + channelLevel2);
        }

        // Walks the current area's available items once: every item loses its preferred mark, the
        // item named like level one is re-marked, and every other item is made unavailable. For
        // example, with cached level one A and level two B, an item A with children B and C ends
        // with B available, C unavailable, A's next set to B and A preferred, while an item D
        // becomes unavailable.
        for (ProductInfo productInfo : currentArea.getAvailableItems()) {
            productInfo.setPreferred(false);
            if (channelLevel1.equals(productInfo.getName())) {
                // A channel with no children counts as matched on its name alone, and level two is
                // ignored.
                if (productInfo.getChildren() == null) {
                    productInfo.setAvailable(true);
                    productInfo.setPreferred(true);
                    setChannelLevel1(channelLevel1);
                    Ut.logBaseI("PayDataManager", "匹配成功，渠道：" + channelLevel1);
                    continue;
                }
                for (ProductInfo childItem : productInfo.getChildren()) {
                    if (channelLevel2.equals(childItem.getName())) {
                        childItem.setAvailable(true);
                        //记录匹配到的二级渠道
                        productInfo.setNext(childItem);
                    } else {
                        childItem.setAvailable(false);
                    }
                }
                // With children, the parent is usable only when one child matched level two;
                // otherwise the parent itself is marked unavailable and channelLevel1 stays empty.
                if (productInfo.getNext() == null) {
                    productInfo.setAvailable(false);
                    Ut.logBaseI("PayDataManager", "匹配二级渠道失败：" + channelLevel2);
                } else {
                    productInfo.setAvailable(true);//父渠道可用
                    productInfo.setPreferred(true);//父渠道默认勾选
                    setChannelLevel1(channelLevel1);
                    setChannelLevel2(channelLevel2);
                    Ut.logBaseI("PayDataManager", "匹配成功，一级渠道：" + channelLevel1 + "，二级渠道：" + channelLevel2);
                }
            } else {
                productInfo.setAvailable(false);
            }
        }
    }

    public void setChannelLevel2(String channelName) {
        this.channelLevel2 = channelName;
    }

    public void setPayOpened(boolean payOpened) {
        this.payOpened = payOpened;
    }

    public PayProduct getCurrentArea() {
        return currentArea;
    }

    public void setChannelFilter(String channelFilter) {
        this.channelFilter = channelFilter;
    }

    public void setCouponEnabled(boolean couponEnabled) {
        this.couponEnabled = couponEnabled;
    }

    /**
     * Returns true until markThirdPayOpened writes the thirdPayFirstOpen flag, since the read uses
     * false as its default.
     */
    public boolean isFirstThirdPay(Context context) {
        return !Ut.getBooleanParam(context, "welvarenPayInfo", "thirdPayFirstOpen", false);
    }

    /**
     * Unlike getChannels, this starts from all items of the current area, not only the available
     * ones, applies no coupon filtering and is not synchronized; the copy is ordered by getCount
     * ascending, so a count of 1 comes before 5.
     */
    public List<ProductInfo> getSortedChannels() {
        if (currentArea != null) {
            try {
                List<ProductInfo> list = ProductInfoUtils.copyProducts(currentArea.getItems());
                Collections.sort(list, new Comparator<ProductInfo>() {
                    @Override
                    public int compare(ProductInfo o1, ProductInfo o2) {
                        return Integer.compare(o1.getCount(), o2.getCount());
                    }
                });
                return list;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return new ArrayList<>();
    }

    public void markThirdPayOpened(Context context) {
        // After this, isFirstThirdPay returns false because it reads the same flag.
        Ut.setBooleanParam(context, "welvarenPayInfo", "thirdPayFirstOpen", true);
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void clearAreaList() {
        areaList.clear();
    }

    public void setGoldUnit(String goldUnit) {
        this.goldUnit = goldUnit;
    }

    public void setInited(boolean inited) {
        this.inited = inited;
    }

    public List<PayProduct> getAreaList() {
        return areaList;
    }

    public boolean isPswFreePay(String channelName) {
        // Uses the same key as setPswFreePay; an empty channel name or an unset flag gives false.
        // setContext must have been called first.
        if (Ut.isStringEmpty(channelName)) {
            return false;
        }
        return Ut.getBooleanParam(context, "welvarenPayInfo", "cacheChannelPswFreePay_"
                + SdkManager.getInstance().getUserInfo().suid + "_"
                + Ut.randomBase64Decrypt(channelName),
                false);
    }

    /**
     * 把指定地区置顶，地区代码为空或未配置时根据当前语言判断
     *
     * @param area 地区简码
     */
    public void selectAreaByCountryCode(String area) {
        // An empty code, or one that matches no area's getMessage, falls back to
        // selectAreaByLanguage. Only the order of areaList changes; currentArea is unaffected
        // until a later selectArea, where index 0 is then the moved area.
        if (Ut.isStringEmpty(area)) {
            Ut.logBaseI("PayDataManager", "地区代码为空，使用语言判断");
            selectAreaByLanguage();
            return;
        }

        if (moveAreaToFront(area)) {
            Ut.logBaseI("PayDataManager", "置顶地区" + area);
        } else {
            Ut.logBaseI("PayDataManager", "地区" + area + "没配置，使用语言判断");
            selectAreaByLanguage();
        }
    }

    /**
     * 地区代码存在的情况下，只保留指定的地区，其余地区移除。
     * 如果列表中找不到该地区，则移除全部地区。
     *
     * @param countryCode 地区代码
     */
    public void keepOnlyAreaByCountryCode(String countryCode) {
        // Nothing is removed when the code is empty or the list is already empty.
        if (Ut.isStringEmpty(countryCode) || areaList.isEmpty()) {
            Ut.logBaseI("PayDataManager", "地区代码为空或地区列表为空，无法保留指定地区");
            return;
        }

        try {
            int totalSize = areaList.size();
            // Removes through the iterator so the list can be changed while it is walked. Null
            // entries are kept and not counted, so a list containing a null never reaches the
            // all-removed case. Example: areas with messages US, KR and JP and the code KR leave
            // one area and log two removals.
            Iterator<PayProduct> iterator = areaList.iterator();
            int removeCount = 0;

            while (iterator.hasNext()) {
                PayProduct payProduct = iterator.next();
                if (payProduct != null) {
                    if (!countryCode.equals(payProduct.getMessage())) {
                        iterator.remove();
                        removeCount++;
                    }
                }
            }

            // Only when every entry was removed is the list now empty, and selectable is cleared
            // on this same singleton.
            if (removeCount == totalSize) {
                PayDataManager.getInstance().setSelectable(false);
                Ut.logBaseI("PayDataManager", "地区代码：" + countryCode + " 在列表中找不到，移除全部地区，并关闭第三方充值");
            } else {
                Ut.logBaseI("PayDataManager", "保留地区：" + countryCode + "，移除了" + removeCount + "个其他地区");
            }
        } catch (Exception e) {
            Ut.logBaseE("PayDataManager", "keepOnlyAreaByCountryCode error: " + e.getMessage());
            Ut.logBaseException("PayDataManager", e);
        }
    }

    /**
     * Reads each channel's subtitle as a lower bound and its icon URL as an upper bound on amount,
     * compared as parsed numbers. A zero bound means no limit on that side; with neither bound
     * positive the channel stays coupon-eligible, and an empty amount never clears eligibility.
     * Every channel first gets the discount flag from isDiscountEnabled.
     */
    private void filterChannels(List<ProductInfo> sourceChannels, String amount, boolean isDiscountEnabled) {
        for (ProductInfo childChannel : sourceChannels) {
            childChannel.setCouponEligible(true);
            childChannel.setDiscounted(isDiscountEnabled);

            // Upper bound only: subtitle 0 and icon URL 100 make an amount of 150 ineligible and
            // 80 eligible.
            if (Ut.parseDouble(childChannel.getSubtitle()) == 0 && Ut.parseDouble(childChannel.getIconUrl()) > 0) {

                if (!Ut.isStringEmpty(amount) && Ut.parseDouble(amount) > Ut.parseDouble(childChannel.getIconUrl())) {
                    childChannel.setCouponEligible(false);
                }
            } else if (Ut.parseDouble(childChannel.getSubtitle()) > 0 && Ut.parseDouble(childChannel.getIconUrl()) == 0) {
                // Lower bound only: subtitle 10 and icon URL 0 make an amount of 5 ineligible.
                if (!Ut.isStringEmpty(amount) && Ut.parseDouble(amount) < Ut.parseDouble(childChannel.getSubtitle())) {
                    childChannel.setCouponEligible(false);
                }
            } else if (Ut.parseDouble(childChannel.getSubtitle()) > 0 && Ut.parseDouble(childChannel.getIconUrl()) > 0) {
                // Both bounds: with 10 and 100 the amount must lie between them inclusive, so 10
                // and 100 pass and 150 fails.
                if (!Ut.isStringEmpty(amount) && (Ut.parseDouble(amount) < Ut.parseDouble(childChannel.getSubtitle()) || Ut.parseDouble(amount) > Ut.parseDouble(childChannel.getIconUrl()))) {
                    childChannel.setCouponEligible(false);
                }
            }

            if (childChannel.getChildren() != null && !childChannel.getChildren().isEmpty()) {
                // Children are filtered first, so the parent check below runs after their flags
                // are updated.
                filterChannels(childChannel.getChildren(), amount, isDiscountEnabled);
                // 如果优惠券不可用，父渠道默认不勾选
                if (childChannel.getNext() != null && !childChannel.isCouponUsable()) {
                    Ut.logBaseI("PayDataManager", "渠道" + childChannel.getName() + "的子渠道"
                            + childChannel.getNext().getName() + "不可用，不默认勾选该渠道");
                    // A parent whose remembered child fails the check loses the preselection that
                    // restoreCachedArea gave it, including its next child.
                    childChannel.setAvailable(false);
                    childChannel.setPreferred(false);
                    childChannel.setNext(null);
                }
            }
        }
    }

    /**
     * 商品价格转换
     */
    private void requestAmountToGold(String amount, String currencyCode) {
        RequestParams requestParams = AppInfo.getInstance().getCommonHttpRequestInfo("");
        // Sends the amount list and currency code along with the common parameters; the reply is
        // read under a key equal to the amount string that was sent.
        final HttpRequest request = new HttpRequest
                .Builder()
                .method(HttpRequest.HttpMethod.POST)
                .url(ApiUrls.sAmountToGoldUrl)
                .headers(requestParams.getHeaders())
                .params(requestParams.getParams())
                .addParam("amount_list", amount)
                .addParam("currency_code", currencyCode)
                .build();

        // Failures reset exchangeRate to an empty string and report code 104013 for a transport
        // error, or 104012 for a failed or unparsable result, with the request attached.
        HttpHelper.getInstance().execute(request, new HttpCallback() {
            @Override
            public void onFailure(HttpError e) {
                Ut.logBaseE("PayDataManager", "获取游戏货币汇率失败");
                exchangeRate = "";
                ReportManager.getInstance().reportError(104013, e.getCode(), e.getMessage(), request);
            }

            @Override
            public void onSuccess(HttpResponse2 data) {
                ResultParser.parseDecodedObjectResult(data.getBody(), new ResultParser.ResultCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        handleAmountRate((JSONObject) object);
                    }

                    @Override
                    public void onFailed(String msg, JSONObject object) {
                        Ut.logBaseE("PayDataManager", "获取游戏货币汇率失败: " + msg);
                        exchangeRate = "";
                        ReportManager.getInstance().reportError(104012, msg, request);
                    }

                    @Override
                    public void onException(Exception e) {
                        Ut.logBaseE("PayDataManager", "获取游戏货币汇率失败");
                        exchangeRate = "";
                        ReportManager.getInstance().reportError(104012, e.getMessage(), request);
                    }

                    public void handleAmountRate(JSONObject jsonObject) {
                        // If the response holds no key equal to amount, exchangeRate becomes an
                        // empty string, the same as on failure.
                        exchangeRate = Ut.getJsonString(jsonObject, amount, "");
                        if (currentArea != null) {
                            Ut.logBaseI("PayDataManager", "获取游戏货币汇率成功，" + amount + currentArea.getDisplayName() + "=" + exchangeRate + goldUnit);
                        }
                    }
                });
            }
        });
    }

    /**
     * 把指定地区置顶
     *
     * @param areaCode 地区简码
     * @return 是否置顶成功
     */
    private boolean moveAreaToFront(String areaCode) {
        // A null code or an empty list returns false without taking the lock.
        if (areaList.isEmpty() || areaCode == null) {
            return false;
        }
        // Locks the list itself while searching and moving; only the first entry whose getMessage
        // equals the code moves. With messages US, KR and JP and the code JP, the list becomes JP,
        // US, KR.
        synchronized (areaList) {
            try {
                for (int i = 0; i < areaList.size(); i++) {
                    PayProduct item = areaList.get(i);
                    if (item != null) {
                        if (areaCode.equals(item.getMessage())) {
                            areaList.remove(i);
                            areaList.add(0, item);
                            Ut.logBaseI("PayDataManager","moveAreaItemToFront: " + item.getProductType());
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                Ut.logBaseE("PayDataManager", "moveAreaItemToFront error: " + e.getMessage());
                Ut.logBaseException("PayDataManager", e);
            }
        }

        return false;
    }

    private void selectAreaByLanguage() {
        String currentLanguage = Language.getCurrentLanguage();
        // The result of moveAreaToFront is ignored, so when neither the mapped code nor "Global"
        // is present the order stays as it was.
        String region = languageRegionMap.get(currentLanguage);
        if (region != null) {
            moveAreaToFront(region);
        } else {
            moveAreaToFront("Global");
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public int getChannelIndex() {
        return channelIndex;
    }

    public int getAreaIndex() {
        return areaIndex;
    }

    public boolean isPayOpened() {
        return payOpened;
    }

    public String getPayExtra() {
        return payExtra;
    }

    public String getChannelLevel1() {
        return channelLevel1;
    }

    public String getChannelLevel2() {
        return channelLevel2;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void clearCoupon() {
        // Also called at the start of requestCoupons, so null here means the latest request has
        // not yet returned a coupon or returned none.
        this.coupon = null;
    }

    public boolean isCouponEnabled() {
        return couponEnabled;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isInited() {
        return inited;
    }

    public int getAmount() {
        // Truncates the parsed amount string toward zero, so "12.9" returns 12.
        return (int) Ut.parseDouble(amount);
    }

    public String getGoldUnit() {
        return goldUnit;
    }

    public String getExchangeRate() {
        return exchangeRate;
    }

    public String getDefaultCurrencyCode() {
        // A configured default wins; otherwise the region checks run in order, the first true one
        // picks TWD, JPY or KRW, and USD covers the rest.
        String currencyCode = WelvarenLocalConfig.sDefaultCurrencyCode;
        if(Ut.isStringEmpty(currencyCode)) {
            // 港台地区默认是台币
            if (Region.isHKArea()) {
                currencyCode = "TWD";
            } else if (Region.isJapanArea()) {
                currencyCode = "JPY";
            } else if (Region.isKoreanArea()) {
                currencyCode = "KRW";
            } else {
                currencyCode = "USD";
            }
        }
        return currencyCode;
    }
}
