/*
 * Runs a Naver Pay redirect payment. buildPayParams and getPayUrl feed the order request in
 * BaseRedirectChannel, and loadPayPage parses its response, opens the returned pay_url in a
 * PayWebView and shows it in the pay view. When the page reports back, a Success resultCode
 * triggers a confirmation post of paymentId and resultCode to the pay-back URL, and the outcome
 * appears in a result dialog. Any other code shows the callback's resultMessage instead.
 * showResultDialog closes the pay view first, so the dialog is built on the activity held by
 * PayDataManager.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.channel.base.order.BaseRedirectChannel;
import com.welvaren.base.plugin.base.pay.third.core.product.ProductInfo;
import com.welvaren.base.plugin.base.pay.third.core.request.RequestManager;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.base.plugin.base.pay.third.core.view.common.DialogBuilder;
import com.welvaren.base.plugin.base.pay.third.core.view.common.PayWebView;
import com.welvaren.base.plugin.base.pay.third.core.view.common.PayWebView.PayReturnListener;
import com.welvaren.base.plugin.base.utils.dialog.DialogContentUtil;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.ResultParser.ResultCallback;
import com.welvaren.utils.business.http.RequestParams;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.business.report.dcs.CzDataInfo;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse2;

import org.json.JSONObject;

/**
 * 支付渠道：NaverPay
 * 
 */
public class NaverPay extends BaseRedirectChannel {

	@Override
	protected RequestParams buildPayParams(Context context, WelvarenTradeInfo info, String amount, ProductInfo product, String couponId) {
		RequestParams params = buildBaseParams(info, product);
		params.putParam("pay_type_key", "naverpay");
		// The amount argument is sent as get_money, with the current area's currency code beside
		// it.
		params.putParam("get_money", amount);
		params.putParam("currency_code", PayDataManager.getInstance().getCurrentArea().getCurrencyCode());
		params.putParam("callback_info", info.callbackInfo);
		params.putParam("coupon_code", couponId);
		params.putParam("pay_id", product.getExtraInfo());
		return params;
	}

	@Override
	protected String getPayUrl() {
		return ApiUrls.sNaverPayUrl;
	}

	/**
	 * 判断支付回调结果的 resultCode 是否为 Success
	 */
	private boolean isSuccessResult(JSONObject result){
		// resultCode is compared case-insensitively. A missing key reads as empty, and any
		// exception while reading is swallowed; both give false.
		try {
			String resultCode = Ut.getJsonString(result, "resultCode", "");
			if("Success".equalsIgnoreCase(resultCode)) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * show pay result dialog
	 */
	protected void showResultDialog(final Activity activity, final PayView payView, String msg){
		Ut.logBaseI("NaverPay", "showResultDialog");
		// The pay view is cleared and closed before the dialog is built, so the dialog hangs on
		// the activity alone. Its button only dismisses the dialog.
		payView.clear();
		payView.close();
		final Dialog dialog = DialogContentUtil.createDialog(activity);
		DialogContentUtil.showViewInDialog(activity, dialog, new DialogBuilder.Builder()
		.setTitle(BaseLanguageUtils.getValue("提示"))
		.setMessage(msg)
		.setButtonText(BaseLanguageUtils.getValue("確定"))
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		})
		.build(activity)
		.getView(), true);
		
		dialog.show();
	}
	
	@Override
	protected void loadPayPage(final Context context, final WelvarenTradeInfo info, final PayView payView, final ProductInfo product,
			String response, final HttpRequest request) {
		ResultParser.parseDecodedObjectResult(response, new ResultCallback<JSONObject>() {
			@Override
			public void onSuccess(final JSONObject result) {
				// 加载到WebView中
				String payUrl = Ut.getJsonString(result, "pay_url", "");
				// The order number from the response appears on the web page only when
				// isShowOrderNumber allows it for this product id.
				final String payId = getOrderNumber(result);
				final PayWebView webView = new PayWebView(context);
				webView.setProductInfo(product);
				if(isShowOrderNumber(product.getProductId())) {
					webView.setOrderNumber(payId);
				}
				//set load listener
				if(getPageListener() != null) {
					webView.setPageListener(getPageListener());
				}
				webView.setPayReturnListener(new PayReturnListener() {
					@Override
					public void onPayReturn(JSONObject callbackInfo) {
						Ut.logBaseI("NaverPay", "onPayReturn callbackInfo = " + callbackInfo.toString());
						// The activity comes from PayDataManager's stored context, cast to
						// Activity. If it is null, the pay view is just closed, with no dialog and
						// no confirmation call.
						Activity activity = (Activity) PayDataManager.getInstance().getContext();
						if(activity != null){
							if(isSuccessResult(callbackInfo)) {
								Ut.logBaseI("NaverPay", "onPayReturn success");
								// The web view is removed before the confirmation request, since
								// the Naver page has already returned.
								payView.removeWebView(webView);
								final String paymentId = Ut.getJsonString(callbackInfo, "paymentId", "");
								final String resultCode = Ut.getJsonString(callbackInfo, "resultCode", "");
								//回调服务器
								RequestParams params = buildBaseParams(info, product);
								// The confirmation request carries the base params plus paymentId
								// and resultCode copied from the page callback.
								HttpRequest pBackReq = new HttpRequest.Builder().method(HttpRequest.HttpMethod.POST)
										.url(ApiUrls.sNaverPayBackUrl)
										.headers(params.getHeaders())
										.params(params.getParams())
										.addParam("paymentId", paymentId)
										.addParam("resultCode", resultCode)
										.build();
								Ut.logBaseI("NaverPay", "start payBack");
								RequestManager.getInstance().sendRequest(pBackReq, new HttpCallback() {
									@Override
									public void onFailure(HttpError error) {
										Ut.logBaseE("NaverPay", "pBack fail");
										Ut.logBaseException("NaverPay", error);
										// A transport failure shows the not-completed message, and
										// no retry is offered.
										showResultDialog(activity, payView, BaseLanguageUtils.getValue("本次支付未完成。"));
									}
									
									@Override
									public void onSuccess(HttpResponse2 content) {
										Ut.logBaseI("NaverPay", "pBack success");
										ResultParser.parseStringResult(content.getBody(), new ResultCallback<String>() {
											@Override
											public void onSuccess(String result) {
												Ut.logBaseI("NaverPay", "pay success");
												// 缓存商品信息
												if(product != null) {
													// The product is cached only when it is non-null and
													// the server confirmed the payment.
													PayDataManager.getInstance().cachePayInfo(context, product);
												}
												showResultDialog(activity, payView, BaseLanguageUtils.getValue("本次支付完成"));
											}

											@Override
											public void onException(Exception e) {
												Ut.logBaseException(e);
												showResultDialog(activity, payView, BaseLanguageUtils.getValue("本次支付未完成。"));
											}

											@Override
											public void onFailed(String content, JSONObject result) {
												Ut.logBaseI("NaverPay", "pay failed content = " + content);
												if(Ut.isStringEmpty(content)) {
													content = BaseLanguageUtils.getValue("本次支付未完成。");
												}
												// A server-reported failure is shown with a Korean
												// prefix asking the user to contact customer
												// service. Empty content is first replaced by the
												// not-completed text, so the dialog reads the prefix
												// followed by that text in parentheses.
												showResultDialog(activity, payView, "고객센터에 문의해주세요" + "("+content+")");
											}
										});
									}
								});
								Ut.logBaseI("NaverPay", "pBack finished");
							} else {
								Ut.logBaseE("NaverPay", "onPayReturn fail");
								// A non-success code shows the callback's resultMessage,
								// defaulting to the not-completed text when the key is absent. No
								// server call is made in this case.
								String content = Ut.getJsonString(callbackInfo, "resultMessage", BaseLanguageUtils.getValue("本次支付未完成。"));
								showResultDialog(activity, payView, content);
							}
						}else{
							payView.close();
						}
					}
				});
				// Two report events mark the page load: one keyed by the channel name, one with a
				// CzDataInfo copy.
				ReportManager.getInstance().ydCzEventLog(context, "event_t_cz_view_load", ReportManager.getKV("channel", product.getName()));
				ReportManager.getInstance().dcsCzEventLog(context, "event_t_cz_view_load", CzDataInfo.copyInstance());
				
				// Loads pay_url, empty if the key was missing, with the product name as the page
				// title, and then shows the page in the pay view.
				webView.load(context, payUrl, product.getName());
				// 显示WebView
				payView.showPage(webView);
			}

			@Override
			public void onException(Exception e) {
				Ut.logBaseE("result=" + e);
				Ut.toastMsg(context, e.getMessage());
				// Parse exceptions toast the message and report error code 104018 along with the
				// original order request; server-reported failures below use the same code.
				ReportManager.getInstance().reportError(104018, e.getMessage(), request);
			}

			@Override
			public void onFailed(String content, JSONObject result) {
				Ut.logBaseE("result=" + content);
				// A null message only skips the toast; the error is still reported.
				if(content != null) {
					Ut.toastMsg(context, content);
				}
				ReportManager.getInstance().reportError(104018, content, request);
			}
		});
	}

}
