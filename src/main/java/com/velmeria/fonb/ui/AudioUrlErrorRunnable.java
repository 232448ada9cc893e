/*
 * Runnable that shows a toast about a bad audio URL. It uses the application context held by
 * ServerClient rather than an activity, so it does not need the player screen.
 */
package com.velmeria.fonb.ui;

import com.velmeria.fonb.singleton.ServerClient;
import com.velmeria.fonb.utils.DialogUtils;

/**
 * runnable to report a problem with the audio url
 *
 */
class AudioUrlErrorRunnable implements Runnable {

	final PlayPauseClickListener clickListener;

	AudioUrlErrorRunnable(PlayPauseClickListener playPauseClickListener) {
		clickListener = playPauseClickListener;
	}

	@Override
	public void run() {
		DialogUtils.showToast(ServerClient.appContext, "Problem with the Audio URL");

	}

}
