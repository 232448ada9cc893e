/*
 * An ArrayAdapter over rule description strings whose rows also carry two icons. Their visibility
 * follows RewriteRules' editMode and deleteMode flags, which are read fresh on every getView call.
 * Changing a flag therefore changes nothing on screen until the list redraws its rows, for example
 * after notifyDataSetChanged.
 */
package com.velmeria.fonb.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.velmeria.fonb.R;

import java.util.ArrayList;

/**
 * Lists the rule descriptions. The adapter works on the list it is given, so add, remove and
 * insert change ruleDescriptions too. A row shows the drag handle in reorder mode and the delete
 * mark in delete mode.
 */
class RuleListAdapter extends ArrayAdapter<String> {

	final RewriteRules rewriteRules;

	/**
	 * Each item is shown through toString in R.id.ruleDescription of the rewrite_rules_listitem
	 * layout.
	 */
	RuleListAdapter(RewriteRules rules, Context context, ArrayList descriptions) {
		super(context, R.layout.rewrite_rules_listitem, R.id.ruleDescription, descriptions);
		this.rewriteRules = rules;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The text is bound by ArrayAdapter; the icons are looked up once per row.
		View row = super.getView(position, convertView, parent);
		// A recycled row already carries its holder as its tag; a newly inflated row has none, so
		// getTag returns null.
		RuleViewHolder holder = (RuleViewHolder) row.getTag();
		if (holder == null) {
			holder = new RuleViewHolder();
			holder.icon = (ImageView) row.findViewById(R.id.icon);
			holder.deleteIcon = (ImageView) row.findViewById(R.id.delete_icon);
			row.setTag(holder);
		}

		// Delete mode wins. With editMode true and deleteMode false, the handle shows and the mark
		// is gone; with both true, the handle is gone and the mark shows; with editMode false, the
		// handle is always gone.
		boolean reorder = rewriteRules.editMode && !rewriteRules.deleteMode;
		holder.icon.setVisibility(reorder ? View.VISIBLE : View.GONE);
		holder.deleteIcon.setVisibility(rewriteRules.deleteMode ? View.VISIBLE : View.GONE);
		return row;
	}

}
