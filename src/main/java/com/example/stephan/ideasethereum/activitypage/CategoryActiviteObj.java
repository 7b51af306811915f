/*
 * Holds a category's id, name and legacy id as three strings, set through setters after the empty
 * constructor. It can be passed through a Parcel. writeToParcel and the Parcel constructor both
 * use the order id, name, legacy id, so CREATOR rebuilds the same three values.
 */
package com.example.stephan.ideasethereum.activitypage;

import android.os.Parcel;
import android.os.Parcelable;

public class CategoryActiviteObj implements Parcelable {

    private String categoryId;
    private String categoryName;
    private String legacyId;

    public CategoryActiviteObj() {}


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.categoryId);
        dest.writeString(this.categoryName);
        dest.writeString(this.legacyId);
    }

    /**
     * Reads the strings in writeToParcel's order. Reordering only one side would swap values
     * between fields.
     */
    protected CategoryActiviteObj(Parcel in) {
        this.categoryId = in.readString();
        this.categoryName = in.readString();
        this.legacyId = in.readString();
    }

    /**
     * Android rebuilds this class from a Parcel through this public static field named CREATOR.
     */
    public static final Parcelable.Creator<CategoryActiviteObj> CREATOR = new Parcelable.Creator<CategoryActiviteObj>() {
        @Override
        public CategoryActiviteObj createFromParcel(Parcel source) {
            return new CategoryActiviteObj(source);
        }

        @Override
        public CategoryActiviteObj[] newArray(int size) {
            return new CategoryActiviteObj[size];
        }
    };

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setLegacyId(String legacyId) {
        this.legacyId = legacyId;
    }

    public String getCategoryId() {
        return this.categoryId;
    }

    public String getCategoryName() {
        return  this.categoryName;
    }

    public String getLegacyId() {
        return this.legacyId;
    }

    /**
     * Returns the same CREATOR instance as the field.
     */
    public static Parcelable.Creator<CategoryActiviteObj> getCREATOR() {
        return CREATOR;
    }
}
