/*
 * Realm model for one activity entry: name, type, store, date string, and token balance, name and
 * symbol.
 */
package com.example.stephan.ideasethereum.database;

import io.realm.RealmObject;

public class ActivityRecord extends RealmObject {

    public String mActivityName;
    public String mActivityType;
    public String mDateStr;
    public String mStoreName;
    public String mTokenBalance;
    public String mTokenName;
    public String mTokenSymbol;
}
