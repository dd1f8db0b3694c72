/*
 * Keeps a reference to the store activity and has no methods.
 */
package com.obbemex.phoneassistant.activity;

/**
 * 旧应用商店的辅助对象（商店页面持有，目前没有操作）
 */
class StoreHelper {
	private AppStoreActivity activity;

	StoreHelper(AppStoreActivity activity) {
		this.activity = activity;
	}
}
