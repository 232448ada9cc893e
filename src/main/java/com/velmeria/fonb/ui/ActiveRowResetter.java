package com.velmeria.fonb.ui;

import com.velmeria.fonb.R;

/**
 * Runnable that resets the active call background after animations
 * and stops the ringback tone.
 */
class ActiveRowResetter implements Runnable {
	public void run()
	{
		// Always clears ringbackPlaying, whether or not a player exists.
		ActiveCallsView.backgroundImage.setImageResource(R.drawable.active_bg);
		ActiveCallsView.backgroundImage.setTag(R.drawable.active_bg);
		if(ActiveCallsView.ringbackPlayer != null){
			ActiveCallsView.ringbackPlayer.setLooping(false);
			ActiveCallsView.ringbackPlayer.stop();
		}
		ActiveCallsView.ringbackPlaying = false;
	}
}
