package com.example.stephan.ideasethereum.database;

import io.realm.RealmObject;
import io.realm.com_example_stephan_ideasethereum_database_ActivityRecordRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

    /**
     * Realm model for one activity entry. Every field is a String, including the balance and the
     * date.
     */
    public class ActivityRecord extends RealmObject
implements com_example_stephan_ideasethereum_database_ActivityRecordRealmProxyInterface {

public String mActivityName;
public String mActivityType;
public String mDateStr;
public String mStoreName;
public String mTokenBalance;
public String mTokenName;
public String mTokenSymbol;

/**
 * When Realm creates a managed proxy subclass, this attaches it to its Realm context; plain
 * instances skip it.
 */
public ActivityRecord()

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
public String realmGet$mActivityName()

{
return this.mActivityName;
    }

    public String realmGet$mActivityType()

{
return this.mActivityType;
    }

    public String realmGet$mDateStr()

{
return this.mDateStr;
    }

    public String realmGet$mStoreName()

{
return this.mStoreName;
    }

    public String realmGet$mTokenBalance()

{
return this.mTokenBalance;
    }

    public String realmGet$mTokenName()

{
return this.mTokenName;
    }

    public String realmGet$mTokenSymbol()

{
return this.mTokenSymbol;
    }

    public void realmSet$mActivityName(String value)

{
this.mActivityName = value;
    }

    public void realmSet$mActivityType(String value)

{
this.mActivityType = value;
    }

    public void realmSet$mDateStr(String value)

{
this.mDateStr = value;
    }

    public void realmSet$mStoreName(String value)

{
this.mStoreName = value;
    }

    public void realmSet$mTokenBalance(String value)

{
this.mTokenBalance = value;
    }

    public void realmSet$mTokenName(String value)

{
this.mTokenName = value;
    }

    public void realmSet$mTokenSymbol(String value)

{
this.mTokenSymbol = value;
    }
}
