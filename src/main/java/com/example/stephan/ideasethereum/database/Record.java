package com.example.stephan.ideasethereum.database;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.com_example_stephan_ideasethereum_database_RecordRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * Groups the three record lists; each element is a separately stored Realm object.
 */
public class Record extends RealmObject
implements com_example_stephan_ideasethereum_database_RecordRealmProxyInterface {

public RealmList<ActivityRecord> mActivityRecordList;
public RealmList<ExchangeRecord> mExchangeRecordList;
public RealmList<TransferRecord> mTransferRecordList;

/**
 * When Realm creates a managed proxy subclass, this attaches it to its Realm context; plain
 * instances skip it.
 */
public Record()

{
if (this instanceof RealmObjectProxy)

{
((RealmObjectProxy) this).realm$injectObjectContext();
    }
}

/**
 * These use the raw RealmList type; the fields declare the element types.
 */
public RealmList realmGet$mActivityRecordList()

{
return this.mActivityRecordList;
    }

    public RealmList realmGet$mExchangeRecordList()

{
return this.mExchangeRecordList;
    }

    public RealmList realmGet$mTransferRecordList()

{
return this.mTransferRecordList;
    }

    public void realmSet$mActivityRecordList(RealmList value)

{
this.mActivityRecordList = value;
    }

    public void realmSet$mExchangeRecordList(RealmList value)

{
this.mExchangeRecordList = value;
    }

    public void realmSet$mTransferRecordList(RealmList value)

{
this.mTransferRecordList = value;
    }
}
