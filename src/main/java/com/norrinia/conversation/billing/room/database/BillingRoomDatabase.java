/*
 * Holds one static Room database file named "InAppBilling" that exposes the billing DAO;
 * getInstance builds it on first use and then returns the stored reference.
 */
package com.norrinia.conversation.billing.room.database;

import android.content.Context;
import android.util.Log;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.billing.dao.BillingDao;

public abstract class BillingRoomDatabase extends RoomDatabase {

    private static final String TAG = "BillingRoomDatabase";
    private static final Object lock = new Object();
    private static BillingRoomDatabase instance;

    public abstract BillingDao billingDao();

    /**
     * Builds with the application context, so the static instance does not keep the caller's
     * Activity alive; the lock guards the build step.
     */
    public static BillingRoomDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                Log.d(TAG, "Creating new database instance");

                instance = Room.databaseBuilder(context.getApplicationContext(),
                        BillingRoomDatabase.class, "InAppBilling")
                        .build();
            }
        }
        Log.d(TAG, "Getting the database instance");

        return instance;
    }
}
