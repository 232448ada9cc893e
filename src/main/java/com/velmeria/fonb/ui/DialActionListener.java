/*
 * Acts on the route and number chosen for a new call while others are active. For each of the
 * routes MobileIax, IPPhone and Mobile it removes spaces, checks the number, puts the current call
 * on hold over ServerClient's socket when it is not already held, and then dials: MobileIax
 * through activeCallsView.dialNumber, IPPhone and Mobile by sending a Dial JSON request with a
 * random ReqID. A rejected number posts the route's error alert to the UI thread. All call state
 * it reads and updates lives in ActiveCallsView's static fields.
 */
package com.velmeria.fonb.ui;

import android.util.Log;
import android.view.View;

import com.velmeria.fonb.R;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import com.velmeria.fonb.singleton.ServerClient;

class DialActionListener
  implements ResultCallback
{
  DialActionListener(ActiveCallsView activeCallsView)
  {
	  this.activeCallsView = activeCallsView;
  }
  
  final ActiveCallsView activeCallsView;
  
  @Override
  public void onResult(String route, String number)
  {
    // Cleared on every call, before the route is examined, so it is reset even when nothing is
    // dialed.
    ActiveCallsView.updatePending = false;
    // route must be non-null; a route other than the three handled ones only clears updatePending.
    if (route.equals("MobileIax"))
    {
      // An empty number sends nothing and shows no alert.
      if (number.length() > 0)
      {
        number = number.replace(" ", "");
        // Accepts 3 to 13 characters of digits, hyphens and plus signs after spaces are removed:
        // "12 34 5" becomes "12345" and passes, while "12" or "*21" fail and raise the alert.
        if (number.matches("^[0-9\\-\\+]{3,13}$"))
        {
          // Put the current call on hold before dialing the new number
          if ((ActiveCallsView.heldCallIds.contains(ActiveCallsView.currentCallId)) && (!ServerClient.getInstance().isEmptyIgnoringSpaces(ActiveCallsView.currentCallId)))
          {
            // heldCallIds and activeCalls are read as parallel lists: the position of
            // currentCallId in heldCallIds is used as the index of its row in activeCalls.
            int heldIndex = ActiveCallsView.heldCallIds.indexOf(ActiveCallsView.currentCallId);
            String callingState = ActiveCallsView.activeCalls.get(heldIndex).get("CallingPartyState");
            String calledState = ActiveCallsView.activeCalls.get(heldIndex).get("CalledPartyState");
            // Both party states must be present. One side OnHold with the other Down, in either
            // order, counts as already held and only logs; any other pair sends Hold.
            if ((callingState.equals("OnHold") && calledState.equals("Down")) || (calledState.equals("OnHold") && callingState.equals("Down")))
            {
              Log.d("Call Already On Hold %@", ActiveCallsView.currentCallId);
            }
            else
            {
              JSONObject holdRequest = new JSONObject();
              try
              {
                holdRequest.put("Action", "Hold");
                holdRequest.put("Call", ActiveCallsView.currentCallId);
                // The StringEntity exists only for this log line; if it throws, the Hold request
                // is not sent.
                Log.v("SetSIP", new StringEntity(holdRequest.toString()).toString());
                // The Hold send checks only that a socket exists, not that it is open.
                if (ServerClient.socket != null) {
                  ServerClient.socket.send(holdRequest.toString());
                }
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
              int firstVisible = ActiveCallsView.activeCallList.getFirstVisiblePosition();
              int headerCount = ActiveCallsView.activeCallList.getHeaderViewsCount();
              // Converts the data index to a visible child index: heldIndex 5 with firstVisible 3
              // and one header gives child 5 - (3 - 1) = 3; rows scrolled out of view yield null
              // and are left as they are.
              View row = ActiveCallsView.activeCallList.getChildAt(heldIndex - (firstVisible - headerCount));
              if (row != null)
              {
                // Each row's tag must be a CallRowHolder; the icon's tag is set to the drawable id
                // so it records which image is shown.
                CallRowHolder holder = (CallRowHolder)row.getTag();
                holder.stateIcon.setImageResource(R.drawable.hold);
                holder.stateIcon.setTag(R.drawable.hold);
                holder.stateIcon.invalidate();
              }
            }
          }
          if (number.length() > 0)
          {
            try
            {
              // Blocks the thread running onResult for half a second between the hold request and
              // the dial; an interrupt is printed and the dial still happens.
              Thread.sleep(500L);
            }
            catch (InterruptedException e)
            {
              e.printStackTrace();
            }
            // This route dials through the view rather than the socket, so no socket check is made
            // here.
            activeCallsView.dialNumber(number);
          }
        }
        else
        {
          // runOnUiThread lets the alert appear whichever thread delivered the result.
          ActiveCallsView.activity.runOnUiThread(new MobileIaxInputErrorRunnable(this));
        }
      }
    }
    else if (route.equals("IPPhone"))
    {
      if (number.length() > 0)
      {
        number = number.replace(" ", "");
        if (number.matches("^[0-9\\-\\+]{3,13}$"))
        {
          // Put the current call on hold before dialing the new number
          if ((ActiveCallsView.heldCallIds.contains(ActiveCallsView.currentCallId)) && (!ServerClient.getInstance().isEmptyIgnoringSpaces(ActiveCallsView.currentCallId)))
          {
            // Same hold step as the MobileIax branch.
            int heldIndex = ActiveCallsView.heldCallIds.indexOf(ActiveCallsView.currentCallId);
            String callingState = ActiveCallsView.activeCalls.get(heldIndex).get("CallingPartyState");
            String calledState = ActiveCallsView.activeCalls.get(heldIndex).get("CalledPartyState");
            if ((callingState.equals("OnHold") && calledState.equals("Down")) || (calledState.equals("OnHold") && callingState.equals("Down")))
            {
              Log.d("Call Already On Hold %@", ActiveCallsView.currentCallId);
            }
            else
            {
              JSONObject holdRequest = new JSONObject();
              try
              {
                holdRequest.put("Action", "Hold");
                holdRequest.put("Call", ActiveCallsView.currentCallId);
                Log.v("SetSIP", new StringEntity(holdRequest.toString()).toString());
                if (ServerClient.socket != null) {
                  ServerClient.socket.send(holdRequest.toString());
                }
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
              int firstVisible = ActiveCallsView.activeCallList.getFirstVisiblePosition();
              int headerCount = ActiveCallsView.activeCallList.getHeaderViewsCount();
              View row = ActiveCallsView.activeCallList.getChildAt(heldIndex - (firstVisible - headerCount));
              if (row != null)
              {
                CallRowHolder holder = (CallRowHolder)row.getTag();
                holder.stateIcon.setImageResource(R.drawable.hold);
                holder.stateIcon.setTag(R.drawable.hold);
                holder.stateIcon.invalidate();
              }
            }
          }
          // The Dial request is sent only over an open socket; otherwise the number is dropped
          // without a message.
          if ((number.length() > 0) && (ServerClient.socket != null) && (ServerClient.socket.isOpen()))
          {
            JSONObject dialRequest = new JSONObject();
            try
            {
              dialRequest.put("Action", "Dial");
              dialRequest.put("Via", "Phone");
              dialRequest.put("Dial", number);
              // ReqID carries a fresh random id from ServerClient for each Dial request.
              dialRequest.put("ReqID", ServerClient.generateRandomId());
              Log.v("SetSIP", new StringEntity(dialRequest.toString()).toString());
              ServerClient.socket.send(dialRequest.toString());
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
        else
        {
          ActiveCallsView.activity.runOnUiThread(new IpPhoneInputErrorRunnable(this));
        }
      }
    }
    else if (route.equals("Mobile") && (number.length() > 0))
    {
      number = number.replace(" ", "");
      if (number.matches("^[0-9\\-\\+]{3,13}$"))
      {
        // Put the current call on hold before dialing the new number
        if ((ActiveCallsView.heldCallIds.contains(ActiveCallsView.currentCallId)) && (!ServerClient.getInstance().isEmptyIgnoringSpaces(ActiveCallsView.currentCallId)))
        {
          // Same hold step as the other two routes.
          int heldIndex = ActiveCallsView.heldCallIds.indexOf(ActiveCallsView.currentCallId);
          String callingState = ActiveCallsView.activeCalls.get(heldIndex).get("CallingPartyState");
          String calledState = ActiveCallsView.activeCalls.get(heldIndex).get("CalledPartyState");
          if ((callingState.equals("OnHold") && calledState.equals("Down")) || (calledState.equals("OnHold") && callingState.equals("Down")))
          {
            Log.d("Call Already On Hold %@", ActiveCallsView.currentCallId);
          }
          else
          {
            JSONObject holdRequest = new JSONObject();
            try
            {
              holdRequest.put("Action", "Hold");
              holdRequest.put("Call", ActiveCallsView.currentCallId);
              Log.v("SetSIP", new StringEntity(holdRequest.toString()).toString());
              if (ServerClient.socket != null) {
                ServerClient.socket.send(holdRequest.toString());
              }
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
            int firstVisible = ActiveCallsView.activeCallList.getFirstVisiblePosition();
            int headerCount = ActiveCallsView.activeCallList.getHeaderViewsCount();
            View row = ActiveCallsView.activeCallList.getChildAt(heldIndex - (firstVisible - headerCount));
            if (row != null)
            {
              CallRowHolder holder = (CallRowHolder)row.getTag();
              holder.stateIcon.setImageResource(R.drawable.hold);
              holder.stateIcon.setTag(R.drawable.hold);
              holder.stateIcon.invalidate();
            }
          }
        }
        if ((number.length() > 0) && (ServerClient.socket != null) && (ServerClient.socket.isOpen()))
        {
          try
          {
            // A Dial via Mobile needs a callback number: either ServerClient's mobile number or
            // the UserPhoneNumber preference must be non-blank, or no request is sent and no
            // message shown.
            if ((!ServerClient.getInstance().isEmptyIgnoringSpaces(ServerClient.getMobileNumber())) || (!ServerClient.getInstance().isEmptyIgnoringSpaces(ServerClient.prefs.getString("UserPhoneNumber", ""))))
            {
              JSONObject dialRequest = new JSONObject();
              dialRequest.put("Action", "Dial");
              dialRequest.put("Via", "Mobile");
              // The ServerClient mobile number wins; the preference is used only when that is
              // blank, so a blank mobile number and a stored UserPhoneNumber send the stored one.
              if (!ServerClient.getInstance().isEmptyIgnoringSpaces(ServerClient.getMobileNumber())) {
                dialRequest.put("Mobile", ServerClient.getMobileNumber());
              }
              else if ((ServerClient.prefs.getString("UserPhoneNumber", "") != null) || (!ServerClient.getInstance().isEmptyIgnoringSpaces(ServerClient.prefs.getString("UserPhoneNumber", ""))))
              {
                dialRequest.put("Mobile", ServerClient.prefs.getString("UserPhoneNumber", ""));
              }
              dialRequest.put("Dial", number);
              dialRequest.put("ReqID", ServerClient.generateRandomId());
              Log.v("SetSIP", new StringEntity(dialRequest.toString()).toString());
              Log.d("userObj.toString()", dialRequest.toString());
              ServerClient.socket.send(dialRequest.toString());
            }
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
      else
      {
        // Shown for a Mobile-route number that fails the pattern check.
        ActiveCallsView.activity.runOnUiThread(new MobileInputErrorRunnable(this));
      }
    }
  }
}
