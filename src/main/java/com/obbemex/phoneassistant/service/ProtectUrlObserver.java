/*
 * Each onChange replaces the service's protectedList with a freshly loaded list instead of editing
 * the old one. It runs on the thread of the handler given to the constructor.
 */
package com.obbemex.phoneassistant.service;

import android.database.ContentObserver;
import android.os.Handler;

import com.obbemex.phoneassistant.utils.PrivacyModel;

/**
 * Reloads the service's locked packages whenever the lock table changes.
 */
class ProtectUrlObserver extends ContentObserver {
	private PrivacyService service;

	ProtectUrlObserver(PrivacyService service, Handler handler) {
		super(handler);
		this.service = service;
	}

	@Override
	public void onChange(boolean selfChange) {
		service.protectedList = PrivacyModel.getListProtectect(service);
	}
}
