/*
 * Reads phrasebook categories and phrases from a database file in the app's databases directory
 * and stores favorite flags back to it. The file is opened by path in the overridden
 * getWritableDatabase, not created through onCreate or onUpgrade. Each public observe method wraps
 * a private query in Observable.fromCallable, so the query runs only when a subscriber subscribes,
 * on that subscriber's scheduler. The queries share the database field: each call stores a handle
 * in it, and getWritableDatabase hands it back while it is still open. Text columns are decrypted
 * with AesDecryptor.decryptBase64 using nav.phrs(). The phrase queries merge consecutive rows that
 * share a phraseId into one PhrasebookPhrase.
 */
package com.norrinia.conversation.data.datahelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.norrinia.conversation.data.model.PhrasebookCategory;
import com.norrinia.conversation.data.model.PhrasebookPhrase;
import com.norrinia.conversation.nav.Nav;
import com.norrinia.conversation.utils.AesDecryptor;
import com.norrinia.conversation.utils.AppHelper;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class PhrasebookHelper extends SQLiteOpenHelper {

    /**
     * Handle shared by every query; each query assigns it, and getWritableDatabase reuses it while
     * it stays open.
     */
    private SQLiteDatabase database;
    private String databasePath;
    private Nav nav;

    public PhrasebookHelper(Context context) {
        super(context, "phrasebook", null, 1);
        // getWritableDatabase opens this path, not the name passed to super.
        databasePath = AppHelper.getDatabasesDir(context) + "phrasebook.db";
        nav = new Nav();
    }

    /**
     * Deferred: getCategories runs again on each subscription, not when this method is called.
     */
    public Observable<List<PhrasebookCategory>> observeCategories() {
        return Observable.fromCallable(this::getCategories);
    }

    public Observable<List<PhrasebookPhrase>> observePhrasesByCategory(String categoryOrderId, String languageCode) {
        return Observable.fromCallable(() -> this.getPhrasesByCategory(categoryOrderId, languageCode));
    }

    /**
     * The queries in this class open the file through the overridden getWritableDatabase, which
     * never calls this.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        try {
            if (database != null && database.isOpen()) {
                return database;
            }

            return SQLiteDatabase.openDatabase(
                    databasePath,
                    null,
                    SQLiteDatabase.OPEN_READWRITE
            );
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Keeps only French text rows with a non-empty categoryId. On any exception it returns the
     * categories added before the failure, which may be an empty list.
     */
    private List<PhrasebookCategory> getCategories() throws Exception {
        List<PhrasebookCategory> categories = new ArrayList<>();
        try {
            database = getWritableDatabase();
            String query = "select a.categoryId, b.text ,a.orderId from PhrasebookCategory a inner join PhrasebookText b on a.categoryId = b.categoryId where b.categoryId !='' and languageCode = 'fr'";
            Cursor cursor = database.rawQuery(query, null);

            while (cursor.moveToNext()) {
                categories.add(new PhrasebookCategory(
                        cursor.getString(0),
                        AesDecryptor.decryptBase64(nav.phrs(), cursor.getString(1)),
                        cursor.getString(2)
                ));
            }
            cursor.close();
        } catch (Exception e) {
            Log.d("ERROR", "getPhrasebookCategory: ");
        }

        return categories;
    }

    /**
     * Uses only the first matching row. When no row matches, or when an error occurs, it returns a
     * PhrasebookCategory built with no arguments instead of null.
     */
    private PhrasebookCategory getCategoryByOrderId(String orderId) throws Exception {
        try {
            database = getWritableDatabase();
            String query = "select a.categoryId, b.text ,a.orderId from PhrasebookCategory a inner join PhrasebookText b on a.categoryId = b.categoryId where a.orderId = ? and languageCode = 'fr'";
            Cursor cursor = database.rawQuery(query, new String[]{orderId});

            if (cursor.moveToFirst()) {
                PhrasebookCategory category = new PhrasebookCategory(
                        cursor.getString(0),
                        AesDecryptor.decryptBase64(nav.phrs(), cursor.getString(1)),
                        cursor.getString(2)
                );
                cursor.close();
                return category;
            }
            cursor.close();
        } catch (Exception e) {
            Log.d("ERROR", "getPhrasebookCategory: ");
        }

        return new PhrasebookCategory();
    }

    /**
     * The argument categoryOrderId is matched against b.categoryId. Each phrase can yield a French
     * row and a languageCode row. ORDER BY phraseId keeps them adjacent, which the merge below
     * depends on. On an exception it returns the phrases built so far.
     */
    private List<PhrasebookPhrase> getPhrasesByCategory(String categoryOrderId, String languageCode) throws Exception {
        List<PhrasebookPhrase> phrases = new ArrayList<>();
        try {
            database = getWritableDatabase();


            // When languageCode is "fr", both alternatives match the same rows, so only French
            // texts are read.
            String query = "select a.phraseId, a.text, b.isFavorite, a.pronunciation, a.languageCode from PhrasebookText a inner join PhrasebookPhrase b on a.phraseId = b.phraseId where b.categoryId = ? and (a.languageCode = ? or a.languageCode = 'fr') order by a.phraseId";

            Cursor cursor = database.rawQuery(query, new String[]{categoryOrderId, languageCode});

            Log.d("TAG", String.valueOf(cursor.getCount()));

            while (cursor.moveToNext()) {
                // i is the index of the last entry, or -1 for an empty list. The size check below
                // keeps get(-1) from being reached.
                int i = phrases.size() - 1;
                // Rows of the same phrase in another language fill in the previous entry
                if (phrases.size() != 0 && !TextUtils.isEmpty(phrases.get(i).getPhraseId()) && phrases.get(i).getPhraseId().equals(cursor.getString(0))) {
                    // The fields are filled only while empty, so row order within a phrase does
                    // not matter. For example, if the "en" row comes first, textEn gets the
                    // English text. The following "fr" row leaves textEn alone and fills text and
                    // pronunciation.
                    if (TextUtils.isEmpty(phrases.get(i).getTextEn()))
                        phrases.get(i).setTextEn(AesDecryptor.decryptBase64(nav.phrs(), cursor.getString(1)));
                    if (TextUtils.isEmpty(phrases.get(i).getText()))
                        phrases.get(i).setText(AesDecryptor.decryptBase64(nav.phrs(), cursor.getString(1)));
                    if (TextUtils.isEmpty(phrases.get(i).getPronunciation()))
                        phrases.get(i).setPronunciation(cursor.getString(3));
                    // Each row of the phrase overwrites isFavorite, so the last row's value wins.
                    phrases.get(i).setIsFavorite(cursor.getString(2));
                } else {
                    // A phrase's first row puts its decrypted text in the second argument if the
                    // row is French, otherwise in the third. Only a French row supplies a
                    // pronunciation.
                    PhrasebookPhrase phrase = new PhrasebookPhrase(
                            cursor.getString(0),
                            cursor.getString(4).equals("fr") ? AesDecryptor.decryptBase64(nav.phrs(), cursor.getString(1)) : "",
                            !cursor.getString(4).equals("fr") ? AesDecryptor.decryptBase64(nav.phrs(), cursor.getString(1)) : "",
                            cursor.getString(2),
                            cursor.getString(4).equals("fr") ? cursor.getString(3) : ""
                    );
                    phrases.add(phrase);
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return phrases;
    }

    /**
     * Deferred like the others: the favorites query runs on subscription.
     */
    public Observable<List<PhrasebookPhrase>> observeFavoritePhrases(String languageCode) {
        return Observable.fromCallable(() -> this.getFavoritePhrases(languageCode));
    }

    public Observable<List<PhrasebookPhrase>> observePhrasesWithMeaning(String languageCode, String meanLanguageCode) {
        // The private method takes meanLanguageCode first, so the arguments appear swapped here.
        // Each code still reaches the parameter of the same name.
        return Observable.fromCallable(() -> this.getPhrasesWithMeaning(meanLanguageCode, languageCode));
    }

    public Observable<PhrasebookCategory> observeCategoryByOrderId(String orderId) {
        return Observable.fromCallable(() -> this.getCategoryByOrderId(orderId));
    }

    public Observable<Boolean> observeUpdateFavorite(String phraseId, String isFavorite) {
        // updateFavorite takes isFavorite first, so the arguments are reordered here to match.
        return Observable.fromCallable(() -> this.updateFavorite(isFavorite, phraseId));
    }

    /**
     * Returns true even when no row has that phraseId, because the updated-row count is ignored.
     * It returns false only when an exception occurs. getFavoritePhrases selects a phrase only
     * when isFavorite is the string '1'.
     */
    private Boolean updateFavorite(String isFavorite, String phraseId) throws Exception {
        try {
            database = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("isFavorite", isFavorite);
            database.update("PhrasebookPhrase", values, "phraseId=?", new String[]{phraseId});

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Each row also carries the phrase's text in meanLanguageCode, taken by a scalar subquery.
     * That subquery yields NULL when no such row exists, which gives an empty meaning, and only its
     * first match is used if there are several.
     */
    private List<PhrasebookPhrase> getPhrasesWithMeaning(String meanLanguageCode, String languageCode) throws Exception {
        List<PhrasebookPhrase> phrases = new ArrayList<>();
        try {
            database = getWritableDatabase();

            // Only rows in languageCode are selected. A phrase therefore normally yields one row,
            // and the merge below runs only when it has several rows in that language.
            String query = "select a.phraseId, a.text, b.isFavorite, a.pronunciation, a.languageCode, (select text from PhrasebookText where a.phraseId  = phraseId and languageCode = ? ) as mean from PhrasebookText a " + "inner join PhrasebookPhrase b on a.phraseId = b.phraseId " + "where a.languageCode = ? " + "order by a.phraseId";

            Cursor cursor = database.rawQuery(query, new String[]{meanLanguageCode, languageCode});


            while (cursor.moveToNext()) {
                int i = phrases.size() - 1;
                if (phrases.size() != 0 && !TextUtils.isEmpty(phrases.get(i).getPhraseId()) && phrases.get(i).getPhraseId().equals(cursor.getString(0))) {
                    if (TextUtils.isEmpty(phrases.get(i).getTextEn()))
                        phrases.get(i).setTextEn(AesDecryptor.decryptBase64(nav.phrs(), cursor.getString(1)));
                    if (TextUtils.isEmpty(phrases.get(i).getText()))
                        phrases.get(i).setText(AesDecryptor.decryptBase64(nav.phrs(), cursor.getString(1)));
                    if (TextUtils.isEmpty(phrases.get(i).getPronunciation()))
                        phrases.get(i).setPronunciation(cursor.getString(3));
                    phrases.get(i).setIsFavorite(cursor.getString(2));
                } else {
                    // Column 1 is decrypted into the second argument and the meaning from column 5
                    // into the third. The WHERE clause already restricts rows to languageCode, so
                    // the pronunciation test always keeps it.
                    PhrasebookPhrase phrase = new PhrasebookPhrase(
                            cursor.getString(0),
                            AesDecryptor.decryptBase64(nav.phrs(), cursor.getString(1)),
                            cursor.isNull(5) ? "" : AesDecryptor.decryptBase64(nav.phrs(), cursor.getString(5)),
                            cursor.getString(2),
                            cursor.getString(4).equals(languageCode) ? cursor.getString(3) : ""
                    );
                    phrases.add(phrase);
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return phrases;
    }

    /**
     * Uses the same two-language merge as getPhrasesByCategory, but across all categories and only
     * for phrases whose isFavorite is '1'.
     */
    private List<PhrasebookPhrase> getFavoritePhrases(String languageCode) throws Exception {
        List<PhrasebookPhrase> phrases = new ArrayList<>();
        try {
            database = getWritableDatabase();


            String query = "select a.phraseId, a.text, b.isFavorite, a.pronunciation, a.languageCode from PhrasebookText a inner join PhrasebookPhrase b on a.phraseId = b.phraseId where b.isFavorite = '1' and (a.languageCode = ? or a.languageCode = 'fr') order by a.phraseId";

            Cursor cursor = database.rawQuery(query, new String[]{languageCode});

            Log.d("TAG", String.valueOf(cursor.getCount()));

            while (cursor.moveToNext()) {
                int i = phrases.size() - 1;
                if (phrases.size() != 0 && !TextUtils.isEmpty(phrases.get(i).getPhraseId()) && phrases.get(i).getPhraseId().equals(cursor.getString(0))) {
                    if (TextUtils.isEmpty(phrases.get(i).getTextEn()))
                        phrases.get(i).setTextEn(AesDecryptor.decryptBase64(nav.phrs(), cursor.getString(1)));
                    if (TextUtils.isEmpty(phrases.get(i).getText()))
                        phrases.get(i).setText(AesDecryptor.decryptBase64(nav.phrs(), cursor.getString(1)));
                    if (TextUtils.isEmpty(phrases.get(i).getPronunciation()))
                        phrases.get(i).setPronunciation(cursor.getString(3));
                    phrases.get(i).setIsFavorite(cursor.getString(2));
                } else {
                    PhrasebookPhrase phrase = new PhrasebookPhrase(
                            cursor.getString(0),
                            cursor.getString(4).equals("fr") ? AesDecryptor.decryptBase64(nav.phrs(), cursor.getString(1)) : "",
                            !cursor.getString(4).equals("fr") ? AesDecryptor.decryptBase64(nav.phrs(), cursor.getString(1)) : "",
                            cursor.getString(2),
                            cursor.getString(4).equals("fr") ? cursor.getString(3) : ""
                    );
                    phrases.add(phrase);
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return phrases;
    }
}
