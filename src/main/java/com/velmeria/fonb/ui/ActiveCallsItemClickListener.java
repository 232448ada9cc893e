/*
 * Handles a tap on a row of the active-calls list by making that call the current one and
 * redrawing the call screen to match. All state lives in static fields of ActiveCallsView, which
 * this listener reads and writes directly. It stops call timers and any ringback, highlights the
 * tapped row and resets the other visible rows, swaps the current call id in the shared map, and
 * fills in the caller name and dial number. It then sets the hold or phone-type icon from the
 * parties' states and types, resets the three bottom dialer icons, and asks ActiveCallsView to
 * rebuild the list.
 */
package com.velmeria.fonb.ui;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.velmeria.fonb.R;
import com.velmeria.fonb.singleton.ServerClient;

class ActiveCallsItemClickListener implements
		AdapterView.OnItemClickListener {

	final ActiveCallsView activeCallsView;
	
	ActiveCallsItemClickListener(ActiveCallsView callsView) {
		this.activeCallsView = callsView;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View listItem, int position,
			long id) {

		Log.d("ListView item click", "ListView item" + position);
		
		// Set before the repeat-tap check below, so currentCallIndex moves to the tapped row even
		// when the method returns early.
		ActiveCallsView.currentCallIndex = position;
		
		ActiveCallsView.backgroundImage.setImageResource(R.drawable.active_bg);
		ActiveCallsView.backgroundImage.setTag(R.drawable.active_bg);
		
		ActiveCallsView.stopCallTimers();
						
		// The flag is cleared even when no player exists, so a later tap does not try to stop
		// ringback again.
		if (ActiveCallsView.ringbackPlaying) {
			if (ActiveCallsView.ringbackPlayer != null) {
				ActiveCallsView.ringbackPlayer.stop();
			}
			ActiveCallsView.ringbackPlaying = false;
		}

		// Update background image for last selected item
		if (ActiveCallsView.lastSelectedIndex != ActiveCallsView.currentCallIndex) {
			ActiveCallsView.lastSelectedIndex = ActiveCallsView.currentCallIndex;
		} else {
			// Tapping the row that is already selected ends here, after the background, timer and
			// ringback changes but before any row, call id or icon update.
			Log.d("Double Tap is not allowed ", ""
					+ ActiveCallsView.lastSelectedIndex);
			return;
		}

		// getChildAt counts only rows now on screen, so the adapter position is shifted by the
		// first visible position less the header count; e.g. position 7 with first visible 5 and
		// one header gives child 3. A row scrolled off screen gives null and is skipped.
		int childIndex = position
				- (ActiveCallsView.activeCallList.getFirstVisiblePosition() - ActiveCallsView.activeCallList
						.getHeaderViewsCount());
		View clickedListItem = ActiveCallsView.activeCallList.getChildAt(childIndex);

		if (clickedListItem != null) {
			CallRowHolder clickedHolder = (CallRowHolder) clickedListItem.getTag();
			clickedHolder.background.setImageResource(R.drawable.stripe_flash);
		}

		// Reset all visible list items except the selected one
		for (int i = 0; i < ActiveCallsView.activeCalls.size(); i++) {
			if (i != ActiveCallsView.currentCallIndex) {
				// Same on-screen offset as above; rows that are off screen give null and keep
				// their current look.
				childIndex = i
						- (ActiveCallsView.activeCallList.getFirstVisiblePosition() - ActiveCallsView.activeCallList
								.getHeaderViewsCount());
				View otherRow = ActiveCallsView.activeCallList.getChildAt(childIndex);
				if (otherRow != null) {
					CallRowHolder holder = (CallRowHolder) otherRow.getTag();
					holder.background.setImageResource(R.drawable.stripe);
					holder.background.setTag(R.drawable.stripe);
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.name
							.getLayoutParams();
					// Restores the unselected row layout: the name margin and left gravity, with
					// the timer, state and direction icons shown again.
					params.setMargins(102, 0, 0, 0);
					holder.name.setGravity(Gravity.LEFT);
					holder.timer.setVisibility(View.VISIBLE);
					holder.stateIcon.setVisibility(View.VISIBLE);
					holder.direction.setVisibility(View.VISIBLE);
					holder.background.invalidate();
				}
			}
		}

		// The call that was current before this tap is saved before its map entry is replaced.
		ActiveCallsView.previousCallId = ActiveCallsView.currentCallMap
				.get("CurrentCallActiveID");
		String activeCallID = ActiveCallsView.activeCalls.get(position).get(
				"ActiveCallID");

		// Change current call id on click

		if (ActiveCallsView.currentCallMap.containsKey("CurrentCallActiveID")) {
			ActiveCallsView.currentCallMap.remove("CurrentCallActiveID");
		}

		ActiveCallsView.currentCallMap.put("CurrentCallActiveID", activeCallID);

		// currentCallId mirrors the map entry just written, so both now hold the tapped call's
		// ActiveCallID.
		ActiveCallsView.currentCallId = ActiveCallsView.currentCallMap
				.get("CurrentCallActiveID");

		String callDirection = ActiveCallsView.activeCalls.get(position).get(
				"Direction");

		Log.d("Call Direction", callDirection);
		ActiveCallsView.callerIdText.setText(ActiveCallsView.activeCalls.get(position).get(
				"FullName"));
		ActiveCallsView.dialNumber(ActiveCallsView.activeCalls.get(position).get(
				"Extension"));
		String callingNumber = "";
		String calledNumber = "";
		String callingPartySIPID = ActiveCallsView.activeCalls.get(position).get(
				"SIPChannelID");
		String calledPartySIPID = ActiveCallsView.activeCalls.get(position).get(
				"SIPCalledChannelID");
		// Each channel id is cut to the text after the first slash, then to the part before the
		// first hyphen; e.g. "SIP/201-0000a1" gives "201". A value with no slash gives an empty
		// number.
		String[] extensionArray = callingPartySIPID.split("/");
		if (extensionArray.length > 1) {
			callingPartySIPID = extensionArray[1];
		} else {
			callingPartySIPID = "";
		}
		String[] callingPartyExtension = callingPartySIPID.split("-");
		if (callingPartyExtension.length > 0) {
			callingNumber = callingPartyExtension[0];
		}

		extensionArray = calledPartySIPID.split("/");
		if (extensionArray.length > 1) {
			calledPartySIPID = extensionArray[1];
		} else {
			calledPartySIPID = "";
		}
		String[] calledPartyExtension = calledPartySIPID.split("-");
		if (calledPartyExtension.length > 0) {
			calledNumber = calledPartyExtension[0];
		}

		String callerType = ActiveCallsView.activeCalls.get(position).get(
				"CallingPartyType");
		String partyType = ActiveCallsView.activeCalls.get(position).get(
				"CalledPartyType");
		String callerExtension = ActiveCallsView.activeCalls.get(position).get(
				"CallingPartyExtension");
		String calledExtension = ActiveCallsView.activeCalls.get(position).get(
				"CalledPartyExtension");
		String callingPartyState = ActiveCallsView.activeCalls.get(position).get(
				"CallingPartyState");
		String calledPartyState = ActiveCallsView.activeCalls.get(position).get(
				"CalledPartyState");

		String caller = "";

		// The side whose extension equals the logged-in extension sets caller and callerType: the
		// calling side keeps its own type, and the called side takes the called type. When neither
		// side matches, callerType is emptied and caller stays empty, so no phone icon branch
		// below matches.
		if (callerExtension.equals(ServerClient.prefs.getString(
				"LoginExtension", ""))) {
			caller = callingNumber;
		} else if (calledExtension.equals(ServerClient.prefs.getString(
				"LoginExtension", ""))) {
			caller = calledNumber;
			callerType = partyType;
		} else {
			callerType = "";
		}
		// In conference mode the method stops after the name and dial number are set, leaving
		// icons, animations and the list untouched.
		if (ActiveCallsView.conferenceMode) {
			return;
		}

		if (clickedListItem != null) {
			CallRowHolder holder = (CallRowHolder) clickedListItem.getTag();

			// A call counts as held when one side is OnHold and the other is Down.
			if ((callingPartyState.equals("OnHold") && (calledPartyState
					.equals("Down")))
					|| ((calledPartyState.equals("OnHold")) && callingPartyState
							.equals("Down"))) {
				// Inbound calls get the hold icon unless the logged-in extension is the calling
				// side and its parsed number passes both emptiness checks; the outbound branch
				// applies the same test to the called side.
				if (callDirection.equals("Inbound")) {
					if (!callerExtension.equals(ServerClient.prefs
							.getString("LoginExtension", ""))
							|| callingNumber.equals("")
							|| ServerClient.getInstance()
									.isEmptyIgnoringSpaces(callingNumber)) {
						if (holder != null) {
							holder.stateIcon
									.setImageResource(R.drawable.hold);
							holder.stateIcon.setTag(R.drawable.hold);
						}
						ActiveCallsView.holdButton
								.setImageResource(R.drawable.hold_selected);
						ActiveCallsView.holdButton
								.setTag(R.drawable.hold_selected);
						ActiveCallsView.isOnHold = true;
					}
				} else {
					if (!calledExtension.equals(ServerClient.prefs
							.getString("LoginExtension", ""))
							|| calledNumber.equals("")
							|| ServerClient.getInstance()
									.isEmptyIgnoringSpaces(calledNumber)) {
						if (holder != null) {
							holder.stateIcon
									.setImageResource(R.drawable.hold);
							holder.stateIcon.setTag(R.drawable.hold);
						}
						ActiveCallsView.holdButton
								.setImageResource(R.drawable.hold_selected);
						ActiveCallsView.holdButton
								.setTag(R.drawable.hold_selected);
						ActiveCallsView.isOnHold = true;
					}
				}
			} else {
				// Set phone icon
				if (holder != null) {
					// Branch order matters: a Mobile caller without FonBMobilePhone gets the
					// mobile icon even when it equals iaxUsername, because the second branch is
					// tested before the third.
					if (callerType.equals("Phone")) {
						holder.stateIcon
								.setImageResource(R.drawable.ip_phone_small);
						holder.stateIcon.setTag(R.drawable.ip_phone_small);
					} else if (callerType.equals("Mobile")
							&& !caller.contains("FonBMobilePhone")) {
						holder.stateIcon
								.setImageResource(R.drawable.mobile_small);
						holder.stateIcon.setTag(R.drawable.mobile_small);
					} else if ((callerType.equals("Mobile") && caller
							.equals(ServerClient.iaxUsername))
							|| callerType.equals("MobileIax")
							|| caller.contains("FonBMobilePhone")) {
						holder.stateIcon.setImageResource(R.drawable.phone_small);
						holder.stateIcon.setTag(R.drawable.phone_small);
					}
				}

			}
		}

		// Running dialer-icon animations are stopped before the icons are reset to their idle
		// images, tags and enabled state.
		if (ActiveCallsView.mobileAnimation != null) {
			ActiveCallsView.mobileAnimation.stop();
		}
		if (ActiveCallsView.ipPhoneAnimation != null) {
			ActiveCallsView.ipPhoneAnimation.stop();
		}
		if (ActiveCallsView.sipAnimation != null) {
			ActiveCallsView.sipAnimation.stop();
		}

		ActiveCallsView.ipPhoneIcon.setImageResource(R.drawable.ipphone_btm_icon);
		ActiveCallsView.mobileIcon.setImageResource(R.drawable.mobile_icon);
		ActiveCallsView.sipDialerIcon.setImageResource(R.drawable.sip_dialer_icon);
		// Tags record the drawable id now shown, as on the rows and the hold button above.
		ActiveCallsView.ipPhoneIcon.setTag(R.drawable.ipphone_btm_icon);
		ActiveCallsView.mobileIcon.setTag(R.drawable.mobile_icon);
		ActiveCallsView.sipDialerIcon.setTag(R.drawable.sip_dialer_icon);

		ActiveCallsView.sipDialerIcon.setEnabled(true);
		ActiveCallsView.mobileIcon.setEnabled(true);
		ActiveCallsView.ipPhoneIcon.setEnabled(true);

		ActiveCallsView.ipPhoneIcon.invalidate();
		ActiveCallsView.mobileIcon.invalidate();
		ActiveCallsView.sipDialerIcon.invalidate();
		
		
		// The list is rebuilt last, after the current call and selection state above are in place.
		ActiveCallsView.updateCallList(ActiveCallsView.callSummaries);
	}

}
