/*
 * Mirrors ContactIconsUpdater for the destination side, reading ServerClient.destHistoryJson and
 * adding an icon to CallHistDetail.destSourceIcons. It touches views, so it must run on the UI
 * thread. When no known source key is present, it only writes "Num" into fromPhoneNumberLabel. No
 * add-to-contact icon is touched.
 */
package com.velmeria.fonb.ui;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velmeria.fonb.R;
import com.velmeria.fonb.singleton.ServerClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class that represents a runnable used to update the source icons and display it in Call History Detail Activity.
 * 
 */

class PhoneBookDictRunnable implements Runnable {

	public void run() {

		try{

			ArrayList<String> sources=new ArrayList<String>();

			if(!ServerClient.getInstance().isEmptyIgnoringSpaces(CallHistDetail.fromPhoneNumberLabel.getText().toString()) && !CallHistDetail.fromPhoneNumberLabel.getText().toString().equals("")){
				JSONObject obj;
				JSONArray array;
				JSONObject tempObj;

				if(ServerClient.destHistoryJson != null)
				{
					obj = ServerClient.destHistoryJson;
					array = new JSONArray();
					// A one-element array, so the loop below runs exactly once, on obj.
					array.put(obj);
					Log.d("TAG1","PhoneBook Dict Obj "+obj.toString());

					if(obj.has("Internal") || obj.has("Highrise") || obj.has("MyContacts")||
							obj.has("GContacts") || obj.has("iPhone") || obj.has("AsteriskPhonebook") ||
							obj.has("Android") || obj.has("RingGroup") || obj.has("Sugar") || obj.has("Salesforce") || 
							obj.has("Vtiger") || obj.has("Queue"))
					{
						for(int i=0;i<array.length();i++)
						{
							tempObj = array.getJSONObject(i);
							Log.d("TAG1","JSON Obj "+tempObj.toString());

							// The number is set before the source check, so it is updated even on
							// the path that breaks out.
							if(tempObj.has("Num"))
								CallHistDetail.fromPhoneNumberLabel.setText(tempObj.getString("Num"));

							if(!tempObj.has("Internal") && !tempObj.has("Highrise") && !tempObj.has("MyContacts")&&
									!tempObj.has("GContacts") && !tempObj.has("iPhone") && !tempObj.has("AsteriskPhonebook")&&
									!tempObj.has("Android") && !tempObj.has("RingGroup") && !tempObj.has("Sugar")&&
									!tempObj.has("Salesforce") && !tempObj.has("Vtiger") && !tempObj.has("Queue"))

								break;

							else{
								ImageView icon = new ImageView(CallHistDetail.activity);
								icon.setLayoutParams(new ViewGroup.LayoutParams(
										ViewGroup.LayoutParams.WRAP_CONTENT,
										ViewGroup.LayoutParams.WRAP_CONTENT));

								// Stays the internal image when every matching key is JSON null.
								icon.setImageResource(R.drawable.internal);
								icon.setMaxHeight(38);
								icon.setMaxWidth(38);

								CallHistDetail.destSourceIcons.addView(icon);		

								Log.d("TAG1","JSON Obj "+tempObj.toString());
								// Later matches overwrite the image and tag, so the last source
								// found in this order, ending with Vtiger, decides the icon.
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
						// No known source: show the plain number
						Log.d("phoneBookDict", obj.getString("Num"));
						// getString throws JSONException when "Num" is missing. The Log.d call
						// above then fails first, so the label is left unchanged.
						CallHistDetail.fromPhoneNumberLabel.setText(obj.getString("Num"));
					}

					if(sources.size()>0){
						sources.clear();
					}

				}

			}
		} catch (JSONException e) {
			// The error is printed; icons already added stay in the layout.
			e.printStackTrace();
		}
	}
}
