/*
 * Refreshes the call detail view when msg.obj is the string "CallHistDst".
 */
package com.velmeria.fonb.ui;

import android.os.Handler;
import android.os.Message;

class DstMessageHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		if (((String) msg.obj).equals("CallHistDst"))
			CallHistDetail.refreshView();
	}

}
