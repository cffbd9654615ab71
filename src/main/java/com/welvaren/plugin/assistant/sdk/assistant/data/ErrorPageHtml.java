package com.welvaren.plugin.assistant.sdk.assistant.data;

/**
 * Page shown in the web dialog when loading fails; the toolbar's refresh loads the page again.
 */
public class ErrorPageHtml {
	public static final String html = "<html><head><meta charset=\"utf-8\"/>"
			+ "<meta name=\"viewport\" content=\"width=device-width\"/></head>"
			+ "<body style=\"text-align:center;color:#666;padding-top:40px\">"
			+ "<p>網絡異常，頁面加載失敗</p><p>請點擊刷新重試</p></body></html>";
}
