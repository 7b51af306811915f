/*
 * Realm model for one exchange: a date string, then the balance, name and symbol of both the from
 * token and the to token.
 */
package com.example.stephan.ideasethereum.database;

import io.realm.RealmObject;

public class ExchangeRecord extends RealmObject {

    public String mDateStr;
    public String mFromTokenBalance;
    public String mFromTokenName;
    public String mFromTokenSymbol;
    public String mToTokenBalance;
    public String mToTokenName;
    public String mToTokenSymbol;
}
