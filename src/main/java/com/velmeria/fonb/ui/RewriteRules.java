/*
 * Lets the user list, add, reorder and delete phone-number rewrite rules, each shown as a readable
 * sentence. Three static lists share one index per rule: ruleDescriptions holds the displayed
 * text, matchRules holds the raw pattern such as "X*", "(123)X*" or "123X*", and ruleTypes holds
 * one of ruleTypeNames. onResume clears these lists and starts LoadRulesTask; loadRules then
 * refills them from the "rewrite" array in ServerClient.settingsJson. onClick checks the drawer
 * inputs and hands a RewriteRuleEntry to SaveRuleTask, while the static addRule appends the new
 * rule to all three lists. A swipe in delete mode reaches onDismiss, which removes the description
 * and starts DeleteRuleTask, and removePendingRule then trims the other two lists; each change
 * sets the "RewriteUpdate" preference and ServerClient's pending flag.
 */
package com.velmeria.fonb.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velmeria.fonb.R;
import com.velmeria.fonb.database.ContactRecord;
import com.velmeria.fonb.singleton.ContactsDao;
import com.velmeria.fonb.singleton.ServerClient;
import com.commonsware.cwac.tlv.TouchListView;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewriteRules extends Activity implements ActionBar.OnNavigationListener, View.OnClickListener,
		com.nhaarman.listviewanimations.itemmanipulation.OnDismissCallback {
	boolean deletePending;
	TextView matchLabel;
	Spinner typeSpinner;
	private static TouchListView ruleListView;
	/**
	 * Displayed rule sentences, one per rule, at the same index as matchRules and ruleTypes;
	 * ruleAdapter is built over this list, and addRule checks it for duplicates while adding
	 * through the adapter.
	 */
	private static ArrayList ruleDescriptions;
	/**
	 * Holds a copy of ruleDescriptions that is made when leaving edit mode, so the list and
	 * adapter can be rebuilt from it.
	 */
	private static ArrayList ruleBackup;
	private ActionBar actionBar;
	private List phoneNumbers;
	static Activity currentActivity;
	private TouchListView.DropListener dropListener = new RewriteReorderListener(this);
	private TouchListView.RemoveListener removeListener = new RewriteRulesRemoveListener(this);
	private com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.SwipeDismissAdapter swipeDismissAdapter;
	private Button filterButton;
	private Button backButton;
	static RuleListAdapter ruleAdapter;
	static AnimationAdapter animationAdapter;
	TextView prefixLabel;
	/**
	 * Rule type name read by addRule to decide which pattern and sentence to build; it is
	 * refreshed from the spinner in onResume and onClick.
	 */
	static String selectedRuleType;
	private ImageButton cancelButton;
	private ImageButton addButton;
	private static SlidingDrawer slidingDrawer;
	private boolean drawerOpen;
	private LinearLayout dropDownLayout;
	/**
	 * Raw match patterns as the server stores them, kept index-aligned with ruleDescriptions so a
	 * swiped row can be mapped back to its pattern.
	 */
	static List matchRules;
	static List ruleCache;
	static List ruleTypes;
	/**
	 * Index of the row whose matchRules and ruleTypes entries still have to be removed by
	 * removePendingRule; -1 means no removal is pending.
	 */
	private static int pendingDeleteIndex;
	private static int selectedPosition;
	static EditText numberToMatchInput;
	private static EditText numberToReplaceInput;
	/**
	 * True while reorder or delete mode is active; the filter button uses it to decide between
	 * leaving that mode and opening the options menu.
	 */
	Boolean editMode;
	public static SharedPreferences sharedPreferences;
	public static Handler removeRuleHandler = new RewriteRulesUiHandler();
	public static Handler addRuleHandler = new RewriteRulesRefreshHandler();
	static String unusedPrefix = "";
	static String movedMatchRule = "";
	static String movedRuleType = "";
	boolean deleteMode = false;
	Boolean unusedFlag = false;

	/**
	 * Order matters: spinner positions and onNavigationItemSelected positions 0, 1 and 2 index
	 * straight into this array.
	 */
	String[] ruleTypeNames = { "Replace", "Match", "Match All Numbers" };

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.rewrite_rules);
		actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.hide();
		actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">" + getString(R.string.app_name) + "</font>"));

		// The static addRule has no instance of its own, so it uses this reference to build
		// dialogs and hide the keyboard.
		currentActivity = this;

		editMode = false;

		// Every RewriteUpdate write in this class goes to ServerClient.prefs.
		sharedPreferences = ServerClient.prefs;

		matchLabel = (TextView) findViewById(R.id.bgingLbl);
		prefixLabel = (TextView) findViewById(R.id.prefixlbl);
		filterButton = (Button) findViewById(R.id.btn_filter);
		filterButton.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);

		numberToMatchInput = (EditText) findViewById(R.id.numberToMatchTxt);
		numberToReplaceInput = (EditText) findViewById(R.id.numberToReplaceTxt);

		cancelButton = (ImageButton) findViewById(R.id.cancelBtn);
		cancelButton.setOnClickListener(this);

		addButton = (ImageButton) findViewById(R.id.addBtn);
		addButton.setOnClickListener(this);

		slidingDrawer = (SlidingDrawer) findViewById(R.id.drawer);

		typeSpinner = (Spinner) findViewById(R.id.protocol_spinner);
		dropDownLayout = (LinearLayout) findViewById(R.id.rlt_dropDown);
		dropDownLayout.setOnClickListener(this);

		ruleListView = (TouchListView) findViewById(R.id.listview_rwrite_rules);
		ruleListView.setDropListener(dropListener);
		ruleListView.setRemoveListener(removeListener);
		registerForContextMenu(ruleListView);

		// onResume clears three of these lists, so they must exist before onResume runs; onCreate
		// comes first in the lifecycle.
		phoneNumbers = new ArrayList();
		ruleDescriptions = new ArrayList();
		matchRules = new ArrayList();
		ruleTypes = new ArrayList();
		ruleCache = new ArrayList();
		ruleBackup = new ArrayList();
		ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, ruleTypeNames);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Apply the adapter to the spinner
		typeSpinner.setAdapter(adapter);
		// Picks the spinner position whose name is "Replace", which is position 0 with the current
		// array.
		for (int i = 0; i < ruleTypeNames.length; i++) {
			if (ruleTypeNames[i].equals("Replace")) {
				typeSpinner.setSelection(i);
				break;
			}
		}

		typeSpinner.setOnItemSelectedListener(new RewriteRulesMatchTypeSelectedListener(this));

		// Starts RewriteRulesLoadRunner on a new background thread, separate from the
		// LoadRulesTask that onResume starts.
		new Thread(new RewriteRulesLoadRunner(this)).start();
	}

	public void onDoneClick(View v) {
		openContextMenu(v);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_reorder: {
			Toast.makeText(this, "Please drag and drop for reorder", Toast.LENGTH_SHORT).show();
			filterButton.setBackgroundResource(R.drawable.rw_done_btn);
			editMode = true;
			deleteMode = false;

			for (int i = 0; i < ruleDescriptions.size(); i++) {
				// getChildAt expects an index among the visible rows, so the adapter position is
				// shifted by the first visible position less any header count; with first visible
				// 3, no headers and i = 5, the child index is 2. Rows that are off screen give a
				// negative or too large index, getChildAt returns null for those, and the loop
				// skips them.
				View v = ruleListView.getChildAt(i - (ruleListView.getFirstVisiblePosition() - ruleListView.getHeaderViewsCount()));

				if (v == null) {
					continue;
				}

				// Reorder mode shows each visible row's drag icon and hides its delete icon.
				RuleViewHolder holder = (RuleViewHolder) v.getTag();
				holder.icon = (ImageView) v.findViewById(R.id.icon);
				holder.icon.setVisibility(View.VISIBLE);
				holder.deleteIcon.setVisibility(View.GONE);
			}

			break;
		}

		case R.id.action_delete: {
			Toast.makeText(this, "Please swipe to delete rules", Toast.LENGTH_SHORT).show();
			filterButton.setBackgroundResource(R.drawable.rw_done_btn);
			editMode = true;

			for (int i = 0; i < ruleDescriptions.size(); i++) {
				View v = ruleListView.getChildAt(i - (ruleListView.getFirstVisiblePosition() - ruleListView.getHeaderViewsCount()));

				if (v == null) {
					continue;
				}

				// Delete mode does the reverse: it shows the delete icon and hides the drag icon,
				// then replaces the list adapter with a swipe-to-dismiss wrapper.
				RuleViewHolder holder = (RuleViewHolder) v.getTag();
				holder.deleteIcon = (ImageView) v.findViewById(R.id.delete_icon);
				holder.deleteIcon.setVisibility(View.VISIBLE);
				holder.icon.setVisibility(View.GONE);
			}

			deleteMode = true;
			startDeleteMode();
			break;
		}

		case R.id.action_done:

		{
			// Leave delete or reorder mode
			filterButton.setBackgroundResource(R.drawable.done_rewrite_new);
			editMode = false;

			if (ruleBackup.size() > 0) {

				ruleBackup.clear();
				ruleBackup = null;
			}

			ruleBackup = new ArrayList(ruleDescriptions);

			if (ruleAdapter.getCount() > 0) {
				ruleAdapter.clear();
				ruleAdapter = null;
			}

			deleteMode = false;
			Log.d("finalContactCopiedArr", ruleBackup.toString());
			ruleDescriptions = (ArrayList) ruleBackup.clone();
			Log.d("finalContactsArr", ruleDescriptions.toString());

			ruleAdapter = new RuleListAdapter(this, this, ruleDescriptions);

			animationAdapter = new com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter(ruleAdapter);

			ruleListView.setTextFilterEnabled(true);
			animationAdapter.setAbsListView(ruleListView);
			ruleListView.setAdapter(animationAdapter);

			for (int i = 0; i < ruleDescriptions.size(); i++) {
				View v = ruleListView.getChildAt(i - (ruleListView.getFirstVisiblePosition() - ruleListView.getHeaderViewsCount()));

				if (v == null) {
					continue;
				}

				RuleViewHolder holder = (RuleViewHolder) v.getTag();
				holder.icon = (ImageView) v.findViewById(R.id.icon);
				holder.icon.setVisibility(View.GONE);
				holder.deleteIcon.setVisibility(View.GONE);
			}

			// Same steps as the filter button's edit-mode branch in onClick, so a change to one
			// should be made to both.
			ruleAdapter.notifyDataSetChanged();

			return true;
		}
		default:
			return super.onOptionsItemSelected(item);
		}

		// Reached after the reorder and delete cases, which break out of the switch instead of
		// returning.
		return super.onOptionsItemSelected(item);

	}

	private void startDeleteMode() {
		enableSwipeDismiss();

	}

	/**
	 * Wraps ruleAdapter so that swiped rows are reported to onDismiss on this activity.
	 */
	private void enableSwipeDismiss() {
		// The row positions that the library reports to onDismiss refer to ruleAdapter, which is
		// the same order as ruleDescriptions and matchRules.
		swipeDismissAdapter = new com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.SwipeDismissAdapter(ruleAdapter, this);
		swipeDismissAdapter.setAbsListView(ruleListView);
		ruleListView.setAdapter(swipeDismissAdapter);
	}

	/**
	 * Loads all contacts through ContactsDao, copies each into a map with null fields replaced by
	 * a single space, and then appends the phone number of every contact whose source is not
	 * "internal" to phoneNumbers.
	 */
	public void loadPhoneNumbers() {
		List contactlst = ContactsDao.loadAllContacts(this);

		ArrayList listContact = new ArrayList();

		for (int i = 0; i < contactlst.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();

			String aId = ((ContactRecord) contactlst.get(i)).getContactId();
			String aFName = ((ContactRecord) contactlst.get(i)).getFirstName();
			String aLName = ((ContactRecord) contactlst.get(i)).getLastName();
			String aCompanyName = ((ContactRecord) contactlst.get(i)).getCompany();
			String aPhoneType = ((ContactRecord) contactlst.get(i)).getPhoneType();
			String aLabel = ((ContactRecord) contactlst.get(i)).getLabel();
			String aGroups = ((ContactRecord) contactlst.get(i)).getGroups();
			String aSource = ((ContactRecord) contactlst.get(i)).getSource();

			String aPN = ((ContactRecord) contactlst.get(i)).getPhoneNumber();

			// The space substitution keeps the equals call on "Source" below from meeting a null:
			// a contact with no source becomes " ", counts as not internal, and its number is
			// added, which may itself be " ".
			aId = aId == null ? " " : aId;

			aFName = aFName == null ? " " : aFName;
			aLName = aLName == null ? " " : aLName;
			aCompanyName = aCompanyName == null ? " " : aCompanyName;
			aPhoneType = aPhoneType == null ? " " : aPhoneType;
			aLabel = aLabel == null ? " " : aLabel;
			aGroups = aGroups == null ? " " : aGroups;
			aSource = aSource == null ? " " : aSource;
			aPN = aPN == null ? " " : aPN;

			map.put("Id", aId);

			map.put("FirstName", aFName);
			map.put("LastName", aLName);
			map.put("Company", aCompanyName);
			map.put("PhoneType", aPhoneType);
			map.put("Label", aLabel);
			map.put("Groups", aGroups);
			map.put("Source", aSource);

			map.put("PhoneNumber", aPN);

			listContact.add(map);

		}

		// Collect the numbers of all contacts that are not internal
		for (int h = 0; h < listContact.size(); h++) {
			HashMap<String, String> map = (HashMap<String, String>) listContact.get(h);

			if (!map.get("Source").equals("internal")) {

				String phone = map.get("PhoneNumber");
				phoneNumbers.add(phone);

			}
		}

	}

	@Override
	public void onBackPressed() {
		finish();

	}

	@Override
	protected void onResume() {

		// The three parallel lists are cleared so that the reload after this does not append a
		// second copy of every rule.
		if (ruleDescriptions.size() > 0) {
			ruleDescriptions.clear();
		}

		if (matchRules.size() > 0) {
			matchRules.clear();
		}

		if (ruleTypes.size() > 0) {
			ruleTypes.clear();
		}

		// Resets both pending indexes and both modes, so returning to the screen always starts
		// outside reorder and delete mode.
		pendingDeleteIndex = -1;
		selectedPosition = -1;
		deleteMode = false;
		editMode = false;
		selectedRuleType = ruleTypeNames[typeSpinner.getSelectedItemPosition()];

		// Clears the changed flag before the reload; loadRules sets it again only if the server
		// copy and the local copy differ.
		sharedPreferences.edit().putBoolean("RewriteUpdate", false).commit();
		ServerClient.setRewriteUpdatePending(false);
		drawerOpen = false;
		new LoadRulesTask(this).execute();

		super.onResume();

	}

	/**
	 * Builds the three parallel lists from ServerClient.settingsJson and then rebuilds the
	 * adapters. It throws JSONException if a present settings object lacks "rewrite", or if an
	 * entry lacks "matchrule" or "prefix".
	 */
	final void loadRules() throws JSONException {

		SharedPreferences.Editor editor = sharedPreferences.edit();
		JSONArray array;

		// When settingsJson or rewriteRules is null, an empty array is used in its place, so a
		// missing source counts as having no rules.
		array = ServerClient.settingsJson != null ? ServerClient.settingsJson.getJSONArray("rewrite") : new JSONArray();
		JSONArray rewriteArray = ServerClient.rewriteRules != null ? ServerClient.rewriteRules : new JSONArray();

		// The comparison is between serialized strings, so the same rules in another order or
		// another key order count as different and set the changed flag.
		boolean theyAreEqual = array.toString().equals(rewriteArray.toString());
		Log.d("theyAreEqual ", theyAreEqual + "");

		if (!theyAreEqual) {
			sharedPreferences.edit().putBoolean("RewriteUpdate", true).commit();
			ServerClient.setRewriteUpdatePending(true);
		}

		for (int i = 0; i < array.length(); i++) {
			JSONObject step = array.getJSONObject(i);

			String matchRule = step.getString("matchrule");
			// Whitespace is removed only for classification and for the sentence; the pattern
			// stored further down in the non-"X*" branch is the unstripped original.
			matchRule = matchRule.replaceAll("\\s+", "");
			String prefix = step.getString("prefix");

			// A blank prefix is shown as "Nothing", and addRule uses the same word so that
			// duplicate checks match loaded rules.
			prefix = ServerClient.getInstance().isEmptyIgnoringSpaces(prefix) ? "Nothing" : prefix;
			String description;
			String tempMatchRule = "";

			// Only the exact pattern "X*" becomes a Match All Numbers rule. For "X*" with prefix
			// "9" the sentence is "Match All Numbers and prefix them with 9".
			if (matchRule.equals("X*")) {
				tempMatchRule = "X*";
				ruleTypes.add("Match All Numbers");
				description = String.format("Match All Numbers and prefix them with %s", prefix);

			}

			else {
				// A bracketed prefix, e.g. (123)X*, is replaced; otherwise the number is prefixed
				if (ServerClient.matchesPattern(matchRule, ")")) {
					// For "(123)X*" with prefix "456", removing X, *, ( and ) leaves "123", which
					// gives "Match 123 in the beginning and replace it with 456".
					description = String.format("Match %s in the beginning and replace it with %s", matchRule.replace("X", "").replace("*", "")
							.replace("(", "").replace(")", ""), prefix);
					ruleTypes.add("Replace");
				} else {

					// For "123X*" with prefix "456" the sentence is "Match 123 in the beginning
					// and prefix it with 456"; brackets are not stripped on this path.
					description = String.format("Match %s in the beginning and prefix it with %s", matchRule.replace("X", "").replace("*", ""), prefix);

					ruleTypes.add("Match");

				}

				tempMatchRule = step.getString("matchrule");
			}

			// Appending to matchRules, ruleTypes and ruleDescriptions in the same pass keeps their
			// indexes aligned.
			matchRules.add(tempMatchRule);

			ruleDescriptions.add(description);

		}
		Log.d("finalContactsArr", ruleDescriptions.toString());
		// A new adapter pair is built over the refilled list and set on the list view.
		ruleAdapter = new RuleListAdapter(this, this, ruleDescriptions);

		animationAdapter = new com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter(ruleAdapter);

		ruleListView.setTextFilterEnabled(true);
		animationAdapter.setAbsListView(ruleListView);
		ruleListView.setAdapter(animationAdapter);

		editor.commit();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	@SuppressLint("DefaultLocale")
	public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
		// Positions arrive largest first, so removing one row does not shift the index of a row
		// still to be handled.
		for (int position : reverseSortedPositions) {
			String pos = String.format("%d", position);
			// The match pattern is read before the row is removed, while the index still points at
			// this rule.
			String ruleToDelete = (String) matchRules.get(position);
			Log.d("rule to delete", ruleToDelete);

			deletePending = true;
			// Only the description is removed here; the matching matchRules and ruleTypes entries
			// stay until removePendingRule uses this index.
			pendingDeleteIndex = position;

			Log.d("finalContactsArr Before ", ruleDescriptions.size() + "");
			String ruleName = ruleAdapter.getItem(pendingDeleteIndex);
			ruleAdapter.remove(ruleName);

			// The deletion carries the position as a decimal string along with the raw pattern,
			// and DeleteRuleTask receives it.
			RuleDeletion deletion = new RuleDeletion(pos, ruleToDelete);
			new DeleteRuleTask(this).execute(deletion);

		}

	}

	/**
	 * Brings matchRules and ruleTypes back in line after a description was removed in onDismiss, and
	 * flags the rules as changed. pendingDeleteIndex must be a valid index here; with -1 the
	 * removes throw IndexOutOfBoundsException.
	 */
	static void removePendingRule() {
		sharedPreferences.edit().putBoolean("RewriteUpdate", true).commit();
		ServerClient.setRewriteUpdatePending(true);
		Log.d("finalContactsArr After ", ruleDescriptions.size() + "");
		matchRules.remove(pendingDeleteIndex);
		ruleTypes.remove(pendingDeleteIndex);
		pendingDeleteIndex = -1;
	}

	@Override
	public void onClick(View v) {

		// Each branch compares v with the view found by id, so a click only acts when it comes
		// from one of these specific views.
		if (v == findViewById(R.id.addBtn)) {

			String toMatchString = numberToMatchInput.getText().toString();
			String toReplaceString = numberToReplaceInput.getText().toString();
			selectedRuleType = ruleTypeNames[typeSpinner.getSelectedItemPosition()];

			if (selectedRuleType.equals("Replace")) {

				// For Replace, only the match field is required; an empty replacement gives a rule
				// that strips the matched digits.
				if (!ServerClient.getInstance().isEmptyIgnoringSpaces(toMatchString)) {

					// Match "123" with replace "" gives pattern "(123)X*". A replace field that is
					// only spaces is cleared first, so the entry carries "".
					if (ServerClient.isPhoneNumber(toMatchString) && ServerClient.isDigitsOnly(toReplaceString)) {
						String matchRuleString = String.format("(%s)X*", toMatchString);
						if (ServerClient.getInstance().isEmptyIgnoringSpaces(toReplaceString)) {
							numberToReplaceInput.setText("");
						}
						RewriteRuleEntry entry = new RewriteRuleEntry(this, matchRuleString, numberToReplaceInput.getText().toString());

						new SaveRuleTask(this).execute(entry);
					} else {
						// Each check runs on its own, so when both fields are invalid two dialogs
						// are shown.
						if (!ServerClient.isPhoneNumber(toMatchString)) {
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage("-,+,* and number is allowed only in Match Field").setCancelable(false)
									.setPositiveButton("OK", new InvalidMatchFieldListener(this));
							AlertDialog alert = builder.create();
							alert.show();
						}

						if (!ServerClient.isDigitsOnly(toReplaceString)) {

							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage("Number text is allowed only in Replaces Field").setCancelable(false)
									.setPositiveButton("OK", new InvalidReplaceFieldListener(this));
							AlertDialog alert = builder.create();
							alert.show();
						}
					}
				}

				else if (ServerClient.getInstance().isEmptyIgnoringSpaces(numberToMatchInput.getText().toString())) {

					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("Number to Match cannot be empty").setCancelable(false)
							.setPositiveButton("OK", new EmptyMatchFieldListener(this));
					AlertDialog alert = builder.create();
					alert.show();
				}

			}

			else if (selectedRuleType.equals("Match All Numbers")) {
				// Match All Numbers ignores the match field and always saves the pattern "X*" with
				// the typed prefix, which must be digits only.
				if (!ServerClient.getInstance().isEmptyIgnoringSpaces(numberToReplaceInput.getText().toString())) {

					if (ServerClient.isDigitsOnly(toReplaceString)) {
						String matchRuleString = numberToReplaceInput.getText().toString();
						RewriteRuleEntry entry = new RewriteRuleEntry(this, "X*", matchRuleString);
						new SaveRuleTask(this).execute(entry);
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage("Number text is allowed only in Replaces Field").setCancelable(false)
								.setPositiveButton("OK", new MatchAllInvalidReplaceListener(this));
						AlertDialog alert = builder.create();
						alert.show();
					}
				} else if (ServerClient.getInstance().isEmptyIgnoringSpaces(numberToReplaceInput.getText().toString())) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("Number to Prefix cannot be empty").setCancelable(false)
							.setPositiveButton("OK", new MatchAllEmptyPrefixListener(this));
					AlertDialog alert = builder.create();
					alert.show();
				}

			}

			else if (selectedRuleType.equals("Match")) {
				// Match needs both fields; match "123" with prefix "9" gives pattern "123X*".
				if (!ServerClient.getInstance().isEmptyIgnoringSpaces(numberToMatchInput.getText().toString())
						&& !ServerClient.getInstance().isEmptyIgnoringSpaces(numberToReplaceInput.getText().toString())) {
					if (ServerClient.isPhoneNumber(toMatchString) && ServerClient.isDigitsOnly(toReplaceString)) {
						String matchRuleString = String.format("%sX*", numberToMatchInput.getText().toString());
						RewriteRuleEntry entry = new RewriteRuleEntry(this, matchRuleString, numberToReplaceInput.getText().toString());
						new SaveRuleTask(this).execute(entry);
					} else {
						if (!ServerClient.isPhoneNumber(toMatchString)) {
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage("-,+,* and number is allowed only in Match Field").setCancelable(false)
									.setPositiveButton("OK", new InvalidMatchFieldListener(this));
							AlertDialog alert = builder.create();
							alert.show();
						}

						if (!ServerClient.isDigitsOnly(toReplaceString)) {

							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage("Number text is allowed only in Replaces Field").setCancelable(false)
									.setPositiveButton("OK", new InvalidReplaceFieldListener(this));
							AlertDialog alert = builder.create();
							alert.show();
						}
					}
				} else if (ServerClient.getInstance().isEmptyIgnoringSpaces(numberToMatchInput.getText().toString())) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("Number to Match cannot be empty").setCancelable(false)
							.setPositiveButton("OK", new EmptyMatchFieldListener(this));
					AlertDialog alert = builder.create();
					alert.show();
				}

				else if (ServerClient.getInstance().isEmptyIgnoringSpaces(numberToReplaceInput.getText().toString())) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("Number to Prefix cannot be empty").setCancelable(false)
							.setPositiveButton("OK", new MatchEmptyPrefixListener(this));
					AlertDialog alert = builder.create();
					alert.show();
				}
			}

		} else if (v == findViewById(R.id.cancelBtn)) {
			hideKeyboard(this);
			slidingDrawer.animateClose();

		}

		else if (v == findViewById(R.id.rlt_dropDown)) {

			if (drawerOpen) {
				slidingDrawer.animateClose();
				drawerOpen = false;
			} else {
				slidingDrawer.animateOpen();
				drawerOpen = true;
			}
		}

		else if (v == findViewById(R.id.back_btn)) {
			finish();
		}

		else if (v == findViewById(R.id.btn_filter))

		{
			// In edit mode this button works as Done, with the same rebuild as the action_done
			// menu case; outside edit mode it opens the options menu instead.
			if (editMode) {
				filterButton.setBackgroundResource(R.drawable.done_rewrite_new);
				editMode = false;

				if (ruleBackup.size() > 0) {

					ruleBackup.clear();
					ruleBackup = null;
				}

				ruleBackup = new ArrayList(ruleDescriptions);

				if (ruleAdapter.getCount() > 0) {
					ruleAdapter.clear();
					ruleAdapter = null;
				}

				deleteMode = false;
				Log.d("finalContactCopiedArr", ruleBackup.toString());
				ruleDescriptions = (ArrayList) ruleBackup.clone();
				Log.d("finalContactsArr", ruleDescriptions.toString());

				ruleAdapter = new RuleListAdapter(this, this, ruleDescriptions);

				animationAdapter = new com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter(ruleAdapter);

				ruleListView.setTextFilterEnabled(true);
				animationAdapter.setAbsListView(ruleListView);
				ruleListView.setAdapter(animationAdapter);

				for (int i = 0; i < ruleDescriptions.size(); i++) {
					View v1 = ruleListView.getChildAt(i - (ruleListView.getFirstVisiblePosition() - ruleListView.getHeaderViewsCount()));

					if (v1 == null) {
						continue;
					}

					RuleViewHolder holder = (RuleViewHolder) v1.getTag();
					holder.icon = (ImageView) v1.findViewById(R.id.icon);
					holder.icon.setVisibility(View.GONE);
					holder.deleteIcon.setVisibility(View.GONE);
				}

				ruleAdapter.notifyDataSetChanged();

				return;

			}

			openOptionsMenu();

		}

	}

	/**
	 * Builds the sentence in the same format loadRules produces, checks it against
	 * ruleDescriptions for duplicates, and appends the sentence, pattern and type together so the
	 * three lists stay aligned. Any exception is caught and printed, which also skips hiding the
	 * keyboard and closing the drawer.
	 */
	static void addRule() {
		try {

			// The changed flag is written before the duplicate check, so it is set even when the
			// rule turns out to be a duplicate.
			sharedPreferences.edit().putBoolean("RewriteUpdate", true).commit();
			ServerClient.setRewriteUpdatePending(true);

			if (selectedRuleType.equals("Replace")) {
				String description;

				if (!ServerClient.getInstance().isEmptyIgnoringSpaces(numberToReplaceInput.getText().toString())) {
					description = String.format("Match %s in the beginning and replace it with %s", numberToMatchInput.getText().toString(),
							numberToReplaceInput.getText().toString());
				} else {
					// An empty replacement is written as "Nothing", matching the word loadRules
					// uses for a blank prefix, so a reloaded rule and a new one compare equal.
					description = String.format("Match %s in the beginning and replace it with Nothing", numberToMatchInput.getText().toString());
				}

				if (!ruleDescriptions.contains(description)) {
					Log.d("finalContactsArr.size() Before", ruleDescriptions.size() + "");
					ruleAdapter.add(description);
					// The pattern is rebuilt from the current text of the input field, so the
					// field must still hold the value that was validated in onClick.
					matchRules.add(String.format("(%s)X*", numberToMatchInput.getText().toString()));
					ruleTypes.add("Replace");
					Log.d("finalContactsArr.size() After", ruleDescriptions.size() + "");
					ruleAdapter.notifyDataSetChanged();
					animationAdapter.notifyDataSetChanged();
				} else {

					AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
					builder.setMessage("Already added rule cannot be added").setCancelable(false)
							.setPositiveButton("OK", new DuplicateReplaceRuleListener());
					AlertDialog alert = builder.create();
					alert.show();
				}

			}

			else if (selectedRuleType.equals("Match")) {
				String description;

				description = String.format("Match %s in the beginning and prefix it with %s", numberToMatchInput.getText().toString(),
						numberToReplaceInput.getText().toString());

				if (!ruleDescriptions.contains(description)) {
					Log.d("finalContactsArr.size() Before", ruleDescriptions.size() + "");
					ruleAdapter.add(description);
					matchRules.add(String.format("%sX*", numberToMatchInput.getText().toString()));
					ruleTypes.add("Match");
					Log.d("finalContactsArr.size() After", ruleDescriptions.size() + "");
					ruleAdapter.notifyDataSetChanged();
					animationAdapter.notifyDataSetChanged();
				} else {

					AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
					builder.setMessage("Already added rule cannot be added").setCancelable(false)
							.setPositiveButton("OK", new DuplicateMatchRuleListener());
					AlertDialog alert = builder.create();
					alert.show();
				}
			}

			else if (selectedRuleType.equals("Match All Numbers")) {
				String description;

				description = String.format("Match All Numbers and prefix them with %s", numberToReplaceInput.getText().toString());

				if (!ruleDescriptions.contains(description)) {
					Log.d("finalContactsArr.size() Before", ruleDescriptions.size() + "");
					ruleAdapter.add(description);
					// The Match All Numbers pattern is always the literal "X*", the same string
					// loadRules stores for that type.
					matchRules.add("X*");
					Log.d("finalContactsArr.size() After", ruleDescriptions.size() + "");
					ruleTypes.add("Match All Numbers");
					ruleAdapter.notifyDataSetChanged();
					animationAdapter.notifyDataSetChanged();
				} else {

					AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
					builder.setMessage("Already added rule cannot be added").setCancelable(false)
							.setPositiveButton("OK", new DuplicateMatchAllRuleListener());
					AlertDialog alert = builder.create();
					alert.show();
				}

			}

			hideKeyboard(currentActivity);
			slidingDrawer.animateClose();
		}

		catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Hides the soft keyboard using the window token of the view that currently has focus in the
	 * given activity.
	 */
	public static void hideKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
	}

	@Override
	public boolean onNavigationItemSelected(int position, long itemId) {
		// The positions follow ruleTypeNames: 0 is Replace, 1 is Match, and 2 is Match All
		// Numbers, which hides the match field and its label because that type needs only a
		// prefix.
		switch (position) {
		case 0:
			typeSpinner.setSelection(0);
			prefixLabel.setText("Replace it with");
			prefixLabel.setVisibility(View.VISIBLE);
			numberToMatchInput.setVisibility(View.VISIBLE);
			matchLabel.setVisibility(View.VISIBLE);
			selectedRuleType = ruleTypeNames[0];
			break;
		case 1:
			typeSpinner.setSelection(1);
			prefixLabel.setText("Prefix it with");
			prefixLabel.setVisibility(View.VISIBLE);
			numberToMatchInput.setVisibility(View.VISIBLE);
			matchLabel.setVisibility(View.VISIBLE);
			selectedRuleType = ruleTypeNames[1];
			break;
		case 2:
			typeSpinner.setSelection(2);

			numberToMatchInput.setVisibility(View.GONE);
			prefixLabel.setText("Prefix it with");
			prefixLabel.setVisibility(View.VISIBLE);
			matchLabel.setVisibility(View.GONE);
			selectedRuleType = ruleTypeNames[2];
			break;

		}

		// Returns false, so the navigation event is reported as not handled.
		return false;
	}

}
