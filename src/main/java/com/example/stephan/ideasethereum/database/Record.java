/*
 * Realm model holding lists of activity, exchange and transfer records; RealmHelper.initialization
 * creates one when none exists.
 */
package com.example.stephan.ideasethereum.database;

import io.realm.RealmList;
import io.realm.RealmObject;

public class Record extends RealmObject {

    public RealmList<ActivityRecord> mActivityRecordList;
    public RealmList<ExchangeRecord> mExchangeRecordList;
    public RealmList<TransferRecord> mTransferRecordList;
}
