/*
 * Declares one callback taking an integer app id and an integer run value.
 */
package com.obbemex.phoneassistant.appcenter;

public interface Callbacks {
	public void callback(int appid, int run);
}
