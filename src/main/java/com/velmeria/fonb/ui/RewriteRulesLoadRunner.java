package com.velmeria.fonb.ui;

/**
 * Runnable that calls loadPhoneNumbers on the given RewriteRules instance, on whichever thread
 * runs it.
 */
class RewriteRulesLoadRunner implements Runnable {

	final RewriteRules rewriteRules;

	RewriteRulesLoadRunner(RewriteRules rules) {
		this.rewriteRules = rules;
	}

	@Override
	public void run() {
		rewriteRules.loadPhoneNumbers();
	}

}
