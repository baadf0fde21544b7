/*
 * Reads units, categories and conversations, and writes progress and favorite flags, with each
 * operation deferred inside an Observable until it is subscribed. Every private method first opens
 * the database through the helper and then builds its SQL. It then either maps cursor rows to
 * model objects or updates one flag column of the row whose _id matches. A supported language
 * argument adds one translation column to reads, and that column is decrypted into the mean field.
 * Most read failures are swallowed and return an empty list or an empty Category, while updates
 * return true whenever no exception escapes.
 */
package com.norrinia.conversation.data.datahelper;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.norrinia.conversation.data.model.Category;
import com.norrinia.conversation.data.model.Conversation;
import com.norrinia.conversation.data.model.Unit;
import com.norrinia.conversation.nav.Nav;
import com.norrinia.conversation.utils.AesDecryptor;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton over the bundled database opened by ConversationAssetHelper. Text columns are stored
 * encoded, and every read passes them through AesDecryptor.decryptBase64 with nav.k3y(). Each
 * public method wraps one private query or update in an Observable.fromCallable.
 */
public class ConversationDataHelper {

    /**
     * Holds the first Context passed to getInstance for the life of the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static ConversationDataHelper instance;

    /**
     * Created once with the singleton; every query and update goes through it.
     */
    private SQLiteOpenHelper dbHelper;
    /**
     * Reassigned by openWritableDatabase at the start of each private query or update;
     * SQLiteOpenHelper hands back its already open database on later calls.
     */
    private SQLiteDatabase database;
    /**
     * Supplies the key passed to every decryptBase64 call.
     */
    private Nav nav;

    private ConversationDataHelper(Context context){
        dbHelper = new ConversationAssetHelper(context);
        nav = new Nav();
    }

    /**
     * Creates the instance lazily; contexts passed after the first call are ignored.
     */
    public static ConversationDataHelper getInstance(Context context){
        if (instance == null){
            instance = new ConversationDataHelper(context);
        }

        return instance;
    }

    public void openWritableDatabase(){
        database = dbHelper.getWritableDatabase();
    }

    public Observable<Boolean> clearFavoriteAsync(final int conversationId){
        // fromCallable runs the work only on subscription, on whatever scheduler the caller
        // chooses, and an exception thrown inside reaches the subscriber as onError.
        return Observable.fromCallable(() -> clearFavorite(conversationId));
    }

    public Observable<Boolean> setLearnedAsync(final int categoryId){
        return Observable.fromCallable(() -> setLearned(categoryId));
    }

    public Observable<Boolean> setPracticedAsync(final int categoryId){
        return Observable.fromCallable(() -> setPracticed(categoryId));
    }

    public Observable<Boolean> setReadAsync(final int categoryId){
        return Observable.fromCallable(() -> setRead(categoryId));
    }

    public Observable<Boolean> setTestedAsync(final int categoryId){
        return Observable.fromCallable(() -> setTested(categoryId));
    }


    public Observable<Boolean> setFavoriteAsync(final int conversationId){
        return Observable.fromCallable(() -> setFavorite(conversationId));
    }

    public Observable<List<Unit>> getUnitsAsync(){
        return Observable.fromCallable(() -> queryUnits());
    }

    public Observable<List<Category>> getCategoriesAsync(final String language, final int unitId){
        return Observable.fromCallable(() -> queryCategories(language, unitId));
    }

    public Observable<Category> getCategoryAsync(final String language, final int cateId){
        return Observable.fromCallable(() -> queryCategory(language, cateId));
    }

    public Observable<List<Conversation>> getConversationsAsync(final String language, final int cateId){
        return Observable.fromCallable(() -> queryConversations(language, cateId));
    }

    public Observable<List<Conversation>> getLimitedConversationsAsync(final String language, final int cateId){
        return Observable.fromCallable(() -> queryLimitedConversations(language, cateId));
    }

    public Observable<List<Conversation>> getFavoritesAsync(final String language){
        // Defaults to returning every favorite rather than one random row.
        return this.getFavoritesAsync(language, false);
    }

    public Observable<List<Conversation>> getFavoritesAsync(final String language, final boolean isRandom){
        return Observable.fromCallable(() -> queryFavorites(language, isRandom));
    }

    // 只有这些语言有对应的翻译列
    private boolean supportsLanguage(String language){
        // Accepts any non-empty string contained in "en,vi", so "en" and "vi" pass and "fr" fails;
        // a null or empty language adds no column.
        return !TextUtils.isEmpty(language) && ("en,vi").contains(language);
    }

    private Boolean clearFavorite(int conversationId) throws Exception{
        openWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("is_favorite",0);
        // The id is concatenated into the where clause, e.g. 12 gives _id=12.
        long count=this.database.update("Conversation",values,"_id="+String.valueOf(conversationId),null);
        // update returns the number of changed rows, so an id that matches nothing still yields
        // true.
        return (count >= 0);
    }

    private Boolean setFavorite(int conversationId) throws Exception{
        openWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("is_favorite",1);
        // Same single-row update as clearFavorite, with the flag set to 1.
        long count=this.database.update("Conversation",values,"_id="+String.valueOf(conversationId),null);
        return (count >= 0);
    }

    private Boolean setRead(int id) throws Exception{
        openWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("is_read",1);
        // These flags live on Category rows and are keyed by category id, unlike the favorite flag
        // on Conversation.
        long count=this.database.update("Category",values,"_id="+String.valueOf(id),null);
        return (count >= 0);
    }

    private Boolean setLearned(int id) throws Exception{
        openWritableDatabase();

        ContentValues values = new ContentValues();
        // Like the other setters, this only ever sets its flag to 1.
        values.put("is_learn",1);
        long count=this.database.update("Category",values,"_id="+String.valueOf(id),null);
        return (count >= 0);
    }

    private Boolean setPracticed(int id) throws Exception{
        openWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("is_practice",1);
        long count=this.database.update("Category",values,"_id="+String.valueOf(id),null);
        return (count >= 0);
    }

    private Boolean setTested(int id) throws Exception{
        openWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("is_test",1);
        long count=this.database.update("Category",values,"_id="+String.valueOf(id),null);
        return (count >= 0);
    }

    private List<Unit> queryUnits() throws Exception{
        List<Unit> list = new ArrayList<>();
        // openWritableDatabase runs before the try, so only a failure to open reaches the
        // subscriber as an error; query and read failures yield an empty list.
        openWritableDatabase();
        try{
            // The unit's number column is stored as its level, and rows come back in ascending
            // number order.
            Cursor cursor = this.database.rawQuery("select _id, number from Unit order by number", null);
            while (cursor.moveToNext()) {
                Unit unit = new Unit();
                unit.setId(cursor.getInt(0));
                unit.setLevel(cursor.getInt(1));
                list.add(unit);
            }
            cursor.close();
        }catch (Exception e){
            return new ArrayList<>();
        }
        return list;
    }

    private List<Category> queryCategories(String language, int unitId) throws Exception{
        List<Category> list = new ArrayList<>();
        openWritableDatabase();
        try{
            // With language "en" the select reads "fr ,en, is_read"; otherwise it reads "fr ,
            // is_read", so the translation column is present only when it will be read below.
            String localLanguage = supportsLanguage(language) ? "," + language + "," : ",";

            String sql=String.format("select _id, unit_id, fr %s is_read, is_learn, is_practice, is_test from Category where unit_id = %s order by number", localLanguage,unitId);
            Cursor cursor = this.database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                Category category = new Category();
                // Columns are looked up by name, so their order in the select does not matter.
                category.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                category.setLevel(cursor.getInt(cursor.getColumnIndex("unit_id")));

                category.setWord(AesDecryptor.decryptBase64(
                    nav.k3y(),
                    cursor.getString(cursor.getColumnIndex("fr"))));

                // Repeats the check that built the select, so getColumnIndex(language) only runs
                // when that column was selected.
                if (supportsLanguage(language)){
                    category.setMean(AesDecryptor.decryptBase64(
                        nav.k3y(),
                        cursor.getString(cursor.getColumnIndex(language))));
                }

                category.setIsRead(cursor.getInt(cursor.getColumnIndex("is_read")));
                category.setIsLearn(cursor.getInt(cursor.getColumnIndex("is_learn")));
                category.setIsPractice(cursor.getInt(cursor.getColumnIndex("is_practice")));
                category.setIsTest(cursor.getInt(cursor.getColumnIndex("is_test")));
                list.add(category);
            }
            cursor.close();
        }catch (Exception e){
            return new ArrayList<>();
        }
        return list;
    }

    private Category queryCategory(String language, int id) throws Exception{
        Category category = new Category();
        openWritableDatabase();
        try{
            String localLanguage = supportsLanguage(language) ? "," + language + "," : ",";

            String sql=String.format("select _id, unit_id, fr %s is_read, is_learn, is_practice, is_test from Category where _id = %s order by number", localLanguage,id);
            Cursor cursor = this.database.rawQuery(sql, null);

            // Only the first matching row is read; with no match, the fresh Category is returned
            // unfilled.
            if(cursor.moveToNext()) {
                category.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                category.setLevel(cursor.getInt(cursor.getColumnIndex("unit_id")));
                category.setWord(AesDecryptor.decryptBase64(
                    nav.k3y(),
                    cursor.getString(cursor.getColumnIndex("fr"))));

                if (supportsLanguage(language)){
                    category.setMean(AesDecryptor.decryptBase64(
                            nav.k3y(),
                            cursor.getString(cursor.getColumnIndex(language))));
                }

                category.setIsRead(cursor.getInt(cursor.getColumnIndex("is_read")));
                category.setIsLearn(cursor.getInt(cursor.getColumnIndex("is_learn")));
                category.setIsPractice(cursor.getInt(cursor.getColumnIndex("is_practice")));
                category.setIsTest(cursor.getInt(cursor.getColumnIndex("is_test")));
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
            // Errors return a new empty Category, never null.
            return new Category();
        }
        return category;
    }

    private List<Conversation> queryConversations(String language, int cateId) throws Exception{
        List<Conversation> list = new ArrayList<>();

        openWritableDatabase();
        String localLanguage = supportsLanguage(language)
                                ? "," + language + ","
                                : ",";

        try{
            // Also selects the audio column, which is decrypted into the mp3 name; the limited
            // query leaves it out.
            String sql=String.format(
                "select _id, person, fr %s audio ," +
                "is_favorite " +
                "from Conversation " +
                "where cate_id=%s order by number", localLanguage, cateId);
            Cursor cursor = this.database.rawQuery(sql, null);

            while (cursor.moveToNext()) {
                Conversation conversation = new Conversation();
                conversation.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                conversation.setPerson(AesDecryptor.decryptBase64(
                        nav.k3y(),
                        cursor.getString(cursor.getColumnIndex("person"))));
                conversation.setContentWord(AesDecryptor.decryptBase64(
                        nav.k3y(),
                        cursor.getString(cursor.getColumnIndex("fr"))));

                if (supportsLanguage(language)) {
                    conversation.setContentMean(AesDecryptor.decryptBase64(
                            nav.k3y(),
                            cursor.getString(cursor.getColumnIndex(language))));
                }

                conversation.setMp3Name(AesDecryptor.decryptBase64(
                        nav.k3y(),
                        cursor.getString(cursor.getColumnIndex("audio"))));

                // is_favorite becomes true only when it equals exactly 1.
                conversation.setFavorite(cursor.getInt(cursor.getColumnIndex("is_favorite")) == 1);
                list.add(conversation);
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
            return new ArrayList<>();
        }
        return list;
    }

    private List<Conversation> queryLimitedConversations(String language, int cateId) throws Exception{
        List<Conversation> list = new ArrayList<>();
        openWritableDatabase();
        try{
            String localLanguage = supportsLanguage(language) ? "," + language + "," : ",";

            // Takes at most 4 rows with no order clause, so SQLite's row order decides which ones;
            // audio is not selected, so the mp3 name stays unset.
            String sql=String.format(
                "select _id, person, fr %s is_favorite from Conversation where cate_id=%s limit 4", localLanguage, cateId);

        Cursor cursor = this.database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                Conversation conversation = new Conversation();
                conversation.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                conversation.setPerson(AesDecryptor.decryptBase64(
                        nav.k3y(),
                        cursor.getString(cursor.getColumnIndex("person"))));

                conversation.setContentWord(AesDecryptor.decryptBase64(
                        nav.k3y(),
                        cursor.getString(cursor.getColumnIndex("fr"))));

                if (supportsLanguage(language)){
                    conversation.setContentMean(AesDecryptor.decryptBase64(
                            nav.k3y(),
                            cursor.getString(cursor.getColumnIndex(language))));
                }

                conversation.setFavorite(cursor.getInt(cursor.getColumnIndex("is_favorite")) == 1);
                list.add(conversation);
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
            return new ArrayList<>();
        }
        return list;
    }

    private List<Conversation> queryFavorites(String language, boolean needRandom) throws Exception{
        List<Conversation> list = new ArrayList<>();
        try{
            // The translation column is qualified with the Conversation alias, e.g. ",a.en,",
            // because Category, joined below, has the same language columns.
            String localLanguage = supportsLanguage(language) ? ",a." + language + "," : ",";
            // Opening happens inside the try here, so even an open failure yields an empty list.
            openWritableDatabase();

            // The join supplies unit_id from Category, stored as the conversation's level, along
            // with cate_id as its category id; only rows with is_favorite 1 are returned.
            String sql=String.format(
                    "select a._id, a.fr, a.person %s  a.is_favorite, " +
                    "a.audio, b.unit_id, a.cate_id from Conversation " +
                    "a inner join Category b on a.cate_id = b._id " +
                    "where a.is_favorite == 1", localLanguage);

            if (needRandom){
                // Random mode shuffles the favorites and keeps one row, so the list holds at most
                // one conversation.
                sql += " ORDER BY RANDOM() LIMIT 1";
            }

            Cursor cursor = this.database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                // Result columns drop the alias prefix, so "a._id" and "a.fr" are found as "_id"
                // and "fr".
                int id=cursor.getInt(cursor.getColumnIndex("_id"));
                String wordFr=AesDecryptor.decryptBase64(
                    nav.k3y(),
                    cursor.getString(cursor.getColumnIndex("fr")));

                Conversation conversation = new Conversation();
                conversation.setId(id);
                conversation.setContentWord(wordFr);
                conversation.setPerson(AesDecryptor.decryptBase64(
                        nav.k3y(),
                        cursor.getString(cursor.getColumnIndex("person"))));

                if (supportsLanguage(language)){
                    conversation.setContentMean(AesDecryptor.decryptBase64(
                            nav.k3y(),
                            cursor.getString(cursor.getColumnIndex(language))));
                }
                conversation.setFavorite(cursor.getInt(cursor.getColumnIndex("is_favorite")) == 1);
                conversation.setMp3Name(AesDecryptor.decryptBase64(
                    nav.k3y(),
                    cursor.getString(cursor.getColumnIndex("audio"))));
                conversation.setLevel(cursor.getInt(cursor.getColumnIndex("unit_id")));
                conversation.setCatId(cursor.getInt(cursor.getColumnIndex("cate_id")));
                list.add(conversation);
            }
            cursor.close();
        }catch (Exception e){
            // Failures return an empty list without printing, unlike the conversation queries.
            return new ArrayList<>();
        }

        return list;
    }
}
