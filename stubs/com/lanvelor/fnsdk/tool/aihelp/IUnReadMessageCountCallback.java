// Stand-in for the AIHelp tool plugin's unread-message callback.
package com.lanvelor.fnsdk.tool.aihelp;

public interface IUnReadMessageCountCallback {
	void onMessageCount(int count);
}
