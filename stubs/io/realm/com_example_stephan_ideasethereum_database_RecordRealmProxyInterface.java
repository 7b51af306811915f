// Stand-in for the interface that Realm's annotation processor generates for the model class Record.
package io.realm;

public interface com_example_stephan_ideasethereum_database_RecordRealmProxyInterface {
    RealmList realmGet$mActivityRecordList();
    RealmList realmGet$mExchangeRecordList();
    RealmList realmGet$mTransferRecordList();
    void realmSet$mActivityRecordList(RealmList value);
    void realmSet$mExchangeRecordList(RealmList value);
    void realmSet$mTransferRecordList(RealmList value);
}
