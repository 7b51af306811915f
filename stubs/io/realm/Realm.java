// Stand-in for Realm (its native library does not load on the JVM): an in-memory store with only
// what the app calls. It lives as long as the process; init starts it empty.
package io.realm;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Map<Class<?>, List<RealmObject>> sObjects = new HashMap<>();
    private static final Realm sDefault = new Realm();
    private boolean mInTransaction;

    public static synchronized void init(Context context) {
        sObjects.clear();
    }

    public static Realm getDefaultInstance() {
        return sDefault;
    }

    public synchronized void beginTransaction() {
        mInTransaction = true;
    }

    public synchronized void commitTransaction() {
        mInTransaction = false;
    }

    public void close() {
    }

    /** A managed object: its RealmList fields start as empty lists, never null. */
    public synchronized <E extends RealmObject> E createObject(Class<E> clazz) {
        if (!mInTransaction) {
            throw new IllegalStateException("createObject must be called inside a transaction");
        }
        try {
            E object = clazz.newInstance();
            for (Field field : clazz.getFields()) {
                if (field.getType() == RealmList.class) {
                    field.set(object, new RealmList<>());
                }
            }
            objectsOf(clazz).add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(new ArrayList<>((List<E>) objectsOf(clazz)));
    }

    private static List<RealmObject> objectsOf(Class<?> clazz) {
        List<RealmObject> objects = sObjects.get(clazz);
        if (objects == null) {
            objects = new ArrayList<>();
            sObjects.put(clazz, objects);
        }
        return objects;
    }
}
