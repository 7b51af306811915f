package com.example.stephan.ideasethereum.database;

import io.realm.RealmObject;
import io.realm.com_example_stephan_ideasethereum_database_ExchangeRecordRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

    /**
     * Realm model for one exchange, with the from-token and to-token sides stored as strings.
     */
    public class ExchangeRecord extends RealmObject
implements com_example_stephan_ideasethereum_database_ExchangeRecordRealmProxyInterface {

public String mDateStr;
public String mFromTokenBalance;
public String mFromTokenName;
public String mFromTokenSymbol;
public String mToTokenBalance;
public String mToTokenName;
public String mToTokenSymbol;

/**
 * When Realm creates a managed proxy subclass, this attaches it to its Realm context; plain
 * instances skip it.
 */
public ExchangeRecord()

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

    public String realmGet$mFromTokenBalance()

{
return this.mFromTokenBalance;
    }

    public String realmGet$mFromTokenName()

{
return this.mFromTokenName;
    }

    public String realmGet$mFromTokenSymbol()

{
return this.mFromTokenSymbol;
    }

    public String realmGet$mToTokenBalance()

{
return this.mToTokenBalance;
    }

    public String realmGet$mToTokenName()

{
return this.mToTokenName;
    }

    public String realmGet$mToTokenSymbol()

{
return this.mToTokenSymbol;
    }

    public void realmSet$mDateStr(String value)

{
this.mDateStr = value;
    }

    public void realmSet$mFromTokenBalance(String value)

{
this.mFromTokenBalance = value;
    }

    public void realmSet$mFromTokenName(String value)

{
this.mFromTokenName = value;
    }

    public void realmSet$mFromTokenSymbol(String value)

{
this.mFromTokenSymbol = value;
    }

    public void realmSet$mToTokenBalance(String value)

{
this.mToTokenBalance = value;
    }

    public void realmSet$mToTokenName(String value)

{
this.mToTokenName = value;
    }

    public void realmSet$mToTokenSymbol(String value)

{
this.mToTokenSymbol = value;
    }
}
