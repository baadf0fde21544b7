/*
 * Stand-in for Realm's @PrimaryKey (io.realm): Realm's own library is served but cannot load off
 * Android (its AAR carries only Android-ABI native code), so this build uses stand-ins.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks the field that identifies a stored object: storing another with the same value replaces it. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
