/*
 * Turns a raw JSON response string into one of three callback outcomes: success when its code
 * matches an accepted code, failure when it does not, and exception when parsing or the callback
 * throws. getCode and the message and content helpers each try a fixed list of keys in order and
 * take the first usable value. Some of them first pass the text through Ut.randomBase64Decrypt.
 * The five parse methods share the same empty-input, default-code and matching steps and differ in
 * what they hand to onSuccess and which message reaches onFailed.
 */
package com.welvaren.utils.business;

import com.welvaren.utils.Ut;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析网络请求返回的结果
 */
public class ResultParser {
	
	/**
	 * Success payload of parseWithFields: the decoded message plus the fields picked from the
	 * response. The constructor replaces a null data with an empty object.
	 */
	public static class ParseResult {
		
		private String message;
		private JSONObject data;
		
		public ParseResult(String message, JSONObject data) {
			this.message = message;
			this.data = data == null ? new JSONObject() : data;
		}
		
		public String getMessage() {
			return message;
		}
		
		public String getString(String key, String defValue) {
			if (data == null) {
				return defValue;
			}
			return Ut.getJsonString(data, key, defValue);
		}
	}
	
	/**
	 * Each parse calls one of these methods. The exception is when onSuccess or onFailed throws:
	 * the parse method catches that and reports it again through onException.
	 */
	public interface ResultCallback<T> {
		void onSuccess(T result);
		void onFailed(String msg, JSONObject obj);
		void onException(Exception e);
	}
	
	// keys holding the response code
	private static final String[] CODE_KEYS = {"code", "error_code"};
	// keys holding the response content
	private static final String[] CONTENT_KEYS = {"content", "result", "error"};
	// response code represents success 
	private static final String[] SUCCESS_CODES = {"0", "1"};

	
	/**
	 * Copies only the named fields whose values are non-empty, stored as the String read. A null
	 * resp or no field names give an empty object, and a failing put is ignored so the remaining
	 * fields are still copied.
	 */
	private static JSONObject pickFields(JSONObject resp, String[] fields) {
		JSONObject obj = new JSONObject();
		if (resp == null) {
			return obj;
		}
		if (fields == null || fields.length == 0) {
			return obj;
		}
		for (String field : fields) {
			String value = Ut.getJsonString(resp, field, "");
			if (!Ut.isStringEmpty(value)) {
				try {
					obj.put(field, value);
				} catch (Exception e) {
				}
			}
		}
		return obj;
	}

	/**
	 * CODE_KEYS order decides precedence. With {"code":"","error_code":"7"} the empty code is
	 * skipped and 7 is returned. When no key gives a value, the result is the empty string, which
	 * neither default success code matches.
	 */
	public static String getCode(JSONObject resp) {
		String code = "";
		for (String key : CODE_KEYS) {
			code = Ut.getJsonString(resp, key, "");
			if (!Ut.isStringEmpty(code)) {
				break;
			}
		}
		return code;
	}

	public static String getMessage(JSONObject resp) {
		String msg = "";
		for (String key : CONTENT_KEYS) {
			msg = Ut.getJsonString(resp, key, "");
			if (!Ut.isStringEmpty(msg)) {
				break;
			}
		}
		return msg;
	}

	/**
	 * The emptiness test runs on the decoded text, so a key whose value decodes to empty is passed
	 * over and the next key in CONTENT_KEYS is tried.
	 */
	public static String getDecodedMessage(JSONObject resp) {
		String msg = "";
		for (String key : CONTENT_KEYS) {
			msg = Ut.randomBase64Decrypt(Ut.getJsonString(resp, key, ""));
			if (!Ut.isStringEmpty(msg)) {
				break;
			}
		}
		return msg;
	}

	/**
	 * Returns the object under the first content key that yields one, or null when none does.
	 * Unlike getDecodedContentObject, nothing is decoded here.
	 */
	public static JSONObject getContentObject(JSONObject resp) {
		JSONObject obj = null;
		for (String key : CONTENT_KEYS) {
			obj = Ut.getJsonObject(resp, key);
			if (obj != null) {
				break;
			}
		}
		return obj;
	}

	public static JSONArray getContentArray(JSONObject resp) {
		JSONArray arr = null;
		for (String key : CONTENT_KEYS) {
			arr = Ut.newJsonArray(Ut.randomBase64Decrypt(Ut.getJsonString(resp, key, "")));
			if (arr != null) {
				break;
			}
		}
		return arr;
	}

	public static JSONObject getDecodedContentObject(JSONObject resp) {
		JSONObject obj = null;
		for (String key : CONTENT_KEYS) {
			obj = Ut.newJsonObject(Ut.randomBase64Decrypt(Ut.getJsonString(resp, key, "")));
			if (obj != null) {
				break;
			}
		}
		return obj;
	}
	
	/**
	 * 解析请求结果, 当请求成功时尝试解析返回数据中指定字段
	 * 
	 * @param result 请求结果
	 * @param callback 解析结果回调
	 * @param dataFields 从请求成功响应数据中取出的字段名
	 * @param successCodes 被识别为请求成功的响应码, 如果为空, 则采用默认值
	 */
	public static void parseWithFields(String result, ResultCallback<ParseResult> callback,
			String[] dataFields,
			String... successCodes) {
		// 返回为空时认为请求失败
		if (callback == null) {
			return;
		}
		// An empty body goes to onFailed with a null object rather than to onException, so failure
		// handlers must accept a null obj.
		if (Ut.isStringEmpty(result)) {
			callback.onFailed("result is empty", null);
			return;
		}
		try {
			JSONObject resp = new JSONObject(result);
			String code = getCode(resp);
			String msg = getDecodedMessage(resp);
			JSONObject obj = pickFields(resp, dataFields);
			
			// An omitted or empty successCodes list means the defaults 0 and 1 apply. Passing
			// codes replaces the defaults rather than adding to them.
			if (successCodes == null || successCodes.length == 0) {
				successCodes = SUCCESS_CODES;
			}
			// 成功时回调
			int length = successCodes.length;
			for (int i = 0 ; i < length; i++) {
				String successCode = successCodes[i];
				// The match ignores case, and the success code is the receiver, so a null entry in
				// successCodes throws and goes to onException. With the default codes and code 1,
				// the match happens at i = 1 and onSuccess fires. With code 2 the loop ends, and
				// onFailed gets the decoded message and the whole response.
				if (successCode.equalsIgnoreCase(code)) {
					// 成功
					callback.onSuccess(new ParseResult(msg, obj));
					return;
				}
			}
			// 失败时回调
			callback.onFailed(msg, resp);
		} catch (Exception e) {
			callback.onException(e);
		}
	}
	
	/**
	 * 解析请求结果, 当请求成功时将结果加密字段解密为字符串返回
	 * 
	 * @param result 请求结果
	 * @param callback 解析结果回调
	 * @param successCodes 被识别为请求成功的响应码, 如果为空, 则采用默认值
	 */
	public static void parseStringResult(String result, ResultCallback<String> callback, String... successCodes) {
		// 返回为空时认为请求失败
		if (callback == null) {
			return;
		}
		if (Ut.isStringEmpty(result)) {
			callback.onFailed("result is empty", null);
			return;
		}
		try {
			JSONObject resp = new JSONObject(result);
			String code = getCode(resp);
			String msg = getDecodedMessage(resp);
			
			if (successCodes == null || successCodes.length == 0) {
				successCodes = SUCCESS_CODES;
			}
			// 成功时回调
			int length = successCodes.length;
			for (int i = 0 ; i < length; i++) {
				String successCode = successCodes[i];
				if (successCode.equalsIgnoreCase(code)) {
					// 成功
					callback.onSuccess(msg);
					return;
				}
			}
			// 失败时回调
			callback.onFailed(msg, resp);
		} catch (Exception e) {
			callback.onException(e);
		}
	}
	
	/**
	 * 解析请求结果, 当请求成功时将结果加密字段解密为对象返回
	 * 
	 * @param result 请求结果
	 * @param callback 解析结果回调
	 * @param successCodes 被识别为请求成功的响应码, 如果为空, 则采用默认值
	 */
	public static void parseDecodedObjectResult(String result, ResultCallback<JSONObject> callback,
			String... successCodes) {
		// 返回为空时认为请求失败
		if (callback == null) {
			return;
		}
		if (Ut.isStringEmpty(result)) {
			callback.onFailed("result is empty", null);
			return;
		}
		try {
			JSONObject resp = new JSONObject(result);
			String code = getCode(resp);
			
			if (successCodes == null || successCodes.length == 0) {
				successCodes = SUCCESS_CODES;
			}
			// 成功时回调
			int length = successCodes.length;
			for (int i = 0 ; i < length; i++) {
				String successCode = successCodes[i];
				if (successCode.equalsIgnoreCase(code)) {
					// 成功
					callback.onSuccess(getDecodedContentObject(resp));
					return;
				}
			}
			// 失败时回调
			callback.onFailed(getDecodedMessage(resp), resp);
		} catch (Exception e) {
			callback.onException(e);
		}
	}

	public static void parseObjectResult(String result, ResultCallback<JSONObject> callback, String... successCodes) {
		// 返回为空时认为请求失败
		if (callback == null) {
			return;
		}
		if (Ut.isStringEmpty(result)) {
			callback.onFailed("result is empty", null);
			return;
		}
		try {
			JSONObject resp = new JSONObject(result);
			String code = getCode(resp);
			
			if (successCodes == null || successCodes.length == 0) {
				successCodes = SUCCESS_CODES;
			}
			// 成功时回调
			int length = successCodes.length;
			for (int i = 0 ; i < length; i++) {
				String successCode = successCodes[i];
				if (successCode.equalsIgnoreCase(code)) {
					// 成功
					callback.onSuccess(getContentObject(resp));
					return;
				}
			}
			// 失败时回调
			callback.onFailed(getMessage(resp), resp);
		} catch (Exception e) {
			callback.onException(e);
		}
	}

	public static void parseArrayResult(String result, ResultCallback<JSONArray> callback, String... successCodes) {
		// 返回为空时认为请求失败
		if (callback == null) {
			return;
		}
		if (Ut.isStringEmpty(result)) {
			callback.onFailed("result is empty", null);
			return;
		}
		try {
			JSONObject resp = new JSONObject(result);
			String code = getCode(resp);
			
			if (successCodes == null || successCodes.length == 0) {
				successCodes = SUCCESS_CODES;
			}
			// 成功时回调
			int length = successCodes.length;
			for (int i = 0 ; i < length; i++) {
				String successCode = successCodes[i];
				if (successCode.equalsIgnoreCase(code)) {
					// 成功
					callback.onSuccess(getContentArray(resp));
					return;
				}
			}
			// 失败时回调
			callback.onFailed(getDecodedMessage(resp), resp);
		} catch (Exception e) {
			callback.onException(e);
		}
	}
}
