/*
 * Holds the full details of one activity: the BasicActiviteObj fields plus conditions, brief,
 * description and a list of stores. The JSON constructor chooses the id and amount keys by
 * activity type and builds a Store for each entry of the storeList array. writeToParcel and the
 * Parcel constructor pass the object between components. Both put the superclass fields first and
 * then this class's fields, in one fixed order.
 */
package com.example.stephan.ideasethereum.activitypage;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.stephan.ideasethereum.ActiveObj;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailActiviteObj extends BasicActiviteObj implements Parcelable {
    private String constrain;
    private String brief;
    private String description;
    private ArrayList<Store> storeList;

    @Override
    public int describeContents() {
        // No file descriptors are written, so no flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first so that super(in) in the Parcel constructor reads them back
        // before this class's fields.
        super.writeToParcel(dest, flags);
        // The order brief, description, constrain, store list must match the reads in the Parcel
        // constructor; swapping two writes would silently swap the two fields on the other side.
        dest.writeString(this.brief);
        dest.writeString(this.description);
        dest.writeString(this.constrain);
        // A null list, as the no-argument constructor leaves it, is written as length -1 and read
        // back as null.
        dest.writeTypedList(this.storeList);
    }

    public static final Parcelable.Creator<DetailActiviteObj> CREATOR = new Parcelable.Creator<DetailActiviteObj>() {
        @Override
        public DetailActiviteObj createFromParcel(Parcel source) {
            return new DetailActiviteObj(source);
        }

        @Override
        public DetailActiviteObj[] newArray(int size) {
            return new DetailActiviteObj[size];
        }
    };

    /**
     * Leaves the four detail fields null.
     */
    public DetailActiviteObj() {
    }

    /**
     * A missing key leaves its own field empty ("" or 0), and a missing photo keeps the empty
     * MainPhoto; the other keys are still read. Without a store list the list stays empty.
     */
    public DetailActiviteObj(JSONObject obj, int activityType) {
        setActivityType(activityType);
        try {
            // id and amount
            if (activityType == ActiveObj.Active.CumulativePointsType) {
                setActId(obj.optString("collectActId"));
                setAmount(obj.optInt("issueAmount"));
            } else if (activityType == ActiveObj.Active.ExchangePointsType) {
                setActId(obj.optString("redeemActId"));
                setAmount(obj.optInt("deductAmount"));
            }

            // activity name, no, remain times
            setActivityName(obj.optString("activityName"));
            setActivityNo(obj.optString("activityNo"));
            setRemainTimes(obj.optInt("remainTimes"));

            // start date, end date
            setStartDate(obj.optString("startDate"));
            setEndDate(obj.optString("endDate"));

            // main photo
            JSONObject mainPhotoObj = obj.optJSONObject("mainPhoto");
            if (mainPhotoObj != null) {
                setMainPhoto(new MainPhoto(mainPhotoObj));
            }

            // constrain, brief, description
            this.constrain = obj.optString("constrain");
            this.brief = obj.optString("brief");
            this.description = obj.optString("description");

            // stores
            storeList = new ArrayList<>();
            // Of the JSON reads here, only getJSONArray throws JSONException; the opt calls above
            // return defaults instead, so every earlier field is set before it can fail.
            JSONArray storeListArray = obj.getJSONArray("storeList");
            for (int i = 0; i < storeListArray.length(); i++) {
                JSONObject storeObj = (JSONObject) storeListArray.get(i);
                this.storeList.add(new Store(storeObj));
            }
        } catch (JSONException ex) {
            // The exception is only printed, so the caller gets an object instead of an exception.
            ex.printStackTrace();
        }
    }

    /**
     * Reads in the order writeToParcel writes, and super(in) must come first to consume the base
     * class fields.
     */
    protected DetailActiviteObj(Parcel in) {
        super(in);
        this.brief = in.readString();
        this.description = in.readString();
        this.constrain = in.readString();
        // Store.CREATOR rebuilds each entry through Store's Parcel constructor.
        this.storeList = in.createTypedArrayList(Store.CREATOR);
    }

    public String getBrief() {
        return brief;
    }

    public String getDescription() {
        return description;
    }

    public String getConstrain() {
        return constrain;
    }

    public ArrayList<Store> getStoreList() {
        return storeList;
    }
}
