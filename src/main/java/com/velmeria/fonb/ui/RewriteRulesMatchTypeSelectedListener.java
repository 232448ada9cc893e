/*
 * Reacts to the rule-type spinner by storing the chosen type name and showing only the inputs that
 * type needs. Replace shows the match field and labels the second input "Replace it with". Match
 * shows the match field and labels the second input "Prefix it with". Match All Numbers hides the
 * match field and its label. Any other name leaves the form as it was.
 */
package com.velmeria.fonb.ui;

import android.view.View;
import android.widget.AdapterView;

class RewriteRulesMatchTypeSelectedListener implements
		AdapterView.OnItemSelectedListener {

	final RewriteRules rewriteRules;

	RewriteRulesMatchTypeSelectedListener(RewriteRules rules) {
		this.rewriteRules = rules;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View listItem,
			int position, long id) {

		// The type is read from the spinner's current position rather than the position argument
		// and used to index ruleTypeNames, so that array must list the types in spinner order.
		RewriteRules.selectedRuleType = rewriteRules.ruleTypeNames[rewriteRules.typeSpinner
				.getSelectedItemPosition()];

		if (RewriteRules.selectedRuleType
				.equals("Replace")) {

			rewriteRules.prefixLabel.setText("Replace it with");

			rewriteRules.prefixLabel.setVisibility(View.VISIBLE);

			RewriteRules.numberToMatchInput.setVisibility(View.VISIBLE);
			rewriteRules.matchLabel.setVisibility(View.VISIBLE);
		} else if (RewriteRules.selectedRuleType
				.equals("Match All Numbers")) {

			RewriteRules.numberToMatchInput.setVisibility(View.GONE);

			rewriteRules.prefixLabel.setText("Prefix it with");

			rewriteRules.prefixLabel.setVisibility(View.VISIBLE);
			rewriteRules.matchLabel.setVisibility(View.GONE);

		} else if (RewriteRules.selectedRuleType
				.equals("Match")) {

			rewriteRules.prefixLabel.setText("Prefix it with");

			rewriteRules.prefixLabel.setVisibility(View.VISIBLE);

			RewriteRules.numberToMatchInput.setVisibility(View.VISIBLE);
			rewriteRules.matchLabel.setVisibility(View.VISIBLE);

		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
