/*
 * Opens the bundled conversation database through SQLiteAssetHelper, which copies the named file
 * from the app's assets when needed.
 */
package com.norrinia.conversation.data.datahelper;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class ConversationAssetHelper extends SQLiteAssetHelper {

    private static final int DATABASE_VERSION = 1;

    public ConversationAssetHelper(Context context) {
        super(context, "cudu_fr_conversation_v2.db", null, DATABASE_VERSION);
    }

}
