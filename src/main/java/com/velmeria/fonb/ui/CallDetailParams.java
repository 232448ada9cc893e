/*
 * Groups one CallHistDetail with the six strings of a new contact, so they travel as one argument;
 * every field is final and set once.
 */
package com.velmeria.fonb.ui;

/**
 * The new contact CallDetailsTask sends to the server, in the order editPhoneBookEntry takes its
 * fields: first name, last name, company, phone number, label and the SaveToAccount flag.
 */
class CallDetailParams {

	/**
	 * Kept with the values so the receiver can reach the CallHistDetail screen they came from.
	 */
	final CallHistDetail detail;
	final String firstName;
	final String lastName;
	final String company;
	final String number;
	final String label;
	final String saveToAccount;

	CallDetailParams(CallHistDetail detail, String firstName, String lastName, String company, String phone,
			String mobileLabel, String saveToAccount) {
		this.detail = detail;
		this.firstName = firstName;
		this.lastName = lastName;
		this.company = company;
		// The constructor's phone and mobileLabel parameters are stored as number and label.
		this.number = phone;
		this.label = mobileLabel;
		this.saveToAccount = saveToAccount;
	}

}
