// Stand-in for Realm's query: the objects of one class in the in-memory store.
package io.realm;

import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final List<E> mObjects;

    RealmQuery(List<E> objects) {
        mObjects = objects;
    }

    public E findFirst() {
        return mObjects.isEmpty() ? null : mObjects.get(0);
    }
}
