/*
 * Translates text through a remote HTTP service, with single and batch entry points sharing one
 * singleton instance. Each call resolves an empty target to the device language, looks the text up
 * in TranslateCache (initialized with the context on every call), and only on a miss builds a
 * signed POST request whose content has first gone through toHtmlContent. The response code is
 * checked against success codes chosen by WelvarenLocalConfig.sTranslateType, the message goes
 * through fromHtmlContent, is stored in the cache and is delivered to the listener with code 0.
 * Failures reach the listener with code 1 and are reported as 106001 (single) or 106003 (batch).
 * Batch calls send only cache misses and join the cached hits with the server's array.
 */
package com.welvaren.base.plugin.base.extension.translate;

import android.content.Context;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.business.http.RequestParams;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 翻译中心
 */
public class TranslateCenter {

    /**
     * Returns the one instance built by the enum holder; the JVM creates enum constants once,
     * during class initialization, so no locking is needed here.
     */
    public static TranslateCenter getInstance() {
        return InstanceHolder.INSTANCE.getInstance();
    }

    /**
     * The enum constant's constructor creates the TranslateCenter when InstanceHolder is first
     * initialized, which happens on the first getInstance call.
     */
    private enum InstanceHolder {
        INSTANCE;

        private TranslateCenter instance;

        InstanceHolder() {
            instance = new TranslateCenter();
        }

        public TranslateCenter getInstance() {
            return instance;
        }
    }

    //----------------- 构造请求参数 -----------------
    private RequestParams buildRequest(Context context, String source, String target, String content, String translateExt, boolean isBatchTranslate) {
        // A null source becomes "" so the signature concatenation below doesn't embed the text
        // "null" and the request carries an empty source.
        if (Ut.isStringEmpty(source)) {
            source = "";
        }

        // 判断内容
        if (Ut.isStringEmpty(content)) {
            // Returning null makes the caller send a failure with no request, so the report is
            // made here instead: 106003 for batch and 106001 for single, the same split
            // callbackFailure uses.
            Ut.logBaseE(TAG, "翻译失败,需要翻译的语言内容为：" + content);
            if (isBatchTranslate) {
                ReportManager.getInstance().reportError(106003, "translate failed, content is empty");
            } else {
                ReportManager.getInstance().reportError(106001, "translate failed, content is empty");
            }
            return null;
        }

        // Callers pass the raw target, so an empty one is resolved again here through
        // getDeviceLanguage; if even that yields nothing, the request is abandoned and reported.
        if (Ut.isStringEmpty(target)) {
            // 查找当前语言
            target = getDeviceLanguage(context);

            // 判断语言是否有误
            if (Ut.isStringEmpty(target)) {
                Ut.logBaseE(TAG, "翻译失败，没有设置target语言 获取当前语言失败...");
                if (isBatchTranslate) {
                    ReportManager.getInstance().reportError(106003, "translate failed, target language is empty");
                } else {
                    ReportManager.getInstance().reportError(106001, "translate failed, target language is empty");
                }
                return null;
            }
        }

        // The timestamp is in whole seconds, and this one string feeds both
        // getCommonHttpRequestInfo and the signature, so the two always carry the same value.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        RequestParams requestParams = AppInfo.getInstance().getCommonHttpRequestInfo(timestamp);

        // Escaping happens before hashing, so content_md5 and the signature cover the text exactly
        // as it is sent, not the caller's original string.
        content = toHtmlContent(content);

        String md5ContentStr = Ut.md5(content);
        requestParams.putParam("source", source);
        requestParams.putParam("target", target);
        requestParams.putParam("content", content);
        requestParams.putParam("content_md5", md5ContentStr);
        requestParams.putParam("multi_language", "0");
        // md5(source+ target+ content_md5+ clientId+ timestamp+ clientKey)
        String signatureStr = source + target + md5ContentStr + AppInfo.getInstance().getClientId() + timestamp + AppInfo.getInstance().getClientKey();
        // With source "" and target "en", the hashed string begins with "en" followed directly by
        // content_md5, because there are no separators between the fields.
        requestParams.putParam("signature", Ut.md5(signatureStr));

        // translate_ext is sent only when the caller supplied a non-empty value; otherwise the key
        // is left out entirely.
        if (!Ut.isStringEmpty(translateExt)) {
            requestParams.putParam("translate_ext", translateExt);
        }
        return requestParams;
    }

    //----------------- 获取当前语言 -----------------
    /**
     * 获取当前语言
     *
     * @return 如果中文，返回 "语言_地区"
     * 如果其他语言,直接返回
     */
    private String getDeviceLanguage(Context context) {
        // An empty system language falls back to Language.getCurrentSpecLang(), and the region is
        // only used for Chinese.
        String language = Ut.getSystemLanguage(context);
        String region = Ut.getSystemLanguageRegion(context);

        // 如果语言为空
        if (Ut.isStringEmpty(language)) {
            // 使用指定的默认语言
            return Language.getCurrentSpecLang();
        }

        // 如果是中文：需要细分，附带地区
        if ("zh".equals(language)) {
            // Only "zh" gets a region suffix: language "zh" with region "TW" yields "zh_TW". The
            // region isn't checked, so an empty region gives "zh_".
            Ut.logBaseI(TAG, "获取设备语言：" + language + "_" + region);
            return language + "_" + region;
        }

        // 不是中文，直接返回
        Ut.logBaseI(TAG, "获取设备语言：" + language);
        return language;
    }

    //----------------- 转义字符 -----------------

    /**
     * 转义字符：JSON 数组最内层的翻译内容
     * 解决请求时的 html 格式转换
     *
     * @param content 需要转义的内容
     */
    private String toHtmlContent(String content) {
        // Null or empty input is returned unchanged, which keeps the empty check in buildRequest
        // meaningful after this call.
        if (Ut.isStringEmpty(content)) {
            return content;
        }

        // For a strict JSON array, only each element's "text" value goes through
        // Ut.replaceStrToHtml, leaving other fields and the array structure as they were; e.g.
        // [{"text":"a<b","id":1}] keeps "id" untouched. Any other string is passed whole through
        // replaceStrToHtml.
        if (Ut.isStrictJsonArray(content)) {
            try {
                JSONArray contentToTranslateJsonArr = Ut.transformStrToJsonArray(content);
                // A null parse result, an empty serialization or any Throwable falls back to the
                // unchanged input, so the request still goes out with the raw content.
                if (contentToTranslateJsonArr == null) {
                    return content;
                }

                // 组装json数组
                for (int i = 0; i < contentToTranslateJsonArr.length(); i++) {
                    // Elements without a non-empty "text" value read as "" through the default and
                    // are skipped, so they are sent as they were.
                    JSONObject itemJsonObj = Ut.getJsonObject(contentToTranslateJsonArr, i);
                    String textVal = Ut.getJsonString(itemJsonObj, "text", "");
                    if (!Ut.isStringEmpty(textVal)) {
                        Ut.putJsonString(itemJsonObj, "text", Ut.replaceStrToHtml(textVal));
                    }
                }
                String result = Ut.transformJsonArrayToStr(contentToTranslateJsonArr);
                return Ut.isStringEmpty(result) ? content : result;
            } catch (Throwable e) {
                return content;
            }
        } else {
            return Ut.replaceStrToHtml(content);
        }
    }

    /**
     * Mirrors toHtmlContent with Ut.htmlReplace and is applied to server messages and to fully
     * cached batch results; it falls back to the unchanged input in the same cases.
     */
    private String fromHtmlContent(String content) {
        if (Ut.isStringEmpty(content)) {
            return content;
        }

        // json数组
        if (Ut.isStrictJsonArray(content)) {
            try {
                JSONArray contentToTranslateJsonArr = Ut.transformStrToJsonArray(content);
                if (contentToTranslateJsonArr == null) {
                    return content;
                }

                // 组装json数组
                for (int i = 0; i < contentToTranslateJsonArr.length(); i++) {
                    JSONObject itemJsonObj = Ut.getJsonObject(contentToTranslateJsonArr, i);
                    String textVal = Ut.getJsonString(itemJsonObj, "text", "");
                    if (!Ut.isStringEmpty(textVal)) {
                        Ut.putJsonString(itemJsonObj, "text", Ut.htmlReplace(textVal));
                    }
                }
                String result = Ut.transformJsonArrayToStr(contentToTranslateJsonArr);
                return Ut.isStringEmpty(result) ? content : result;
            } catch (Throwable e) {
                return content;
            }
        } else {
            return Ut.htmlReplace(content);
        }
    }

    //----------------- 普通翻译 -----------------
    public void translate(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        // Reads the four hw_param_translate_* keys and forwards whatever getStringParam returns;
        // emptiness is handled by the six-argument overload.
        String source = params.getStringParam("hw_param_translate_source");
        String target = params.getStringParam("hw_param_translate_target");
        String content = params.getStringParam("hw_param_translate_content");
        String translateExt = params.getStringParam("hw_param_translate_ext");
        translate(context, source, target, content, translateExt, listener);
    }

    /**
     * Empty source, target and ext: the target resolves to the device language and no
     * translate_ext is sent.
     */
    public void translate(Context context, String content, SsjjHaiWaiListener listener) {
        translate(
                context,
                "",
                "",
                content,
                "",
                listener
        );
    }

    /**
     * Same as the full overload with an empty translate_ext.
     */
    public void translate(Context context, String source, String target, String content, SsjjHaiWaiListener listener) {
        translate(
                context,
                source,
                target,
                content,
                "",
                listener
        );
    }

    /**
     * 普通翻译
     * 1-2-3:
     * 1.先去缓存中找，如果有则直接返回缓存结果；
     * 2.如果缓存中没有，则请求服务端；
     * 3.如果请求到服务端的有效数据，则进行缓存，下次使用时可以命中
     *
     * @param context    上下文
     * @param source     源语言
     * @param target     目标语言
     * @param content    待翻译内容
     * @param listener   翻译回调
     */
    public void translate(Context context, String source, String target, String content, String translateExt, SsjjHaiWaiListener listener) {
        // Empty content fails before any cache or network work; with no request, callbackFailure
        // makes no report.
        if (Ut.isStringEmpty(content)) {
            callbackFailure("translate failed: input content is empty", false, null, listener);
            return;
        }

        // 1.先从缓存中读取数据
        // 初始化 TranslateCache 用于获取翻译缓存
        TranslateCache.getInstance().init(context);
        // 处理 target：如果 target 为空，需要获取 current language
        String tmpTarget = target;
        // The cache lookup uses the resolved target rather than the raw one, so the later put in
        // requestTranslate receives the same tmpTarget and the same original content as the key.
        if (Ut.isStringEmpty(tmpTarget)) {
            tmpTarget = getDeviceLanguage(context);
        }
        // 然后传入 source、tmpTarget进行处理
        TranslateCache.CacheEntry cacheEntry = TranslateCache.getInstance().get(source, tmpTarget, content);

        // A hit returns the result and ext stored from an earlier server response, not the
        // translateExt passed to this call.
        if (cacheEntry != null) {
            // 缓存命中，直接使用缓存结果
            Ut.logBaseI(TAG, "使用缓存结果，无需请求服务器");
            callbackSuccess(cacheEntry.result, cacheEntry.ext, listener);
            return;
        }

        // 2.去请求服务端获取数据
        RequestParams requestParams = buildRequest(context, source, target, content, translateExt, false);

        // A null here means buildRequest already reported the problem; passing a null request
        // keeps callbackFailure from reporting it a second time.
        if (requestParams == null) {
            callbackFailure("translate failed: request param is empty", false, null, listener);
        } else {
            // The original, unescaped content is passed along so the cache entry is stored under
            // the same content this lookup used.
            requestTranslate(requestParams, false, source, tmpTarget, content, translateExt, listener);
        }
    }

    /**
     * 请求海外语言转换
     * Http网络请求
     * 普通翻译：单个译文 json对象，批量翻译：多个译文的json数组
     *
     * @param requestParams 请求参数
     * @param isBatchTranslate  是否是批量翻译
     * @param listener      回调
     */
    private void requestTranslate(RequestParams requestParams, final boolean isBatchTranslate, final String source, final String target, final String originalContent, final String translateExt, final SsjjHaiWaiListener listener) {
        // 海外语言转换的Host
        String host;
        // The sGoogleTranslateUrl host is used only when sTranslateType equals "google" (ignoring
        // case) and the call isn't batch; any other single call uses sMsTranslateUrl, and batch
        // calls use sMsTranslateBatchUrl instead.
        if ("google".equalsIgnoreCase(WelvarenLocalConfig.sTranslateType) && !isBatchTranslate) {
            host = ApiUrls.sGoogleTranslateUrl;
        } else {
            host = ApiUrls.sMsTranslateUrl;
        }
        // 批量翻译使用MS
        host = isBatchTranslate ? ApiUrls.sMsTranslateBatchUrl : host;
        final HttpRequest httpRequest = new HttpRequest.Builder()
                .url(host)
                .setEncrypt(true)
                .method(HttpRequest.HttpMethod.POST)
                .headers(requestParams.getHeaders())
                .params(requestParams.getParams())
                .build();

        // Each outcome below ends in exactly one listener call: success or failure, with the
        // request attached so failures are reported.
        HttpHelper.getInstance(10).execute(httpRequest, new HttpCallback() {
            @Override
            public void onFailure(HttpError error) {
                Ut.logBaseE(TAG, "翻译服务端异常：" + error.getMessage());
                callbackFailure("Translate server error: " + error.getMessage(), isBatchTranslate, httpRequest, listener);
            }

            @Override
            public void onSuccess(HttpResponse2 response) {
                // A null response is treated as a failure rather than an empty result.
                if (response != null) {

                    String result = response.getBody();
                    Ut.logBaseI(TAG, result);
                    if (Ut.isStringEmpty(result)) {
                        callbackFailure("result is empty", isBatchTranslate, httpRequest, listener);
                        return;
                    }

                    // 谷歌的成功标识：0,
                    // MS的成功标识：1,
                    String[] successCode;
                    // With sTranslateType "ms" only "1" counts as success; any other value,
                    // including "google" or null, accepts both "0" and "1".
                    if ("ms".equalsIgnoreCase(WelvarenLocalConfig.sTranslateType)) {
                        successCode = new String[]{KEY_MS_SUCCESS_CODE};
                    } else {
                        successCode = new String[]{KEY_GOOGLE_SUCCESS_CODE, KEY_MS_SUCCESS_CODE};
                    }

                    try {
                        JSONObject object = new JSONObject(result);
                        String code = ResultParser.getCode(object);
                        String message = ResultParser.getDecodedMessage(object);
                        // This local translateExt shadows the parameter, so the callback and the
                        // cache get the server's value, or "" when the response lacks it.
                        String translateExt = Ut.getJsonString(object, "translate_ext", "");
                        for (String c : successCode) {
                            if (c.equalsIgnoreCase(code)) {
                                Ut.logBaseI(TAG, "翻译成功：" + message);
                                // 是否需要转义
                                String callbackContent = fromHtmlContent(message);
                                Ut.logBaseI(TAG, "转义后：" + message + ", ext：" + translateExt);

                                // 请求到服务端的翻译数据，需要进行缓存
                                // 普通翻译的缓存
                                if (!isBatchTranslate) {
                                    // target：调用前已处理过
                                    TranslateCache.getInstance().put(source, target, originalContent, callbackContent, translateExt);
                                }

                                // Success is delivered only after the cache put; the loop exits on
                                // the first matching code.
                                callbackSuccess(callbackContent, translateExt, listener);
                                return;
                            }
                        }

                        // 没有匹配到成功码
                        Ut.logBaseE(TAG, "翻译失败：" + message);
                        // When no success code matches, the server's decoded message becomes the
                        // failure text and is reported with the request.
                        callbackFailure(message, isBatchTranslate, httpRequest, listener);

                    } catch (Exception e) {
                        // JSON parse errors and any Exception raised while handling a success end
                        // here as a reported failure.
                        Ut.logBaseE(TAG, "翻译异常：" + e.getMessage());
                        String errorMsg = "Translate exception：" + e.getMessage();
                        callbackFailure(errorMsg, isBatchTranslate, httpRequest, listener);
                    }
                } else {
                    Ut.logBaseE(TAG, "翻译服务端返回为空");
                    callbackFailure("Translate failed: HttpResponse is empty", isBatchTranslate, httpRequest, listener);
                }
            }
        });
    }


    //----------------- 批量翻译 -----------------
    public void batchTranslate(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        // Same keys as the single translate; the content is expected to be a JSON array string.
        String source = params.getStringParam("hw_param_translate_source");
        String target = params.getStringParam("hw_param_translate_target");
        String batchContent = params.getStringParam("hw_param_translate_content");
        String translateExt = params.getStringParam("hw_param_translate_ext");
        batchTranslate(context, source, target, batchContent, translateExt, listener);
    }

    /**
     * Empty source, target and ext, so the target resolves to the device language.
     */
    public void batchTranslate(Context context, String content, SsjjHaiWaiListener listener) {
        batchTranslate(
                context,
                "",
                "",
                content,
                "",
                listener
        );
    }

    /**
     * Same as the full overload with an empty ext.
     */
    public void batchTranslate(Context context, String source, String target, String batchContent, SsjjHaiWaiListener listener) {
        batchTranslate(
                context,
                source,
                target,
                batchContent,
                "",
                listener
        );
    }

    /**
     * 批量翻译
     * 1-2-3：
     * 1.先去缓存中找，将命中的直接获取，存在miss的走服务端请求；
     * 2.请求服务端的，会得到hit以及miss
     * 3.将请求丢失的进行缓存
     *
     * @param context            上下文
     * @param source             源语言
     * @param target             目标语言
     * @param batchContent       json数组格式的待翻译内容
     * @param listener           回调
     */
    public void batchTranslate(Context context, String source, String target, String batchContent, String ext, final SsjjHaiWaiListener listener) {
        // Empty input fails without a report, since no request exists yet.
        if (Ut.isStringEmpty(batchContent)) {
            callbackFailure("translate failed: input content is empty", true, null, listener);
            return;
        }

        // 格式检测（需要是json数组格式）
        if (!Ut.isStrictJsonArray(batchContent)) {
            // Non-array input is rejected before any cache lookup and reported directly as 106003
            // together with the raw content, because callbackFailure reports only when a request
            // is present.
            Ut.logBaseE(TAG, "json format error");
            callbackFailure("json format error", true, null, listener);
            ReportManager.getInstance().reportError(106003, "json format error: " + batchContent);
            return;
        }

        // 1.先从缓存中读取数据：命中、未命中
        TranslateCache.getInstance().init(context);
        // 处理 target：如果 target 为空，需要获取 current language
        String tmpTarget = target;
        if (Ut.isStringEmpty(tmpTarget)) {
            tmpTarget = getDeviceLanguage(context);
        }
        // 然后传入 source、tmpTarget进行处理
        TranslateCache.BatchResult batchCacheResult = TranslateCache.getInstance().getBatch(source, tmpTarget, batchContent);

        // When every item hits, the hits array is serialized and passed through fromHtmlContent,
        // and the caller's ext is returned rather than a stored one, unlike the single path.
        if (batchCacheResult.allHit) {
            // 全部命中，直接使用缓存结果
            Ut.logBaseI(TAG, "批量翻译全部命中缓存，无需请求服务器");
            String cacheResult = batchCacheResult.hits.toString();
            callbackSuccess(fromHtmlContent(cacheResult), ext, listener);
            return;
        }

        // 2.去服务端请求需要翻译的数据
        if (batchCacheResult.needFetch) {
            // 将 miss 的数据上传到服务端
            String batchContentNeedTranslate = batchCacheResult.misses.toString();
            // Only the misses array is sent; it is escaped and signed by buildRequest, which is
            // given the raw target and resolves it again.
            RequestParams requestParams = buildRequest(context, source, target, batchContentNeedTranslate, ext, true);

            if (requestParams == null) {
                callbackFailure("translate failed: request param is empty", true, null, listener);
            } else {
                // The cached hits travel with the request so they can be merged into the server's
                // answer.
                requestBatchTranslate(requestParams, source, tmpTarget, batchContentNeedTranslate, ext, batchCacheResult.hits, listener);
            }
        } else {
            // A result that is neither all hits nor in need of a fetch is treated as empty input.
            callbackFailure("translate failed: input content is empty", true, null, listener);
        }
    }

    /**
     * 请求翻译服务端 - 批量翻译
     * @param requestParams    网络请求参数
     * @param source       源语言
     * @param target       目标语言
     * @param originalContent  原始内容
     * @param translateExt     翻译扩展字段
     * @param cacheHitContent  缓存命中的内容
     * @param listener         回调方法
     */
    private void requestBatchTranslate(RequestParams requestParams, final String source, final String target,
                                       final String originalContent, final String translateExt,
                                       final JSONArray cacheHitContent, final SsjjHaiWaiListener listener) {
        // 海外语言转换的Host
        String host = ApiUrls.sMsTranslateBatchUrl;
        // 创建网络请求体 -> 包含请求参数、url
        final HttpRequest request = new HttpRequest.Builder()
                .url(host)
                .setEncrypt(true)
                .method(HttpRequest.HttpMethod.POST)
                .headers(requestParams.getHeaders())
                .params(requestParams.getParams())
                .build();

        // The host is always the batch URL whatever sTranslateType says, but the accepted success
        // codes below still depend on it.
        HttpHelper.getInstance(10).execute(request, new HttpCallback() {
            @Override
            public void onFailure(HttpError error) {
                Ut.logBaseE(TAG, "批量翻译服务端异常：" + error.getMessage());
                callbackFailure("Translate server error: " + error.getMessage(),true, request, listener);
            }

            @Override
            public void onSuccess(HttpResponse2 response) {
                if (response != null) {
                    String result = response.getBody();
                    Ut.logBaseI(TAG, result);
                    if (Ut.isStringEmpty(result)) {
                        callbackFailure("result is empty", true, request, listener);
                        return;
                    }

                    // 谷歌的成功标识：0
                    // MS的成功标识：1
                    String[] successCode;
                    // Same code rule as the single request: "ms" accepts only "1", anything else
                    // accepts "0" or "1".
                    if ("ms".equalsIgnoreCase(WelvarenLocalConfig.sTranslateType)) {
                        successCode = new String[]{KEY_MS_SUCCESS_CODE};
                    } else {
                        successCode = new String[]{KEY_GOOGLE_SUCCESS_CODE, KEY_MS_SUCCESS_CODE};
                    }

                    try {
                        JSONObject object = new JSONObject(result);

                        String code = ResultParser.getCode(object);
                        String msg = ResultParser.getDecodedMessage(object);
                        String translateExt = Ut.getJsonString(object, "translate_ext", "");
                        for (String sCode : successCode) {
                            if (sCode.equalsIgnoreCase(code)) {
                                // 成功码一致
                                Ut.logBaseI(TAG, "批量翻译成功：" + msg);

                                // 解决格式转义的问题
                                msg = fromHtmlContent(msg);
                                Ut.logBaseI(TAG, "转义后：" + msg + ", ext：" + translateExt);

                                // 缓存服务端的翻译结果
                                TranslateCache.getInstance().putBatch(source, target, originalContent, msg, translateExt);

                                // 合并缓存命中的结果
                                String mergeContent = mergeCacheResults(cacheHitContent, msg);
                                // putBatch above stores the server's translations keyed by the
                                // misses string that was sent. The merge lists cached hits first
                                // and then the server's items: if B was cached and A and C were
                                // sent, B comes before both server results whatever the input
                                // order was.
                                callbackSuccess(mergeContent, translateExt, listener);
                                return;
                            }
                        }
                        // 匹配不到响应的成功码
                        Ut.logBaseE(TAG, "批量翻译失败：" + msg);
                        callbackFailure(msg, true, request, listener);

                    } catch (Exception e) {
                        Ut.logBaseE(TAG, "批量翻译异常：" + e.getMessage());
                        String errorMsg = "Translate exception：" + e.getMessage();
                        callbackFailure(errorMsg, true, request, listener);
                    }
                } else {
                    Ut.logBaseE(TAG, "批量翻译服务端返回为空");
                    callbackFailure("Translate failed: HttpResponse is empty", true, request, listener);
                }
            }
        });
    }

    /**
     * 合并缓存的结果以及翻译成功的结果
     *
     * @param cacheHitResults 缓存的命中
     * @param translateResults 翻译后的响应结果
     */
    private String mergeCacheResults(JSONArray cacheHitResults, String translateResults) {
        // An empty hits array returns the server string as is, and an empty server string returns
        // the hits. If the server string is not a JSON array, the exception path returns it
        // unmerged and the hits are dropped.
        try {
            // 缓存命中为空，直接返回翻译结果
            if (cacheHitResults == null || cacheHitResults.length() == 0) {
                return translateResults;
            }

            if (Ut.isStringEmpty(translateResults)) {
                return cacheHitResults.toString();
            }

            JSONArray translateResultsArray = new JSONArray(translateResults);
            JSONArray final_array = new JSONArray();

            // 添加缓存结果
            for (int i = 0; i < cacheHitResults.length(); i++) {
                // Elements are copied one by one so the result is a single flat array, not an
                // array nested inside another.
                final_array.put(cacheHitResults.get(i));
            }

            // 添加服务器结果
            for (int i = 0; i < translateResultsArray.length(); i++) {
                final_array.put(translateResultsArray.get(i));
            }
            Ut.logBaseI(TAG, "合并结果：缓存" + cacheHitResults.length() +
                    "条，服务器" + translateResultsArray.length() + "条");
            return final_array.toString();
        } catch (Exception e) {
            Ut.logBaseE(TAG, "合并结果异常：" + e.getMessage());
            return translateResults;
        }
    }


    /**
     * The translation is both the callback message and hw_param_translate_result, with code 0; a
     * null listener is only logged.
     */
    private void callbackSuccess(String content, String ext, SsjjHaiWaiListener listener) {
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        params.add("hw_param_translate_result", content);
        params.add("hw_param_translate_ext", ext);
        if (listener != null) {
            listener.onCallback(0, content, params);
        } else {
            Ut.logBaseE(TAG, "翻译成功，但研发传入的回调为空...");
        }
    }

    /**
     * Failures use code 1 with empty params. Reporting happens only when a request was built, so
     * failures before any request either report themselves (buildRequest, the JSON format check)
     * or are not reported at all (empty input).
     */
    private void callbackFailure(String failureMsg, boolean isBatchTranslate, HttpRequest request, SsjjHaiWaiListener listener) {
        if (listener != null) {
            listener.onCallback(1, failureMsg, new SsjjHaiWaiParams());
        } else {
            Ut.logBaseE(TAG, "翻译失败，但研发传入的回调为空...");
        }
        // 此处进行上报 - 判断外部接口类型
        if (request != null) {
            if (isBatchTranslate) {
                ReportManager.getInstance().reportError(106003, failureMsg, request);
            } else {
                ReportManager.getInstance().reportError(106001, failureMsg, request);
            }
        }
    }

    /**
     * Log tag shared by every message in this class.
     */
    private static final String TAG = "TranslateCenter";

    //----------------- 翻译结果 key -----------------
    /**
     * 谷歌翻译的成功标识码
     */
    private static final String KEY_GOOGLE_SUCCESS_CODE = "0";

    /**
     * MicroSoft翻译的成功标识码
     */
    private static final String KEY_MS_SUCCESS_CODE = "1";
}
