/*
 * Turns a tap on a pay menu item into a pay notification to the plugin on the base channel. The
 * amount from the item's PayInfo is passed as an int in a Bundle under a fixed key.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ctrl;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.welvaren.plugin.assistant.Plugin;
import com.welvaren.plugin.assistant.sdk.assistant.model.ActionItem;
import com.welvaren.plugin.assistant.sdk.assistant.model.PayInfo;
import com.welvaren.plugin.assistant.sdk.log.Logger;

public class PayButtons {

	static class PayClickListener implements View.OnClickListener {
		Context context;
		PayInfo item;

		PayClickListener(Context context, ActionItem item) {
			this.context = context;
			this.item = (PayInfo) item.data;
		}

		@Override
		public void onClick(View v) {
			Logger.debug("sdk", "show_pay, " + item.money);
			Bundle params = new Bundle();
			params.putInt("_ssjj_money_", item.money);
			Plugin.getInstance().notifyChanged("base", "pay", params);
		}
	}

}
