/*
 * A callback through which ServerClient.masterViewListener hands a dialed number and route to the
 * in-call screen.
 */
package com.velmeria.fonb.singleton;

/**
 * Receives a call the add-call screen asks for: the route ("MobileIax", "IPPhone" or "Mobile")
 * and the number.
 */
public interface MasterViewListener {
	void addCall(String callType, String number);
}
