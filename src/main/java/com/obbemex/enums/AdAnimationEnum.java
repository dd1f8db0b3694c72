/*
 * Lists ad animation effects, each with an int code returned by value().
 */
package com.obbemex.enums;

/**
 * 广告动画效果类型
 * 
 */
public enum AdAnimationEnum {

    /**
     * Declared first but coded 10, so ordinal() and value() differ for every constant here. For
     * example, SlideFromLeft has ordinal 1 but value 0.
     */
    AdAnimationSlideFrom(10),
    AdAnimationSlideFromLeft(0),
    AdAnimationSlideFromRight(1),
    AdAnimationCurlUp(2),
    AdAnimationCurlDown(3),
    AdAnimationFlipFromLeft(4),
    AdAnimationFlipFromRight(5);


    private final int value;

    private AdAnimationEnum(int value) {
        
        this.value = value;
    }

    public int value() {

        return value;
    }

}
