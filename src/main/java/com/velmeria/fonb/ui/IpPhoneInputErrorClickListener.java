package com.velmeria.fonb.ui;

import android.content.DialogInterface;

class IpPhoneInputErrorClickListener
implements DialogInterface.OnClickListener
{
	IpPhoneInputErrorClickListener(IpPhoneInputErrorRunnable paramIpPhoneInputErrorRunnable)
	{
		owner = paramIpPhoneInputErrorRunnable;
	}
	
	final IpPhoneInputErrorRunnable owner;
	
	/**
	 * Acts on the OK (positive) button, the alert's only one.
	 */
	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		if (paramInt == DialogInterface.BUTTON_POSITIVE) {
			owner.owner.activeCallsView.removeDialog(0);
		}
	}
}
