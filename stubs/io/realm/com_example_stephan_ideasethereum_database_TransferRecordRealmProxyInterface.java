// Stand-in for the interface that Realm's annotation processor generates for the model class TransferRecord.
package io.realm;

public interface com_example_stephan_ideasethereum_database_TransferRecordRealmProxyInterface {
    String realmGet$mDateStr();
    String realmGet$mReceivedAddress();
    String realmGet$mTransferBalance();
    String realmGet$mTransferTokenName();
    String realmGet$mTransferTokenSymbol();
    void realmSet$mDateStr(String value);
    void realmSet$mReceivedAddress(String value);
    void realmSet$mTransferBalance(String value);
    void realmSet$mTransferTokenName(String value);
    void realmSet$mTransferTokenSymbol(String value);
}
