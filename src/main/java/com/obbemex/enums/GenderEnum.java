/*
 * Gender choices, each carrying the int code that value returns.
 */
package com.obbemex.enums;

/**
 * ALL is 0; male 1, female 2.
 */
public enum GenderEnum {
    ALL(0),
    MALE(1),
    FEMALE(2);

    private final int value;

    private GenderEnum(int value) {

        this.value = value;
    }

    public int value() {

        return value;
    }

}
