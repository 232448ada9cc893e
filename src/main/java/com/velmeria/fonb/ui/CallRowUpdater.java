/*
 * Applies one call-state event to the shared ActiveCallsView statics. It first makes the last
 * entry of activeCalls the current call and passes the event to applyCallState when that call's id
 * equals the event's uuid. It then restyles the event's row, if that row is on screen, in stages:
 * a ringing stage (ringback, centred name and flashing for outbound calls; left layout and call
 * timer otherwise), an answered stage that may start the slide animation, a conference check
 * against the logged-in extension, and a choice of state icon. It touches views and creates a
 * Handler, so it must run on the UI thread.
 */
package com.velmeria.fonb.ui;

import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmeria.fonb.R;
import com.velmeria.fonb.singleton.ServerClient;

import java.util.Timer;

/**
 * Runnable that updates a specific call row's state based on call state changes.
 * Handles transitions like Ring -> Up, OnHold, Down, etc. and updates
 * UI elements accordingly (background colors, icons, text alignment).
 */
class CallRowUpdater implements Runnable {
	/**
	 * Snapshot of one call event's fields; run calls equals on most of them, so they must be
	 * non-null.
	 */
	private final String uuid;
	private final String caller;
	private final String calledParty;
	private final String state;
	private final String peerCondition;
	private final String peerDn;
	private final String peerOrigin;
	private final String direction;
	private final String callingDevOrigin;
	private final String callingDevDn;
	private final String callingDevAgentid;
	private final String calledDevAgentid;
	private final String calledDevId;
	private final String destDevId;
	/**
	 * List position of the row this event belongs to; it is separate from currentCallIndex, which
	 * run recomputes.
	 */
	private final int rowIndex;

	CallRowUpdater(String uuid, String caller, String calledParty, String state,
			String peerCondition, String peerDn, String peerOrigin,
			String direction, String callingDevOrigin, String callingDevDn,
			String callingDevAgentid, String calledDevAgentid,
			String calledDevId, String destDevId, int currentCallIndex) {
		this.uuid = uuid;
		this.caller = caller;
		this.calledParty = calledParty;
		this.state = state;
		this.peerCondition = peerCondition;
		this.peerDn = peerDn;
		this.peerOrigin = peerOrigin;
		this.direction = direction;
		this.callingDevOrigin = callingDevOrigin;
		this.callingDevDn = callingDevDn;
		this.callingDevAgentid = callingDevAgentid;
		this.calledDevAgentid = calledDevAgentid;
		this.calledDevId = calledDevId;
		this.destDevId = destDevId;
		rowIndex = currentCallIndex;
	}

	@Override
	public void run() {
		// With no active calls the event is dropped and nothing is restyled.
		if(ActiveCallsView.activeCalls.size() > 0){
			// The newest entry, the last in the list, is always taken as the current call.
			ActiveCallsView.currentCallIndex = ActiveCallsView.activeCalls.size()-1;

			// The old id is read before the map is cleared, so previousCallId keeps the call that
			// was current before this event.
			ActiveCallsView.previousCallId = ActiveCallsView.currentCallMap.get("CurrentCallActiveID");
			if(ActiveCallsView.currentCallMap.size() > 0){
				ActiveCallsView.currentCallMap.clear();
			}
			ActiveCallsView.currentCallMap.put("CurrentCallActiveID", ActiveCallsView.activeCalls.get(ActiveCallsView.currentCallIndex).get("ActiveCallID"));
			ActiveCallsView.currentCallId = ActiveCallsView.currentCallMap.get("CurrentCallActiveID");

			// Only the event for the current call updates the main call display; events for other
			// calls only restyle their rows.
			if(ActiveCallsView.currentCallMap.get("CurrentCallActiveID").equals(uuid)){
				ActiveCallsView.applyCallState(caller, calledParty, state, peerCondition, ServerClient.getIaxUsername(), peerDn, peerOrigin,
						direction, callingDevOrigin, callingDevDn, callingDevAgentid, calledDevAgentid, calledDevId, destDevId);
			}

			// getChildAt takes an index among the attached children, so the list position is
			// shifted by the first visible one. Example: rowIndex 5, first visible 3, no headers
			// gives child 2. A row scrolled out of view gives null and is skipped.
			int firstVisiblePosition = ActiveCallsView.activeCallList.getFirstVisiblePosition() - ActiveCallsView.activeCallList.getHeaderViewsCount();
			int position = rowIndex - firstVisiblePosition;
			View callRowLayout =  ActiveCallsView.activeCallList.getChildAt(position);
			if(callRowLayout !=  null){
				CallRowHolder holder = (CallRowHolder) callRowLayout.getTag();
				// The holder's views are rebound from the row layout before use, because the same
				// row view can be reused for other calls.
				holder.timer = (TextView) callRowLayout.findViewById(R.id.timerLbl);
				holder.timer.setText("00:00");
				holder.name = (TextView) callRowLayout.findViewById(R.id.callHistContactName);
				holder.stateIcon = (ImageView) callRowLayout.findViewById(R.id.callStateImage);
				holder.direction = (ImageView) callRowLayout.findViewById(R.id.directionImg);

				// Ringing test: neither side is Up, or the peer is Up while state is Ring. State
				// Down, a blank peer DN, or both sides OnHold rule it out. Example: state Ring,
				// peer Up, peerDn "201" passes; state Up, peer Up fails.
				if((!(peerCondition.equals("Up") || state.equals("Up")) || (peerCondition.equals("Up") && state.equals("Ring"))) &&	(!state.equals("Down")) && (!ServerClient.getInstance().isEmptyIgnoringSpaces(peerDn)) && !(state.equals("OnHold") && peerCondition.equals("OnHold")))
				{
                     ActiveCallsView.refreshPending = true;

					//If the call is an outbound call to calling party set the background as ringback.
					if(direction.equals("Outbound"))
					{
						// Any tone still playing is stopped before its player is released and
						// replaced below.
						if(ActiveCallsView.ringbackPlaying){
							if(ActiveCallsView.ringbackPlayer != null){
								ActiveCallsView.ringbackPlayer.stop();
							}
							ActiveCallsView.ringbackPlaying = false;
						}


						// These flags are cleared right after being set, so they end up false for
						// outbound calls and true only in the else branch.
						ActiveCallsView.refreshPending = false;
						ActiveCallsView.updatePending = false;
						// The old player is released before a new one is created, so only one
						// ringback player is held at a time.
						if(ActiveCallsView.ringbackPlayer != null){
							ActiveCallsView.ringbackPlayer.release();
						}
						ActiveCallsView.ringbackPlayer = MediaPlayer.create(ActiveCallsView.activity, R.raw.tone_1);
						// The tone loops until something stops it; ActiveRowResetter turns looping
						// off and stops it.
						ActiveCallsView.ringbackPlayer.setLooping(true);
						final float volume = (float) (1.00 - Math.log(ActiveCallsView.maxVolume - 20)/Math.log(ActiveCallsView.maxVolume));
						ActiveCallsView.ringbackPlayer.start(); 
						ActiveCallsView.ringbackPlaying = true;					 


						holder.name.setGravity(Gravity.CENTER_HORIZONTAL);
						ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.name.getLayoutParams();
						lp.setMargins(102, 0, 0, 0);
						// Each image is paired with a tag of the same resource id, because later
						// code compares tags to learn which drawable a view shows.
						holder.background.setImageResource(R.drawable.orange_incomming);
						holder.background.setTag(R.drawable.orange_incomming);
						holder.background.invalidate();					
						ActiveCallsView.mobileIcon.setImageResource(R.drawable.bottom_incom_mob); 
						ActiveCallsView.mobileIcon.setTag(R.drawable.bottom_incom_mob);
						ActiveCallsView.mobileIcon.invalidate();
						ActiveCallsView.sipDialerIcon.setImageResource(R.drawable.bottom_incomsip);
						ActiveCallsView.sipDialerIcon.setTag(R.drawable.bottom_incomsip);
						ActiveCallsView.sipDialerIcon.invalidate();
						ActiveCallsView.mobileIcon.setEnabled(true);
						ActiveCallsView.sipDialerIcon.setEnabled(true);

						// During ringback the row shows only the moving name; the timer, state and
						// direction views are hidden.
						holder.timer.setVisibility(View.GONE);
						holder.stateIcon.setVisibility(View.GONE);
						holder.direction.setVisibility(View.GONE);
						Animation anim = AnimationUtils.loadAnimation(ActiveCallsView.currentAppContext(), R.anim.move);
						holder.name.startAnimation(anim);
						ActiveCallsView.backgroundImage.setImageResource(R.drawable.gray_box_incoming);
						ActiveCallsView.backgroundImage.setTag(R.drawable.gray_box_incoming);

						if(ActiveCallsView.animationHandler == null){
							ActiveCallsView.animationHandler = new Handler();
						}
						// The handler is created on first use on the current thread. flashRunnable
						// runs 200 ms later.
						ActiveCallsView.animationHandler.postDelayed(ActiveCallsView.flashRunnable, 200);
					}
					else{
						// Non-outbound ringing calls keep the normal row layout and start counting
						// time at once.
						holder.name.setGravity(Gravity.LEFT);

						ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.name.getLayoutParams();
						lp.setMargins(112, 0, 0, 0);
						Animation anim = AnimationUtils.loadAnimation(ActiveCallsView.currentAppContext(), R.anim.move_left);
						holder.name.startAnimation(anim);
						holder.timer.setVisibility(View.VISIBLE);
						holder.stateIcon.setVisibility(View.VISIBLE);
						holder.direction.setVisibility(View.VISIBLE);
						// Only the tag changes here, not the image. The next StripeFlashRunnable
						// pass sees a tag other than stripe and switches the image to the plain
						// stripe.
						holder.background.setTag(R.drawable.stripe_flash);
						holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
						ActiveCallsView.backgroundImage.setImageResource(R.drawable.gray_boxoutgoing);
						ActiveCallsView.backgroundImage.setTag(R.drawable.gray_boxoutgoing);

						ActiveCallsView.callTimer = new Timer();
						ActiveCallsView.startCallTimer();

					}
				}


				// Since the peer must not be Up, this branch is taken only when the state is Up
				// with the peer origin Application, and the state is not Ring.
				if(((peerCondition.equals("Up") &&	callingDevOrigin.equals("Application"))	||	(state.equals("Up") && peerOrigin.equals("Application")))
						&&	! ( peerCondition.equals("Up")) && (! state.equals("Ring")))
				{
					if(!direction.equals("Outbound")){
						holder.background.setImageResource(R.drawable.stripe_flash);
						holder.background.setTag(R.drawable.stripe_flash);
						holder.background.invalidate();
											
						ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.name.getLayoutParams();
						lp.setMargins(50, 0, 0, 0);
						holder.name.setGravity(Gravity.LEFT);

						holder.timer.setVisibility(View.VISIBLE);
						holder.stateIcon.setVisibility(View.VISIBLE);
						holder.direction.setVisibility(View.VISIBLE);
					}
					// The slide animation starts here only for calls that are not held; held calls
					// start it in the hold branch below.
					if(!ActiveCallsView.heldCallIds.contains(uuid)){
						ActiveCallsView.startSlideAnimation();

					}
				}

				// The far end's device type, DN and device id are chosen by which side the
				// logged-in extension is on. If it is on neither side, all three stay empty and
				// only the hold icon can still be set.
				String lrDeviceType = "";
				String lrDeviceDN = "";
				String conferencingDevAgentId= "";

				Log.d("calledPartyArr ", ActiveCallsView.activeCalls.toString());

				// If no LoginExtension is stored, the comparison is against the empty string.
				if(callingDevAgentid.equals(ServerClient.prefs.getString("LoginExtension", ""))){
					lrDeviceType = peerOrigin;
					lrDeviceDN = peerDn;
					conferencingDevAgentId = calledDevId;
				}
				else if(calledDevAgentid.equals(ServerClient.prefs.getString("LoginExtension", ""))){
					lrDeviceType = callingDevOrigin;
					lrDeviceDN = callingDevDn;
					conferencingDevAgentId = destDevId;

				}

				// Conference mode is on when the logged-in extension is the called or destination
				// device. The time is recorded for the last list entry, which is the current call.
				if(calledDevId.equals(ServerClient.prefs.getString("LoginExtension", "")) || destDevId.equals(ServerClient.prefs.getString("LoginExtension", ""))){
					ActiveCallsView.conferenceButton.setEnabled(true);
					ActiveCallsView.conferenceButton.setImageResource(R.drawable.conference_select);
					ActiveCallsView.conferenceButton.setTag(R.drawable.conference_select);
					holder.stateIcon.setImageResource(R.drawable.conf_icon);
					holder.stateIcon.setTag(R.drawable.conf_icon);
					holder.stateIcon.invalidate();
					ActiveCallsView.conferenceMode = true;
					ActiveCallsView.recordCallTime(ActiveCallsView.activeCalls.size()-1);

				}
				else{
					ActiveCallsView.conferenceButton.setImageResource(R.drawable.conference_icon);
					ActiveCallsView.conferenceButton.setTag(R.drawable.conference_icon);
				}


				// && binds tighter than ||, so this reads (OnHold and peer Down) or (peer OnHold
				// and Down). The hold icon takes priority over every device icon.
				if(state.equals("OnHold") && peerCondition.equals("Down") || (peerCondition.equals("OnHold") && state.equals("Down")))
				{
					if(ActiveCallsView.heldCallIds.contains(uuid)){
						ActiveCallsView.startSlideAnimation();
					}
					holder.stateIcon.setImageResource(R.drawable.hold);
					holder.stateIcon.setTag(R.drawable.hold);
				}
				else if(lrDeviceType.equals("Phone")){
					holder.stateIcon.setImageResource(R.drawable.ip_phone_small);
					holder.stateIcon.setTag(R.drawable.ip_phone_small);
				}
				else if(lrDeviceType.equals("Mobile") && !lrDeviceDN.contains("FonBMobilePhone")){
					holder.stateIcon.setImageResource(R.drawable.mobile_small);
					holder.stateIcon.setTag(R.drawable.mobile_small);
				}else if((lrDeviceType.equals("Mobile") && lrDeviceDN.equals(ServerClient.iaxUsername)) || lrDeviceType.equals("MobileIax") || lrDeviceDN.contains("FonBMobilePhone")){
					// Reached for MobileIax or any DN containing FonBMobilePhone. A Mobile device
					// gets here only when its DN holds that marker. Unknown device types leave the
					// icon as it was.
					holder.stateIcon.setImageResource(R.drawable.phone_small);
					holder.stateIcon.setTag(R.drawable.phone_small);
				}

				// One invalidate covers whichever icon branch ran, including the case where none
				// ran.
				holder.stateIcon.invalidate();

			}
		}		
	}	
}
