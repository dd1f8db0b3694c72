/*
 * Integer codes for Message.what; NetworkSpeed's handler switches on UPDATE_STOP and UPDATE_SPEED,
 * and SPLASH_RECOMMENDED_ADVERTISING shares the value 0 with UPDATE_STOP.
 */
package com.obbemex.phoneassistant.networkspeed;

public class MyhandleMessage {	
	public static final int UPDATE_STOP = 0; //停止更新数据
	public static final int UPDATE_SPEED = 1; //更新速度
	public static final int ll_VISIBLE = 2;
	public static final int ManageApp_VISIBLE_JS = 12301;
	public static final int ManageApp_VISIBLE_LJ = 12302;
	public static final int SPLASH_NO_NETWORK = 4444;
	public static final int SPLASH_ADVERTISING = 5555;
	public static final int SPLASH_RECOMMENDED_ADVERTISING = 0;
}
