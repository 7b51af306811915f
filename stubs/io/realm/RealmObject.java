// Stand-in for Realm's base class of model objects (Realm's native library does not load on the JVM).
package io.realm;

public abstract class RealmObject {
}
