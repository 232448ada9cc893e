/*
 * Redraws the elapsed time of each visible call row and reposts itself on mainHandler every
 * second. Row k's time is the current uptime minus callTimestamps[k], plus the shared
 * holdTimeBase. The row at currentCallIndex, read fresh on each pass, also has its name restyled
 * and its time copied to callTimerLabel. callElapsedMillis and shownElapsedMillis are shared
 * fields that each row overwrites in turn, so they keep the last visible row's values.
 */
package com.velmeria.fonb.ui;

import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmeria.fonb.R;

/**
 * Runnable that refreshes the elapsed time display for each call row.
 * Calculates elapsed time based on call timestamps and updates
 * the timer TextView in each visible call row.
 */
class ElapsedTimeUpdater implements Runnable {

	public void run(){
		try{
			for(int k=0;k<ActiveCallsView.activeCalls.size();k++){
				// Visible-row offset, recomputed for every row; off-screen rows give null and are
				// skipped.
				int firstVisiblePosition = ActiveCallsView.activeCallList.getFirstVisiblePosition() - ActiveCallsView.activeCallList.getHeaderViewsCount();
				View callRowLayout =  ActiveCallsView.activeCallList.getChildAt(k- firstVisiblePosition);
				if(callRowLayout !=  null){
					CallRowHolder holder = (CallRowHolder) callRowLayout.getTag();
					holder.timer = (TextView) callRowLayout.findViewById(R.id.timerLbl);
					holder.name = (TextView) callRowLayout.findViewById(R.id.callHistContactName);
					// Stops refreshing when a visible row has no recorded start time
					if(ActiveCallsView.callTimestamps.size() <= k){
						return;
					}

					// callTimestamps must hold SystemClock.uptimeMillis values, or this
					// subtraction is not an elapsed time.
					ActiveCallsView.callElapsedMillis = SystemClock.uptimeMillis() - ActiveCallsView.callTimestamps.get(k);
					// The same holdTimeBase is added to every row, not a value for each call.
					ActiveCallsView.shownElapsedMillis = ActiveCallsView.holdTimeBase + ActiveCallsView.callElapsedMillis;

					// Whole seconds. Example: 3725000 ms gives 3725 s, shown as "1:02:05".
					int totalSeconds = (int) (ActiveCallsView.shownElapsedMillis / 1000);
					int minutes = (totalSeconds / 60) % 60;
					int hours = totalSeconds / 3600;
					int seconds = totalSeconds % 60;
					String minutesStr = String.format("%02d", minutes);
					// Hours are not padded, so 10 hours shows as "10:00:00" and 1 hour as
					// "1:00:00".
					String hoursStr = String.format("%01d", hours);
					String secondsStr = String.format("%02d", seconds);
					// Below one hour only minutes and seconds show. Example: 125 s gives "02:05".
					if(totalSeconds >= 3600){
						holder.timer.setText(hoursStr + ":" + minutesStr + ":" + secondsStr);
						if(k == ActiveCallsView.currentCallIndex){

							ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.name.getLayoutParams();
							lp.setMargins(102, 0, 0, 0);
							holder.name.setGravity(Gravity.LEFT);
							ActiveCallsView.callTimerLabel.setText(hoursStr + ":" + minutesStr + ":" + secondsStr);
						}
					}
					else{
						holder.timer.setText(minutesStr + ":" + secondsStr);
						if(k == ActiveCallsView.currentCallIndex){
							ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.name.getLayoutParams();
							lp.setMargins(102, 0, 0, 0);
							holder.name.setGravity(Gravity.LEFT);
							ActiveCallsView.callTimerLabel.setText(minutesStr + ":" + secondsStr);
						}
					}
				}
			}
			// The repost is reached only after a full pass, so an early return or an exception
			// stops the one-second cycle.
			ActiveCallsView.mainHandler.postDelayed(this, 1000);
		}
		catch(Exception ex){
			// A failure skips the repost, so updates stop until something posts this runnable
			// again.
			ex.printStackTrace();
		}
	}

	}
