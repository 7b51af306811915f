// Stand-in for the interface that Realm's annotation processor generates for the model class ExchangeRecord.
package io.realm;

public interface com_example_stephan_ideasethereum_database_ExchangeRecordRealmProxyInterface {
    String realmGet$mDateStr();
    String realmGet$mFromTokenBalance();
    String realmGet$mFromTokenName();
    String realmGet$mFromTokenSymbol();
    String realmGet$mToTokenBalance();
    String realmGet$mToTokenName();
    String realmGet$mToTokenSymbol();
    void realmSet$mDateStr(String value);
    void realmSet$mFromTokenBalance(String value);
    void realmSet$mFromTokenName(String value);
    void realmSet$mFromTokenSymbol(String value);
    void realmSet$mToTokenBalance(String value);
    void realmSet$mToTokenName(String value);
    void realmSet$mToTokenSymbol(String value);
}
