package com.velmeria.fonb.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Handler for use in Call history owner
 *
 */
class OwnerMessageHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		// Casts obj to String, so every message sent here must carry a non-null String.
		if (((String) msg.obj).equals("CallHistOwner")) {
			CallHistDetail.updateSourceIcons();
		}
	}

}
