package com.velmeria.fonb.ui;

/**
 * Runnable posted by RewriteRulesUiHandler; running it calls the static
 * RewriteRules.removePendingRule.
 */
class RewriteRulesUiHandlerTask implements Runnable {

	final RewriteRulesUiHandler owner;

	RewriteRulesUiHandlerTask(RewriteRulesUiHandler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		RewriteRules.removePendingRule();
	}
}
