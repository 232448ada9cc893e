package com.velmeria.fonb.ui;

import android.media.MediaPlayer;
import android.view.View;

import com.velmeria.fonb.R;

/**
 * The custom {@link View.OnClickListener} implementation used in the AndroVOIP - to play the respective tone for the digit pressed
 * 
 */
class KeypadClickListener implements View.OnClickListener {
	final AndroVoIP app;

	int resId;
	String text;

	/**
	 * Constructor accepting the digit touched and its corresponding tone to be
	 * played
	 * 
	 * @param digit
	 *            The digit for which the tone is to be played
	 * @param soundResId
	 *            The tone associated with the digit
	 */

	KeypadClickListener(AndroVoIP app, String digit, int soundResId) {
		this.app = app;
		text = digit;
		resId = soundResId;

	}

	/**
	 * Called when a digit button is clicked. Plays the corresponding tone.
	 */
	public void onClick(View v) {
		app.searchActive = false;

		// Empty text skips insertion and the tone, and only restores the lcd_top background.
		if (text.length() > 0) {
			AndroVoIP.dialerInput.setBackgroundDrawable(app.getResources().getDrawable(R.drawable.lcd_top_simple));

			// The digit goes in at the cursor, not at the end of the text.
			int cursorPosition = AndroVoIP.dialerInput.getSelectionStart();

			AndroVoIP.dialerInput.getText().insert(cursorPosition, text);
			// If the player fails, the error is printed and the digit stays inserted.
			try {

					// The old player is released and a new one is created for every press.
					if (app.mediaPlayer != null) {
						app.mediaPlayer.release();
					}
					app.mediaPlayer = MediaPlayer.create(app, resId);
					app.vibrator.vibrate(20);
					// Volume is 1 - ln(maxVolume-20)/ln(maxVolume). For example, maxVolume 100
					// gives 1 - 4.38/4.61 ≈ 0.05, and maxVolume 21 gives 1.
					float volume = (float) (1 - Math.log(AndroVoIP.maxVolume -20)/Math.log(AndroVoIP.maxVolume ));
					app.mediaPlayer.setVolume(volume ,volume);
					app.mediaPlayer.start();

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			AndroVoIP.dialerInput.setBackgroundDrawable(app.getResources().getDrawable(R.drawable.lcd_top));
		}
	}
}
