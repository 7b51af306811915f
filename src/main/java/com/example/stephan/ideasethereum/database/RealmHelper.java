package com.example.stephan.ideasethereum.database;

import android.content.Context;

import io.realm.Realm;

/**
 * Opens Realm's default instance. Realm must be initialised first, and DB_NAME is not passed here.
 */
public class RealmHelper {

    public static final String DB_NAME = "bigToken.realm";

    private Realm mRealm;

    public RealmHelper(Context context) {
        super();

        mRealm = Realm.getDefaultInstance();
    }

    /**
     * Creates the one Record that the record lists hang on, if it isn't there yet, then closes the
     * instance.
     */
    public void initialization() {
        if (mRealm.where(Record.class).findFirst() == null) {
            mRealm.beginTransaction();
            mRealm.createObject(Record.class);
            mRealm.commitTransaction();
        }
        mRealm.close();
    }
}
