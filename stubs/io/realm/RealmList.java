// Stand-in for Realm's list field type: an ordinary list held by the in-memory store.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
