/*
 * Starts CallHistDetail's shared player as soon as it is prepared and shows the pause icon, so
 * playback begins without a second tap.
 */
package com.velmeria.fonb.ui;

import android.media.MediaPlayer;

import com.velmeria.fonb.R;

class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {
	PlaybackPreparedListener(CallHistDetail callHistDetail) {
		detail = callHistDetail;
	}

	final CallHistDetail detail;

	@Override
	public void onPrepared(MediaPlayer player) {
		detail.mediaPlayer.start();
		detail.playButton.setImageResource(R.drawable.pause_btn);
	}

}
