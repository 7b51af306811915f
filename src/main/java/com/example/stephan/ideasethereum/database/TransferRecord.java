package com.example.stephan.ideasethereum.database;

import io.realm.RealmObject;
import io.realm.com_example_stephan_ideasethereum_database_TransferRecordRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm model for one transfer, with the receiving address and the balance stored as strings.
 */
public class TransferRecord extends RealmObject
        implements com_example_stephan_ideasethereum_database_TransferRecordRealmProxyInterface {

public String mDateStr;
public String mReceivedAddress;
public String mTransferBalance;
public String mTransferTokenName;
public String mTransferTokenSymbol;

/**
 * When Realm creates a managed proxy subclass, this attaches it to its Realm context; plain
 * instances skip it.
 */
public TransferRecord()

{
if (this instanceof RealmObjectProxy)

{
((RealmObjectProxy) this).realm$injectObjectContext();
    }
}

/**
 * These accessors satisfy the proxy interface. Managed proxies supply their own versions, and
 * these touch only the fields of unmanaged objects.
 */
public String realmGet$mDateStr()

{
return this.mDateStr;
    }

    public String realmGet$mReceivedAddress()

{
return this.mReceivedAddress;
    }

    public String realmGet$mTransferBalance()

{
return this.mTransferBalance;
    }

    public String realmGet$mTransferTokenName()

{
return this.mTransferTokenName;
    }

    public String realmGet$mTransferTokenSymbol()

{
return this.mTransferTokenSymbol;
    }

    public void realmSet$mDateStr(String value)

{
this.mDateStr = value;
    }

    public void realmSet$mReceivedAddress(String value)

{
this.mReceivedAddress = value;
    }

    public void realmSet$mTransferBalance(String value)

{
this.mTransferBalance = value;
    }

    public void realmSet$mTransferTokenName(String value)

{
this.mTransferTokenName = value;
    }

    public void realmSet$mTransferTokenSymbol(String value)

{
this.mTransferTokenSymbol = value;
    }
}
