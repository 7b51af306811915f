/*
 * Holds one activity's basic data: ids, name, number, an amount, remaining times, start and end
 * dates, and a main photo. It is filled from a server JSON object, copied from another instance or
 * rebuilt from a Parcel. The JSON constructor sets the activity type first, because
 * setBasicActivityData reads the type to choose the id and amount keys. writeToParcel and the
 * Parcel constructor must keep one shared field order.
 */
package com.example.stephan.ideasethereum.activitypage;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.stephan.ideasethereum.ActiveObj;

import org.json.JSONException;
import org.json.JSONObject;

public class BasicActiviteObj implements Parcelable {
    private String activityName;
    private String actId;

    private String activityNo;

    private final String TAG = "BasicActivityObj";

    // 集點活動
    // issueAmount：核發點數

    // 兌換活動
    // deductAmount：費用

    private int amount;

    private int remainTimes;

    private String startDate;
    private String endDate;

    /**
     * The no-arg and JSON constructors start from this empty photo. The Parcel constructor
     * replaces it with the photo it reads.
     */
    private MainPhoto mainPhoto = new MainPhoto();

    private int activityType;


    public static final Parcelable.Creator<BasicActiviteObj> CREATOR = new Parcelable.Creator<BasicActiviteObj>() {
        @Override
        public BasicActiviteObj createFromParcel(Parcel source) {
            return new BasicActiviteObj(source);
        }

        @Override
        public BasicActiviteObj[] newArray(int size) {
            return new BasicActiviteObj[size];
        }
    };


    public BasicActiviteObj() {}


    /**
     * Reads fields in exactly the order writeToParcel writes them: actId, activityName,
     * activityNo, amount, remainTimes, startDate, endDate, mainPhoto. Changing one side alone
     * shifts every later value.
     */
    protected BasicActiviteObj(Parcel in) {
        this.actId = in.readString();
        this.activityName = in.readString();
        this.activityNo = in.readString();
        this.amount = in.readInt();
        this.remainTimes = in.readInt();
        this.startDate = in.readString();
        this.endDate = in.readString();
        // MainPhoto's class loader lets the Parcel find that class's CREATOR.
        this.mainPhoto = in.readParcelable(MainPhoto.class.getClassLoader());
    }


    public BasicActiviteObj(JSONObject obj, int type) {
        // Must be set before parsing, because key selection depends on it.
        activityType = type;
        setBasicActivityData(obj);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.actId);
        dest.writeString(this.activityName);
        dest.writeString(this.activityNo);
        dest.writeInt(this.amount);
        dest.writeInt(this.remainTimes);
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeParcelable(this.mainPhoto, flags);
    }


    /**
     * The cumulative-points type reads "collectActId" and "issueAmount", and the exchange type
     * reads "redeemActId" and "deductAmount". Any other type leaves actId and amount unchanged.
     * E.g. {"collectActId":"A1","issueAmount":5} with the cumulative type gives actId "A1" and
     * amount 5.
     */
    public void setBasicActivityData(JSONObject obj) {
        try {
            if (activityType == ActiveObj.Active.CumulativePointsType) {
                actId = obj.optString("collectActId");
                amount = obj.optInt("issueAmount");
            } else if (activityType == ActiveObj.Active.ExchangePointsType) {
                actId = obj.optString("redeemActId");
                amount = obj.optInt("deductAmount");
            }

            // A missing key leaves its own field empty ("" or 0) and the others are still read. A
            // missing photo keeps the empty MainPhoto.
            activityName = obj.optString("activityName");
            activityNo = obj.optString("activityNo");
            remainTimes = obj.optInt("remainTimes");
            startDate = obj.optString("startDate");
            endDate = obj.optString("endDate");

            // getJSONObject throws when "mainPhoto" is missing or not an object. The opt reads
            // above never throw, so every other field is already set by then.
            JSONObject mainPhotoObj = obj.getJSONObject("mainPhoto");
            mainPhoto = new MainPhoto(mainPhotoObj);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Copies the other object's fields, but activityType keeps its current value. The photo
     * becomes the same MainPhoto object the source holds, so changes to it show in both.
     */
    public void setBasicActivityData(BasicActiviteObj obj) {
        actId = obj.getActId();
        activityName = obj.getActivityName();
        activityNo = obj.getActivityNo();
        amount = obj.getAmount();
        remainTimes = obj.getRemainTimes();
        startDate = obj.getStartDate();
        endDate = obj.getEndDate();

        mainPhoto = obj.getMainPhoto();
    }


    public void setActId(String actId) {
        this.actId = actId;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setActivityNo(String activityNo) {
        this.activityNo = activityNo;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setRemainTimes(int remainTimes) {
        this.remainTimes = remainTimes;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setMainPhoto(MainPhoto mainPhoto) {
        this.mainPhoto = mainPhoto;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public String getActivityNo() { return activityNo; }

    public int getAmount() {
        return this.amount;
    }

    public int getRemainTimes() {
        return this.remainTimes;
    }

    public String getStartDate() {
        return this.startDate;
    }

    public String getEndDate() {
        return this.endDate;
    }

    public MainPhoto getMainPhoto() {
        return this.mainPhoto;
    }

    public String getActivityName() { return activityName; }

    public String getActId() {
        return actId;
    }

    public int getActivityType() {
        return activityType;
    }
}
