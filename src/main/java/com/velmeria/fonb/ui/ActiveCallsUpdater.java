/*
 * Highlights the call at ActiveCallsView.currentCallIndex in the list, marks it as held and resets
 * the other visible rows. All of this runs through static fields of ActiveCallsView, which this
 * runnable reads and writes. When the call list is empty, it turns off conferencing and clears the
 * calls instead.
 */
package com.velmeria.fonb.ui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.velmeria.fonb.R;

import java.util.HashMap;

class ActiveCallsUpdater implements Runnable{

	@Override
	public void run() {
		if(ActiveCallsView.activeCalls.size() > 0){
			// activeFlag stops the block from running again until something else clears the flag,
			// and the index check keeps get() in range.
			if(!ActiveCallsView.activeFlag && ActiveCallsView.currentCallIndex < ActiveCallsView.activeCalls.size())
			{
				ActiveCallsView.activeFlag = true;

				HashMap<String, String> call = ActiveCallsView.activeCalls.get(ActiveCallsView.currentCallIndex);
				String callID = call.get("ActiveCallID");

				// A call already in heldCallIds is skipped, so repeated runs never add it twice.
				if(!ActiveCallsView.heldCallIds.contains(callID)){
					// getChildAt counts only the children that are laid out, so the list index is
					// shifted by the first visible position minus the headers. For example, first
					// visible 5 with 1 header gives first 4, and index 6 maps to child 2.
					int first = ActiveCallsView.activeCallList.getFirstVisiblePosition()-ActiveCallsView.activeCallList.getHeaderViewsCount();
					int wantedChild = ActiveCallsView.currentCallIndex - first;

					View callRow = ActiveCallsView.activeCallList.getChildAt(wantedChild);

					// A row that is scrolled off screen has no child view, so it is skipped, but
					// the call is still marked held below.
					if(callRow != null) {
						CallRowHolder holder = (CallRowHolder)callRow.getTag();
						holder.background.setImageResource(R.drawable.stripe_flash);

						ViewGroup.MarginLayoutParams textParams = ((ViewGroup.MarginLayoutParams)holder.name.getLayoutParams());
						
						textParams.setMargins(102, 0, 0, 0);
						holder.name.setGravity(Gravity.LEFT);
						
						holder.timer.setVisibility(View.VISIBLE);
						holder.stateIcon.setVisibility(View.VISIBLE);
						holder.direction.setVisibility(View.VISIBLE);

						holder.background.invalidate();
					}

					ActiveCallsView.startSlideAnimation();
					ActiveCallsView.heldCallIds.add(callID);

					// The conference button is enabled only once at least two calls are held.
					if(ActiveCallsView.heldCallIds.size() > 1) {
						ActiveCallsView.conferenceButton.setEnabled(true);
					}
					
					// Outside conference mode, every other visible row gets the plain stripe and
					// the full layout.
					if(!ActiveCallsView.conferenceMode)
					for(int i = 0; i < ActiveCallsView.activeCalls.size(); i ++){
						if(i != ActiveCallsView.currentCallIndex ){
							int otherCallIndex = i - (ActiveCallsView.activeCallList.getFirstVisiblePosition() - ActiveCallsView.activeCallList.getHeaderViewsCount());
							 
							View otherCallRow = ActiveCallsView.activeCallList.getChildAt(otherCallIndex);

							if(otherCallRow != null) {
								CallRowHolder holder2 = (CallRowHolder)otherCallRow.getTag();
								holder2.background.setImageResource(R.drawable.stripe);
								holder2.background.setTag(R.drawable.stripe);

								ViewGroup.MarginLayoutParams params2 = ((ViewGroup.MarginLayoutParams)holder2.name.getLayoutParams());
								params2.setMargins(102, 0, 0, 0);
								holder2.name.setGravity(Gravity.LEFT);
								holder2.timer.setVisibility(View.VISIBLE);
								holder2.stateIcon.setVisibility(View.VISIBLE);
								holder2.direction.setVisibility(View.VISIBLE);
								holder2.background.invalidate();
							}
						}
					}
				}
			}
		} else {
			// With no active calls, conferencing is disabled and its mode is cleared before
			// cleanUpCalls runs.
			ActiveCallsView.conferenceButton.setEnabled(false);
			ActiveCallsView.conferenceMode = false;

			ActiveCallsView.cleanUpCalls();
		}
	}

}
