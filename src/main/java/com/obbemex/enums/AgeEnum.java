/*
 * Age ranges read through value(): 0 means ALL, then 1 to 7 run from the youngest range to the
 * oldest.
 */
package com.obbemex.enums;

public enum AgeEnum {
    ALL(0),
    A_6(1),
    A_6_12(2),
    A_12_18(3),
    A_19_25(4),
    A_26_35(5),
    A_36_50(6),
    A_50(7);

    private final int value;

    private AgeEnum(int value) {
        
        this.value = value;
    }

    public int value() {

        return value;
    }

}
