/*
 * Appends this key's text to the number field and plays its sound quietly; a key with empty text
 * only resets the field background to lcd_top.
 */
package com.velmeria.fonb.ui;

import android.media.MediaPlayer;
import android.view.View;

import com.velmeria.fonb.R;

class KeypadDigitClickListener implements View.OnClickListener {
    final TransferActiveCalls calls;
    String text;
    int soundResId;

    KeypadDigitClickListener(TransferActiveCalls activity, String text, int soundResId) {
        this.calls = activity;
        this.text = text;
        this.soundResId = soundResId;
    }

    @Override
    public void onClick(View v) {
        if (this.text.length() > 0) {
            this.calls.numberField.setBackgroundDrawable(this.calls.getResources().getDrawable(R.drawable.lcd_top_simple));
            this.calls.numberField.append(this.text);
            try {
                MediaPlayer player = MediaPlayer.create(this.calls, this.soundResId);
                // 1 - log(80)/log(100) is about 1 - 0.952 = 0.048, so both channels play at near
                // five percent of full volume.
                float volume = (float) (1 - (Math.log(80) / Math.log(100)));
                player.setVolume(volume, volume);
                player.setOnCompletionListener(MediaPlayer::release);
                player.start();
                return;
            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            }
        }
        this.calls.numberField.setBackgroundDrawable(this.calls.getResources().getDrawable(R.drawable.lcd_top));
    }
}
