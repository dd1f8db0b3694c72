/*
 * Payload formats, where value() gives the numeric code sent or stored for each.
 */
package com.obbemex.enums;

public enum DataFormatEnum {

    TEXT(0), JSON(1), XML(2);
    
    
    private final int value;
    
    private DataFormatEnum(int value) {
        this.value = value;
    }

    public int value() {

        return value;
    }

}
