/*
 * Toggles hold on the call at ActiveCallsView.currentCallIndex, using the static call list, flags
 * and widgets that ActiveCallsView shares. It first stops any running call animations, then finds
 * the on-screen row for the current call. If isOnHold is false, it marks the call held in the UI,
 * sends a Hold action over ServerClient.socket and sets isOnHold. Otherwise it clears isOnHold,
 * picks the row icon for the party matching the login extension and calls switchToSip. It then
 * rebuilds the list from callSummaries.
 */
package com.velmeria.fonb.ui;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.velmeria.fonb.R;
import com.velmeria.fonb.singleton.ServerClient;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

class CallHoldUpdater implements Runnable {
	/**
	 * Used only for switchToSip after releasing hold; all other state is read from ActiveCallsView
	 * statics.
	 */
	final ActiveCallsView callsView;
	
	CallHoldUpdater(ActiveCallsView view) {
		callsView = view;
	}

	@Override
	public void run() {
		// Each of the three animations is stopped only if it exists and is running, so the row
		// icon set below is not overwritten by an animation frame.
		if (ActiveCallsView.mobileAnimation != null
				&& ActiveCallsView.mobileAnimation.isRunning())
			ActiveCallsView.mobileAnimation.stop();
		if (ActiveCallsView.ipPhoneAnimation != null
				&& ActiveCallsView.ipPhoneAnimation.isRunning())
			ActiveCallsView.ipPhoneAnimation.stop();
		if (ActiveCallsView.sipAnimation != null
				&& ActiveCallsView.sipAnimation.isRunning())
			ActiveCallsView.sipAnimation.stop();
		// Maps the call's data index to a child index among visible rows; e.g. first visible
		// position 3 with 1 header gives 2, so call index 5 maps to child 3.
		int firstVisibleItem = ActiveCallsView.activeCallList.getFirstVisiblePosition();
		firstVisibleItem -= ActiveCallsView.activeCallList.getHeaderViewsCount();
		int index = ActiveCallsView.currentCallIndex - firstVisibleItem;
		View row = ActiveCallsView.activeCallList.getChildAt(index);
		// When the row is scrolled off screen, getChildAt returns null and nothing is toggled or
		// refreshed.
		if (row != null) {

			CallRowHolder holder = (CallRowHolder) row.getTag();
			// Toggle: put the current call on hold, or take it off hold
			if (!ActiveCallsView.isOnHold) {
				if (ActiveCallsView.activeCalls.size() > 0) {
					// An index past the end of the list returns early, which also skips the list
					// refresh at the end.
					if (ActiveCallsView.currentCallIndex >= ActiveCallsView.activeCalls
							.size())
						return;

					String currentCallID = ActiveCallsView.activeCalls
							.get(ActiveCallsView.currentCallIndex).get("ActiveCallID");

					String callerState = ActiveCallsView.activeCalls
							.get(ActiveCallsView.currentCallIndex).get("CallingPartyState");
					String calledState = ActiveCallsView.activeCalls
							.get(ActiveCallsView.currentCallIndex).get("CalledPartyState");
					// && binds tighter than ||, so this matches (caller OnHold and called Down) or
					// (called OnHold and caller Down); such a call is treated as already held and
					// only logged.
					if (callerState.equals("OnHold")
							&& calledState.equals("Down")
							|| (calledState.equals("OnHold") && callerState
									.equals("Down"))) {
						Log.d("Call Already On Hold ", ActiveCallsView.currentCallId);
					} else {
						Toast.makeText(ActiveCallsView.currentAppContext(),
								"Hold On", Toast.LENGTH_SHORT).show();
						ActiveCallsView.holdButton
								.setImageResource(R.drawable.hold_selected);
						ActiveCallsView.holdButton
								.setTag(R.drawable.hold_selected);
						holder.stateIcon
								.setImageResource(R.drawable.hold);
						
						// The Hold message goes out only over an existing, connected socket, but
						// the UI and isOnHold change either way.
						if(ServerClient.socket!=null){
							if (ServerClient.socket.isConnected()) {
								JSONObject userObj = new JSONObject();
								try {
									userObj.put("Action", "Hold");
									userObj.put("Call", currentCallID);
									// The entity is built only for the log line; the socket
									// receives the plain JSON text, e.g.
									// {"Action":"Hold","Call":"<id>"}.
									StringEntity userEntity = new StringEntity(
											userObj.toString());
									Log.v("SetSIP", userEntity.toString());

									ServerClient.socket.sendMessage(userObj.toString());
								} catch (UnsupportedEncodingException e) {

									Log.e("Error", "" + e);
									e.printStackTrace();
								} catch (JSONException e) {

									e.printStackTrace();
								}

							}
						}
						
						
						ActiveCallsView.isOnHold=true;
						holder.stateIcon.invalidate();
					}
				}
			} else {
				// The button and isOnHold are reset before the list checks, so they are cleared
				// even when the list is empty or the index is out of range.
				ActiveCallsView.holdButton
						.setImageResource(R.drawable.hold_call);
				ActiveCallsView.holdButton.setTag(R.drawable.hold_call);
				Toast.makeText(ActiveCallsView.currentAppContext(),
						"Hold Off", Toast.LENGTH_SHORT).show();
				ActiveCallsView.isOnHold=false;
				
				if (ActiveCallsView.activeCalls.size() > 0) {
					if (ActiveCallsView.currentCallIndex >= ActiveCallsView.activeCalls
							.size())
						return;
					
					// Takes the text between the first '/' and the first '-', e.g. "SIP/1234-00ab"
					// gives "1234"; without a '/' the result is an empty string.
					String[] splitedSipChannelID =ActiveCallsView.activeCalls
							.get(ActiveCallsView.currentCallIndex).get("SIPChannelID").split("/");
					String tosplitSipID="";
					if(splitedSipChannelID.length>1){
						tosplitSipID = splitedSipChannelID[1];
					}
					String [] actualSipChannelId = tosplitSipID.split("-");
					String callerPhoneNumberSip="";
					if(actualSipChannelId.length>0){
						callerPhoneNumberSip=actualSipChannelId[0];
					}
					
					String[] splitedSipCalledID =ActiveCallsView.activeCalls
							.get(ActiveCallsView.currentCallIndex).get("SIPCalledChannelID").split("/");
					String tosplitCalledSipID="";
					if(splitedSipCalledID.length>1){
						tosplitCalledSipID = splitedSipCalledID[1];
					}
					String [] actualCalledSipChannelId = tosplitCalledSipID.split("-");
					String calledPhoneNumberSip="";
					if(actualCalledSipChannelId.length>0){
						calledPhoneNumberSip=actualCalledSipChannelId[0];
					}

					String callingPartyType = ActiveCallsView.activeCalls
							.get(ActiveCallsView.currentCallIndex).get("CallingPartyType");
					String calledPartyType =  ActiveCallsView.activeCalls
							.get(ActiveCallsView.currentCallIndex).get("CalledPartyType");
					String callingPartyNumber = ActiveCallsView.activeCalls
							.get(ActiveCallsView.currentCallIndex).get("CallingPartyExtension");
					String calledPartyNumber = ActiveCallsView.activeCalls
							.get(ActiveCallsView.currentCallIndex).get("CalledPartyExtension");
					
					String callingPartyStatus= ActiveCallsView.activeCalls
							.get(ActiveCallsView.currentCallIndex).get("CallingPartyState");
					String calledPartyStatus = ActiveCallsView.activeCalls
							.get(ActiveCallsView.currentCallIndex).get("CalledPartyState");
					
					// Use the party that matches the logged-in extension
					if(!callingPartyNumber.equals(ServerClient.prefs.getString("LoginExtension",""))){
						// If only the called party is the login extension, its number and type are
						// used instead; if neither party matches, both are blanked and none of the
						// icon branches below apply, leaving the icon unchanged.
						if(calledPartyNumber.equals(ServerClient.prefs.getString("LoginExtension",""))){
							callerPhoneNumberSip=calledPhoneNumberSip;
							callingPartyType=calledPartyType;
						}else {
							callerPhoneNumberSip="";
							callingPartyType="";

						}
					}
					// If the server still reports the call as held, the held icon and button are
					// restored and isOnHold is set back to true.
					if (callingPartyStatus.equals("OnHold")
							&& calledPartyStatus.equals("Down")
							|| (calledPartyStatus.equals("OnHold") && callingPartyStatus
							.equals("Down"))) {
						holder.stateIcon.setImageResource(R.drawable.hold);
						holder.stateIcon.setTag(R.drawable.hold);
						ActiveCallsView.holdButton
						.setImageResource(R.drawable.hold_selected);
						ActiveCallsView.isOnHold=true;
					}else{
				    // Branch order matters: a Mobile party whose SIP number contains
				    // FonBMobilePhone skips the second branch and gets the phone icon from the
				    // third.
				    if (callingPartyType.equals("Phone")) {
						holder.stateIcon
								.setImageResource(R.drawable.ip_phone_small);
						holder.stateIcon
								.setTag(R.drawable.ip_phone_small);
					} else if (callingPartyType.equals("Mobile")&& !callerPhoneNumberSip.contains("FonBMobilePhone")) {
						holder.stateIcon
								.setImageResource(R.drawable.mobile_small);
						holder.stateIcon
								.setTag(R.drawable.mobile_small);
					} else if(callingPartyType.equals("Mobile")
							&& callerPhoneNumberSip.equals(ServerClient.iaxUsername)
							|| callingPartyType.equals("MobileIax")
							|| callerPhoneNumberSip.contains("FonBMobilePhone")){
						holder.stateIcon.setImageResource(R.drawable.phone_small);
						holder.stateIcon.setTag(R.drawable.phone_small);
					}
					}
					holder.stateIcon.invalidate();
					// Reached on every path through the release branch that passes the list
					// checks, including when the call is re-marked held.
					callsView.switchToSip();
				}
			}
			// Runs after either branch once the row was found, unless a list check returned early.
			ActiveCallsView.updateCallList(ActiveCallsView.callSummaries);
		}
	}
}
