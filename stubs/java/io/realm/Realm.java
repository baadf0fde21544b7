/*
 * Stand-in for Realm (io.realm.Realm): Realm's own library is served but cannot load off Android
 * (its AAR carries only Android-ABI native code; Realm.init throws MissingLibraryException under
 * Robolectric), so this build uses stand-ins with only the members the app calls. The store is in
 * memory, one per configuration name, shared by every Realm of that name in the process; it keeps
 * copies of the objects written, and every object read from it is a fresh copy (a detached object:
 * changing it changes nothing stored until it is written again).
 */
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Map<String, Store> STORES = new HashMap<>();
    private static boolean initialized;
    private static RealmConfiguration defaultConfiguration;

    private final Store store;
    private boolean inTransaction;

    private Realm(Store store) {
        this.store = store;
    }

    /** Must come before any Realm is opened; sets the default configuration ("default.realm") if none is set. */
    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        initialized = true;
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(defaultConfiguration);
    }

    /**
     * Opens the store named by the configuration. A store last opened at another schema version is
     * emptied when the configuration allows it (deleteRealmIfMigrationNeeded), else this fails.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        synchronized (Realm.class) {
            if (!initialized) {
                throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
            }
        }
        synchronized (STORES) {
            Store store = STORES.get(configuration.getRealmFileName());
            if (store == null) {
                store = new Store(configuration.getSchemaVersion());
                STORES.put(configuration.getRealmFileName(), store);
            } else if (store.schemaVersion != configuration.getSchemaVersion()) {
                if (!configuration.shouldDeleteRealmIfMigrationNeeded()) {
                    // Realm raises RealmMigrationNeededException in this case, but this stub
                    // throws IllegalStateException, so code that catches Realm's type will not see
                    // it.
                    throw new IllegalStateException("Migration is required: " + configuration.getRealmFileName()
                            + " is at schema version " + store.schemaVersion + ", not "
                            + configuration.getSchemaVersion());
                }
                store.clear(configuration.getSchemaVersion());
            }
            return new Realm(store);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /**
     * The flag belongs to this instance alone and nothing waits here. Realm allows one write
     * transaction per file at a time and blocks a second writer until the first ends.
     */
    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        // Commit only clears the flag. Writes have already gone into the shared store, so other
        // Realms of this name see them before commit, unlike in Realm, where they appear only
        // after commit.
        inTransaction = false;
    }

    /**
     * Stores a copy of object, replacing the stored object of its class with the same @PrimaryKey
     * value; returns a copy of what is stored. Only inside a transaction.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        Field key = primaryKey(object.getClass());
        if (key == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: "
                    + object.getClass().getName());
        }
        E stored = copy(object);
        store.put(object.getClass(), valueOf(stored, key), stored);
        return copy(stored);
    }

    /** Detached copies of the given objects, in their order. */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copy(object));
        }
        return copies;
    }

    /** Copies of the stored objects of clazz, in the order they were first stored. */
    <E> List<E> storedCopies(Class<E> clazz) {
        List<E> copies = new ArrayList<>();
        for (Object object : store.objects(clazz)) {
            copies.add(clazz.cast(copy(object)));
        }
        return copies;
    }

    /** The field fieldName of clazz or of a superclass, made readable. */
    static Field field(Class<?> clazz, String fieldName) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(fieldName)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '"
                + clazz.getSimpleName() + "'.");
    }

    static Object valueOf(Object object, Field field) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    /** A new object of the same class (through its no-argument constructor) with the same field values. */
    @SuppressWarnings("unchecked")
    private static <E> E copy(E object) {
        try {
            Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            Object copy = constructor.newInstance();
            // Field values are copied by reference, so a linked object or list stays shared
            // between the caller's object, the stored one and later copies. Realm copies linked
            // objects into the store as well.
            for (Field field : fields(object.getClass())) {
                field.set(copy, field.get(object));
            }
            return (E) copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot copy " + object.getClass().getName()
                    + ": a stored class needs a no-argument constructor", e);
        }
    }

    /** The objects of one configuration name: per class, by primary key (or by identity without one). */
    private static final class Store {
        private long schemaVersion;
        private final Map<Class<?>, LinkedHashMap<Object, Object>> tables = new HashMap<>();

        Store(long schemaVersion) {
            this.schemaVersion = schemaVersion;
        }

        synchronized void put(Class<?> clazz, Object key, Object object) {
            LinkedHashMap<Object, Object> table = tables.get(clazz);
            if (table == null) {
                table = new LinkedHashMap<>();
                tables.put(clazz, table);
            }
            table.put(key, object);
        }

        synchronized List<Object> objects(Class<?> clazz) {
            LinkedHashMap<Object, Object> table = tables.get(clazz);
            return table == null ? new ArrayList<>() : new ArrayList<>(table.values());
        }

        synchronized void clear(long schemaVersion) {
            tables.clear();
            this.schemaVersion = schemaVersion;
        }
    }
}
