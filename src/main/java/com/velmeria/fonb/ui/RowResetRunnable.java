/*
 * Puts one list row, chosen by position, back into the answered look: timer, state icon and
 * direction shown, the name sliding left, the flash-stripe background, and the bottom mobile and
 * SIP dialer buttons restored to their normal icons and enabled. It uses the holder's views as
 * already bound. The bottom buttons are reset only when the row is on screen.
 */
package com.velmeria.fonb.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.velmeria.fonb.R;

/**
 * Runnable that resets a call row to its default display state.
 * Shows the timer, state icon, and direction indicator, and
 * restores enabled state for dial buttons.
 */
class RowResetRunnable implements Runnable {
	/**
	 * List position of the row to reset, fixed when the runnable is built.
	 */
	private final int rowIndex;

	RowResetRunnable(int index) {
		rowIndex = index;
	}

	public void run() {
		int firstVisiblePosition = ActiveCallsView.activeCallList.getFirstVisiblePosition() - ActiveCallsView.activeCallList.getHeaderViewsCount();
		int position = rowIndex - firstVisiblePosition;
		// A row scrolled out of view gives null, and then nothing, not even the bottom buttons, is
		// reset.
		View callRowLayout =  ActiveCallsView.activeCallList.getChildAt(position);
		if(callRowLayout !=  null){
			CallRowHolder holder = (CallRowHolder) callRowLayout.getTag();
			holder.timer.setVisibility(View.VISIBLE);
			holder.stateIcon.setVisibility(View.VISIBLE);
			holder.direction.setVisibility(View.VISIBLE);

			Animation anim = AnimationUtils.loadAnimation(ActiveCallsView.currentAppContext(), R.anim.move_left);
			holder.name.startAnimation(anim);
			// Tag and image are set together, so the next StripeFlashRunnable pass flips this row
			// to the plain stripe.
			holder.background.setTag(R.drawable.stripe_flash);
			holder.background.setImageResource(R.drawable.stripe_flash);
			holder.background.invalidate();

			ActiveCallsView.mobileIcon.setTag(R.drawable.mobile_icon);
			ActiveCallsView.mobileIcon.setImageResource(R.drawable.mobile_icon);
			ActiveCallsView.mobileIcon.setEnabled(true);
			ActiveCallsView.mobileIcon.invalidate();
			ActiveCallsView.sipDialerIcon.setTag(R.drawable.sip_dialer_icon);
			ActiveCallsView.sipDialerIcon.setImageResource(R.drawable.sip_dialer_icon);
			ActiveCallsView.sipDialerIcon.setEnabled(true);
			ActiveCallsView.sipDialerIcon.invalidate();
		}
	}
}
