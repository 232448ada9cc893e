/*
 * An immutable value handed to SaveRuleTask, which sends matchRule and prefix to the server
 * exactly as they are given.
 */
package com.velmeria.fonb.ui;

/**
 * A new rule for SaveRuleTask: the match rule as the server stores it, e.g. "(0044)X*", "9X*" or
 * "X*", and the prefix that replaces or precedes the match.
 */
class RewriteRuleEntry {

	final RewriteRules rewriteRules;
	final String matchRule;
	final String prefix;

	RewriteRuleEntry(RewriteRules rules, String matchRule, String prefix) {
		this.rewriteRules = rules;
		this.matchRule = matchRule;
		this.prefix = prefix;
	}

}
