/*
 * Formats a byte count as megabytes with two decimals, so 1572864 becomes 1.50.
 */
package com.obbemex.phoneassistant.appcenter;

import java.text.DecimalFormat;

public class AppSizeHelper {
	public static String mb(long app_sz){
		
		float app_sz_m =0;
		if(0 != app_sz)
			app_sz_m = (float)app_sz / (float)1024 / (float)1024;
		DecimalFormat fnum = new DecimalFormat("##0.00");
		return fnum.format(app_sz_m);
	}
}
