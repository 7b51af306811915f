/*
 * Holds one display row for a points entry: an icon given either as a Drawable or as a resource
 * id, plus a title and a value, or else just an address. Each constructor sets only its own fields
 * and leaves the others null or 0.
 */
package com.example.stephan.ideasethereum.membercenter;

import android.graphics.drawable.Drawable;

public class MyPointsObj {
    private Drawable mIcon;
    private int mIconResourceId;
    private String mTitle;
    private String mValue;
    private String mAddress;

    // with a drawable icon
    public MyPointsObj(Drawable icon,String title,String value){
        mIcon = icon;
        mTitle = title;
        mValue = value;
    }

    // with an icon resource id
    public MyPointsObj(int resourceId,String title,String value){
        mIconResourceId = resourceId;
        mTitle = title;
        mValue = value;
    }

    // with an address only
    public MyPointsObj(String address){
        mAddress = address;
    }

    public Drawable getmIcon() {
        return mIcon;
    }

    /**
     * Returns 0 when the object was built with the Drawable constructor or the address-only
     * constructor.
     */
    public int getDrawableId(){return mIconResourceId;}

    public String getmTitle() {
        return mTitle;
    }

    public String getmValue() {
        return mValue;
    }

    public String getmAddress(){
        return mAddress;
    }
}
