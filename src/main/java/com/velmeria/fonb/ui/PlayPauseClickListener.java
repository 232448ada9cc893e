package com.velmeria.fonb.ui;

import android.view.View;

import com.velmeria.fonb.R;
import com.velmeria.fonb.utils.DialogUtils;
import com.velmeria.fonb.utils.NetworkUtils;

import java.io.IOException;
import java.net.URISyntaxException;

/**
 * on click listener for play pause audio.
 *
 */
class PlayPauseClickListener implements View.OnClickListener {

	/**
	 * Listener for the detail screen's play/pause button. It drives that activity's media player,
	 * seek bar and button icon.
	 */
	PlayPauseClickListener(CallHistDetail callHistDetail) {
		this.detail = callHistDetail;
	}

	final CallHistDetail detail;
	/** Set while this button has paused the player; a track that ran to its end is stopped instead. */
	private boolean paused;

	@Override
	public void onClick(View v) {
		// Offline, playback is left untouched and only the connection alert is shown.
		if (NetworkUtils.isNetworkAvailable(detail)) {
			try {
				if (detail.mediaPlayer != null) {
					if (detail.mediaPlayer.isPlaying()) {
						detail.mediaPlayer.pause();
						paused = true;
						detail.playButton.setImageResource(R.drawable.player_btn);
					} else {

						// A paused track with progress above zero resumes in place. Otherwise (at
						// zero, or stopped at its end) startPlayback sets playback up again.
						if (paused && detail.seekBar.getProgress() > 0) {
							detail.mediaPlayer.start();
						} else {
							detail.startPlayback();
						}
						paused = false;
						detail.playButton.setImageResource(R.drawable.pause_btn);
					}
				}

			} catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (IOException e) {
				// An IOException is reported as a bad audio URL through a toast on the UI thread.
				detail.runOnUiThread(new AudioUrlErrorRunnable(this));
				e.printStackTrace();
			}

		} else {
			DialogUtils.showAlertDialog(detail, R.string.InternetConnectionDesc, R.string.InternetConnection);
		}
	}
}
