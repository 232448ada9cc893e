package com.velmeria.fonb.ui;

import android.util.Log;

import com.velmeria.fonb.singleton.ServerClient;

import java.util.ArrayList;

/**
 * Moves a rule from one position to another and sends the new order to the server.
 */
class RewriteReorderListener implements com.commonsware.cwac.tlv.e {

	final RewriteRules rewriteRules;

	RewriteReorderListener(RewriteRules rules) {
		rewriteRules = rules;
	}

	@Override
	public void a(int from, int to) {

		try {

			String reorderStr;

			StringBuffer reorderBuffer = new StringBuffer();

			if (RewriteRules.ruleCache.size() > 0) {

				RewriteRules.ruleCache.clear();
				RewriteRules.ruleCache = null;
			}

			// The snapshot must be taken before the move, because the order string is built from
			// indexes into the old order.
			RewriteRules.ruleCache = new ArrayList<String>(
					RewriteRules.matchRules);

			RewriteRules.unusedPrefix = "";
			RewriteRules.unusedSuffix = "";
			RewriteRules.unusedValue = "";

			Log.d("matchReplaceArr.size();", "matchReplaceArr.size();"
					+ RewriteRules.matchRules.size());
			Log.d("matchReorderArr.size();", "matchReorderArr.size();"
					+ RewriteRules.ruleTypes.size());
			Log.d("matchReplaceOriginalArr.size();",
					"matchReplaceOriginalArr.size();"
							+ RewriteRules.ruleCache.size());

			rewriteRules.deletePending = true;

			// The adapter, matchRules and ruleTypes are moved in step so their indexes stay
			// aligned.
			String tmp = RewriteRules.ruleAdapter.getItem(from);
			Log.d("moved item", tmp);
			RewriteRules.ruleAdapter.remove(tmp);
			RewriteRules.ruleAdapter.insert(tmp, to);

			RewriteRules.unusedSuffix = (String) RewriteRules.matchRules.get(from);
			RewriteRules.matchRules.remove(RewriteRules.unusedSuffix);
			RewriteRules.matchRules.add(to, RewriteRules.unusedSuffix);

			RewriteRules.unusedValue = (String) RewriteRules.ruleTypes.get(from);
			RewriteRules.ruleTypes.remove(RewriteRules.unusedValue);
			RewriteRules.ruleTypes.add(to, RewriteRules.unusedValue);

			RewriteRules.ruleAdapter.notifyDataSetChanged();
			RewriteRules.animationAdapter.notifyDataSetChanged();

			// Build a comma-separated list of the original indexes in the new order
			int indexValue = 0;
			int ruleMatch = 0;
			for (Object iterator : RewriteRules.matchRules) {
				for (Object searchValue : RewriteRules.ruleCache) {
					if (iterator.equals(searchValue)) {
						Log.d("the indexValue %d\n", ""
								+ RewriteRules.ruleCache.indexOf(searchValue));
						indexValue = RewriteRules.ruleCache
								.indexOf(searchValue);
						if (ruleMatch == 0) {
							reorderBuffer.append(String.format("%d",
									indexValue));
						} else {
							reorderBuffer.append(String.format(",%d",
									indexValue));
						}
					}
				}
				ruleMatch++;
			}

			reorderStr = reorderBuffer.toString();

			Log.d("reorderStr", reorderStr);

			ReorderRequest request = new ReorderRequest(reorderStr);

			ReorderTask task = new ReorderTask(rewriteRules);

			task.execute(request);

			// The flag is saved only after the reorder task has been started.
			RewriteRules.sharedPreferences.edit()
					.putBoolean("RewriteUpdate", true).commit();

			ServerClient.setLoggedIn(true);

		} catch (Exception ex) {

			ex.printStackTrace();
		}
	}

}
