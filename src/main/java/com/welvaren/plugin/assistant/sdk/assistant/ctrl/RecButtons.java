/*
 * On tap, sends the plugin a showRec notification on the base channel and logs a tap event; the
 * context is used only for that event log.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ctrl;

import android.content.Context;
import android.view.View;

import com.welvaren.plugin.assistant.Plugin;
import com.welvaren.plugin.assistant.sdk.log.EventLogger;

public class RecButtons {

	static class RecClickListener implements View.OnClickListener {
		Context context;

		RecClickListener(Context context) {
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			Plugin.getInstance().notifyChanged("base", "showRec", null);
			EventLogger.logEvent(context, "assi_fblive", "FB直播", "");
		}
	}

}
