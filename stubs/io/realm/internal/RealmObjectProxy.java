// Stand-in for Realm's proxy marker: the generated proxy subclasses implement it. The in-memory
// store in io.realm.Realm creates plain model objects, so nothing implements it here.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
