/*
 * Couples a SeekBar to CallHistDetail's MediaPlayer and to its handler-driven progress updater:
 * touching the bar stops the updater, and letting go seeks and restarts it.
 */
package com.velmeria.fonb.ui;

import android.widget.SeekBar;

/**
 * Seeks the detail screen's player when the user lets go of the seek bar. The bar runs from 0 to
 * 100, so its progress is a percentage of the track. The periodic update is held while dragging.
 */
class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

	final CallHistDetail detail;

	SeekBarChangeListener(CallHistDetail detail) {
		this.detail = detail;
	}

	/**
	 * Changes during a drag are ignored; the seek happens once, on release.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stops the pending update so that it cannot move the bar under the user's finger.
		detail.handler.removeCallbacks(detail.updateProgressTask);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Pending updates are cleared again just before the restart.
		detail.handler.removeCallbacks(detail.updateProgressTask);
		// Without a player, nothing is seeked and the updater stays stopped.
		if (detail.mediaPlayer != null) {
			// The duration is widened to long before multiplying, so a long track times 100 cannot
			// overflow int. For example, a duration of 200000 ms at progress 40 seeks to 80000 ms.
			detail.mediaPlayer.seekTo((int) ((long) detail.mediaPlayer.getDuration() * seekBar.getProgress() / 100));
			// Restarts the periodic update from the new position.
			detail.updateProgress();
		}
	}

}
