/*
 * Holds an activity's main photo, which is a description text and a src path, read from a JSON
 * object or passed through a Parcel. DemoRecycleViewAdapter appends the src to an image base URL
 * to build the thumbnail address.
 */
package com.example.stephan.ideasethereum.activitypage;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class MainPhoto implements Parcelable {
    private String mDescription;
    private String mSrc;

    /**
     * Leaves both fields null until the setters fill them.
     */
    public MainPhoto() {}

    public MainPhoto(JSONObject jsonObj) {
        // A missing key reads as "", and the other one is still read.
        this.mDescription = jsonObj.optString("description");
        this.mSrc = jsonObj.optString("src");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Description is written before src, and both CREATOR and the Parcel constructor read in
        // that order.
        parcel.writeString(this.mDescription);
        parcel.writeString(this.mSrc);
    }

    public static final Parcelable.Creator<MainPhoto> CREATOR = new Parcelable.Creator<MainPhoto>() {
        @Override
        public MainPhoto createFromParcel(Parcel in) {
            // Built through the no-argument constructor and the setters, not the Parcel
            // constructor; both read the same two strings in the same order.
            MainPhoto mainPhoto = new MainPhoto();
            mainPhoto.setDescription(in.readString());
            mainPhoto.setSrc(in.readString());

            return mainPhoto;
        }

        @Override
        public MainPhoto[] newArray(int size) {
            return new MainPhoto[size];
        }
    };

    protected MainPhoto(Parcel in) {
        this.mDescription = in.readString();
        this.mSrc = in.readString();
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public void setSrc(String src) {
        this.mSrc = src;
    }

    public String getDescription() {
        return this.mDescription;
    }

    public String getSrc() {
        return this.mSrc;
    }
}
