/*
 * Parcelable model of one activity: icon URL, title, attention and join flags, content text and
 * active type. The Parcel constructor must read the fields in the same order writeToParcel writes
 * them, and each boolean travels as one byte, 1 for true and 0 for false. Only these six fields
 * are parcelled; nothing held in the inherited JSONObject is written.
 */
package com.example.stephan.ideasethereum;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ActiveObj extends JSONObject implements Parcelable {

    public String iconUrl;
    public String mTitle;
    public boolean isAttention;
    public String mContent;
    public boolean isJoin;
    public int mActiveType;

    public ActiveObj(Parcel in) {
        iconUrl = in.readString();
        mTitle = in.readString();
        isAttention = in.readByte() != 0;
        mContent = in.readString();
        isJoin = in.readByte() != 0;
        mActiveType = in.readInt();
    }

    /**
     * Android uses this to rebuild instances from a Parcel, for example when one is read back from
     * a Bundle.
     */
    public static final Creator<ActiveObj> CREATOR = new Creator<ActiveObj>() {
        @Override
        public ActiveObj createFromParcel(Parcel in) {
            return new ActiveObj(in);
        }

        @Override
        public ActiveObj[] newArray(int size) {
            return new ActiveObj[size];
        }
    };

    public ActiveObj(){

    }

    /**
     * Type codes that both fragments compare with their "type" argument: 0 for accumulating points
     * and 1 for exchanging them.
     */
    public static class Active {
        public static int CumulativePointsType = 0;
        public static int ExchangePointsType = 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(iconUrl);
        parcel.writeString(mTitle);
        parcel.writeByte((byte) (isAttention ? 1 : 0));
        parcel.writeString(mContent);
        parcel.writeByte((byte) (isJoin ? 1 : 0));
        parcel.writeInt(mActiveType);
    }
}
