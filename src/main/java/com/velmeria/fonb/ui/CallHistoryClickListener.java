/*
 * When a row is clicked, reads one call record from the history's JSON array and copies its fields
 * into string extras on an Intent for CallHistDetail. It then starts that activity for a result
 * under CallHistory.requestFilter. The names of the calling party and of the call owner come from
 * the first contact-source key found in each object, falling back to the bare number. Every extra
 * is added only after all lookups succeed, so the detail screen opens with either the full set of
 * extras or none.
 */
package com.velmeria.fonb.ui;

import android.content.Intent;
import android.view.View;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens CallHistDetail for one row. The position is fixed at construction; a row of a search
 * carries its own index in history.callHistoryArray, any other row's position indexes it directly.
 */
class CallHistoryClickListener implements View.OnClickListener {
	/**
	 * The adapter whose items list supplies the row map and whose history activity supplies the
	 * JSON array and launches the detail screen.
	 */
	final CallHistoryAdapter owner;
	private final int position;

	CallHistoryClickListener(CallHistoryAdapter adapter, int position) {
		this.owner = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
	    Intent intent = new Intent(owner.history, CallHistDetail.class);
	    
		// With an empty history nothing is parsed, but the detail screen is still started with an
		// intent that carries no extras.
		if(owner.history.callHistoryArray.length()>0){			
			try {
			    // A searched row carries its index in the whole history. Throws JSONException when
			    // the index is outside the array.
			    Object index = ((HashMap) owner.items.get(position)).get("index");
			    // The "index" value must be an Integer; any other type fails this cast with a
			    // ClassCastException, which the JSONException handler below does not catch.
			    JSONObject callUser = owner.history.callHistoryArray.getJSONObject(index != null ? (Integer) index : position);
			    
			    // CallerClid, Direction, CallOwner, Src and Dst, each object with its Num, are
			    // required. A missing key throws JSONException and skips every putExtra below.
			    JSONObject callerClid = callUser.getJSONObject("CallerClid");						
				String CallDestNum = callerClid.getString("Num");						
				String direction = callUser.getString("Direction");
										    
				JSONObject callOwner = callUser.getJSONObject("CallOwner");
				String CallOwnerNum = callOwner.getString("Num");
				
				JSONObject SrcObj = callUser.getJSONObject("Src");
			    String SrcNum = SrcObj.getString("Num");

			    JSONObject DstObj = callUser.getJSONObject("Dst");
				String DstNum = DstObj.getString("Num");
				
				String Recording;
				// A missing key, a JSON null, and a value that ServerClient's
				// isEmptyIgnoringSpaces check reports empty all become "no recording".
				if (callUser.has("recordingfile")&&!callUser.isNull("recordingfile")) {
					if(com.velmeria.fonb.singleton.ServerClient.getInstance().isEmptyIgnoringSpaces(callUser.getString("recordingfile"))){									
						Recording = "no recording";
					}else{									
						Recording = callUser.getString("recordingfile");
					}
				}else{
					Recording = "no recording";
				}
				
				// Both voicemail values keep these defaults unless VoiceMail holds an object that
				// has UrlParams.
				JSONObject voiceMailObject;
				String RecordingFileName = "";
				String Voicemail = "no voicemail";

				if (callUser.has("VoiceMail")&&!callUser.isNull("VoiceMail")) {
					// An empty string leaves the defaults in place; any other value that is not an
					// object makes getJSONObject throw.
					if (callUser.getString("VoiceMail").equals("")) {													
					}else{									
						voiceMailObject = callUser.getJSONObject("VoiceMail");							
					
						if (voiceMailObject != null) {
							if (voiceMailObject.has("UrlParams")) {
								// Once UrlParams is present, FileName is required as well.
								RecordingFileName = voiceMailObject.getString("FileName");
								Voicemail = voiceMailObject.getString("UrlParams");																				
							}													
						}
					}
				}
				
								
				// DateDetailed, duration and HighriseNoteId are required, while DateSummary falls
				// back to fixed text when it is absent or JSON null.
				String DateDetailed = callUser.getString("DateDetailed");
				String Duration = callUser.getString("duration");
				String HighRiseID = callUser.getString("HighriseNoteId");
				String DateSummary;
				if (callUser.has("DateSummary")&&!callUser.isNull("DateSummary")) {						
					DateSummary = callUser.getString("DateSummary");
				}else {
					DateSummary = "no summary available";
				}
				
				
				
				
				// Start Fetching data for the Data needed for table//							
				String LocalID = callUser.getString("Id");
				// Each of these record fields is required; one missing key ends parsing before any
				// extra is set.
				String AccountCode =callUser.getString("accountcode");
				String AMAFlags =callUser.getString("amaflags");
				String BillSec =callUser.getString("billsec");
				String CallDate =callUser.getString("calldate");
				String CallID =callUser.getString("callid");
				String Channel =callUser.getString("channel");
				String Clid =callUser.getString("clid");
				String DContext =callUser.getString("dcontext");
				String DisPosition =callUser.getString("disposition");
				String DstChannel =callUser.getString("dstchannel");
				String DstName =callUser.getString("dstname");
				String LastApp = callUser.getString("lastapp");					
				String LastData =callUser.getString("lastdata");
				String UniqueID =callUser.getString("uniqueid");						
				
				String[] curCid;
				String CallDestName;
				// The caller name is taken from the first of these keys found, in this order, with
				// Num as the last resort. An Internal value is split on commas: "101,Front Desk"
				// yields "Front Desk", and a value with no comma is used whole. The first six keys
				// are taken when present at all, the later five only when they are not JSON null.
				if(callerClid.has("Internal")){								
					curCid = callerClid.getString("Internal").split(",");									
					if(curCid.length>1){
						CallDestName = curCid[1];
						CallDestName.replaceAll("\\s+","");
							
					}else{
						CallDestName = curCid[0];
					}									
				}else if(callerClid.has("Highrise")){
					CallDestName = callerClid.getString("Highrise");
				}else if(callerClid.has("MyContacts")){
				    CallDestName = callerClid.getString("MyContacts");
				}else if(callerClid.has("GContacts")){
				    CallDestName = callerClid.getString("GContacts");									  
				}else if(callerClid.has("iPhone")){
				    CallDestName = callerClid.getString("iPhone");
				}else if(callerClid.has("AsteriskPhonebook")){
				    CallDestName = callerClid.getString("AsteriskPhonebook");
				}else if(  callerClid.has("Android") && !callerClid.isNull("Android")){
					CallDestName = callerClid.getString("Android");						    
				}else if(  callerClid.has("Queue") && !callerClid.isNull("Queue")){
					CallDestName = callerClid.getString("Queue");					
				}else if(  callerClid.has("RingGroup") && !callerClid.isNull("RingGroup")){
					CallDestName = callerClid.getString("RingGroup");			
				}else if(  callerClid.has("Sugar") && !callerClid.isNull("Sugar")){
					CallDestName = callerClid.getString("Sugar");			
				}else if(  callerClid.has("Salesforce") && !callerClid.isNull("Salesforce")){
					CallDestName = callerClid.getString("Salesforce");			
				}else if(  callerClid.has("Vtiger") && !callerClid.isNull("Vtiger")){
					CallDestName = callerClid.getString("Vtiger");			
				}else{
				    CallDestName = callerClid.getString("Num");	
				}
				
				
												    		  									
				// The owner's name is chosen in the same key order as the caller's, with the same
				// comma split for Internal values.
				String CallOwnerName;
				if (callOwner.has("Internal")) {
					curCid = callOwner.getString("Internal").split(",");										
					if(curCid.length>1){
						CallOwnerName = curCid[1];
						CallOwnerName.replaceAll("\\s+","");									
					}else{
						CallOwnerName = curCid[0];
					}                                                                                                                
				
				}else if(callOwner.has("Highrise")){
				    CallOwnerName = callOwner.getString("Highrise");					    
				}else if(callOwner.has("MyContacts")){
				    CallOwnerName = callOwner.getString("MyContacts");
				}else if(callOwner.has("GContacts")){
				    CallOwnerName = callOwner.getString("GContacts");
				}else if(callOwner.has("iPhone")){
				    CallOwnerName = callOwner.getString("iPhone");
				}else if(callOwner.has("AsteriskPhonebook")){
					CallOwnerName = callOwner.getString("AsteriskPhonebook");
				}else if(callOwner.has("Android") && !callOwner.isNull("Android")){
					CallOwnerName = callOwner.getString("Android");						    
				}else if(  callOwner.has("Queue") && !callOwner.isNull("Queue")){
					CallOwnerName = callOwner.getString("Queue");										
				}else if(  callOwner.has("RingGroup") && !callOwner.isNull("RingGroup")){
					CallOwnerName = callOwner.getString("RingGroup");										
				}else if(  callOwner.has("Sugar") && !callOwner.isNull("Sugar")){
					CallOwnerName = callOwner.getString("Sugar");										
				}else if(  callOwner.has("Salesforce") && !callOwner.isNull("Salesforce")){
					CallOwnerName = callOwner.getString("Salesforce");										
				}else if(  callOwner.has("Vtiger") && !callOwner.isNull("Vtiger")){
					CallOwnerName = callOwner.getString("Vtiger");										
				}else{
				    CallOwnerName = callOwner.getString("Num");		
				}
								
				
												
				// All extras are added together at this point, so the detail screen receives them
				// only when every required field above was found.
				intent.putExtra("CallingPartyNum", SrcNum);
				intent.putExtra("CalledPartyNum", DstNum);
				intent.putExtra("CallDestNum", CallDestNum);
				intent.putExtra("CallDestName", CallDestName);									
				intent.putExtra("CallOwnerNum", CallOwnerNum);
				intent.putExtra("CallOwnerName", CallOwnerName);
				intent.putExtra("Direction", direction);												
				intent.putExtra("RecordingFile", Recording);
				intent.putExtra("DateDetailed", DateDetailed);
				intent.putExtra("Duration", Duration);
				intent.putExtra("HighRiseID", HighRiseID);
				intent.putExtra("DateSummary", DateSummary);
				intent.putExtra("LocalID", LocalID);
				intent.putExtra("AccountCode", AccountCode);
				intent.putExtra("AMAFlags", AMAFlags);
				intent.putExtra("BillSec", BillSec);
				intent.putExtra("CallDate", CallDate);
				intent.putExtra("CallID", CallID);
				intent.putExtra("Channel", Channel);
				intent.putExtra("Clid", Clid);
				intent.putExtra("DContext", DContext);
				intent.putExtra("DisPosition", DisPosition);
				intent.putExtra("DstChannel", DstChannel);
				intent.putExtra("DstName", DstName);
				intent.putExtra("LastApp", LastApp);
				intent.putExtra("LastData", LastData);
				intent.putExtra("UniqueID", UniqueID);
				intent.putExtra("Voicemail", Voicemail);
				intent.putExtra("VoicemailFileName", RecordingFileName);
			} catch (JSONException e) {
				// A parse failure is only logged; the activity below still starts, carrying no
				// extras.
				e.printStackTrace();
			}

		}	
		// This runs for empty and failed cases too, and CallHistory receives the result under
		// requestFilter.
		owner.history.startActivityForResult(intent, CallHistory.requestFilter );
	}
}
