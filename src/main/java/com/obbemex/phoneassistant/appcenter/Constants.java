/*
 * Returns the first UrlBean in MyApplication.urlBean whose name equals genus, or null when none
 * matches.
 */
package com.obbemex.phoneassistant.appcenter;

import com.obbemex.dlna.MyApplication;

public class Constants {

	public static UrlBean getApp(String genus){
		UrlBean ub =null;
		for (int i = 0; i < MyApplication.urlBean.size(); i++) {
			String name = MyApplication.urlBean.get(i).name;
			if (name.equals(genus)) {
				ub = MyApplication.urlBean.get(i);
				break;
			}
		}
		return ub;
	}
}
