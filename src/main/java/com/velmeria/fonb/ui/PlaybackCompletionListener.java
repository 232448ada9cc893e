/*
 * When a track ends, stops CallHistDetail's shared player and restores the play icon. A stopped
 * MediaPlayer must be prepared again before it can play.
 */
package com.velmeria.fonb.ui;

import android.media.MediaPlayer;

import com.velmeria.fonb.R;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	PlaybackCompletionListener(CallHistDetail callHistDetail) {
		detail = callHistDetail;
	}

	final CallHistDetail detail;

	@Override
	public void onCompletion(MediaPlayer mp) {
		detail.mediaPlayer.stop();
		detail.playButton.setImageResource(R.drawable.player_btn);

	}

}
