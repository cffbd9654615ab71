/*
 * Pays with a MyCard in-game stored-value card in two server calls. startCardPay checks the
 * entered card number and password and posts the trade to get an order id. On success it hands
 * that id to submitCardPayment, which posts the card number, password and order id to the in-game
 * pay endpoint. Each step shows the pay view's loading state, logs start, success and fail report
 * events, and on a network or parse exception offers a retry button that reruns the same step with
 * the same arguments. A successful charge shows the server's message in a dialog and caches the
 * product through PayDataManager.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;
import android.view.View;

import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.channel.base.card.BaseCardPayHandler;
import com.welvaren.base.plugin.base.pay.third.core.constant.PayViewType;
import com.welvaren.base.plugin.base.pay.third.core.product.ProductInfo;
import com.welvaren.base.plugin.base.pay.third.core.request.RequestManager;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.base.plugin.base.pay.third.core.view.activity.PayActivityRef;
import com.welvaren.base.plugin.base.pay.third.core.view.common.DialogBuilder;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.ResultParser.ResultCallback;
import com.welvaren.utils.business.http.RequestParams;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse2;

import org.json.JSONObject;

/**
 * 支付渠道：MyCard 游戏内储值卡
 * 
 */
public class MyCardInGamePay extends BaseCardPayHandler {

	@Override
	public void startCardPay(final Context context, final PayActivityRef activityRef,
			final PayView payView, final String cardId, final String cardPwd,
			final WelvarenTradeInfo info, final ProductInfo product) {
		// An empty card number or password stops here with a toast, before any loading view or
		// request is made. The password is checked only after the card number passes.
		if(Ut.isStringEmpty(cardId)) {
			Ut.toastMsg(context, BaseLanguageUtils.getValue("請輸入卡號"));
			return;
		}
		if(Ut.isStringEmpty(cardPwd)) {
			Ut.toastMsg(context, BaseLanguageUtils.getValue("請輸入儲值卡密碼"));
			return;
		}
		// Loading is shown before the request. Each callback below either hides it, swaps it for a
		// retry view, or moves on to submitCardPayment, which shows loading again.
		payView.showLoading(activityRef);
		// 生成请求参数
		RequestParams params = buildBaseParams(info, product);
		// 先向服务器获取订单号
		HttpRequest request = new HttpRequest.Builder().method(HttpRequest.HttpMethod.POST)
				.headers(params.getHeaders())
				.params(params.getParams())
				.addParam("callback_info", info.callbackInfo)
				.addParam("pay_type_key", "mycard_ingame")
				.url(ApiUrls.sMycardGetOrderIdUrl)
				.build();
		// Start event for the order-id step. It pairs with api_t_cz_succ or api_t_cz_fail in the
		// callbacks below.
		ReportManager.getInstance().ydCzApiEventLog(context, "api_t_cz_start", "");
		RequestManager.getInstance().sendRequest(request, new HttpCallback() {
			@Override
			public void onSuccess(HttpResponse2 response) {
				String content = response.getBody();
				// A stale login comes back as the literal body invalid_token rather than an
				// encoded result, so it is checked before parsing. The user is told to log in
				// again and no retry is offered.
				if(content.equals("invalid_token")) {
					payView.hideLoading();
					Ut.toastMsg(context, BaseLanguageUtils.getValue("驗證過期，請重新登錄"));
					return;
				}
				ResultParser.parseDecodedObjectResult(content, new ResultCallback<JSONObject>() {
					@Override
					public void onSuccess(JSONObject result) {
						ReportManager.getInstance().ydCzApiEventLog(context, "api_t_cz_succ", "");
						// A missing order_id becomes an empty string, and that empty id is still
						// passed to the payment step.
						String orderId = Ut.getJsonString(result, "order_id", "");
						submitCardPayment(context, activityRef, payView, info, 
								orderId, cardId, cardPwd, product);
					}

					@Override
					public void onException(Exception e) {
						ReportManager.getInstance().ydCzApiEventLog(context, "api_t_cz_fail", ReportManager.getKV("msg", e.getMessage()));
						// Retry reruns the whole method, including the input checks and a fresh
						// order-id request, not just the parse.
						payView.showRetry(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startCardPay(context, activityRef, payView, cardId, cardPwd, info, product);
							}
						});
						Ut.logBaseException(e);
						Ut.toastMsg(context, BaseLanguageUtils.getValue("網路異常，請重新載入"));
					}

					@Override
					public void onFailed(String msg, JSONObject result) {
						ReportManager.getInstance().ydCzApiEventLog(context, "api_t_cz_fail", ReportManager.getKV("msg", msg));
						// A server-reported failure only hides loading, with no retry; the toast
						// is skipped when the message is null.
						payView.hideLoading();
						Ut.logBaseE("content=" + msg);
						if(msg != null) {
							Ut.toastMsg(context, msg);
						}
					}
				});
			}

			@Override
			public void onFailure(HttpError error) {
				ReportManager.getInstance().ydCzApiEventLog(context, "api_t_cz_fail", ReportManager.getKV("msg", error.getMessage()));
				// A transport failure gets the same full retry as a parse exception, but the toast
				// shows the HTTP error's own message.
				payView.showRetry(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startCardPay(context, activityRef, payView, cardId, cardPwd, info, product);
					}
				});
				Ut.logBaseException(error);
				Ut.toastMsg(context, error.getMessage());
			}
		});
	}
	
	/**
	 * Second step, which must receive the order id obtained by startCardPay. Its retries reuse
	 * that same order id and card data instead of requesting a new order.
	 */
	private void submitCardPayment(final Context context, final PayActivityRef activityRef,
			final PayView payView, final WelvarenTradeInfo info, 
			final String orderId, final String cardId, final String cardPwd, final ProductInfo product) {
		payView.showLoading(activityRef);
		// 生成请求参数
		RequestParams params = buildBaseParams(info, product);
		// Unlike the first request, pay_type_key is put into RequestParams, and callback_info is
		// not sent in this request.
		params.putParam("pay_type_key", "mycard_ingame");
		params.putParam("order_id", orderId);
		params.putParam("card_id", cardId);
		params.putParam("card_pwd", cardPwd);
		HttpRequest request = new HttpRequest.Builder().method(HttpRequest.HttpMethod.POST)
				.headers(params.getHeaders())
				.params(params.getParams())
				.url(ApiUrls.sMycardIngamePayUrl)
				.build();
		ReportManager.getInstance().ydCzApiEventLog(context, "api_t_mc_cz_start", "");
		RequestManager.getInstance().sendRequest(request, new HttpCallback() {
			@Override
			public void onSuccess(HttpResponse2 response) {
				// Loading is hidden as soon as any response arrives, before parsing, so every
				// result branch starts with loading cleared.
				payView.hideLoading();
				ResultParser.parseStringResult(response.getBody(), new ResultCallback<String>() {
					@Override
					public void onSuccess(String result) {
						ReportManager.getInstance().ydCzApiEventLog(context, "api_t_mc_cz_succ", "");
						// The dialog text is the server's result string. Clicking OK dismisses the
						// center dialog and then closes the whole pay view.
						DialogBuilder builder = new DialogBuilder.Builder()
								.setTitle(BaseLanguageUtils.getValue("提示"))
								.setMessage(result)
								.setButtonText(BaseLanguageUtils.getValue("確定"))
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										payView.dismiss(PayViewType.TYPE_CENTER);
										payView.close();
									}
								})
								.build(context);
						// The product is cached only on this success path, right after the dialog
						// is shown.
						payView.showDialog(builder, PayViewType.TYPE_CENTER);
						// 缓存商品信息
						PayDataManager.getInstance().cachePayInfo(context, product);
					}

					@Override
					public void onException(Exception e) {
						ReportManager.getInstance().ydCzApiEventLog(context, "api_t_mc_cz_fail", ReportManager.getKV("msg", e.getMessage()));
						// This retry reruns only the submit step with the same order id. Unlike
						// the first step, no toast is shown here.
						payView.showRetry(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								submitCardPayment(context, activityRef, payView, info, 
										orderId, cardId, cardPwd, product);
							}
						});
						Ut.logBaseException(e);

					}

					@Override
					public void onFailed(String content, JSONObject result) {
						ReportManager.getInstance().ydCzApiEventLog(context, "api_t_mc_cz_fail", ReportManager.getKV("msg", content));
						// The failure dialog's button only dismisses the dialog, leaving the pay
						// view open so the card data can be entered again.
						DialogBuilder builder = new DialogBuilder.Builder()
								.setTitle(BaseLanguageUtils.getValue("提示"))
								.setMessage(content)
								.setButtonText(BaseLanguageUtils.getValue("確定"))
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										payView.dismiss(PayViewType.TYPE_CENTER);
									}
								})
								.build(context);
						payView.showDialog(builder, PayViewType.TYPE_CENTER);
					}
				});
				
			}

			@Override
			public void onFailure(HttpError error) {
				ReportManager.getInstance().ydCzApiEventLog(context, "api_t_mc_cz_fail", ReportManager.getKV("msg", error.getMessage()));
				// A transport failure offers a retry of the submit step only, and nothing is
				// toasted.
				payView.showRetry(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						submitCardPayment(context, activityRef, payView, info, 
								orderId, cardId, cardPwd, product);
					}
				});
				Ut.logBaseException(error);
			}
		});
	}

}
