package com.velmeria.fonb.ui;

/**
 * Calls loadPhoneNumbers on whichever thread runs this Runnable.
 */
class LoadPhoneNumbersRunnable implements Runnable {

	final RewriteRules rewriteRules;

	LoadPhoneNumbersRunnable(RewriteRules rules) {
		this.rewriteRules = rules;
	}

	@Override
	public void run() {
		rewriteRules.loadPhoneNumbers();
	}

}
