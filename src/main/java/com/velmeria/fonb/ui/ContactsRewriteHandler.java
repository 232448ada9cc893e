/*
 * On a "ContactsRewrite" message, rewrites Contacts.filterType from a display label or a short
 * code into a filter code, then reloads the contacts. A null or blank filter is left as it is, but
 * the reload still runs.
 */
package com.velmeria.fonb.ui;

import android.os.Handler;
import android.os.Message;

class ContactsRewriteHandler extends Handler {
	public void handleMessage(Message msg) {

		// The message's obj must be a String; any other type fails this cast.
		String msgType = (String) msg.obj;

		if (msgType.equals("ContactsRewrite")) {
			if (Contacts.filterType != null) {
				if (!com.velmeria.fonb.singleton.ServerClient.getInstance().isEmptyIgnoringSpaces(Contacts.filterType)) {
					// Each branch accepts either the display label or the code, so "Internal
					// Contacts" and "internal" both become "internal", while "My Contacts" and
					// "personal" become "mycontacts".
					if (Contacts.filterType.equals("All Contacts")
							|| Contacts.filterType.equals("all")) {
						Contacts.filterType = "all";
					} else if (Contacts.filterType.equals("Internal Contacts")
							|| Contacts.filterType.equals("internal")) {
						Contacts.filterType = "internal";
					} else if (Contacts.filterType.equals("My Contacts")
							|| Contacts.filterType.equals("personal")) {
						Contacts.filterType = "mycontacts";
					} else if (Contacts.filterType.equals("Google Contacts")
							|| Contacts.filterType.equals("gcontacts")) {
						Contacts.filterType = "gcontacts";
					} else if (Contacts.filterType.equals("Highrise Contacts")
							|| Contacts.filterType.equals("highrise")) {
						Contacts.filterType = "highrise";
					} else if (Contacts.filterType.equals("iPhone Contacts")
							|| Contacts.filterType.equals("iphone")) {
						Contacts.filterType = "iphone";
					} else if (Contacts.filterType.equals("Company Speed Dials")
							|| Contacts.filterType.equals("asterisk")) {
						Contacts.filterType = "asterisk";
					} else if (Contacts.filterType.equals("Android") || Contacts.filterType.equals("android")) {
						Contacts.filterType = "android";
					} else if (Contacts.filterType.equals("Queue") || Contacts.filterType.equals("queue")) {
						Contacts.filterType = "queue";
					} else if (Contacts.filterType.equals("Ring Group") || Contacts.filterType.equals("ringgroup")) {
						Contacts.filterType = "ringgroup";
					} else if (Contacts.filterType.equals("Salesforce") || Contacts.filterType.equals("salesforce")) {
						Contacts.filterType = "salesforce";
					} else if (Contacts.filterType.equals("Vtiger") || Contacts.filterType.equals("vtiger")) {
						Contacts.filterType = "vtiger";
					} else if (Contacts.filterType.equals("Sugar") || Contacts.filterType.equals("sugar")) {
						Contacts.filterType = "sugar";
					}else {
						// Any value not matched above becomes "".
						Contacts.filterType = "";
					}
				}
			}
			Contacts.reloadContacts();
		}
	}

}
