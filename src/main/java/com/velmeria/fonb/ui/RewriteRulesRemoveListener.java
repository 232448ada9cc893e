package com.velmeria.fonb.ui;

/**
 * The callback a(int) is empty, and its argument is ignored.
 */
class RewriteRulesRemoveListener implements com.commonsware.cwac.tlv.f {

	final RewriteRules rewriteRules;

	RewriteRulesRemoveListener(RewriteRules rules) {
		this.rewriteRules = rules;
	}

	@Override
	public void a(int which) {

	}

}
