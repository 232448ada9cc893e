package com.velmeria.fonb.ui;

/**
 * Runs addRule on the UI thread for AddRuleHandler.
 */
class AddRuleRunnable implements Runnable {

	final AddRuleHandler owner;

	AddRuleRunnable(AddRuleHandler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		RewriteRules.addRule();
	}
}
