/*
 * Holds one store taking part in an activity: ids, name, address and phone, read from a JSON
 * object or passed through a Parcel as part of a DetailActiviteObj's store list. The JSON
 * constructor stores any missing or JSON-null value as the text "null". The name, address and
 * phone getters swap that text for a placeholder for display, and the two id getters return it
 * unchanged.
 */
package com.example.stephan.ideasethereum.activitypage;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Store implements Parcelable {
    private String storeId;
    private String storeAccountCode;
    private String storeName;
    private String address;
    private String phone;

    public String getStoreId() {
        return storeId;
    }

    /**
     * Returned unchanged, so a missing code comes back as the text "null", not the placeholder.
     */
    public String getStoreAccountCode() {
        return storeAccountCode;
    }

    public String getStoreName() {
        // On Android, optString returns a JSON null as the text "null", so that text is replaced
        // by a placeholder for display.
        return this.storeName.equals("null") ? "尚未提供": storeName;
    }

    public String getAddress() {
        return this.address.equals("null") ? "尚未提供": address;
    }

    public String getPhone() {
        return this.phone.equals("null") ? "尚未提供": phone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Five strings in a fixed order; the Parcel constructor reads them back in the same order,
        // so a new field must be added at the same place in both.
        dest.writeString(this.storeId);
        dest.writeString(this.storeAccountCode);
        dest.writeString(this.storeName);
        dest.writeString(this.address);
        dest.writeString(this.phone);
    }

    public Store() {
    }

    public Store(JSONObject obj) {
        // A missing key reads as the text "null" too, and the other keys are still read.
        this.storeId = obj.optString("storeId", "null");
        this.storeAccountCode = obj.optString("storeAccountCode", "null");
        this.storeName = obj.optString("storeName", "null");
        this.address = obj.optString("address", "null");
        this.phone = obj.optString("phone", "null");
    }

    /**
     * Must read in the order writeToParcel writes, or the fields would be assigned to the wrong
     * members.
     */
    protected Store(Parcel in) {
        this.storeId = in.readString();
        this.storeAccountCode = in.readString();
        this.storeName = in.readString();
        this.address = in.readString();
        this.phone = in.readString();
    }

    public static final Parcelable.Creator<Store> CREATOR = new Parcelable.Creator<Store>() {
        @Override
        public Store createFromParcel(Parcel source) {
            // Builds each store through the Parcel constructor, which DetailActiviteObj relies on
            // when it reads its store list.
            return new Store(source);
        }

        @Override
        public Store[] newArray(int size) {
            return new Store[size];
        }
    };
}
