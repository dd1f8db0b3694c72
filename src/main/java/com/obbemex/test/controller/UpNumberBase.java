package com.obbemex.test.controller;

public interface UpNumberBase {

    /**
     * set original number
     */
    UpNumberTextView withNumber(int num);

    /**
     * set original number
     */
    UpNumberTextView withNumber(float num);

    /**
     * set duration
     */
    UpNumberTextView setDuration(long duration);

    void setOnEnd(UpNumberTextView.EndListener listener);

    /**
     * start number animation
     */
    void start();
}
