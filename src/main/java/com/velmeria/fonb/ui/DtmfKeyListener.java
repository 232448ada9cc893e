/*
 * Handles a DTMF key on the active-call screen. It sends a JSON message with Action DTMF, the
 * digit and the current call's ActiveCallID over ServerClient.socket, then plays the key's tone
 * and vibrates. The current call is the ActiveCallsView.activeCalls entry at currentCallIndex. The
 * tone plays on the static ActiveCallsView.ringtonePlayer, which each press replaces.
 */
package com.velmeria.fonb.ui;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import com.velmeria.fonb.singleton.ServerClient;

class DtmfKeyListener implements View.OnClickListener {
    final ActiveCallsView callsView;
    String digit = "";
    int soundResId = 0;


    DtmfKeyListener(ActiveCallsView callsView, String digit, int soundResId) {
        this.callsView = callsView;
        this.digit = digit;
        this.soundResId = soundResId;
    }


    @Override
    public void onClick(View v) {
        try {
            // An index out of range throws here; the outer catch prints it, and that press then
            // sends and plays nothing.
            HashMap<String, String> activeCallInfo = ActiveCallsView.activeCalls.get(ActiveCallsView.currentCallIndex);
            String callId = activeCallInfo.get("ActiveCallID");

            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("Action", "DTMF");
                jsonData.put("Digit", digit);
                jsonData.put("Call", callId);

                StringEntity entity = new StringEntity(jsonData.toString());
                Log.v("SetSIP", jsonData.toString() + " and " + soundResId + " and Number " + digit);

                // When the socket is null or not connected, the digit is not sent, but the tone
                // still plays.
                if (ServerClient.socket != null) {
                    if (ServerClient.socket.isConnected()) {
                        ServerClient.socket.send(jsonData.toString());
                    }
                }
            }
            catch (UnsupportedEncodingException e) {
                Log.e("Error", "" + e);
                e.printStackTrace();
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            if(ActiveCallsView.ringtonePlayer != null) {
                // Any previous tone player is released before being replaced.
                ActiveCallsView.ringtonePlayer.release();
            }
            ActiveCallsView.ringtonePlayer=MediaPlayer.create(callsView, soundResId);
            float volume = (float) (1 - (Math.log(ActiveCallsView.maxVolume - 20) / Math.log(ActiveCallsView.maxVolume)));
            Log.d("TAG", "Volume : "+volume);
            ActiveCallsView.ringtonePlayer.start();
            // MediaPlayer.create returns null on failure, so start throws and the outer catch
            // skips this vibration.
            callsView.vibrator.vibrate(20);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
