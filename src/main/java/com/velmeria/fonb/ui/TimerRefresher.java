/*
 * Works like ElapsedTimeUpdater: once per second it redraws each visible row's elapsed time from
 * callTimestamps and holdTimeBase, then reposts itself on mainHandler. The row that also updates
 * callTimerLabel is the activeIndex fixed at construction, not currentCallIndex read on each pass.
 * It uses the holder's timer and name as already bound, without findViewById.
 */
package com.velmeria.fonb.ui;

import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Runnable that continuously refreshes call timer displays.
 * Updates the elapsed time of each visible call row and the
 * call timer label for the given row.
 */
class TimerRefresher implements Runnable {
	/**
	 * Row whose time also goes to callTimerLabel; it keeps this value for every repost of this
	 * instance.
	 */
	private final int activeIndex;

	TimerRefresher(int currentIndex) {
		activeIndex = currentIndex;
	}

	public void run() {
		try {
			for(int k=0;k<ActiveCallsView.activeCalls.size();k++){
				int firstVisiblePosition = ActiveCallsView.activeCallList.getFirstVisiblePosition() - ActiveCallsView.activeCallList.getHeaderViewsCount();
				View callRowLayout =  ActiveCallsView.activeCallList.getChildAt(k- firstVisiblePosition);
				if(callRowLayout !=  null){
					CallRowHolder holder = (CallRowHolder) callRowLayout.getTag();
					// Stops refreshing when a visible row has no recorded start time
					if(ActiveCallsView.callTimestamps.size() <= k)
					{
						return;
					}
					// Elapsed time for row k: uptime now minus its start, plus the shared
					// holdTimeBase. Example: start 10000, now 75000, base 0 gives 65000 ms, shown
					// as "01:05".
					ActiveCallsView.callElapsedMillis = SystemClock.uptimeMillis() - ActiveCallsView.callTimestamps.get(k);
					ActiveCallsView.shownElapsedMillis = ActiveCallsView.holdTimeBase + ActiveCallsView.callElapsedMillis;

					int totalSeconds = (int) (ActiveCallsView.shownElapsedMillis / 1000);
					int minutes = (totalSeconds / 60) % 60;
					int hours = totalSeconds / 3600;
					int seconds = totalSeconds % 60;
					String minutesStr = String.format("%02d", minutes);
					String hoursStr = String.format("%01d", hours);
					String secondsStr = String.format("%02d", seconds);
					// At 3600 s or more the hour part appears unpadded. Example: 3725 s gives
					// "1:02:05".
					if(totalSeconds >= 3600){
						holder.timer.setText(hoursStr + ":" + minutesStr + ":" + secondsStr);
						if(k == activeIndex){

							ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.name.getLayoutParams();
							lp.setMargins(102, 0, 0, 0);
							holder.name.setGravity(Gravity.LEFT);
							ActiveCallsView.callTimerLabel.setText(hoursStr + ":" + minutesStr + ":" + secondsStr);
						}
					}
					else{
						if(k == activeIndex){
							ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.name.getLayoutParams();
							lp.setMargins(102, 0, 0, 0);
							holder.name.setGravity(Gravity.LEFT);
							ActiveCallsView.callTimerLabel.setText(minutesStr + ":" + secondsStr);
						}
						holder.timer.setText(minutesStr + ":" + secondsStr);

					}
				}
			}
			// Reached only after a complete pass; an early return stops the cycle.
			ActiveCallsView.mainHandler.postDelayed(this, 1000);
		} catch (Exception e) {
			// A failure skips the repost, so this runnable stops refreshing.
			e.printStackTrace();
		}
	}
}
