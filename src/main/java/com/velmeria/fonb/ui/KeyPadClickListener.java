/*
 * Appends a key's digit to AddActiveCalls' number field and plays that key's tone on a new
 * MediaPlayer, which releases itself when playback completes. An empty digit instead sets the
 * empty-field background and plays nothing.
 */
package com.velmeria.fonb.ui;

import android.media.MediaPlayer;
import android.view.View;

import com.velmeria.fonb.R;

class KeyPadClickListener implements View.OnClickListener {
    final AddActiveCalls calls;
    String digit = "";
    int soundResId = 0;

    KeyPadClickListener(AddActiveCalls calls, String digit, int soundResId) {
        this.calls = calls;
        this.digit = digit;
        this.soundResId = soundResId;
    }

    @Override
    public void onClick(View v) {
        if(digit.length() <= 0) {
            calls.numberField.setBackgroundDrawable(calls.getResources().getDrawable(R.drawable.lcd_top));
        }
        else {
            calls.numberField.setBackgroundDrawable(calls.getResources().getDrawable(R.drawable.lcd_top_simple));
            calls.numberField.append(digit);
            try {
                MediaPlayer ringtonePlayer = MediaPlayer.create(calls, soundResId);
                // 1 - ln 80 / ln 100 is about 1 - 0.9515 = 0.048, so the tone plays at roughly 5
                // percent volume.
                float volume = (float) (1 - (Math.log(80) / Math.log(100)));
                ringtonePlayer.setVolume(volume, volume);
                ringtonePlayer.setOnCompletionListener(MediaPlayer::release);
                ringtonePlayer.start();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
