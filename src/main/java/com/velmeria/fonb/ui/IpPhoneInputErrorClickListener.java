package com.velmeria.fonb.ui;

import android.content.DialogInterface;

class IpPhoneInputErrorClickListener
implements DialogInterface.OnClickListener
{
	IpPhoneInputErrorClickListener(IpPhoneInputErrorRunnable owner)
	{
		this.owner = owner;
	}
	
	final IpPhoneInputErrorRunnable owner;
	
	/**
	 * Acts on the OK (positive) button, the alert's only one.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (which == DialogInterface.BUTTON_POSITIVE) {
			owner.owner.activeCallsView.removeDialog(0);
		}
	}
}
