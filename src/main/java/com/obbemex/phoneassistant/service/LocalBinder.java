package com.obbemex.phoneassistant.service;

import android.os.Binder;

/**
 * Binder handed to clients bound in the same process.
 */
public class LocalBinder extends Binder {
	private PrivacyService service;

	LocalBinder(PrivacyService service) {
		this.service = service;
	}

	public PrivacyService getService() {
		return service;
	}
}
