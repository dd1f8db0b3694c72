/*
 * Mobile carrier or Wi-Fi options, each mapped to an int code by value(), with ALL as 0.
 */
package com.obbemex.enums;

public enum CarrierEnum {
    ALL(0),
    CT(1), // 电信
    CMCC(20), // 移动
    CU(3), // 联通
    WIFI(4);


    private final int value;

    private CarrierEnum(int value) {
        
        this.value = value;
    }

    public int value() {

        return value;
    }

}
