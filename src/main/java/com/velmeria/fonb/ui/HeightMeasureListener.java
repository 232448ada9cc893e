package com.velmeria.fonb.ui;

import android.view.ViewTreeObserver;

class HeightMeasureListener implements ViewTreeObserver.OnGlobalLayoutListener {
	HeightMeasureListener(CallHistDetail callHistDetail) {
		detail = callHistDetail;
	}

	final CallHistDetail detail;

	@Override
	public void onGlobalLayout() {
		// Stores mainScreen's height in mainScreenHeight once the first layout pass has measured it.
		detail.mainScreenHeight = detail.mainScreen.getHeight();

		// Removed after the first call, so the height is read only once.
		detail.mainScreen.getViewTreeObserver().removeGlobalOnLayoutListener(this);

	}

}
