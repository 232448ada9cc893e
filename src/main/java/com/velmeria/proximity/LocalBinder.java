/*
 * Binder that returns the ProximityService given at construction to bound clients through
 * getService.
 */
package com.velmeria.proximity;

import android.os.Binder;

public class LocalBinder extends Binder {
	final ProximityService service;

	public LocalBinder(final ProximityService service) {
		this.service = service;
	}

	public ProximityService getService() {
		return service;
	}
}
