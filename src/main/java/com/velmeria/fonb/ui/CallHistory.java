/*
 * Turns the cached call-history response in ServerClient.callHistoryJson into one HashMap per call
 * and shows them in a pull-to-refresh list, with search, load-more and row-tap listeners. Filter
 * choices live in static fields. onCreate resets them, onActivityResult stores the labels returned
 * by the filter screen, and applyFilters maps those labels to query values, builds the user
 * parameter and starts CallHistoryLoader again. loadCallHistory and applyFilters both parse the
 * cached response into callItems with the same per-record rules. Only loadCallHistory also builds
 * the adapter and attaches the click listener.
 */
package com.velmeria.fonb.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ViewAnimator;

import com.velmeria.fonb.R;
import com.velmeria.fonb.singleton.ServerClient;
import com.velmeria.fonb.utils.DialogUtils;
import com.velmeria.fonb.utils.NetworkUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Elements Called in activity class as getting call Results
 *
 */

@SuppressWarnings("rawtypes")
public class CallHistory extends Activity {
	public ArrayList filteredItems;
	public ArrayList callItems;
	EditText searchBar;
	/**
	 * Static filter state, visible to other classes in the package. The label fields keep the text
	 * chosen on the filter screen, such as "Inbound". The filter fields keep the mapped query
	 * value, such as "in".
	 */
	public static String callTypeLabel = "";
	public static String dateLabel = "";
	public static String callTypeFilter = "";
	/**
	 * Holds the selected user IDs joined by "&", or null when none are selected. applyFilters
	 * rebuilds it.
	 */
	static StringBuilder userParam;
	public static String dateFilter = "";
	public static String sliderTiming = "";
	public static String calendar = "";
	public static String hasRecording = "";
	static Handler handler = new Handler();

	static SharedPreferences prefs;

	/**
	 * onActivityResult has a case only for requestUsers; requestFilter has none there.
	 */
	public static final int requestFilter = 2001;
	public static final int requestUsers = 2000;

	/**
	 * Static and not reset in onCreate, so the last selection carries over to a new instance.
	 */
	static ArrayList selectedUsers = new ArrayList<String>();
	Intent intent;
	LinkedList pendingItems;

	/**
	 * totalCount is taken from the response's TotalCount on every parse.
	 */
	public int pageSize = 0;
	public int totalCount = 0;
	int pageNumber = 0;
	public boolean loading = false;
	PullToRefreshListView refreshList;
	JSONArray callHistoryArray = null;

	CallHistoryAdapter callAdapter;
	int pageOffset = 0;

	protected void onResume() {
		// onResume runs after onCreate, so searchBar is already bound here. The keyboard is hidden
		// each time the screen returns to the foreground.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.callhistory);

		// Every new instance starts with empty filters and hasRecording set to "off".
		callTypeFilter = "";
		dateFilter = "";
		dateLabel = "";
		callTypeLabel = "";
		sliderTiming = "";
		calendar = "";
		// Paging starts at page 1 with a page size of 25.
		pageNumber = 1;
		hasRecording = "off";
		pageSize = 25;
		// Shares the preferences instance held by ServerClient.
		prefs = ServerClient.prefs;

		ViewAnimator vaInfo = (ViewAnimator) findViewById(R.id.viewFlipper);
		findViewById(R.id.btn_filter).setOnClickListener(new SettingsStartClickListener(this));

		filteredItems = new ArrayList();
		callItems = new ArrayList();

		refreshList = (PullToRefreshListView) findViewById(R.id.callHistList);

		searchBar = (EditText) findViewById(R.id.searchBar);
		searchBar.setTextColor(Color.BLACK);
		Log.v("UserAddition Arr", "" + selectedUsers.size());
		if (selectedUsers.size() > 0) {
			StringBuilder s = new StringBuilder();
			for (int i = 0; i < selectedUsers.size(); i++) {
				s.append(((String) selectedUsers.get(i)).split(",")[0]);
				if (i < selectedUsers.size() - 1 && selectedUsers.size() > 1)
					s.append("&");
			}
		}
		// The filter fields were just set to "", which matches no label, so both chains below take
		// their else branch and end as null. The mapping only has an effect when a field holds a
		// label.
		if (callTypeFilter != null) {
			if (callTypeFilter.equals("All Calls")) {
				callTypeLabel = callTypeFilter;
				callTypeFilter = "all";
			} else if (callTypeFilter.equals("Inbound")) {
				callTypeLabel = callTypeFilter;
				callTypeFilter = "in";
			} else if (callTypeFilter.equals("Outbound")) {
				callTypeLabel = callTypeFilter;
				callTypeFilter = "out";
			} else if (callTypeFilter.equals("Missed Calls")) {
				callTypeLabel = callTypeFilter;
				callTypeFilter = "missed";
			} else if (callTypeFilter.equals("Voicemail")) {
				callTypeLabel = callTypeFilter;
				callTypeFilter = "voicemail";
			} else
				callTypeFilter = null;
		}

		if (dateFilter != null) {
			if (dateFilter.equals("Any Time")) {
				dateLabel = dateFilter;
				dateFilter = null;
			} else if (dateFilter.equals("Today")) {
				dateLabel = dateFilter;
				dateFilter = "today";
			} else if (dateFilter.equals("Since Yesterday")) {
				dateLabel = dateFilter;
				dateFilter = "yesterday";
			} else if (dateFilter.equals("Since Last Week")) {
				dateLabel = dateFilter;
				dateFilter = "week";
			} else if (dateFilter.equals("Since Last Month")) {
				dateLabel = dateFilter;
				dateFilter = "month";
			} else
				dateFilter = null;
		}

		// The loader starts only when a network is reported. Otherwise an alert is shown and no
		// loader is started.
		boolean isNetworkExist = NetworkUtils.isNetworkAvailable(this);

		if (isNetworkExist) {
			new CallHistoryLoader(this).execute();
		} else {
			DialogUtils.showAlertDialog(this, R.string.InternetConnectionDesc,
					R.string.InternetConnection);
		}

		// Pull-to-refresh and reaching the last visible item each get their own listener, and
		// typing in the search bar goes to CallHistorySearchWatcher.
		refreshList
				.setOnRefreshListener(new PullRefreshListener(this));
		refreshList
				.setOnLastItemVisibleListener(new LoadMoreListener(this));

		searchBar.addTextChangedListener(new CallHistorySearchWatcher(this));

	}

	@Override
	public void onBackPressed() {
		// Switches the host's tabs to index 2. Neither super nor finish is called, so this
		// activity is not finished by Back.
		AndroVoIP.tabHost.setCurrentTab(2);
	}

	/**
	 * Created along with the instance and bound to this activity.
	 */
	Runnable updateRunnable = new ScrollBackRunnable(CallHistory.this);

	/**
	 * Parses the cached response into callItems, then binds a new adapter and listeners to the
	 * list view. It touches views, so it must run on the UI thread. It does no network work itself
	 * and reads only ServerClient.callHistoryJson.
	 */
	final void loadCallHistory() {

		JSONObject result = null;

		if (ServerClient.callHistoryJson != null) {

			result = ServerClient.callHistoryJson;

			// pendingItems is replaced by an empty list on every parse.
			pendingItems = new LinkedList();

			try {
				// Both lists are emptied first, so each parse replaces the rows instead of
				// appending to them.
				callItems.clear();
				filteredItems.clear();
				// TotalCount is read as a string and converted with Integer.parseInt.
				totalCount = Integer.parseInt(result.getString("TotalCount"));
				callHistoryArray = result.getJSONArray("CallHistoryList");

				/* Name, Direction, Summary, Voicemail , recording file */

				if (callHistoryArray.length() > 0) {

					for (int i = 0; i < (callHistoryArray != null ? callHistoryArray
							.length() : 0); i++) {
						JSONObject currentObj;
						String callerNumber, callerName, callDirection, callSummary, voicemailFile, recordingFile, nameString;
						JSONObject nameObj;

						currentObj = callHistoryArray.getJSONObject(i);

						// The Num under CallerClid is kept as the last fallback for the display
						// name.
						nameObj = currentObj.getJSONObject("CallerClid");
						nameString = nameObj.getString("Num");

						callDirection = currentObj.getString("Direction");
						callSummary = null;
						// Any direction other than Inbound or Missed, such as Outbound, is handled
						// as outgoing. It may carry a recording but never a voicemail, and its
						// number and name come from Dst.
						if (!(callDirection.equals("Inbound"))
								&& !(callDirection.equals("Missed"))) {
							if (currentObj.has("recordingfile")
									&& !currentObj.isNull("recordingfile")) {
								// A recordingfile that is missing, JSON null, or rejected by
								// isEmptyIgnoringSpaces becomes "no recording".
								if (!ServerClient.getInstance()
										.isEmptyIgnoringSpaces(currentObj
												.getString("recordingfile"))) {
									recordingFile = currentObj
											.getString("recordingfile");
								} else {

									recordingFile = "no recording";
								}
							} else {

								recordingFile = "no recording";

							}
							voicemailFile = null;
							nameObj = currentObj.getJSONObject("Dst");
							callerNumber = nameObj.getString("Num");
						} else {

							// Missed calls carry only a voicemail, whose value is taken from
							// VoiceMail.UrlParams.
							if (callDirection.equals("Missed")) {

								if (currentObj.has("VoiceMail")
										&& !currentObj.isNull("VoiceMail")) {
									// An empty-string VoiceMail counts as none. Any other non-null
									// value must be a JSON object, or getJSONObject throws and the
									// catch below ends the parse.
									if (!(currentObj.getString("VoiceMail")
											.equals(""))) {
										JSONObject voicemailObj = currentObj
												.getJSONObject("VoiceMail");
										if ((voicemailObj != null)) {
											if (voicemailObj.has("UrlParams")) {

												voicemailFile = voicemailObj
														.getString("UrlParams");
											} else {

												voicemailFile = "no voicemail";
											}
										} else {
											voicemailFile = "no voicemail";

										}
									} else {
										voicemailFile = "no voicemail";

									}
								} else {

									voicemailFile = "no voicemail";
								}
								recordingFile = null;
							} else {

								// Inbound calls use the same recording rule as outgoing calls and
								// have no voicemail.
								if (currentObj.has("recordingfile")
										&& !currentObj.isNull("recordingfile")) {
									if (!ServerClient.getInstance()
											.isEmptyIgnoringSpaces(currentObj
													.getString("recordingfile"))) {

										recordingFile = currentObj
												.getString("recordingfile");
									} else {

										recordingFile = "no recording";
									}
								} else {
									recordingFile = "no recording";
								}

								voicemailFile = null;
							}

							// Inbound and missed calls show the source party, so nameObj now
							// points at Src and the name lookup below reads from it.
							nameObj = currentObj.getJSONObject("Src");
							callerNumber = nameObj.getString("Num");

						}

						// A missing or null DateSummary becomes "no summary available".
						if (currentObj.has("DateSummary")
								&& !currentObj.isNull("DateSummary")) {
							callSummary = currentObj.getString("DateSummary");
						} else {
							callSummary = "no summary available";

						}
						// Name sources are tried in a fixed order, starting with Internal, and the
						// first key that is present and not null wins.
						if (nameObj.has("Internal")
								&& !nameObj.isNull("Internal")) {
							String nameStr = nameObj.getString("Internal");
							// An Internal value containing a comma keeps its second part:
							// "101,Reception" gives "Reception". Without a comma, the whole value
							// is used.
							String nameArr[] = nameStr.split(",");
							if (nameArr.length > 1) {
								callerName = nameArr[1];
								callerName.replaceAll("\\s+", "");

							} else {

								callerName = nameArr[0];
								
							}
						} else if (nameObj.has("Highrise")
								&& !nameObj.isNull("Highrise")) {
							callerName = nameObj.getString("Highrise");

						} else if (nameObj.has("MyContacts")
								&& !nameObj.isNull("MyContacts")) {
							callerName = nameObj.getString("MyContacts");

						} else if (nameObj.has("GContacts")
								&& !nameObj.isNull("GContacts")) {
							callerName = nameObj.getString("GContacts");

						} else if (nameObj.has("iPhone")
								&& !nameObj.isNull("iPhone")) {
							callerName = nameObj.getString("iPhone");

						} else if (nameObj.has("AsteriskPhonebook")
								&& !nameObj.isNull("AsteriskPhonebook")) {
							callerName = nameObj.getString("AsteriskPhonebook");

						} else if (nameObj.has("Android")
								&& !nameObj.isNull("Android")) {
							callerName = nameObj.getString("Android");

						} else if (nameObj.has("Queue")
								&& !nameObj.isNull("Queue")) {
							callerName = nameObj.getString("Queue");

						} else if (nameObj.has("RingGroup")
								&& !nameObj.isNull("RingGroup")) {
							callerName = nameObj.getString("RingGroup");

						} else if (nameObj.has("Sugar")
								&& !nameObj.isNull("Sugar")) {
							callerName = nameObj.getString("Sugar");

						} else if (nameObj.has("Salesforce")
								&& !nameObj.isNull("Salesforce")) {
							callerName = nameObj.getString("Salesforce");

						} else if (nameObj.has("Vtiger")
								&& !nameObj.isNull("Vtiger")) {
							callerName = nameObj.getString("Vtiger");

						} else {

							// falls back to the caller ID number
							callerName = nameString;

						}

						// Every parsed row gets the same six keys. A null voicemail or recording
						// value is replaced by its placeholder string, so neither key maps to
						// null.
						HashMap itemMap = new HashMap();
						itemMap.put("callerNumber", callerNumber);
						itemMap.put("callerName", callerName);
						itemMap.put("callDirection", callDirection);
						itemMap.put("callSummary", callSummary);
						if (voicemailFile != null) {
							itemMap.put("voicemailFile", voicemailFile);

						} else {
							itemMap.put("voicemailFile", "no voicemail");
						}
						if (recordingFile != null) {
							itemMap.put("recordingFile", recordingFile);

						} else {
							itemMap.put("recordingFile", "no recording");
						}
						callItems.add(itemMap);

					}

				}

			} catch (JSONException e) {
				// A JSONException anywhere stops the loop, and rows added before it stay in
				// callItems.
				e.printStackTrace();
			}

		} else {

			// With no cached response, a single row filled with "Error" is shown instead.
			HashMap newMap = new HashMap();
			newMap.put("callerNumber", "Error");
			newMap.put("callerName", "Error");
			newMap.put("callDirection", "Error");
			newMap.put("callSummary", "Error");
			newMap.put("recordingFile", "Error");
			callItems.add(newMap);

		}

		// Each call creates a new adapter over the same callItems list and registers the list view
		// for the context menu again.
		ListView callListView = refreshList.getRefreshableView();
		callAdapter = new CallHistoryAdapter(
				CallHistory.this, CallHistory.this, callItems);
		callListView.setTextFilterEnabled(true);
		CallHistory.this.registerForContextMenu(callListView);

		callListView.setAdapter(callAdapter);
		
		// Tapping a row is handled by CallDetailClickListener.
		callListView.setOnItemClickListener(new CallDetailClickListener(this));


	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// The header shows the tapped item as text. For these row maps, that is the HashMap's
		// toString, such as "{callerName=..., ...}".
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		// Set the context menu header
		menu.setHeaderTitle("Item: " + refreshList.getRefreshableView().getItemAtPosition(info.position));

		// Add menu items
		menu.add("Item 1");
		menu.add("Item 2");
		menu.add("Item 3");
		menu.add("Item 4");

		// call super
		super.onCreateContextMenu(menu, v, menuInfo);
	}


	/**
	 * Rebuilds the query parameters from the static filter state, starts CallHistoryLoader, then
	 * reparses the cached response into callItems. Unlike loadCallHistory, it neither creates an
	 * adapter nor attaches listeners.
	 */
	public void applyFilters() {
		// userParam stays null unless at least one user is selected.
		userParam = null;
		JSONObject result = null;
		Log.v("UserAddition Arr", "" + selectedUsers.size());
		if (selectedUsers.size() > 0) {
			userParam = new StringBuilder();

			StringBuilder s = new StringBuilder();
			for (int i = 0; i < selectedUsers.size(); i++) {
				// Each entry contributes only the part before its first comma, and parts are
				// joined by "&". For example, ["12,Sales", "15,Support"] gives "12&15", and a
				// single entry gives just its ID.
				String arr[] = ((String) selectedUsers.get(i)).split(",");
				String id = arr[0];
				s.append(id);

				if (i < selectedUsers.size() - 1 && selectedUsers.size() > 1)
					s.append("&");
			}
			userParam = s;
		}
		// Same label-to-value mapping as in onCreate. Labels arrive through onActivityResult, and
		// any value outside the list becomes null. The mapping starts from the labels, so a
		// reload by pull or load-more keeps the chosen direction and date.
		callTypeFilter = callTypeLabel;
		dateFilter = dateLabel;
		// The label "Missed Calls" maps to "missed". A null label skips the chain and leaves the
		// filter null.
		if (callTypeFilter != null) {
			if (callTypeFilter.equals("All Calls")) {
				callTypeLabel = callTypeFilter;
				callTypeFilter = "all";
			} else if (callTypeFilter.equals("Inbound")) {
				callTypeLabel = callTypeFilter;
				callTypeFilter = "in";
			} else if (callTypeFilter.equals("Outbound")) {
				callTypeLabel = callTypeFilter;
				callTypeFilter = "out";
			} else if (callTypeFilter.equals("Missed Calls")) {
				callTypeLabel = callTypeFilter;
				callTypeFilter = "missed";
			} else if (callTypeFilter.equals("Voicemail")) {
				callTypeLabel = callTypeFilter;
				callTypeFilter = "voicemail";
			} else
				callTypeFilter = null;
		}

		// "Since Last Week" maps to "week". "Any Time" maps to null, meaning no date filter, while
		// dateLabel keeps "Any Time".
		if (dateFilter != null) {
			if (dateFilter.equals("Any Time")) {
				dateLabel = dateFilter;
				dateFilter = null;
			} else if (dateFilter.equals("Today")) {
				dateLabel = dateFilter;
				dateFilter = "today";
			} else if (dateFilter.equals("Since Yesterday")) {
				dateLabel = dateFilter;
				dateFilter = "yesterday";
			} else if (dateFilter.equals("Since Last Week")) {
				dateLabel = dateFilter;
				dateFilter = "week";
			} else if (dateFilter.equals("Since Last Month")) {
				dateLabel = dateFilter;
				dateFilter = "month";
			} else
				dateFilter = null;
		}

		// Uses the same network gate as onCreate.
		boolean isNetworkExist = NetworkUtils.isNetworkAvailable(this);

		if (isNetworkExist) {
			new CallHistoryLoader(this).execute();
		} else {
			DialogUtils.showAlertDialog(this, R.string.InternetConnectionDesc,
					R.string.InternetConnection);
		}

		// Parsing happens right after the loader is started, from whatever
		// ServerClient.callHistoryJson holds at that moment.
		if (ServerClient.callHistoryJson != null) {

			result = ServerClient.callHistoryJson;

			try {
				Log.d("TAG", "callHistList" + callItems.size());
				callItems.clear();
				filteredItems.clear();
				totalCount = Integer.parseInt(result.getString("TotalCount"));
				callHistoryArray = result.getJSONArray("CallHistoryList");

				if (callHistoryArray.length() > 0) {

					for (int i = 0; i < (callHistoryArray != null ? callHistoryArray
							.length() : 0); i++) {
						JSONObject currentObj;
						String callerNumber, callerName, callDirection, callSummary, voicemailFile, recordingFile, nameString;
						JSONObject nameObj;

						// Per-record parsing follows the same rules as loadCallHistory, except for
						// the last name fallback.
						currentObj = callHistoryArray.getJSONObject(i);

						nameObj = currentObj.getJSONObject("CallerClid");
						nameString = nameObj.getString("Num");

						callDirection = currentObj.getString("Direction");
						callSummary = null;

						if (!(callDirection.equals("Inbound"))
								&& !(callDirection.equals("Missed"))) {
							if (currentObj.has("recordingfile")
									&& !currentObj.isNull("recordingfile")) {
								if (!ServerClient.getInstance()
										.isEmptyIgnoringSpaces(currentObj
												.getString("recordingfile"))) {
									recordingFile = currentObj
											.getString("recordingfile");
								} else {

									recordingFile = "no recording";
								}
							} else {

								recordingFile = "no recording";

							}
							voicemailFile = null;
							nameObj = currentObj.getJSONObject("Dst");
							callerNumber = nameObj.getString("Num");
						} else {

							if (callDirection.equals("Missed")) {

								if (currentObj.has("VoiceMail")
										&& !currentObj.isNull("VoiceMail")) {
									if (!(currentObj.getString("VoiceMail")
											.equals(""))) {
										JSONObject voicemailObj = currentObj
												.getJSONObject("VoiceMail");
										if ((voicemailObj != null)) {
											if (voicemailObj.has("UrlParams")) {

												voicemailFile = voicemailObj
														.getString("UrlParams");
											} else {

												voicemailFile = "no voicemail";
											}
										} else {
											voicemailFile = "no voicemail";

										}
									} else {
										voicemailFile = "no voicemail";

									}
								} else {

									voicemailFile = "no voicemail";
								}
								recordingFile = null;
							} else {

								if (currentObj.has("recordingfile")
										&& !currentObj.isNull("recordingfile")) {
									if (!ServerClient.getInstance()
											.isEmptyIgnoringSpaces(currentObj
													.getString("recordingfile"))) {

										recordingFile = currentObj
												.getString("recordingfile");
									} else {

										recordingFile = "no recording";
									}
								} else {
									recordingFile = "no recording";
								}

								voicemailFile = null;
							}

							nameObj = currentObj.getJSONObject("Src");
							callerNumber = nameObj.getString("Num");

						}

						if (currentObj.has("DateSummary")
								&& !currentObj.isNull("DateSummary")) {
							callSummary = currentObj.getString("DateSummary");
						} else {
							callSummary = "no summary available";

						}
						if (nameObj.has("Internal")
								&& !nameObj.isNull("Internal")) {
							String nameStr = nameObj.getString("Internal");
							String nameArr[] = nameStr.split(",");
							if (nameArr.length > 1) {
								callerName = nameArr[1];
								callerName.replaceAll("\\s+", "");

							} else {

								callerName = nameArr[0];
							}
						} else if (nameObj.has("Highrise")
								&& !nameObj.isNull("Highrise")) {
							callerName = nameObj.getString("Highrise");

						} else if (nameObj.has("MyContacts")
								&& !nameObj.isNull("MyContacts")) {
							callerName = nameObj.getString("MyContacts");

						} else if (nameObj.has("GContacts")
								&& !nameObj.isNull("GContacts")) {
							callerName = nameObj.getString("GContacts");

						} else if (nameObj.has("iPhone")
								&& !nameObj.isNull("iPhone")) {
							callerName = nameObj.getString("iPhone");

						} else if (nameObj.has("AsteriskPhonebook")
								&& !nameObj.isNull("AsteriskPhonebook")) {
							callerName = nameObj.getString("AsteriskPhonebook");

						} else if (nameObj.has("Android")
								&& !nameObj.isNull("Android")) {
							callerName = nameObj.getString("Android");

						} else if (nameObj.has("Queue")
								&& !nameObj.isNull("Queue")) {
							callerName = nameObj.getString("Queue");

						} else if (nameObj.has("RingGroup")
								&& !nameObj.isNull("RingGroup")) {
							callerName = nameObj.getString("RingGroup");

						} else if (nameObj.has("Sugar")
								&& !nameObj.isNull("Sugar")) {
							callerName = nameObj.getString("Sugar");

						} else if (nameObj.has("Salesforce")
								&& !nameObj.isNull("Salesforce")) {
							callerName = nameObj.getString("Salesforce");

						} else if (nameObj.has("Vtiger")
								&& !nameObj.isNull("Vtiger")) {
							callerName = nameObj.getString("Vtiger");

						} else {

							// Unlike loadCallHistory, the last fallback is the Num of Dst or Src,
							// not the Num of CallerClid.
							callerName = nameObj.getString("Num");

						}

						HashMap itemMap = new HashMap();
						itemMap.put("callerNumber", callerNumber);
						itemMap.put("callerName", callerName);
						itemMap.put("callDirection", callDirection);
						itemMap.put("callSummary", callSummary);
						if (voicemailFile != null) {
							itemMap.put("voicemailFile", voicemailFile);

						} else {
							itemMap.put("voicemailFile", "no voicemail");
						}
						if (recordingFile != null) {

							itemMap.put("recordingFile", recordingFile);

						} else {
							itemMap.put("recordingFile", "no recording");
						}
						callItems.add(itemMap);

					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {

			// Uses the same "Error" placeholder row as loadCallHistory.
			HashMap newMap = new HashMap();
			newMap.put("callerNumber", "Error");
			newMap.put("callerName", "Error");
			newMap.put("callDirection", "Error");
			newMap.put("callSummary", "Error");
			newMap.put("recordingFile", "Error");
			callItems.add(newMap);

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// The raw labels are stored in both the filter and label fields;
		// mapping them to query values happens in applyFilters.
		case requestUsers:

			// A cancelled result leaves every filter as it was. The extra keys match those
			// CallHistSettingView reads from the intent that launches it.
			if (resultCode == RESULT_OK) {
				// An absent extra sets its field to null. A null label later skips its mapping
				// chain in applyFilters.
				selectedUsers = data.getStringArrayListExtra("USERS ADDITION");
				callTypeFilter = data.getStringExtra("Direction");
				callTypeLabel = callTypeFilter;
				dateFilter = data.getStringExtra("Date");
				dateLabel = dateFilter;
				calendar = data.getStringExtra("Calender");
				sliderTiming = data.getStringExtra("SliderTiming");
				hasRecording = data.getStringExtra("HasRecording");
				// The list is refreshed by running CallHistoryRefresher on the UI thread.
				runOnUiThread(new CallHistoryRefresher(this));
			}

			break;
		}

	}

	
}
