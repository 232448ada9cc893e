/*
 * Flips the current call's row background between the plain and flash stripe on each run. Because
 * an ImageView cannot report which resource it shows, it decides by the view's tag.
 * FlashPostRunnable builds it and runs it on the UI thread, and the row is chosen from
 * currentCallIndex at run time. An off-screen current row is skipped.
 */
package com.velmeria.fonb.ui;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmeria.fonb.DrawableIds;
import com.velmeria.fonb.R;

/**
 * Runnable that toggles the stripe underneath the current call index for a flashing effect.
 * Switches between the static stripe drawable and a flashed version, invalidating the
 * appropriate list item.
 */
class StripeFlashRunnable implements Runnable {
	final FlashPostRunnable postRunnable;

	StripeFlashRunnable(FlashPostRunnable postRunnable) {
		this.postRunnable = postRunnable;
	}

	public void run() {
		int firstVisiblePosition = ActiveCallsView.activeCallList.getFirstVisiblePosition() - ActiveCallsView.activeCallList.getHeaderViewsCount();
		int position = ActiveCallsView.currentCallIndex - firstVisiblePosition;
		View callRowLayout =  ActiveCallsView.activeCallList.getChildAt(position);
		if(callRowLayout !=  null){
			CallRowHolder holder = (CallRowHolder) callRowLayout.getTag();
			// The background is re-found on each pass because the visible child at this index may
			// be a reused view.
			holder.background = (ImageView) callRowLayout.findViewById(R.id.cellBgImage);

			holder.timer = (TextView) callRowLayout.findViewById(R.id.timerLbl);

			Log.d("Resource Name", ActiveCallsView.getFieldName(DrawableIds.class, R.drawable.stripe));
			// The background must already carry an Integer tag. A stripe tag flips to
			// stripe_flash, and any other tag, such as stripe_flash or orange_incomming, flips to
			// stripe.
			if(holder.background.getTag().equals(R.drawable.stripe)){
				holder.background.setTag(R.drawable.stripe_flash);
				holder.background.setImageResource(R.drawable.stripe_flash);
			}
			else{
				holder.background.setTag(R.drawable.stripe);
				holder.background.setImageResource(R.drawable.stripe);
			}

			holder.background.invalidate();
		}
	}

	}
