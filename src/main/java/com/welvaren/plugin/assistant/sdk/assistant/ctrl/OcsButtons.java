/*
 * Opens the customer service chat when the menu item is tapped. The item's OcsInfo supplies the
 * prompt, welcome and offline texts and the reply timeout. These are set on the shared
 * ServiceChatController before open(), so the chat starts with them.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ctrl;

import android.content.Context;
import android.view.View;

import com.welvaren.plugin.assistant.ocs.ServiceChatController;
import com.welvaren.plugin.assistant.sdk.assistant.model.ActionItem;
import com.welvaren.plugin.assistant.sdk.assistant.model.OcsInfo;
import com.welvaren.plugin.assistant.sdk.log.Logger;

public class OcsButtons {

	static class OcsClickListener implements View.OnClickListener {
		Context context;
		OcsInfo item;

		OcsClickListener(Context context, ActionItem item) {
			this.context = context;
			this.item = (OcsInfo) item.data;
		}

		@Override
		public void onClick(View v) {
			Logger.debug("sdk", "show_ocs");
			ServiceChatController scc = ServiceChatController.getInstance();
			scc.setPromptText(item.promptText);
			scc.setWelcomeText(item.welcomeText);
			scc.setOfflineText(item.offlineText);
			scc.setReplyTimeoutSeconds(item.replyTimeoutSeconds);

			scc.open(context);
		}
	}

}
