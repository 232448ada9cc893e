/*
 * Sends a CallSwitch request for one call over ServerClient.socket, waits briefly, then shows the
 * "wait" status for the current call. When no calls are listed, it instead posts a NoCallsToast to
 * the UI thread.
 */
package com.velmeria.fonb.ui;

import android.os.RemoteException;
import android.util.Log;

import com.velmeria.fonb.singleton.ServerClient;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

class CallSwitchTask implements Runnable {
	
    final ActiveCallsView callsView;
    private final String callId;
	
    /**
     * callId is the value sent as "Call"; callsView is the context for the status and the toast.
     */
    CallSwitchTask(ActiveCallsView view, String callId){
    	callsView = view;
    	this.callId = callId;
    }

	@Override
	public void run() {
		if (ActiveCallsView.activeCalls.size() > 0) {
			JSONObject userObj = new JSONObject();
        	try {
				userObj.put("Action", "CallSwitch");
				userObj.put("Via", "MobileDial");
				userObj.put("Call", callId);
				// The entity is only logged; the socket receives the JSON text.
				StringEntity userEntity = new StringEntity(userObj.toString());
				Log.v("SetSIP", userEntity.toString());
				Log.v("userObj ", userObj.toString());
				ServerClient.socket.sendMessage(userObj.toString());
				try {
					// Pauses 500 ms after sending; an interrupt ends the pause early and is
					// ignored.
					Thread.sleep(500);
				} catch (InterruptedException e1) {
				}

			} catch (UnsupportedEncodingException e) {

				Log.e("Error", "" + e);
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// Always show the waiting status for the current call
				if (ActiveCallsView.activeCalls.size() > 0) {
					// The finally block runs even when building the message fails, so the wait
					// status is still shown; an out-of-range index returns without showing it.
					if (ActiveCallsView.currentCallIndex >= ActiveCallsView.activeCalls
							.size())
						return;
					String text = ActiveCallsView.activeCalls
							.get(ActiveCallsView.currentCallIndex).get("Extension");
					Log.d("dialingNum", text);
					try {
						ActiveCallsView.showStatus(callsView, "wait");
					} catch (RemoteException e) {
						e.printStackTrace();
					}

				}
			}
		}else{
			// Posted with runOnUiThread so that the toast is created on the UI thread.
			callsView.runOnUiThread(new NoCallsToast(this));
		}
	}

}
