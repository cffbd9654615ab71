/*
 * Converts prices from the default currency into the current area's currency, and asks the server
 * for a product's price with a coupon applied, delivering both results through callbacks.
 * loadExchangedPrices joins the amounts with ";" into one request. It then passes each converted
 * value through formatAmount, which reads the current area's currency code again to floor IDR
 * amounts or to write other amounts in plain notation. loadCouponPrice builds a DiscountBean from
 * the response and picks the supported or unsupported callback from its coupon status. Both
 * methods read the currency codes from PayDataManager when the request is built, and every
 * callback call is skipped when the callback is null.
 */
package com.welvaren.base.plugin.base.pay.third.core.price;

import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.callback.CouponCallback;
import com.welvaren.base.plugin.base.pay.third.core.coupon.DiscountBean;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.http.RequestParams;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse2;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * 支付价格与货币转换服务
 *
 * <ul>
 *   <li>调用货币转换接口，通过回调返回转换结果</li>
 *   <li>查询商品使用优惠券后的价格信息</li>
 *   <li>处理货币格式化（如 IDR 向下取整）</li>
 * </ul>
 */
public class PriceDataLoader {

    /**
     * 价格转换回调
     */
    public interface PriceCallback {
        /**
         * 价格转换成功
         *
         * @param price  原始金额
         * @param promoPrice 原始促销金额（可为空）
         * @param exchangedPrice price 转换后的金额
         * @param exchangedPromoPrice promoPrice 转换后的金额（promoPrice 为空时为空）
         */
        void onPricesLoaded(String price, String promoPrice, String exchangedPrice, String exchangedPromoPrice);

        /**
         * 价格转换失败
         *
         * @param errorMsg 错误信息
         */
        void onError(String errorMsg);
    }

    /**
     * 获取当前地区的交易货币金额
     * <p>
     * 调用货币转换接口，将 price 和 promoPrice 从默认货币转换为当前区域的货币。
     * IDR 向下取整，其他货币保留原始格式。
     * </p>
     *
     * @param price    默认货币金额
     * @param promoPrice   默认货币促销金额（可为空）
     * @param callback 异步回调
     */
    public static void loadExchangedPrices(final String price, final String promoPrice,
                                           final PriceCallback callback) {
        // 若 promoPrice 为空，接口仅转换 price 即可
        String amount_list = Ut.isStringEmpty(promoPrice) ? price : price + ";" + promoPrice;
        RequestParams params = AppInfo.getInstance().getCommonHttpRequestInfo("");
        // Both amounts travel in one call, e.g. "0.99;0.79". The currency pair is read from
        // PayDataManager at build time: the default code is the source and the current area's code
        // is the target.
        final HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.HttpMethod.POST)
                .url(ApiUrls.sCurrencyExchangeUrl)
                .headers(params.getHeaders())
                .params(params.getParams())
                .addParam("amount_list", amount_list)
                .addParam("from_currency_code", PayDataManager.getInstance().getDefaultCurrencyCode())
                .addParam("to_currency_code", PayDataManager.getInstance().getCurrentArea().getCurrencyCode())
                .build();
        // Transport failures, server-reported failures and parse exceptions all go to onError and
        // are reported under the same error code; only a parsed object reaches onPricesLoaded.
        HttpHelper.getInstance().execute(request, new HttpCallback() {
            @Override
            public void onFailure(HttpError error) {
                Ut.logBaseE("PayPriceDataLoader", "币种转换失败: " + error.getMessage());
                if (callback != null) {
                    callback.onError(error.getMessage());
                }
                // The error is reported only after the callback has been told, so a reporting
                // problem comes after the caller has already been notified.
                ReportManager.getInstance().reportError(104014, error.getMessage(), request);
            }

            @Override
            public void onSuccess(HttpResponse2 response) {
                ResultParser.parseDecodedObjectResult(response.getBody(), new ResultParser.ResultCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        handleResponse((JSONObject) obj);
                    }

                    @Override
                    public void onFailed(String msg, JSONObject json) {
                        Ut.logBaseE("PayPriceDataLoader", "币种转换失败: " + msg);
                        if (callback != null) {
                            callback.onError(msg);
                        }
                        ReportManager.getInstance().reportError(104014, msg, request);
                    }

                    public void handleResponse(JSONObject jsonObject) {
                        // The response is keyed by the amount strings exactly as sent, so "0.99"
                        // is looked up under the key "0.99". An empty promoPrice was never sent, so
                        // its lookup has no matching key.
                        String exchangedPrice = formatAmount(Ut.getJsonString(jsonObject, price, ""));
                        String exchangedPromoPrice = formatAmount(Ut.getJsonString(jsonObject, promoPrice, ""));
                        if (callback != null) {
                            // The original strings are passed back beside the converted ones, so
                            // the caller can match the results to the amounts it asked for.
                            callback.onPricesLoaded(price, promoPrice, exchangedPrice, exchangedPromoPrice);
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        Ut.logBaseException("PayPriceDataLoader", e);
                        if (callback != null) {
                            callback.onError(e.getMessage());
                        }
                        ReportManager.getInstance().reportError(104014, e.getMessage(), request);
                    }
                });
            }
        });
    }

    /**
     * 格式化金额
     * <p>
     * IDR 货币向下取整，其他货币用 BigDecimal 转为不带科学计数法的格式。
     * </p>
     *
     * @param price 原始金额字符串
     * @return 格式化后的金额字符串
     */
    private static String formatAmount(String price) {
        // Empty input stays empty, so a missing converted promoPrice reaches the callback as "".
        if (Ut.isStringEmpty(price)) {
            return "";
        }
        // IDR 向下取整（如 123.0 -> 123）
        if ("IDR".equals(PayDataManager.getInstance().getCurrentArea().getCurrencyCode())) {
            // Example: with IDR, "15000.75" parses to 15000.75 and floors to "15000"; the fraction
            // is dropped, not rounded.
            double amount = Double.parseDouble(price);
            int floored = (int) Math.floor(amount);
            return String.valueOf(floored);
        } else {
            // 避免科学计数法
            try {
                // Example: "1.5E+3" becomes "1500", while "0.990" stays "0.990" because
                // toPlainString keeps the scale.
                price = new BigDecimal(price).toPlainString();
            } catch (Exception e) {
                // 解析失败时保留原始字符串
            }
            return price;
        }
    }

    /**
     * 加载优惠券价格
     */
    public static void loadCouponPrice(final String productId, final String couponCode, final CouponCallback callback) {
        // The coupon request sends both currency codes together with the coupon code and the
        // product id in one POST to the pre-paid info URL.
        RequestParams params = AppInfo.getInstance().getCommonHttpRequestInfo("");
        final HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.HttpMethod.POST)
                .url(ApiUrls.sPrePaidInfoUrl)
                .headers(params.getHeaders())
                .params(params.getParams())
                .addParam("from_currency_code", PayDataManager.getInstance().getDefaultCurrencyCode())
                .addParam("to_currency_code", PayDataManager.getInstance().getCurrentArea().getCurrencyCode())
                .addParam("coupon_code", couponCode)
                .addParam("product_id", productId)
                .build();
        HttpHelper.getInstance().execute(request, new HttpCallback() {
            @Override
            public void onFailure(HttpError error) {
                // Unlike currency conversion, coupon failures are only logged and passed to
                // onError; they are not sent to ReportManager.
                Ut.logBaseE("PayPriceDataLoader",error.getMessage());
                if (callback != null) {
                    callback.onError(error.getMessage());
                }
            }

            @Override
            public void onSuccess(HttpResponse2 response) {
                // 解析 JSON
                ResultParser.parseDecodedObjectResult(response.getBody(), new ResultParser.ResultCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        handleResponse((JSONObject) obj);
                    }

                    @Override
                    public void onFailed(String msg, JSONObject json) {
                        Ut.logBaseE("PayPriceDataLoader",msg);
                        if (callback != null) {
                            callback.onError(msg);
                        }
                    }

                    public void handleResponse(JSONObject jsonObject) {
                        Ut.logBaseI("PayPriceDataLoader",jsonObject.toString());
                        // The bean is built from the whole response object; its coupon status
                        // alone decides which callback receives it, and both callbacks receive the
                        // same bean.
                        DiscountBean discountInfo = DiscountBean.fromJson(jsonObject);
                        // 判断是否可以使用优惠券
                        if (discountInfo.isCouponStatus()) {
                            if (callback != null) {
                                // The log lines sit inside the null check, so nothing is logged
                                // when no callback was given.
                                Ut.logBaseI("PayPriceDataLoader","商品支持使用优惠券");
                                callback.onCouponSupported(discountInfo);
                            }
                        } else {
                            if (callback != null) {
                                Ut.logBaseI("PayPriceDataLoader","商品不支持使用优惠券");
                                callback.onCouponUnsupported(discountInfo);
                            }
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        Ut.logBaseException("PayPriceDataLoader",e);
                        if (callback != null) {
                            callback.onError(e.getMessage());
                        }
                    }
                });
            }
        });
    }

}
