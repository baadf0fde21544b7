/*
 * Stand-in for Realm's RealmQuery (io.realm): Realm's own library is served but cannot load off
 * Android (its AAR carries only Android-ABI native code), so this build uses stand-ins with only
 * the members the app calls.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/** A query over the stored objects of one class, matching and sorting on their fields by name. */
public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> equalFields = new ArrayList<>();
    private final List<String> equalValues = new ArrayList<>();
    private final List<Field> sortFields = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /** Keeps the objects whose String field fieldName equals value (case-sensitive; null matches null). */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        Field field = Realm.field(clazz, fieldName);
        if (field.getType() != String.class) {
            throw new IllegalArgumentException("Field '" + fieldName + "' of " + clazz.getSimpleName()
                    + " is not a String");
        }
        equalFields.add(field);
        equalValues.add(value);
        return this;
    }

    /**
     * Orders the results by fieldName, ascending, nulls first; a later sort call orders the objects
     * the earlier ones leave equal. Objects equal on every key keep their stored order.
     */
    public RealmQuery<E> sort(String fieldName) {
        sortFields.add(Realm.field(clazz, fieldName));
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> rows = new ArrayList<>();
        for (E row : realm.storedCopies(clazz)) {
            if (matches(row)) {
                rows.add(row);
            }
        }
        if (!sortFields.isEmpty()) {
            rows.sort(comparator());
        }
        return new RealmResults<>(rows);
    }

    /** The first object findAll would give, or null when none matches. */
    public E findFirst() {
        RealmResults<E> rows = findAll();
        return rows.isEmpty() ? null : rows.get(0);
    }

    private boolean matches(E row) {
        for (int i = 0; i < equalFields.size(); i++) {
            if (!Objects.equals(Realm.valueOf(row, equalFields.get(i)), equalValues.get(i))) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Comparator<E> comparator() {
        return (a, b) -> {
            for (Field field : sortFields) {
                Object x = Realm.valueOf(a, field);
                Object y = Realm.valueOf(b, field);
                // A sort field whose values are not Comparable fails only here, with a
                // ClassCastException when findAll runs. Realm rejects sorting on object or list
                // fields already in sort(), with an IllegalArgumentException.
                int order = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : ((Comparable) x).compareTo(y));
                if (order != 0) {
                    return order;
                }
            }
            return 0;
        };
    }
}
