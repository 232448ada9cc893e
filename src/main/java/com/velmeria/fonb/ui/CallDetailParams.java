package com.velmeria.fonb.ui;

/**
 * The new contact CallDetailsTask sends to the server. The field names are those of a call
 * record, but they hold the contact's fields, in the order editPhoneBookEntry takes them: first
 * name, last name, company, phone number, label and the SaveToAccount flag.
 */
class CallDetailParams {

	final CallHistDetail detail;
	final String localId;
	final String callOwnerNum;
	final String callDestNum;
	final String number;
	final String dateSummary;
	final String amaFlags;

	CallDetailParams(CallHistDetail detail, String firstName, String lastName, String company, String phone,
			String mobileLabel, String saveToAccount) {
		this.detail = detail;
		this.localId = firstName;
		this.callOwnerNum = lastName;
		this.callDestNum = company;
		this.number = phone;
		this.dateSummary = mobileLabel;
		this.amaFlags = saveToAccount;
	}

}
