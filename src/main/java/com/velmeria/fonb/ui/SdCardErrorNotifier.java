/*
 * Runnable that, when run, passes MasterView and its error_sdcard_not_available string to
 * DialogUtils.showToast.
 */
package com.velmeria.fonb.ui;

import com.velmeria.fonb.R;
import com.velmeria.fonb.utils.DialogUtils;

class SdCardErrorNotifier implements Runnable {

	final MasterView masterView;

	SdCardErrorNotifier(MasterView view) {
		this.masterView = view;
	}

	@Override
	public void run() {
		DialogUtils.showToast(masterView, masterView.getResources()
				.getString(R.string.error_sdcard_not_available));
	}
}
