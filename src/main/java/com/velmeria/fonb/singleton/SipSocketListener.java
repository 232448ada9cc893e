/*
 * Relays WebSocket events from the SIP server into ServerClient's static session state and its
 * listeners. A connect saves the typed login extension and starts IAX registration. Each text
 * frame is cut down to its outer JSON object and checked for three shapes in turn: a handshake
 * carrying Nonce, Message and FeedBacK, an IaxReady notice, and a ChannelsSummary. A
 * ChannelsSummary's Calls are matched against the stored LoginExtension to rebuild activeCalls,
 * inboundCalls and outboundCalls. A close either ends the session with a failure report or clears
 * it. The call lists, sessionToken, initialized and lastCallId are static fields reached through
 * ServerClient.
 */
package com.velmeria.fonb.singleton;

import android.content.SharedPreferences;
import android.util.Log;

import com.codebutler.android_websockets.WebSocketClient;
import com.velmeria.fonb.ui.AndroVoIP;
import com.velmeria.fonb.ui.MasterView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance is bound to one ServerClient, one action string and one preferences object at
 * construction, and the three final fields never change afterwards.
 */
class SipSocketListener implements WebSocketClient.Listener {

    /**
     * Only its socketCallback is used here, to report onReady after a good handshake and onFailure
     * on a nonce mismatch or a 744 close.
     */
    final ServerClient service;
    private final String action;
    /**
     * Source of DomainName and LoginExtension for matching, and target of the credential and
     * RewriteUpdate writes. LoginExtension in onConnect and hasActiveCalls below are written
     * through ServerClient.prefs instead.
     */
    private final SharedPreferences preferences;

    SipSocketListener(ServerClient serverClient, String action, SharedPreferences sharedPreferences) {
        this.service = serverClient;
        this.action = action;
        this.preferences = sharedPreferences;
    }

    /**
     * Runs once the socket opens and resets keepPassword, which onDisconnect sets back to true.
     * The login extension is saved only when the login form's username field exists, so a connect
     * without that form keeps whatever LoginExtension was stored before.
     */
    @Override
    public void onConnect() {
        Log.d("TAG", "Connected!");
        ServerClient.keepPassword = false;
        if (MasterView.usernameField != null) {
            String loginExtension = MasterView.usernameField.getText().toString();
            if (ServerClient.prefs.getString("LoginExtension", "") != null) {
                // After these two commits LoginExtension holds the field's current text, including
                // an empty string when the field is blank.
                ServerClient.prefs.edit().remove("LoginExtension").commit();
            }
            ServerClient.prefs.edit().putString("LoginExtension", loginExtension).commit();
        }
        if (action.equals("ReconnectMessage")) {
            // IAX registration starts on every connect, after LoginExtension has been committed.
            ServerClient.registerIax(preferences);
        } else {
            ServerClient.registerIax(preferences);
        }
    }


    /**
     * Parses one text frame. Every check below reads the same parsed object, so one frame can
     * enter more than one branch; a handshake frame whose Message is IaxReady also reaches the
     * IaxReady check. Any parse or key error outside the inner call-list try lands in the catch at
     * the end, and the frame is dropped after logging.
     */
    @Override
    public void onMessage(String s) {
        try {
            if (!(s.equals(null))) {
                // Text before the first '{' and after the last '}' is dropped, so 'data: {"a":1}
                // end' parses as {"a":1}. A frame with no '{' makes indexOf return -1, substring
                // throws, and the outer catch logs it.
                JSONObject obj2 = new JSONObject(s.substring(
                        s.indexOf("{"),
                        s.lastIndexOf("}") + 1));

                // The handshake branch needs all three keys present and non-null; FeedBacK is only
                // logged, never compared.
                if (!obj2.isNull("Nonce") && !obj2.isNull("Message") && !obj2.isNull("FeedBacK")) {
                    String nonce = obj2.getString("Nonce").toString();
                    String message = obj2.getString("Message").toString();
                    Log.d("Feedback", obj2.getString("FeedBacK").toString());
                    Log.d("Message", obj2.getString("Message").toString());
                    Log.d("Nonce", obj2.getString("Nonce").toString());
                    Log.d("MD5 Checking", ServerClient.md5Hash);
                    if (!(nonce.equals(null))) {
                        // The nonce must equal ServerClient.md5Hash ignoring case, so 'AB12'
                        // matches 'ab12'. Any other nonce goes to the license-limit failure in the
                        // else branch, whatever Message says.
                        if (nonce.equalsIgnoreCase(ServerClient.md5Hash)) {
                            if (!(message.equals(null))) {
                                // Only Message 'Ready' is acted on. Other messages with a matching
                                // nonce fall through to the checks below.
                                if (message.equals("Ready")) {
                                        // Once initialized is true (a 744 close sets it), a Ready
                                        // frame returns from onMessage at once, which also skips
                                        // the IaxReady and ChannelsSummary checks for that frame.
                                        if (ServerClient.initialized)
                                            return;
                                        ServerClient.sessionToken = "SIP Server is ready to use";
                                        // passThrough receives the ready text before any
                                        // preference is rewritten.
                                        ServerClient.passThrough(ServerClient.sessionToken);
                                        SharedPreferences.Editor editor = preferences.edit();
                                        // All three keys are removed first and re-added only from
                                        // non-empty values, so an empty iaxUsername or iaxPassword
                                        // leaves that key absent rather than holding an older
                                        // value.
                                        editor.remove("username");
                                        editor.remove("password");
                                        editor.remove("server");
                                    if(!ServerClient.iaxUsername.equals("")) {
                                        editor.putString("username", ServerClient.iaxUsername);
                                    }
                                    if(!ServerClient.iaxPassword.equals("")) {
                                        editor.putString("password", ServerClient.iaxPassword);
                                    }
                                        String server = preferences.getString("DomainName", "");
                                        // A DomainName with ':' keeps the part before it: "host:port"
                                        // stores "host", and "host" without a port stores "host".
                                        // If DomainName is empty, neither key is written.
                                        if (!(preferences.getString("DomainName", "").equals(""))) {
                                            if (preferences.getString("DomainName", "").contains(":")) {
                                                // If DomainName is only ':' the split returns an
                                                // empty array, the length guard keeps server as ':',
                                                // and that string is stored. ':5060' splits into an
                                                // empty first part and stores an empty server.
                                                String[] iaxServer = preferences.getString("DomainName", "").split(":");
                                                if (iaxServer.length > 0)
                                                    server = iaxServer[0];
                                            }
                                            // server and proxyServer always get the same value.
                                            // proxyServer is not among the keys removed above, so
                                            // with an empty DomainName it keeps its previous
                                            // value.
                                            editor.putString("server", server);
                                            editor.putString("proxyServer", server);
                                        }
                                        // commit() writes synchronously, so onReady below runs
                                        // only after the new credentials are stored.
                                        editor.commit();
                                        service.socketCallback.onReady(ServerClient.sessionToken);
                                }
                            }
                        } else {
                            // A nonce mismatch only sets sessionToken, echoes it and reports
                            // onFailure. initialized and the stored credentials are left as they
                            // were, so if initialized is still false a later frame with the right
                            // nonce can complete the handshake.
                            ServerClient.sessionToken = "The current defined users exceed the 5 user limit." +
                                    " Either upgrade to Unlimited FonB License or update your users.cfg to reflect" +
                                    " a maximum of 5 login user";
                            ServerClient.echo(ServerClient.sessionToken);
                            service.socketCallback.onFailure(ServerClient.sessionToken);
                        }
                    }
                }
                // Runs for every frame carrying Message and FeedBacK, handshake frames included,
                // and forwards only the exact text IaxReady to activeCallsListener. The nonce is
                // not checked here.
                if(!obj2.isNull("Message") && !obj2.isNull("FeedBacK")) {
                    String frameMessage = obj2.getString("Message");
                    Log.d("Message", obj2.getString("Message"));
                    if(!(frameMessage.equals(null))) {
                        if(frameMessage.equals("IaxReady")) {
                            if (ServerClient.activeCallsListener != null) {
                                ServerClient.activeCallsListener.onMessage(frameMessage);
                            }
                        }
                    }
                }
                // MessageType is compared through toString(), so a non-string value is matched by
                // its text form.
                if (!obj2.isNull("MessageType") && obj2.get("MessageType").toString().equals("ChannelsSummary")){
                    if (!obj2.isNull("Calls")) {
                        // getJSONArray throws if Calls is not an array. That happens outside the
                        // inner try, so the outer catch handles it and the lists stay unchanged.
                        JSONArray dataArray = obj2.getJSONArray("Calls");
                        Log.v("Calls Array", dataArray.toString());
                        // Exceptions from here on are caught just below and only printed. A
                        // failing entry ends the loop with the lists already cleared and partly
                        // refilled, and neither listener notification runs for this frame.
                        try {
                            // A non-empty array clears activeCalls, inboundCalls and outboundCalls
                            // before refilling them. An empty array goes to the else branch.
                            if (dataArray.length() > 0) {
                                // Each list is emptied before any entry is read, so after a full
                                // pass the lists hold only this summary's matches.
                                if (ServerClient.activeCalls.size() > 0)
                                    ServerClient.activeCalls.clear();
                                if (ServerClient.inboundCalls.size() > 0)
                                    ServerClient.inboundCalls.clear();
                                if (ServerClient.outboundCalls.size() > 0)
                                    ServerClient.outboundCalls.clear();
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject call = dataArray.getJSONObject(i);
                                    // Each entry overwrites lastCallId and stamps it as
                                    // ActiveCallID on the maps built from that entry. After the
                                    // loop it holds the last entry's ID.
                                    ServerClient.lastCallId = call.getString("ID");
                                    // Both party objects are required; a missing one throws and
                                    // ends the loop through the inner catch.
                                    JSONObject callingParty = call.getJSONObject("CallingParty");
                                    JSONObject calledParty = call.getJSONObject("CalledParty");
                                    // The entry is used when either party has a non-null
                                    // Extension, yet the getString calls below read Extension,
                                    // Type, Channel and MeetmeRoom from both parties. An entry
                                    // with only one side populated therefore throws into the inner
                                    // catch. Entries with neither Extension are skipped but have
                                    // already updated lastCallId.
                                    if ((!callingParty.isNull("Extension") && callingParty.has("Extension")) || (!calledParty.isNull("Extension") && calledParty.has("Extension"))) {
                                        String callerID = callingParty.getString("Extension");
                                        String calledID = calledParty.getString("Extension");
                                        String callingPartyType = callingParty.getString("Type");
                                        String calledPartyType = calledParty.getString("Type");
                                        String callingPartyChannel = callingParty.getString("Channel");
                                        String calledPartyChannel = calledParty.getString("Channel");
                                        String callingMeetmeRoom = callingParty.getString("MeetmeRoom");
                                        String calledMeetmeRoom = calledParty.getString("MeetmeRoom");
                                        // Java binds && tighter than ||, so this reads (calledID
                                        // is the login extension and the called side is not Down)
                                        // or calledMeetmeRoom equals the login extension. With
                                        // LoginExtension '201', calledID '201', called State
                                        // 'Down' and calledMeetmeRoom '201', the test is (true &&
                                        // false) || true, so the map is built. With
                                        // calledMeetmeRoom '300' it is not.
                                        if (calledID.equals(preferences.getString("LoginExtension", "")) &&
                                                !calledParty.getString("State").equals("Down") || calledMeetmeRoom.equals(preferences.getString("LoginExtension", ""))) {
                                            Log.d("##############SIP Outbound Channel##################", "");
                                            // This map is labeled Outbound while the login
                                            // extension is the called party. Extension,
                                            // MeetmeRoom, MeetmeUserNum, ReqID, State, Trying,
                                            // Type and Channel come from the calling party, and a
                                            // missing MeetmeUserNum or ReqID throws here.
                                            HashMap<String, String> outgoingCall = new HashMap<String, String>();
                                            outgoingCall.put("CallingPartyExtension", callingParty.getString("Extension"));
                                            outgoingCall.put("CalledPartyExtension", calledParty.getString("Extension"));
                                            outgoingCall.put("CalledPartyTrying", calledParty.getString("Trying"));
                                            outgoingCall.put("CallingPartyTrying", callingParty.getString("Trying"));
                                            outgoingCall.put("CalledPartyState", calledParty.getString("State"));
                                            outgoingCall.put("CallingPartyState", callingParty.getString("State"));
                                            outgoingCall.put("SIPChannelID", callingPartyChannel);
                                            outgoingCall.put("SIPCalledChannelID", calledPartyChannel);
                                            outgoingCall.put("CallingMeetMeRoom", callingParty.getString("MeetmeRoom"));
                                            outgoingCall.put("CalledMeetMeRoom", calledParty.getString("MeetmeRoom"));
                                            outgoingCall.put("CallingPartyType", callingParty.getString("Type"));
                                            outgoingCall.put("CalledPartyType", calledParty.getString("Type"));
                                            outgoingCall.put("Direction", "Outbound");
                                            outgoingCall.put("ActiveCallID", ServerClient.lastCallId);
                                            outgoingCall.put("Extension", callingParty.getString("Extension"));
                                            outgoingCall.put("MeetmeRoom", callingParty.getString("MeetmeRoom"));
                                            outgoingCall.put("MeetmeUserNum", callingParty.getString("MeetmeUserNum"));
                                            outgoingCall.put("ReqID", callingParty.getString("ReqID"));
                                            outgoingCall.put("State", callingParty.getString("State"));
                                            outgoingCall.put("Trying", callingParty.getString("Trying"));
                                            outgoingCall.put("Type", callingParty.getString("Type"));
                                            outgoingCall.put("Channel", callingParty.getString("Channel"));
                                            // contains() relies on HashMap.equals, which compares
                                            // every key and value. An identical map built by a
                                            // later block or entry is not added twice, while maps
                                            // differing in any field, such as ActiveCallID, both
                                            // stay.
                                            if (!ServerClient.activeCalls.contains(outgoingCall))
                                                ServerClient.activeCalls.add(outgoingCall);
                                            if (!ServerClient.outboundCalls.contains(outgoingCall))
                                                ServerClient.outboundCalls.add(outgoingCall);
                                        }
                                        // Inbound maps go to activeCalls and inboundCalls.
                                        // Outbound maps go to activeCalls and callHistory.
                                        if (callerID.equals(preferences.getString("LoginExtension", "")) &&
                                                !callingParty.getString("State").equals("Down") || callingMeetmeRoom.equals(preferences.getString("LoginExtension", ""))) {
                                            Log.d("---------------------SIP Inbound Channel------------------------", "");
                                            // Mirror of the first block. The login extension is
                                            // the calling party, the map is labeled Inbound, and
                                            // the single-party keys come from the called party.
                                            HashMap<String, String> incomingCall = new HashMap<String, String>();
                                            incomingCall.put("CallingPartyExtension", callingParty.getString("Extension"));
                                            incomingCall.put("CalledPartyExtension", calledParty.getString("Extension"));
                                            incomingCall.put("CalledPartyTrying", calledParty.getString("Trying"));
                                            incomingCall.put("CallingPartyTrying", callingParty.getString("Trying"));
                                            incomingCall.put("CalledPartyState", calledParty.getString("State"));
                                            incomingCall.put("CallingPartyState", callingParty.getString("State"));
                                            incomingCall.put("SIPChannelID", callingPartyChannel);
                                            incomingCall.put("SIPCalledChannelID", calledPartyChannel);
                                            incomingCall.put("CallingMeetMeRoom", callingParty.getString("MeetmeRoom"));
                                            incomingCall.put("CalledMeetMeRoom", calledParty.getString("MeetmeRoom"));
                                            incomingCall.put("CallingPartyType", callingParty.getString("Type"));
                                            incomingCall.put("CalledPartyType", calledParty.getString("Type"));
                                            incomingCall.put("Direction", "Inbound");
                                            incomingCall.put("ActiveCallID", ServerClient.lastCallId);
                                            incomingCall.put("Extension", calledParty.getString("Extension"));
                                            incomingCall.put("MeetmeRoom", calledParty.getString("MeetmeRoom"));
                                            incomingCall.put("MeetmeUserNum", calledParty.getString("MeetmeUserNum"));
                                            incomingCall.put("ReqID", calledParty.getString("ReqID"));
                                            incomingCall.put("State", calledParty.getString("State"));
                                            incomingCall.put("Trying", calledParty.getString("Trying"));
                                            incomingCall.put("Type", calledParty.getString("Type"));
                                            incomingCall.put("Channel", calledParty.getString("Channel"));
                                            if (!ServerClient.activeCalls.contains(incomingCall))
                                                ServerClient.activeCalls.add(incomingCall);
                                            if (!ServerClient.inboundCalls.contains(incomingCall))
                                                ServerClient.inboundCalls.add(incomingCall);
                                        }
                                        // Builds the same map as the first block, chosen when the
                                        // login extension is the called party and the calling side
                                        // is not Down. When this and the first condition both
                                        // hold, the two maps are equal and contains() keeps one
                                        // copy.
                                        if (calledID.equals(preferences.getString("LoginExtension", "")) &&
                                                !callingParty.getString("State").equals("Down") || calledMeetmeRoom.equals(preferences.getString("LoginExtension", ""))) {
                                            Log.d(" ========== SIP Outbound Channel =========== ", "");
                                            HashMap<String, String> outgoingCall = new HashMap<String, String>();
                                            outgoingCall.put("CallingPartyExtension", callingParty.getString("Extension"));
                                            outgoingCall.put("CalledPartyExtension", calledParty.getString("Extension"));
                                            outgoingCall.put("CalledPartyTrying", calledParty.getString("Trying"));
                                            outgoingCall.put("CallingPartyTrying", callingParty.getString("Trying"));
                                            outgoingCall.put("CalledPartyState", calledParty.getString("State"));
                                            outgoingCall.put("CallingPartyState", callingParty.getString("State"));
                                            outgoingCall.put("SIPChannelID", callingPartyChannel);
                                            outgoingCall.put("SIPCalledChannelID", calledPartyChannel);
                                            outgoingCall.put("CallingMeetMeRoom", callingParty.getString("MeetmeRoom"));
                                            outgoingCall.put("CalledMeetMeRoom", calledParty.getString("MeetmeRoom"));
                                            outgoingCall.put("CallingPartyType", callingParty.getString("Type"));
                                            outgoingCall.put("CalledPartyType", calledParty.getString("Type"));
                                            outgoingCall.put("Direction", "Outbound");
                                            outgoingCall.put("ActiveCallID", ServerClient.lastCallId);
                                            outgoingCall.put("Extension", callingParty.getString("Extension"));
                                            outgoingCall.put("MeetmeRoom", callingParty.getString("MeetmeRoom"));
                                            outgoingCall.put("MeetmeUserNum", callingParty.getString("MeetmeUserNum"));
                                            outgoingCall.put("ReqID", callingParty.getString("ReqID"));
                                            outgoingCall.put("State", callingParty.getString("State"));
                                            outgoingCall.put("Trying", callingParty.getString("Trying"));
                                            outgoingCall.put("Type", callingParty.getString("Type"));
                                            outgoingCall.put("Channel", callingParty.getString("Channel"));
                                            if (!ServerClient.activeCalls.contains(outgoingCall))
                                                ServerClient.activeCalls.add(outgoingCall);
                                            if (!ServerClient.outboundCalls.contains(outgoingCall))
                                                ServerClient.outboundCalls.add(outgoingCall);
                                        }
                                        // Builds the same map as the second block, chosen when the
                                        // login extension is the calling party and the called side
                                        // is not Down. Equal maps are again kept once.
                                        if (callerID.equals(preferences.getString("LoginExtension", "")) &&
                                                !calledParty.getString("State").equals("Down") || callingMeetmeRoom.equals(preferences.getString("LoginExtension", ""))) {
                                            Log.d("////////////////// SIP Inbound Channel //////////////////////////", "");
                                            HashMap<String, String> inboundCall = new HashMap<String, String>();
                                            inboundCall.put("CallingPartyExtension", callingParty.getString("Extension"));
                                            inboundCall.put("CalledPartyExtension", calledParty.getString("Extension"));
                                            inboundCall.put("CalledPartyTrying", calledParty.getString("Trying"));
                                            inboundCall.put("CallingPartyTrying", callingParty.getString("Trying"));
                                            inboundCall.put("CalledPartyState", calledParty.getString("State"));
                                            inboundCall.put("CallingPartyState", callingParty.getString("State"));
                                            inboundCall.put("SIPChannelID", callingPartyChannel);
                                            inboundCall.put("SIPCalledChannelID", calledPartyChannel);
                                            inboundCall.put("CallingMeetMeRoom", callingParty.getString("MeetmeRoom"));
                                            inboundCall.put("CalledMeetMeRoom", calledParty.getString("MeetmeRoom"));
                                            inboundCall.put("CallingPartyType", callingParty.getString("Type"));
                                            inboundCall.put("CalledPartyType", calledParty.getString("Type"));
                                            inboundCall.put("Direction", "Inbound");
                                            inboundCall.put("ActiveCallID", ServerClient.lastCallId);
                                            inboundCall.put("Extension", calledParty.getString("Extension"));
                                            inboundCall.put("MeetmeRoom", calledParty.getString("MeetmeRoom"));
                                            inboundCall.put("MeetmeUserNum", calledParty.getString("MeetmeUserNum"));
                                            inboundCall.put("ReqID", calledParty.getString("ReqID"));
                                            inboundCall.put("State", calledParty.getString("State"));
                                            inboundCall.put("Trying", calledParty.getString("Trying"));
                                            inboundCall.put("Type", calledParty.getString("Type"));
                                            inboundCall.put("Channel", calledParty.getString("Channel"));
                                            if (!ServerClient.activeCalls.contains(inboundCall))
                                                ServerClient.activeCalls.add(inboundCall);
                                            if (!ServerClient.inboundCalls.contains(inboundCall))
                                                ServerClient.inboundCalls.add(inboundCall);
                                        }
                                    }
                                }
                                // Both checks below run once per summary, after all entries.
                                // activeCalls is filled together with one of the direction lists,
                                // so it is empty exactly when both are, and at most one of the two
                                // blocks runs.
                                if (ServerClient.outboundCalls.size() > 0 || ServerClient.inboundCalls.size() > 0) {
                                    if (ServerClient.activeCallsListener != null) {
                                        // hasActiveCalls is written only when a listener is
                                        // registered. Without one the flag keeps its previous
                                        // value even though the lists changed.
                                        ServerClient.prefs.edit().putBoolean("hasActiveCalls", true).commit();
                                        // The listener receives the live activeCalls list, not a
                                        // copy, so the next summary's clear() changes what it
                                        // holds.
                                        ServerClient.activeCallsListener.onCallsUpdated(ServerClient.activeCalls);
                                    }
                                }
                                // Reached when no entry matched the login extension, for example a
                                // summary that lists only other extensions' calls.
                                if(ServerClient.activeCalls.size() == 0) {
                                    ServerClient.activeCalls.clear();
                                    ServerClient.outboundCalls.clear();
                                    ServerClient.inboundCalls.clear();
                                    if (ServerClient.activeCallsListener != null) {
                                        ServerClient.prefs.edit().putBoolean("hasActiveCalls", false).commit();
                                        ServerClient.activeCallsListener.onCallsCleared(ServerClient.activeCalls);
                                    }
                                }
                            } else {
                                // An empty Calls array clears only activeCalls. inboundCalls and
                                // callHistory keep their contents.
                                if (ServerClient.activeCalls.size() > 0)
                                    ServerClient.activeCalls.clear();
                                // As in the non-empty case, the flag and onCallsCleared depend on
                                // a registered listener, and the emptied list is passed by
                                // reference.
                                if (ServerClient.activeCallsListener != null) {
                                    ServerClient.prefs.edit().putBoolean("hasActiveCalls", false).commit();
                                    ServerClient.activeCallsListener.onCallsCleared(ServerClient.activeCalls);
                                }
                            }
                        } catch (Exception e) {
                            // Only printed; no listener is told that this summary failed.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }catch (Exception e) {
            // Logs the exception message at verbose level and drops the frame; nothing is reported
            // to socketCallback.
            Log.v("Json exception", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Binary frames are only logged as hex and never parsed.
     */
    @Override
    public void onMessage(byte[] data) {
        Log.d("TAG", String.format("Got binary message! %s", ServerClient.bytesToHex(data)));
    }

    /**
     * Runs when the socket closes. Code 744 marks the session initialized, drops PhoneBCookie, ends
     * the session on the login form and reports failure. Any other code clears the session.
     */
    @Override
    public void onDisconnect(int code, String reason) {
        Log.d("TAG", String.format("Disconnected! Code: %d Reason: %s", code, reason));
        // keepPassword becomes true on every close, whatever the code; onConnect resets it to
        // false.
        ServerClient.keepPassword = true;
        if(code == 744) {
            // With initialized true, a later Ready handshake frame returns early in onMessage
            // instead of rewriting credentials.
            ServerClient.initialized = true;
            ServerClient.reloading = false;
            ServerClient.keepSession = true;
            // RewriteUpdate is batched on editor, while the cookie removal commits on its own
            // editor at once.
            SharedPreferences.Editor editor = preferences.edit();
            if(!(ServerClient.keepPassword) && preferences.getString("LoginPassword", "") != null)
                preferences.edit().remove("LoginPassword").commit();
            if(preferences.getString("PhoneBCookie", "") != null)
                preferences.edit().remove("PhoneBCookie").commit();
            editor.putBoolean("RewriteUpdate", false);
            // The stored RewriteUpdate flag and ServerClient's in-memory pending flag are both set
            // false, so the two agree.
            ServerClient.setRewriteUpdatePending(false);
            editor.commit();
            // endSession runs before the failure text is echoed and passed to onFailure.
            AndroVoIP.endSession();
            ServerClient.sessionToken = "Websocket Failed!";
            ServerClient.echo(ServerClient.sessionToken);
            service.socketCallback.onFailure(ServerClient.sessionToken);
        }
        else {
            Log.d("TAG1", "Websocket Disconnect called");
            // This path reports nothing to socketCallback, and keepSession is lowered only after
            // clearSession returns.
            ServerClient.clearSession(ServerClient.prefs);
            ServerClient.keepSession = false;
        }
    }

    /**
     * Errors are only logged; no flag changes and no listener is told.
     */
    @Override
    public void onError(Exception e) {
        Log.e("TAG", "Error!", e);
    }
}
