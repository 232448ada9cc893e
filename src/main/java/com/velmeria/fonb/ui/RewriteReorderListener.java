/*
 * Handles a drag-and-drop move in the rewrite-rule list by moving one rule's description, match
 * text and type from index from to index to. The description moves in the adapter, and the match
 * text and type move in the two parallel static lists of RewriteRules. It then sends the new order
 * to the server through a ReorderTask and flags a pending rewrite update in preferences and in
 * ServerClient. One from/to pair is applied to all three lists, so they must stay the same length
 * and in step. An exception is printed and leaves the move finished only up to the step where it
 * occurred.
 */
package com.velmeria.fonb.ui;

import android.util.Log;

import com.commonsware.cwac.tlv.TouchListView;
import com.velmeria.fonb.singleton.ServerClient;

import java.util.ArrayList;
import java.util.List;

class RewriteReorderListener implements TouchListView.DropListener {

	final RewriteRules rewriteRules;

	RewriteReorderListener(RewriteRules rules) {
		rewriteRules = rules;
	}

	@Override
	public void drop(int from, int to) {

		try {

			String reorderStr;

			StringBuffer reorderBuffer = new StringBuffer();

			// The previous snapshot is emptied and dropped before a fresh copy is taken below.
			if (RewriteRules.ruleCache.size() > 0) {

				RewriteRules.ruleCache.clear();
				RewriteRules.ruleCache = null;
			}

			// The snapshot keeps the old order, whose indexes the order string below lists.
			RewriteRules.ruleCache = new ArrayList<String>(
					RewriteRules.matchRules);

			// The moved-rule fields are cleared, then refilled below with the rule being moved.
			RewriteRules.unusedPrefix = "";
			RewriteRules.movedMatchRule = "";
			RewriteRules.movedRuleType = "";

			Log.d("matchReplaceArr.size();", "matchReplaceArr.size();"
					+ RewriteRules.matchRules.size());
			Log.d("matchReorderArr.size();", "matchReorderArr.size();"
					+ RewriteRules.ruleTypes.size());
			Log.d("matchReplaceOriginalArr.size();",
					"matchReplaceOriginalArr.size();"
							+ RewriteRules.ruleCache.size());

			rewriteRules.deletePending = true;

			String movedDescription = RewriteRules.ruleAdapter.getItem(from);
			Log.d("moved item", movedDescription);
			RewriteRules.ruleAdapter.remove(movedDescription);
			RewriteRules.ruleAdapter.insert(movedDescription, to);

			// The match list and type list are changed by the same remove-then-insert as the
			// adapter, with to read after removal, so entries at one index keep describing the
			// same rule.
			RewriteRules.movedMatchRule = (String) RewriteRules.matchRules.get(from);
			RewriteRules.matchRules.remove(from);
			RewriteRules.matchRules.add(to, RewriteRules.movedMatchRule);

			RewriteRules.movedRuleType = (String) RewriteRules.ruleTypes.get(from);
			RewriteRules.ruleTypes.remove(from);
			RewriteRules.ruleTypes.add(to, RewriteRules.movedRuleType);

			RewriteRules.ruleAdapter.notifyDataSetChanged();
			RewriteRules.animationAdapter.notifyDataSetChanged();

			// Build a comma-separated list of the original indexes in the new order, moved as the
			// rules were, so rules of equal text each keep their own index
			List<Integer> order = new ArrayList<Integer>();
			for (int i = 0; i < RewriteRules.ruleCache.size(); i++)
				order.add(i);
			// Example: five rules moved from 1 to 3 turn 0,1,2,3,4 into 0,2,3,1,4.
			order.add(to, order.remove(from));
			int written = 0;
			for (int indexValue : order) {
				Log.d("the indexValue %d\n", "" + indexValue);
				// written counts appended entries, so only the first goes in without a leading
				// comma.
				if (written == 0) {
					reorderBuffer.append(String.format("%d",
							indexValue));
				} else {
					reorderBuffer.append(String.format(",%d",
							indexValue));
				}
				written++;
			}

			reorderStr = reorderBuffer.toString();

			Log.d("reorderStr", reorderStr);

			ReorderRequest request = new ReorderRequest(reorderStr);

			ReorderTask task = new ReorderTask(rewriteRules);

			task.execute(request);

			// The pending flag is saved right after the task starts, without waiting for its
			// result.
			RewriteRules.sharedPreferences.edit()
					.putBoolean("RewriteUpdate", true).commit();

			ServerClient.setRewriteUpdatePending(true);

		} catch (Exception ex) {

			ex.printStackTrace();
		}
	}

}
