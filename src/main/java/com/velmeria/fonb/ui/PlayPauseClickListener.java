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

	@Override
	public void onClick(View v) {
		// Offline, playback is left untouched and only the connection alert is shown.
		if (NetworkUtils.isNetworkAvailable(detail)) {
			try {
				if (detail.mediaPlayer != null) {
					if (detail.mediaPlayer.isPlaying()) {
						detail.mediaPlayer.pause();
						detail.playButton.setImageResource(R.drawable.player_btn);
					} else {

						// Progress above zero is taken as a paused track that resumes in place. At
						// zero, startPlayback sets playback up again.
						if (detail.seekBar.getProgress() > 0) {
							detail.mediaPlayer.start();
						} else {
							detail.startPlayback();
						}
						detail.playButton.setImageResource(R.drawable.pause_btn);
					}
				}

			} catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (IOException e) {
				// An IOException is reported as a bad audio URL through a toast on the UI thread.
				detail.runOnUiThread(new AudioUrlErrorRunnable(PlayPauseClickListener.this));
				e.printStackTrace();
			}

		} else {
			DialogUtils.showAlertDialog(detail, R.string.InternetConnectionDesc, R.string.InternetConnection);
		}
	}
}
