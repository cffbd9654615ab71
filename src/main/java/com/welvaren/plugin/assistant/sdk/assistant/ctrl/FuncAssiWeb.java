package com.welvaren.plugin.assistant.sdk.assistant.ctrl;

import com.lanvelor.common.fromfn.web.base.fnjs.FNJSLib;
import com.welvaren.plugin.assistant.AssistantManager;

/**
 * JS functions of the assistant's web pages: close the web dialog, and read the user params
 * that the page URL carries.
 */
public class FuncAssiWeb extends FNJSLib.CustomFuncWrapper {

	public void close(String param, FNJSLib.FuncBack callback) {
		WebCtrl.release();
		callback.onBack(1, "succ", "");
	}

	public void getUserParams(String param, FNJSLib.FuncBack callback) {
		callback.onBack(1, "succ", AssistantManager.getInstance().getUserParams());
	}
}
