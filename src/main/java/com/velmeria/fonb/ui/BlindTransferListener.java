/*
 * Receives a number and asks the server to blind-transfer the currently selected active call to
 * it, sending a JSON request with Action, Call and Dial over ServerClient's shared socket. Nothing
 * happens unless the socket exists and is open and at least one active call is listed.
 */
package com.velmeria.fonb.ui;

import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import com.velmeria.fonb.singleton.ServerClient;

class BlindTransferListener
  implements NumberCallback
{
  BlindTransferListener(ActiveCallsView activeCallsView)
  {
	  this.activeCallsView = activeCallsView;
  }
  
  final ActiveCallsView activeCallsView;
  
  @Override
  public void onResult(String number)
  {
    if ((ServerClient.socket != null) && (ServerClient.socket.isOpen()) && (ActiveCallsView.activeCalls.size() > 0))
    {
      ActiveCallsView.sipDialerIcon.setEnabled(true);
      ActiveCallsView.ipPhoneIcon.setEnabled(true);
      ActiveCallsView.mobileIcon.setEnabled(true);
      // currentCallIndex must be a valid index into activeCalls; that entry's ActiveCallID names
      // the call to transfer.
      String callId = ActiveCallsView.activeCalls.get(ActiveCallsView.currentCallIndex).get("ActiveCallID");
      JSONObject request = new JSONObject();
      try
      {
        request.put("Action", "BlindTransfer");
        request.put("Call", callId);
        request.put("Dial", number);
        // Building the StringEntity is what can throw UnsupportedEncodingException, and since it
        // comes before the send, the request is skipped if it does.
        Log.v("SetSIP", new StringEntity(request.toString()).toString());
        ServerClient.socket.send(request.toString());
      }
      catch (UnsupportedEncodingException encodingException)
      {
        Log.e("Error", "" + encodingException);
        encodingException.printStackTrace();
      }
      catch (JSONException jsonException)
      {
        jsonException.printStackTrace();
      }
    }
  }
}
