// Stand-in for the interface that Realm's annotation processor generates for the model class ActivityRecord.
package io.realm;

public interface com_example_stephan_ideasethereum_database_ActivityRecordRealmProxyInterface {
    String realmGet$mActivityName();
    String realmGet$mActivityType();
    String realmGet$mDateStr();
    String realmGet$mStoreName();
    String realmGet$mTokenBalance();
    String realmGet$mTokenName();
    String realmGet$mTokenSymbol();
    void realmSet$mActivityName(String value);
    void realmSet$mActivityType(String value);
    void realmSet$mDateStr(String value);
    void realmSet$mStoreName(String value);
    void realmSet$mTokenBalance(String value);
    void realmSet$mTokenName(String value);
    void realmSet$mTokenSymbol(String value);
}
