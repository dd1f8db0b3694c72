/*
 * Language choices: ALL is coded 0, and each specific locale is coded 1 to 4.
 */
package com.obbemex.enums;

public enum LanguageEnum {

    ALL(0),
    ZH_CN(1), // 中文简体
    ZH_TW(2), // 中文繁體
    EN_US(3), // 英语(美国)
    EN_UK(4); // 英语(英国)

    private final int value;

    private LanguageEnum(int value) {
        
        this.value = value;
    }

    public int value() {

        return value;
    }

}
