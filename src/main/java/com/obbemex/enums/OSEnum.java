/*
 * Client platform identifiers, coded 0 to 7 in declaration order and read through value().
 */
package com.obbemex.enums;

public enum OSEnum {
    ANDROID(0), IOS(1), JAVA(2), WINDOWS_MOBILE(3), SYMBIAN(4), WINDOWS_PHONE(5), IE_BROWSER(6), WAP(7);


    private final int value;

    private OSEnum(int value) {
        
        this.value = value;
    }

    public int value() {

        return value;
    }

}
