/*
 * Mutable holder for one ad response. It keeps the ad space id, return code, type, image, click
 * and video URLs, text, colours, refresh seconds, the decoded Bitmap and the raw response. Both
 * constructors leave refershSecond at 0 and response, textColor and backgroundColor at null, so
 * these need their setters. No setter validates its argument, and the class has no equals or
 * hashCode.
 */
package com.obbemex.model;

import android.graphics.Bitmap;

public class ADResponeModle {
    
    private String adspaceid;

    private String returncode;

    private String imageurl;

    private String clickurl;

    private String text;

    private String videourl;

    private String adtype;
    
    /**
     * Refresh interval in seconds. It stays 0 unless setRefershSecond is called, because neither
     * constructor assigns it.
     */
    private int refershSecond;
    
    /**
     * The decoded image kept beside imageurl, set by the eight-argument constructor or by
     * setBitmap.
     */
    private Bitmap bitmap;
    
    /**
     * The raw response text, stored apart from the parsed fields.
     */
    private String response;
    
    /**
     * Colour values are plain strings, and nothing here checks their format.
     */
    private String textColor;
    private String backgroundColor;
    
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public ADResponeModle() {
    }
    
    

    /**
     * The parameter order differs from the field order: adtype comes third, before imageurl, and
     * bitmap comes before videourl. Passing the strings in field order would silently swap values,
     * because most of the parameters are Strings.
     */
    public ADResponeModle(String adspaceid, String returncode, String adtype,
            String imageurl, String clickurl, String text, Bitmap bitmap,String videourl) {
        super();
        this.adspaceid = adspaceid;
        this.returncode = returncode;
        this.adtype = adtype;
        this.imageurl = imageurl;
        this.clickurl = clickurl;
        this.text = text;
        this.bitmap =bitmap;
        this.videourl = videourl;
    }

    public String getAdspaceid() {
        return adspaceid;
    }

    public void setAdspaceid(String adspaceid) {
        this.adspaceid = adspaceid;
    }

    public String getReturncode() {
        return returncode;
    }

    public void setReturncode(String returncode) {
        this.returncode = returncode;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getClickurl() {
        return clickurl;
    }

    public void setClickurl(String clickurl) {
        this.clickurl = clickurl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getAdtype() {
        return adtype;
    }

    public void setAdtype(String adtype) {
        this.adtype = adtype;
    }

    public int getRefershSecond() {
        return refershSecond;
    }

    public void setRefershSecond(int refershSecond) {
        this.refershSecond = refershSecond;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Prints every field except textColor and backgroundColor. A null field, including bitmap,
     * appears as "null" through string concatenation.
     */
    @Override
    public String toString() {
        return "ADResponeModle [adspaceid=" + adspaceid + ", returncode=" + returncode + ", imageurl="
                + imageurl + ", clickurl=" + clickurl + ", text=" + text + ", videourl=" + videourl
                + ", adtype=" + adtype + ", refershSecond=" + refershSecond + ", bitmap=" + bitmap + ", response="
                + response + "]";
    }
    
    
    
    

}
