/*
 * Flashes the incoming-call highlight, running on the UI thread. Each run finds the visible row of
 * the current call and flips its background and the two bottom icons between two images. The view
 * tags hold the current state. It then reposts flashRunnable after 1200 ms, so the flash repeats
 * for as long as that runnable keeps being scheduled.
 */
package com.velmeria.fonb.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmeria.fonb.R;

class IconRefreshUiTask implements Runnable {
	final IconRefreshTask refreshTask;
	
	IconRefreshUiTask(IconRefreshTask task) {
		refreshTask = task;
	}
	@Override
	public void run() {
		int firstVisibleItem = ActiveCallsView.activeCallList.getFirstVisiblePosition();
		firstVisibleItem -= ActiveCallsView.activeCallList.getHeaderViewsCount();
		int index = ActiveCallsView.currentCallIndex - firstVisibleItem;
		
		View v = ActiveCallsView.activeCallList.getChildAt(index);
		if (v != null) {
			final CallRowHolder viewHolder = (CallRowHolder) v.getTag();
			// The background and timer views are looked up again from the row on every run and
			// stored back into the holder.
			viewHolder.background = (ImageView) v
					.findViewById(R.id.cellBgImage);
			viewHolder.timer = (TextView) v
					.findViewById(R.id.timerLbl);

			// Alternate the incoming-call highlight on each tick
			if (viewHolder.background.getTag().equals(R.drawable.orange_incomming)) {
				ActiveCallsView.sipDialerIcon.setTag(R.drawable.bottom_incomsip);
				ActiveCallsView.sipDialerIcon.setImageResource(R.drawable.bottom_incomsip);
				
				ActiveCallsView.mobileIcon.setTag(R.drawable.bottom_incom_mob);
				ActiveCallsView.mobileIcon.setImageResource(R.drawable.bottom_incom_mob);

				viewHolder.background.setTag(R.drawable.red_incomming);
				viewHolder.background.setImageResource(R.drawable.red_incomming);

				ActiveCallsView.mobileIcon.invalidate();
				ActiveCallsView.sipDialerIcon.invalidate();
			} else {
				ActiveCallsView.sipDialerIcon.setTag(R.drawable.sip_dialer_icon);
				ActiveCallsView.sipDialerIcon.setImageResource(R.drawable.sip_dialer_icon);

				ActiveCallsView.mobileIcon.setTag(R.drawable.mobile_icon);
				ActiveCallsView.mobileIcon.setImageResource(R.drawable.mobile_icon);

				viewHolder.background.setTag(R.drawable.orange_incomming);
				viewHolder.background.setImageResource(R.drawable.orange_incomming);

				ActiveCallsView.mobileIcon.invalidate();
				ActiveCallsView.sipDialerIcon.invalidate();
			}
		}
		// Rescheduled even when the row is off screen, so the timer keeps running; one
		// orange-to-red-to-orange cycle takes 2400 ms.
		ActiveCallsView.animationHandler.postDelayed(ActiveCallsView.flashRunnable, 1200);
		
	}
}
