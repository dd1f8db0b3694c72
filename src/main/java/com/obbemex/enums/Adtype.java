/*
 * Holds AdtypeEnum, the ad format kinds, coded 0 to 6 in declaration order.
 */
package com.obbemex.enums;

public class Adtype
{
    
    public enum AdtypeEnum
    {
        TEXT(0),
        BANNER(1),
        FULLSCREEN(2),
        VIDEO(3),
        HTML5(4),
        IMAGE_TEXT(5),
        MIXED_TEXT(6);
        
        private final int value;

        private AdtypeEnum(int value)
        {
            this.value = value;
        }
        
        /**
         * Each code equals its ordinal, but value() stays correct if the constants are reordered.
         */
        public int value()
        {
            
            return value;
        }
        
    }

}
