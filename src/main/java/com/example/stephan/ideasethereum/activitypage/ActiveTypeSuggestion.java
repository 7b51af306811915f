/*
 * Holds one suggestion for the floating search view: a type number, its text and an icon resource
 * id. It can be written to and rebuilt from a Parcel. The Parcel constructor reads the values in
 * the same order writeToParcel writes them: int, string, int.
 */
package com.example.stephan.ideasethereum.activitypage;

import android.os.Parcel;
import android.os.Parcelable;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

public class ActiveTypeSuggestion implements SearchSuggestion
{
    private int mType;
    private String mSuggestion;
    private int mIconId;


    public static final Parcelable.Creator<ActiveTypeSuggestion> CREATOR = new Parcelable.Creator<ActiveTypeSuggestion>(){

        @Override
        public ActiveTypeSuggestion createFromParcel(Parcel in) {
            return new ActiveTypeSuggestion(in);
        }

        @Override
        public ActiveTypeSuggestion[] newArray(int size) {
            return new ActiveTypeSuggestion[size];
        }
    };


    public ActiveTypeSuggestion(int type, String suggestion, int iconId){
        this.mType       = type;
        // The text is stored lower-cased, e.g. "Food" becomes "food". A null suggestion throws
        // NullPointerException here.
        this.mSuggestion = suggestion.toLowerCase();
        this.mIconId = iconId;
    }


    /**
     * Reads the fields in writeToParcel's order. The text was already lower-cased when first
     * built, so it is not changed again.
     */
    public ActiveTypeSuggestion(Parcel source) {
        mType = source.readInt();
        mSuggestion = source.readString();
        mIconId = source.readInt();
    }


    public int getIconId(){
        return mIconId;
    }


    @Override
    public String getBody() {
        // Returns the stored lower-cased text as the suggestion's displayed body.
        return mSuggestion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mType);
        dest.writeString(this.mSuggestion);
        dest.writeInt(this.mIconId);
    }
}
