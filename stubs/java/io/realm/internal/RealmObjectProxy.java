/*
 * Stand-in for Realm's RealmObjectProxy (io.realm.internal): Realm's own library is served but
 * cannot load off Android (its AAR carries only Android-ABI native code), so this build uses
 * stand-ins. The stand-in Realm keeps plain copies of the model objects, so nothing here implements
 * this interface; the models only test for it.
 */
package io.realm.internal;

/** What a managed (database-backed) subclass of a model is. */
public interface RealmObjectProxy {
    /** Gives a managed object, while it is built, the Realm and row it reads and writes. */
    void realm$injectObjectContext();
}
