/*
 * Stand-in for Realm's RealmObject (io.realm): Realm's own library is served but cannot load off
 * Android (its AAR carries only Android-ABI native code), so this build uses stand-ins.
 */
package io.realm;

/**
 * Base class of the objects a Realm stores. Their fields are stored and queried by name; a stored
 * class needs a no-argument constructor.
 */
public abstract class RealmObject {
}
