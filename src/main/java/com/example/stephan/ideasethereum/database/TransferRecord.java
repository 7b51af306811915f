/*
 * Realm model for one transfer: date string, receiving address, balance, and token name and
 * symbol.
 */
package com.example.stephan.ideasethereum.database;

import io.realm.RealmObject;

public class TransferRecord extends RealmObject {

    public String mDateStr;
    public String mReceivedAddress;
    public String mTransferBalance;
    public String mTransferTokenName;
    public String mTransferTokenSymbol;
}
