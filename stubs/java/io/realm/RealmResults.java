/*
 * Stand-in for Realm's RealmResults (io.realm): Realm's own library is served but cannot load off
 * Android (its AAR carries only Android-ABI native code), so this build uses stand-ins with only
 * the members the app calls.
 */
package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * The objects a query found, in its order: a read-only list of copies taken when the query ran
 * (it does not follow later writes).
 */
public class RealmResults<E> extends AbstractList<E> {
    private final List<E> rows;

    RealmResults(List<E> rows) {
        this.rows = rows;
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }
}
