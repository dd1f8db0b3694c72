/*
 * Turns a byte count into a megabyte string for display. For example, 1500000 gives "1.50" and 0
 * gives "0.00".
 */
package com.obbemex.phoneassistant.utils;

import java.text.DecimalFormat;

public class AppSizeHelper {

    /**
     * byte(字节)转成mb(兆字节)，按1000进制换算，保留两位小数
     */
    public static String mb(long bytes) {
        float megabytes = bytes != 0 ? bytes / 1000.0f / 1000.0f : 0;
        DecimalFormat df = new DecimalFormat("##0.00");
        return df.format(megabytes);
    }
}
