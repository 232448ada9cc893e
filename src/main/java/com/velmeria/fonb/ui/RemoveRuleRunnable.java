package com.velmeria.fonb.ui;

/**
 * Runs removePendingRule on the UI thread for RemoveRuleHandler.
 */
class RemoveRuleRunnable implements Runnable {

	final RemoveRuleHandler owner;

	RemoveRuleRunnable(RemoveRuleHandler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		RewriteRules.removePendingRule();
	}
}
