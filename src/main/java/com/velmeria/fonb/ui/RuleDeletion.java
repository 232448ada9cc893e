/*
 * An immutable two-string value; position is kept as text, not as an int.
 */
package com.velmeria.fonb.ui;

/**
 * A rule to delete: its position in the list, as text, and its raw match rule.
 */
class RuleDeletion {

	final String position;
	final String matchRule;

	RuleDeletion(String position, String matchRule) {
		this.position = position;
		this.matchRule = matchRule;
	}

}
