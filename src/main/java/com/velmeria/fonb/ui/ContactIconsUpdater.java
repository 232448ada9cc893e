/*
 * Shows where the number on the call-detail screen's owner side comes from, as source icons built
 * from ServerClient.ownerHistoryJson. It touches views, so it must run on the UI thread. The JSON
 * object is wrapped in a one-element array, so the loop body runs once. If the object holds any of
 * twelve known source keys, the add-to-contact icon is hidden, the label takes the "Num" value and
 * one icon is appended to CallHistDetail.ownerSourceIcons. If it holds none, the add-to-contact
 * icon is shown instead. Nothing happens when the label is blank or the JSON is null.
 */
package com.velmeria.fonb.ui;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velmeria.fonb.R;
import com.velmeria.fonb.singleton.ServerClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * The class that represents a runnable used to update the source icons and display it in Call History Detail Activity.
 *
 */

class ContactIconsUpdater implements Runnable {
	
	public void run() {
		
		try
		{
			
			
			ArrayList<String> sources=new ArrayList<String>();

			// Works only when the number label has text; the second test also rejects the plain
			// empty string.
			if(!ServerClient.getInstance().isEmptyIgnoringSpaces(CallHistDetail.phoneNumberLabel.getText().toString()) && !CallHistDetail.phoneNumberLabel.getText().toString().equals("")){
			
				JSONObject obj;
				JSONArray array;
				JSONObject tempObj;

				if(ServerClient.ownerHistoryJson != null)
				{
					obj = ServerClient.ownerHistoryJson;
					// Wrapping the single object in an array lets the loop below read it by index;
					// array.length() is always 1 here.
					array = new JSONArray();
					array.put(obj);
					Log.d("TAG1","Phone Book Obj "+obj.toString());

					// A key counts here even when its value is JSON null, so such an object still
					// gets an icon.
					if(obj.has("Internal") || obj.has("Highrise") || obj.has("MyContacts")||
							obj.has("GContacts") || obj.has("iPhone") || obj.has("AsteriskPhonebook") ||
							obj.has("Android") || obj.has("RingGroup") || obj.has("Sugar") || obj.has("Salesforce") || 
							obj.has("Vtiger") || obj.has("Queue"))
					{

						for(int i=0;i<array.length();i++)
						{
							tempObj = array.getJSONObject(i);
							// Hidden first; it is shown again only on the branch that finds no
							// source key.
							CallHistDetail.addToContactIcon.setVisibility(View.GONE);
							Log.d("TAG1","JSON Obj "+tempObj.toString());

							if(!tempObj.has("Internal") && !tempObj.has("Highrise") && !tempObj.has("MyContacts")&&
									!tempObj.has("GContacts") && !tempObj.has("iPhone") && !tempObj.has("AsteriskPhonebook")&&
									!tempObj.has("Android") && !tempObj.has("RingGroup") && !tempObj.has("Sugar")&&
									!tempObj.has("Salesforce") && !tempObj.has("Vtiger") && !tempObj.has("Queue"))

							{

								CallHistDetail.addToContactIcon.setVisibility(View.VISIBLE);
								break;
							}


							else {	

								// Replaces the shown number with the server's "Num" value, so the
								// label may change format after this runs.
								if(tempObj.has("Num"))
									CallHistDetail.phoneNumberLabel.setText(tempObj.getString("Num"));

								// Only one ImageView is created per run, however many sources
								// match.
								ImageView icon = new ImageView(CallHistDetail.activity);
								icon.setLayoutParams(new ViewGroup.LayoutParams(
										ViewGroup.LayoutParams.WRAP_CONTENT,
										ViewGroup.LayoutParams.WRAP_CONTENT));

								// Default image: if every matching key holds JSON null, none of
								// the tests below fire and the icon stays as the internal image.
								icon.setImageResource(R.drawable.internal);
								icon.setMaxHeight(38);
								icon.setMaxWidth(38);

								CallHistDetail.ownerSourceIcons.addView(icon);		

								Log.d("TAG1","JSON Obj "+tempObj.toString());
								// Each non-null source overwrites the image and tag, so the last
								// match in this order wins. For example,
								// {"Num":"100","Highrise":{},"Sugar":{}} ends with the sugar image
								// and tag, and sources ["Highrise","Sugar"].
								if(tempObj.has("Internal") && !tempObj.isNull("Internal")){

									icon.setImageResource(R.drawable.internal);
									icon.setTag(R.drawable.internal);
									sources.add("Internal");
								}
								if(tempObj.has("Highrise") && !tempObj.isNull("Highrise")){

									icon.setImageResource(R.drawable.highrise);
									icon.setTag(R.drawable.highrise);
									sources.add("Highrise");
								}
								if(tempObj.has("MyContacts") && !tempObj.isNull("MyContacts")){


									icon.setImageResource(R.drawable.my_contacts);
									icon.setTag(R.drawable.my_contacts);
									sources.add("MyContacts");

								}
								if(tempObj.has("GContacts")  && !tempObj.isNull("GContacts")){


									icon.setImageResource(R.drawable.gcontacts);
									icon.setTag(R.drawable.gcontacts);
									sources.add("GContacts");

								}
								if(tempObj.has("iPhone") && !tempObj.isNull("iPhone")){

									icon.setImageResource(R.drawable.apple_contct_icon);
									icon.setTag(R.drawable.apple_contct_icon);

									sources.add("iPhone");
								}
								if(tempObj.has("AsteriskPhonebook") && !tempObj.isNull("AsteriskPhonebook")){

									icon.setImageResource(R.drawable.speed_dial);
									icon.setTag(R.drawable.speed_dial);

									sources.add("AsteriskPhonebook");
								}
								if(tempObj.has("Android") && !tempObj.isNull("Android")){

									icon.setImageResource(R.drawable.icon_android);
									icon.setTag(R.drawable.icon_android);
									sources.add("Android");
								}
								if(tempObj.has("Queue") && !tempObj.isNull("Queue")){

									icon.setImageResource(R.drawable.queues);
									icon.setTag(R.drawable.queues);
									sources.add("Queue");
								}
								if(tempObj.has("RingGroup") && !tempObj.isNull("RingGroup")){

									icon.setImageResource(R.drawable.ring_group);
									icon.setTag(R.drawable.ring_group);
									sources.add("RingGroup");
								}
								if(tempObj.has("Sugar") && !tempObj.isNull("Sugar")){

									icon.setImageResource(R.drawable.sugar);
									icon.setTag(R.drawable.sugar);
									sources.add("Sugar");
								}
								if(tempObj.has("Salesforce") && !tempObj.isNull("Salesforce")){

									icon.setImageResource(R.drawable.salesforce);
									icon.setTag(R.drawable.salesforce);
									sources.add("Salesforce");
								}
								if(tempObj.has("Vtiger") && !tempObj.isNull("Vtiger")){

									icon.setImageResource(R.drawable.vtiger);
									icon.setTag(R.drawable.vtiger);
									sources.add("Vtiger");
								}
							}
						}
					}
					else
					{
						// No known source: offer to add the contact and show the plain number
						CallHistDetail.addToContactIcon.setVisibility(View.VISIBLE);
						// getJSONObject(0) is the same object as obj, since the array holds just
						// that one entry.
						tempObj = array.getJSONObject(0);
						if(tempObj.has("Num"))
							CallHistDetail.phoneNumberLabel.setText(tempObj.getString("Num"));
					}

					if(sources.size()>0){
						sources.clear();
					}
				}
			}

		} catch (JSONException e) {

			// A JSON error is printed and ignored, and any view changes made before it stay in
			// place.
			e.printStackTrace();
		}

	}

}
