/*
 * Holds one exchange record: an integer type code, a date string and the source and destination
 * MyPointsObj, all set together in the constructor and read back through getters.
 */
package com.example.stephan.ideasethereum.membercenter.exchangerecord;

import com.example.stephan.ideasethereum.membercenter.MyPointsObj;

public class Transaction {

    public int mType = -1;
    public String mDate;
    public MyPointsObj mResourceObj;
    public MyPointsObj mDestinationObj;

    public Transaction(int type, String date, MyPointsObj resource, MyPointsObj destination) {
        mType = type;
        mDate = date;
        mResourceObj = resource;
        mDestinationObj = destination;
    }

    public int getmType(){
        return mType;
    }

    public String getmDate(){
        return mDate;
    }

    public MyPointsObj getmDestinationObj(){
        return mDestinationObj;
    }

    public MyPointsObj getmResourceObj(){
        return mResourceObj;
    }


    /**
     * Codes for mType. The field starts at -1, which none of these codes use, until the
     * constructor overwrites it.
     */
    static class Type{
        static int POINT_EXCHANGE = 0;
        static int COIN_EXCHANGE = 1;
        static int COIN_TRANSFER = 2;
    }

}
