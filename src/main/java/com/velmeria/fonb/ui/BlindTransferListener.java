package com.velmeria.fonb.ui;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import com.velmeria.fonb.singleton.ServerClient;

/**
 * Sends a BlindTransfer request that moves the call at currentCallIndex to the number passed to
 * onResult.
 */
class BlindTransferListener
  implements ResultCallback2
{
  BlindTransferListener(ActiveCallsView paramActiveCalls)
  {
	  activeCallsView = paramActiveCalls;
  }
  
  final ActiveCallsView activeCallsView;
  
  @Override
  public void onResult(String paramString)
  {
    // Does nothing unless the socket is open and at least one active call exists. currentCallIndex
    // must then point inside activeCalls.
    if ((ServerClient.socket != null) && (ServerClient.socket.isOpen()) && (ActiveCallsView.activeCalls.size() > 0))
    {
      int i = ActiveCallsView.currentCallIndex;
      // The three dialer icons are enabled again whether or not the send below succeeds.
      ActiveCallsView.sipDialerIcon.setEnabled(true);
      ActiveCallsView.ipPhoneIcon.setEnabled(true);
      ActiveCallsView.mobileIcon.setEnabled(true);
      String str = (String)((HashMap)ActiveCallsView.activeCalls.get(i)).get("ActiveCallID");
      JSONObject localJSONObject = new JSONObject();
      try
      {
        localJSONObject.put("Action", "BlindTransfer");
        localJSONObject.put("Call", str);
        localJSONObject.put("Dial", paramString);
        // The StringEntity is built only for this log line. Its encoding exception is what the
        // first catch handles.
        Log.v("SetSIP", new StringEntity(localJSONObject.toString()).toString());
        ServerClient.socket.send(localJSONObject.toString());
      }
      catch (UnsupportedEncodingException localUnsupportedEncodingException)
      {
        Log.e("Error", "" + localUnsupportedEncodingException);
        localUnsupportedEncodingException.printStackTrace();
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
    }
  }
}
