/*
 * Stand-in for Fast Android Networking's Priority (com.androidnetworking), a library that no
 * package registry this build reaches serves.
 */
package com.androidnetworking.common;

/** Order in which waiting requests are started: a higher priority starts first. */
public enum Priority {
    LOW,
    MEDIUM,
    HIGH,
    IMMEDIATE
}
