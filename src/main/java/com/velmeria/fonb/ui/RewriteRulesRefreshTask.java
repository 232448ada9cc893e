package com.velmeria.fonb.ui;

/**
 * Runnable posted by RewriteRulesRefreshHandler; running it calls the static RewriteRules.addRule.
 */
class RewriteRulesRefreshTask implements Runnable {

	final RewriteRulesRefreshHandler owner;

	RewriteRulesRefreshTask(RewriteRulesRefreshHandler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		RewriteRules.addRule();
	}
}
