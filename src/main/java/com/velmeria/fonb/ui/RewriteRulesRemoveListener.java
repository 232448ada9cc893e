package com.velmeria.fonb.ui;

import com.commonsware.cwac.tlv.TouchListView;

/**
 * The callback remove(int) is empty, and its argument is ignored.
 */
class RewriteRulesRemoveListener implements TouchListView.RemoveListener {

	final RewriteRules rewriteRules;

	RewriteRulesRemoveListener(RewriteRules rules) {
		this.rewriteRules = rules;
	}

	@Override
	public void remove(int which) {

	}

}
