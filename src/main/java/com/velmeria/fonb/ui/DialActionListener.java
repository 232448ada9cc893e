package com.velmeria.fonb.ui;

import android.util.Log;
import android.view.View;

import com.velmeria.fonb.R;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import com.velmeria.fonb.singleton.ServerClient;

/**
 * The first argument picks the route ("MobileIax", "IPPhone" or "Mobile") and the second is the
 * number. Each route strips spaces, validates the number, holds the current call if needed, then
 * dials.
 */
class DialActionListener
  implements ResultCallback
{
  DialActionListener(ActiveCallsView paramActiveCalls)
  {
	  activeCallsView = paramActiveCalls;
  }
  
  final ActiveCallsView activeCallsView;
  
  @Override
  public void onResult(String paramString1, String paramString2)
  {
    // Cleared at the start of every result, whatever the route or validation outcome.
    ActiveCallsView.updatePending = false;
    // Any other route value, or an empty number, is ignored and no message is shown.
    if (paramString1.equals("MobileIax"))
    {
      if (paramString2.length() > 0)
      {
        paramString2 = paramString2.replace(" ", "");
        // After the spaces are removed, 3 to 13 digits, '-' or '+' are allowed. "+1 555-0100"
        // becomes "+1555-0100" (10 characters) and passes, while "12" fails. Tabs and other
        // whitespace are not removed.
        if (paramString2.matches("^[0-9\\-\\+]{3,13}$"))
        {
          // Put the current call on hold before dialing the new number
          if ((ActiveCallsView.heldCallIds.contains(ActiveCallsView.currentCallId)) && (!ServerClient.getInstance().isEmptyIgnoringSpaces(ActiveCallsView.currentCallId)))
          {
            // The position in heldCallIds is used as the index into activeCalls, so the two lists
            // must stay in the same order.
            int i = ActiveCallsView.heldCallIds.indexOf(ActiveCallsView.currentCallId);
            String str1 = (String)((HashMap)ActiveCallsView.activeCalls.get(i)).get("CallingPartyState");
            String str2 = (String)((HashMap)ActiveCallsView.activeCalls.get(i)).get("CalledPartyState");
            // A call with one side OnHold and the other Down counts as already held, and no Hold
            // request is sent.
            if ((str1.equals("OnHold") && str2.equals("Down")) || (str2.equals("OnHold") && str1.equals("Down")))
            {
              Log.d("Call Already On Hold %@", ActiveCallsView.currentCallId);
            }
            else
            {
              JSONObject localJSONObject = new JSONObject();
              try
              {
                localJSONObject.put("Action", "Hold");
                localJSONObject.put("Call", ActiveCallsView.currentCallId);
                Log.v("SetSIP", new StringEntity(localJSONObject.toString()).toString());
                // A Hold needs only a non-null socket. Its open state is not checked here.
                if (ServerClient.socket != null) {
                  ServerClient.socket.send(localJSONObject.toString());
                }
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
              // Turns the adapter position into a child index among the visible rows. Position 5,
              // first visible 3 and 1 header give 5 - (3 - 1) = 3. Rows that are off screen return
              // null and are skipped.
              int j = ActiveCallsView.activeCallList.getFirstVisiblePosition();
              int k = ActiveCallsView.activeCallList.getHeaderViewsCount();
              View localView = ActiveCallsView.activeCallList.getChildAt(i - (j - k));
              if (localView != null)
              {
                CallRowHolder localCallRowHolder = (CallRowHolder)localView.getTag();
                localCallRowHolder.stateIcon.setImageResource(R.drawable.hold);
                // The tag mirrors the drawable id now shown in the icon.
                localCallRowHolder.stateIcon.setTag(Integer.valueOf(R.drawable.hold));
                localCallRowHolder.stateIcon.invalidate();
              }
            }
          }
          if (paramString2.length() > 0)
          {
            try
            {
              // Waits 500 ms after the hold step before dialing, blocking whichever thread
              // delivered the result.
              Thread.sleep(500L);
            }
            catch (InterruptedException localInterruptedException)
            {
              localInterruptedException.printStackTrace();
            }
            // The MobileIax route dials through the view's dialNumber instead of a socket message.
            activeCallsView.dialNumber(paramString2);
          }
        }
        else
        {
          // Posted through runOnUiThread so the dialog is shown on the UI thread, whichever thread
          // calls onResult.
          ActiveCallsView.activity.runOnUiThread(new MobileIaxInputErrorRunnable(this));
        }
      }
    }
    else if (paramString1.equals("IPPhone"))
    {
      if (paramString2.length() > 0)
      {
        paramString2 = paramString2.replace(" ", "");
        // Same pattern and hold step as the MobileIax route.
        if (paramString2.matches("^[0-9\\-\\+]{3,13}$"))
        {
          // Put the current call on hold before dialing the new number
          if ((ActiveCallsView.heldCallIds.contains(ActiveCallsView.currentCallId)) && (!ServerClient.getInstance().isEmptyIgnoringSpaces(ActiveCallsView.currentCallId)))
          {
            int i = ActiveCallsView.heldCallIds.indexOf(ActiveCallsView.currentCallId);
            String str1 = (String)((HashMap)ActiveCallsView.activeCalls.get(i)).get("CallingPartyState");
            String str2 = (String)((HashMap)ActiveCallsView.activeCalls.get(i)).get("CalledPartyState");
            if ((str1.equals("OnHold") && str2.equals("Down")) || (str2.equals("OnHold") && str1.equals("Down")))
            {
              Log.d("Call Already On Hold %@", ActiveCallsView.currentCallId);
            }
            else
            {
              JSONObject localJSONObject = new JSONObject();
              try
              {
                localJSONObject.put("Action", "Hold");
                localJSONObject.put("Call", ActiveCallsView.currentCallId);
                Log.v("SetSIP", new StringEntity(localJSONObject.toString()).toString());
                if (ServerClient.socket != null) {
                  ServerClient.socket.send(localJSONObject.toString());
                }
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
              int m = ActiveCallsView.activeCallList.getFirstVisiblePosition();
              int n = ActiveCallsView.activeCallList.getHeaderViewsCount();
              View localView2 = ActiveCallsView.activeCallList.getChildAt(i - (m - n));
              if (localView2 != null)
              {
                CallRowHolder localCallRowHolder2 = (CallRowHolder)localView2.getTag();
                localCallRowHolder2.stateIcon.setImageResource(R.drawable.hold);
                localCallRowHolder2.stateIcon.setTag(Integer.valueOf(R.drawable.hold));
                localCallRowHolder2.stateIcon.invalidate();
              }
            }
          }
          // A Dial is sent only on an open socket. Otherwise nothing is sent and no message is
          // shown.
          if ((paramString2.length() > 0) && (ServerClient.socket != null) && (ServerClient.socket.isOpen()))
          {
            JSONObject localJSONObject2 = new JSONObject();
            try
            {
              localJSONObject2.put("Action", "Dial");
              localJSONObject2.put("Via", "Phone");
              localJSONObject2.put("Dial", paramString2);
              // Each Dial request gets its own ReqID from generateRandomId.
              localJSONObject2.put("ReqID", ServerClient.generateRandomId());
              Log.v("SetSIP", new StringEntity(localJSONObject2.toString()).toString());
              ServerClient.socket.send(localJSONObject2.toString());
            }
            catch (UnsupportedEncodingException localUnsupportedEncodingException2)
            {
              Log.e("Error", "" + localUnsupportedEncodingException2);
              localUnsupportedEncodingException2.printStackTrace();
            }
            catch (JSONException localJSONException2)
            {
              localJSONException2.printStackTrace();
            }
          }
        }
        else
        {
          ActiveCallsView.activity.runOnUiThread(new IpPhoneInputErrorRunnable(this));
        }
      }
    }
    else if (paramString1.equals("Mobile") && (paramString2.length() > 0))
    {
      paramString2 = paramString2.replace(" ", "");
      if (paramString2.matches("^[0-9\\-\\+]{3,13}$"))
      {
        // Put the current call on hold before dialing the new number
        if ((ActiveCallsView.heldCallIds.contains(ActiveCallsView.currentCallId)) && (!ServerClient.getInstance().isEmptyIgnoringSpaces(ActiveCallsView.currentCallId)))
        {
          int i = ActiveCallsView.heldCallIds.indexOf(ActiveCallsView.currentCallId);
          String str1 = (String)((HashMap)ActiveCallsView.activeCalls.get(i)).get("CallingPartyState");
          String str2 = (String)((HashMap)ActiveCallsView.activeCalls.get(i)).get("CalledPartyState");
          if ((str1.equals("OnHold") && str2.equals("Down")) || (str2.equals("OnHold") && str1.equals("Down")))
          {
            Log.d("Call Already On Hold %@", ActiveCallsView.currentCallId);
          }
          else
          {
            JSONObject localJSONObject = new JSONObject();
            try
            {
              localJSONObject.put("Action", "Hold");
              localJSONObject.put("Call", ActiveCallsView.currentCallId);
              Log.v("SetSIP", new StringEntity(localJSONObject.toString()).toString());
              if (ServerClient.socket != null) {
                ServerClient.socket.send(localJSONObject.toString());
              }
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
            int i1 = ActiveCallsView.activeCallList.getFirstVisiblePosition();
            int i2 = ActiveCallsView.activeCallList.getHeaderViewsCount();
            View localView3 = ActiveCallsView.activeCallList.getChildAt(i - (i1 - i2));
            if (localView3 != null)
            {
              CallRowHolder localCallRowHolder3 = (CallRowHolder)localView3.getTag();
              localCallRowHolder3.stateIcon.setImageResource(R.drawable.hold);
              localCallRowHolder3.stateIcon.setTag(Integer.valueOf(R.drawable.hold));
              localCallRowHolder3.stateIcon.invalidate();
            }
          }
        }
        if ((paramString2.length() > 0) && (ServerClient.socket != null) && (ServerClient.socket.isOpen()))
        {
          try
          {
            // A Mobile dial needs a callback number. A non-blank server message is used first,
            // then the saved UserPhoneNumber. If both are blank, nothing is sent.
            if ((!ServerClient.getInstance().isEmptyIgnoringSpaces(ServerClient.getServerMessage())) || (!ServerClient.getInstance().isEmptyIgnoringSpaces(ServerClient.prefs.getString("UserPhoneNumber", ""))))
            {
              JSONObject localJSONObject3 = new JSONObject();
              localJSONObject3.put("Action", "Dial");
              localJSONObject3.put("Via", "Mobile");
              if (!ServerClient.getInstance().isEmptyIgnoringSpaces(ServerClient.getServerMessage())) {
                localJSONObject3.put("Mobile", ServerClient.getServerMessage());
              }
              else if ((ServerClient.prefs.getString("UserPhoneNumber", "") != null) || (!ServerClient.getInstance().isEmptyIgnoringSpaces(ServerClient.prefs.getString("UserPhoneNumber", ""))))
              {
                localJSONObject3.put("Mobile", ServerClient.prefs.getString("UserPhoneNumber", ""));
              }
              localJSONObject3.put("Dial", paramString2);
              localJSONObject3.put("ReqID", ServerClient.generateRandomId());
              Log.v("SetSIP", new StringEntity(localJSONObject3.toString()).toString());
              Log.d("userObj.toString()", localJSONObject3.toString());
              ServerClient.socket.send(localJSONObject3.toString());
            }
          }
          catch (UnsupportedEncodingException localUnsupportedEncodingException3)
          {
            Log.e("Error", "" + localUnsupportedEncodingException3);
            localUnsupportedEncodingException3.printStackTrace();
          }
          catch (JSONException localJSONException3)
          {
            localJSONException3.printStackTrace();
          }
        }
      }
      else
      {
        ActiveCallsView.activity.runOnUiThread(new MobileInputErrorRunnable(this));
      }
    }
  }
}
