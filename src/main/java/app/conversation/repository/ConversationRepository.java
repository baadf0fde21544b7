package app.conversation.repository;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.androidnetworking.error.ANError;
import com.norrinia.conversation.billing.room.database.BillingRoomDatabase;
import com.norrinia.conversation.data.datahelper.ConversationDataHelper;
import com.norrinia.conversation.data.datahelper.PhrasebookHelper;
import com.norrinia.conversation.data.model.Category;
import com.norrinia.conversation.data.model.Conversation;
import com.norrinia.conversation.data.model.Language;
import com.norrinia.conversation.data.model.News;
import com.norrinia.conversation.data.model.PhrasebookCategory;
import com.norrinia.conversation.data.model.PhrasebookPhrase;
import com.norrinia.conversation.data.model.Unit;
import com.norrinia.conversation.utils.NetworkUtils;
import com.norrinia.conversationfrench.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle3.e.a.a;

import app.billing.model.SkuDetails2;
import app.data.prefs.PreferenceStore;
import app.data.realm.NewsDataSource;
import app.data.realm.OtherLanguageStore;
import app.data.realm.RealmNewsDataSource;
import app.data.realm.RealmOtherLanguageStore;

import d.a.b.e_2;

import e.b.g_2;
import e.b.h_2;
import e.b.u.e.b.j;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationRepository implements ServerApi {

    private PreferenceStore settings;
    private Context context;

    private ConversationDataHelper dataHelper;
    private PhrasebookHelper phrasebookHelper;
    private NewsDataSource newsSource;
    private OtherLanguageStore translationCache;
    private a activity;
    private BillingRoomDatabase database;

    /**
     * The constructor leaves activity unset; setActivity supplies it.
     */
    public ConversationRepository(Context context) {
        this.context = context;
        this.settings = new PreferenceStore(context);
        this.dataHelper = ConversationDataHelper.getInstance(context);
        this.phrasebookHelper = new PhrasebookHelper(context);
        newsSource = new RealmNewsDataSource(this.context);
        this.translationCache = new RealmOtherLanguageStore(this.context);
        this.database = BillingRoomDatabase.getInstance(context);
    }

    @Override
    @SuppressLint("CheckResult")
    public void checkExists(final String feature, final String packageName, final Callback<Boolean> callback) {
        phrasebookHelper.observeUpdateFavorite(feature, packageName)
                .k(com.trello.rxlifecycle3.d.c_2.a(activity.R()))
                .O(e.b.y.a.b())
                .D(e.b.r.c.a.a())
                .F(throwable -> {
                    // Turns an error into false, so a failed lookup reads the same as "not found".
                    throwable.printStackTrace();
                    return false;
                })
                .p(throwable -> {
                    throwable.printStackTrace();
                    if (callback != null) {
                        callback.onFailure();
                    }
                }).L(
                check -> notifyCheckExists(callback, check),
                throwable -> {
                    if (callback != null) {
                        callback.onFailure();
                    }
                });
    }

    /**
     * The same rule holds for every notify method: onSuccess is delivered only while activity is
     * set and not finishing. Otherwise the caller gets onFailure even though the data arrived.
     */
    private void notifyCheckExists(Callback<Boolean> callback, Boolean check) throws Exception {
        if (callback != null) {
            if (activity != null && !activity.isFinishing()) {
                callback.onSuccess(check);
            } else {
                callback.onFailure();
            }
        }
    }

    /**
     * The DAO query sits inside the lambda, so it runs only when the lambda is invoked, not when
     * observeExists is called.
     */
    public g_2<Boolean> observeExists(String feature) {
        return g_2.y(() -> checkExists(feature));
    }

    private Boolean checkExists(String feature) throws Exception {
        return database.billingDao().exists(feature);
    }

    public g_2<SkuDetails2> observeItem(String skuItem) {
        return g_2.y(() -> loadItem(skuItem));
    }

    private SkuDetails2 loadItem(String skuItem) throws Exception {
        return database.billingDao().getItem(skuItem);
    }

    /**
     * Runs synchronously on the calling thread. A null callback skips the query entirely, and any
     * exception from the source becomes onFailure.
     */
    @Override
    public void fetchNews(final String categoryId, Callback<List<News>> callback) {
        if (callback != null) {
            try {
                callback.onSuccess(newsSource.getNewsByCategory(categoryId));
            } catch (Exception iao) {
                iao.printStackTrace();
                callback.onFailure();
            }
        }
    }

    @Override
    @SuppressLint("CheckResult")
    public void translate(final String phrase, String originalText, final int languageId, final Callback<String> callback) {
        // The cache key is the phrase plus the current mean-language code, so changing the mean
        // language misses earlier entries. Conversation translations are stored apart from
        // category translations.
        String translatedPhrase = this.translationCache.getConversationTranslation(phrase, this.settings.getLanguageMeanCode());
        if (TextUtils.isEmpty(translatedPhrase)) {
            // The source language is fixed to "fr". originalText is what gets translated; phrase
            // serves only as the cache key.
            translateAsync(originalText, "fr", settings.getLanguageMeanCode())
                    .k(com.trello.rxlifecycle3.d.c_2.a(activity.R()))
                    .O(e.b.y.a.b())
                    .D(e.b.r.c.a.a())
                    .F(error -> {
                        error.printStackTrace();
                        return "";
                    })
                    .p(error -> {
                        error.printStackTrace();
                        if (callback != null) {
                            callback.onFailure();
                        }
                    })
                    .L(result -> deliverTranslationRemote(callback, phrase, originalText, result),
                            error -> fallbackTranslationRemote(originalText, callback, phrase, error));
        } else if (callback != null) {
            callback.onSuccess(translatedPhrase);
        }
    }

    /**
     * The flag is stored in the show-rating preference, and isOfflineMode reads the same
     * preference back.
     */
    public void setOfflineMode(boolean useOfflineDatabase) {
        settings.setShowRating(useOfflineDatabase);
    }

    public PreferenceStore getSettings() {
        return settings;
    }

    /**
     * Must be called before any method that reads activity.R(), because activity is dereferenced
     * there without a null check. Returns this so it can be chained after the constructor.
     */
    public ConversationRepository setActivity(a activity) {
        this.activity = activity;
        return this;
    }

    @SuppressLint("CheckResult")
    public void addFavorite(Conversation conversation, final Callback<Boolean> callback) {
        dataHelper.setFavoriteAsync(conversation.getId())
                .k(com.trello.rxlifecycle3.d.c_2.a(activity.R()))
                .O(e.b.y.a.b())
                .D(e.b.r.c.a.a())
                .L(
                        result -> notifyFavoriteResult(callback, result),
                        error -> {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        });
    }

    @SuppressLint("CheckResult")
    public void removeFavorite(Conversation conversation, final Callback<Boolean> callback) {
        dataHelper.clearFavoriteAsync(conversation.getId())
                .k(com.trello.rxlifecycle3.d.c_2.a(activity.R()))
                .O(e.b.y.a.b())
                .D(e.b.r.c.a.a())
                .L(result -> notifyBooleanCallback(callback, result),
                        error -> {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        });
    }

    private void notifyBooleanCallback(Callback<Boolean> callback, Boolean result) throws Exception {
        if (callback != null) {
            if (activity != null && !activity.isFinishing()) {
                callback.onSuccess(result);
            } else {
                callback.onFailure();
            }
        }
    }

    /**
     * Same synchronous rule as fetchNews: no callback means no query.
     */
    @SuppressLint("CheckResult")
    public void getAllNews(Callback<List<News>> callback) {
        if (callback != null) {
            try {
                callback.onSuccess(newsSource.getAllNews());
            } catch (Exception iao) {
                iao.printStackTrace();
                callback.onFailure();
            }
        }
    }

    /**
     * The call is not reported back to any caller, and activity must already be set.
     * unbookmarkItem, hideItem and showItem follow the same shape with their own data-helper
     * calls.
     */
    public void bookmarkItem(int conversationId) {
        dataHelper.setLearnedAsync(conversationId)
                .k(com.trello.rxlifecycle3.d.c_2.a(activity.R()))
                .O(e.b.y.a.b())
                .D(e.b.r.c.a.a())
                .J();
    }

    public void unbookmarkItem(int conversationId) {
        dataHelper.setPracticedAsync(conversationId)
                .k(com.trello.rxlifecycle3.d.c_2.a(activity.R()))
                .O(e.b.y.a.b())
                .D(e.b.r.c.a.a())
                .J();
    }

    public void hideItem(int conversationId) {
        dataHelper.setReadAsync(conversationId)
                .k(com.trello.rxlifecycle3.d.c_2.a(activity.R()))
                .O(e.b.y.a.b())
                .D(e.b.r.c.a.a())
                .J();
    }

    public void showItem(int conversationId) {
        dataHelper.setTestedAsync(conversationId)
                .k(com.trello.rxlifecycle3.d.c_2.a(activity.R()))
                .O(e.b.y.a.b())
                .D(e.b.r.c.a.a())
                .J();
    }

    /**
     * The last update time is kept in the admob-time preference, and setLastUpdateTime writes that
     * same key.
     */
    public long getLastUpdateTime() {
        return settings.getAdmobTime();
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        settings.setAdmobTime(lastUpdateTime);
    }

    public boolean isOfflineMode() {
        return settings.shouldShowRating();
    }

    /**
     * Only increments the rating counter; no other preference is cleared.
     */
    public void resetSettings() {
        settings.incrementRatingCounter();
    }

    public void cacheTranslationRemote(String phrase, String result) {
        translationCache.saveConversationTranslation(phrase, result, this.settings.getLanguageMeanCode());
    }

    /**
     * Caches under phrase, not originalText, together with the current mean code. An empty Google
     * result goes on to Yandex. A null callback also takes the Yandex branch, so the result is
     * still cached even when nobody is told.
     */
    private void deliverTranslationRemote(final Callback<String> callback, final String phrase, String originalText, final String result) throws Exception {
        if (callback != null && !TextUtils.isEmpty(result)) {
            callback.onSuccess(result);
            cacheTranslationRemote(phrase, result);
        } else {
            requestYandexTranslation(originalText, new Callback<String>() {
                @Override
                public void onSuccess(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                        cacheTranslationRemote(phrase, result);
                    }
                }

                // Nothing is reported when Yandex fails, so after both services fail the caller
                // receives neither onSuccess nor onFailure.
                @Override
                public void onFailure() {

                }
            });
        }
    }

    /**
     * Runs when the Google step ends in an error. Yandex receives the same original text, and a
     * non-empty result is cached under phrase.
     */
    private void fallbackTranslationRemote(String originalText, final Callback<String> callback, final String phrase, Throwable throwable) throws Exception {
        requestYandexTranslation(originalText, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                    cacheTranslationRemote(phrase, result);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Category translations go to a separate store from cacheTranslationRemote, keyed by the
     * current mean code.
     */
    public void cacheTranslation(String phrase, String translatedPhrase) {
        this.translationCache.saveCategoryTranslation(phrase, translatedPhrase, this.settings.getLanguageMeanCode());
    }

    @SuppressLint("CheckResult")
    public void loadPhrasesWithMeaning(String text, String meanWords, Callback<List<PhrasebookPhrase>> callback) {
        phrasebookHelper.observePhrasesWithMeaning(text, meanWords)
                .k(com.trello.rxlifecycle3.d.c_2.a(activity.R()))
                .O(e.b.y.a.b())
                .D(e.b.r.c.a.a())
                .F(throwable -> {
                    throwable.printStackTrace();
                    return new ArrayList<PhrasebookPhrase>();
                })
                .p(throwable -> {
                    throwable.printStackTrace();
                    if (callback != null) {
                        callback.onFailure();
                    }
                }).L(response -> notifyPhrasesWithMeaning(callback, response),
                throwable -> {
                    if (callback != null) {
                        callback.onFailure();
                    }
                });
    }

    private void notifyPhrasesWithMeaning(Callback<List<PhrasebookPhrase>> callback, List<PhrasebookPhrase> response) throws Exception {
        if (callback != null) {
            if (activity != null && !activity.isFinishing()) {
                callback.onSuccess(response);
            } else {
                callback.onFailure();
            }
        }
    }

    /**
     * The buffer is sized from available() and decoded as UTF-8. The JSON is then parsed into a
     * list of Language.
     */
    private void readLanguagesFromRaw(h_2 e) throws Exception {
        List<Language> languages = new ArrayList<>();
        String json = null;
        try {
            InputStream is = this.context.getResources().openRawResource(R.raw.language);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            if (!e.e()) {
                e.b(languages);
                e.a();
            }
        }
        // The anonymous TypeToken subclass keeps the Language element type, which a plain List
        // class literal would lose to erasure.
        Type typeToken = new TypeToken<ArrayList<Language>>() {
        }.getType();
        languages = new Gson().fromJson(json, typeToken);
        if (!e.e()) {
            e.b(languages);
            e.a();
        }
    }

    private void notifyUnits(final Callback<List<Unit>> callback, List<Unit> response) throws Exception {
        if (callback != null) {
            if (activity != null && !activity.isFinishing()) {
                callback.onSuccess(response);
            } else {
                callback.onFailure();
            }
        }
    }

    private void notifyPhrases(final Callback<List<PhrasebookPhrase>> callback, List<PhrasebookPhrase> response) throws Exception {
        if (callback != null) {
            if (activity != null && !activity.isFinishing()) {
                callback.onSuccess(response);
            } else {
                callback.onFailure();
            }
        }
    }

    @SuppressLint("CheckResult")
    public void getPhrasebookPhrases(String categoryID, final Callback<List<PhrasebookPhrase>> callback) {
        // The id "1111" switches to favorite phrases for the current mean code instead of a
        // category lookup. categoryID must be non-null because equalsIgnoreCase is called on it.
        if (categoryID.equalsIgnoreCase("1111")) {
            phrasebookHelper.observeFavoritePhrases(settings.getLanguageMeanCode())
                    .k(com.trello.rxlifecycle3.d.c_2.a(activity.R()))
                    .O(e.b.y.a.b())
                    .D(e.b.r.c.a.a())
                    .F(throwable -> {
                        throwable.printStackTrace();
                        return new ArrayList<PhrasebookPhrase>();
                    })
                    .p(throwable -> {
                        throwable.printStackTrace();
                        if (callback != null) {
                            callback.onFailure();
                        }
                    })
                    .L(response -> notifyAllPhrases(callback, response),
                            throwable -> {
                                if (callback != null) {
                                    callback.onFailure();
                                }
                            });
        } else {
            phrasebookHelper.observePhrasesByCategory(categoryID, settings.getLanguageMeanCode())
                    .k(com.trello.rxlifecycle3.d.c_2.a(activity.R()))
                    .O(e.b.y.a.b())
                    .D(e.b.r.c.a.a())
                    .F(throwable -> {
                        throwable.printStackTrace();
                        return new ArrayList<PhrasebookPhrase>();
                    })
                    .p(throwable -> {
                        throwable.printStackTrace();
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }).L(response -> notifyPhrases(callback, response),
                    throwable -> {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    });
        }
    }

    private void notifyAllPhrases(Callback<List<PhrasebookPhrase>> callback, List<PhrasebookPhrase> response) throws Exception {
        if (callback != null) {
            if (activity != null && !activity.isFinishing()) {
                callback.onSuccess(response);
            } else {
                callback.onFailure();
            }

        }
    }

    @SuppressLint("CheckResult")
    public void getPhrasebookCategories(final Callback<List<PhrasebookCategory>> callback) {
        phrasebookHelper.observeCategories()
                .k(com.trello.rxlifecycle3.d.c_2.a(activity.R()))
                .O(e.b.y.a.b())
                .D(e.b.r.c.a.a())
                .F(throwable -> {
                    throwable.printStackTrace();
                    return new ArrayList<PhrasebookCategory>();
                })
                .p(throwable -> {
                    throwable.printStackTrace();
                    if (callback != null) {
                        callback.onFailure();
                    }
                })
                .L(response -> notifyPhrasebookCategories(callback, response),
                        throwable -> {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        });
    }

    private void notifyPhrasebookCategories(Callback<List<PhrasebookCategory>> callback, List<PhrasebookCategory> response) throws Exception {
        if (callback != null) {
            if (activity != null && !activity.isFinishing()) {
                callback.onSuccess(response);
            } else {
                callback.onFailure();
            }
        }
    }

    @SuppressLint("CheckResult")
    public void getPhrasebookCategory(String categoryID, final Callback<PhrasebookCategory> callback) {
        phrasebookHelper.observeCategoryByOrderId(categoryID)
                .k(com.trello.rxlifecycle3.d.c_2.a(activity.R()))
                .O(e.b.y.a.b())
                .D(e.b.r.c.a.a())
                .p(throwable -> {
                    throwable.printStackTrace();
                    if (callback != null) {
                        callback.onFailure();
                    }
                })
                .L(response -> notifyPhrasebookCategory(callback, response),
                        throwable -> {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        });
    }

    private void notifyPhrasebookCategory(Callback<PhrasebookCategory> callback, PhrasebookCategory response) throws Exception {
        if (callback != null) {
            if (activity != null && !activity.isFinishing()) {
                callback.onSuccess(response);
            } else {
                callback.onFailure();
            }
        }
    }

    @SuppressLint("CheckResult")
    public void getUnits(final Callback<List<Unit>> callback) {
        dataHelper.getUnitsAsync()
                .k(com.trello.rxlifecycle3.d.c_2.a(activity.R()))
                .O(e.b.y.a.b())
                .D(e.b.r.c.a.a())
                .F(throwable -> {
                    throwable.printStackTrace();
                    return new ArrayList<Unit>();
                })
                .p(throwable -> {
                    throwable.printStackTrace();
                    if (callback != null) {
                        callback.onFailure();
                    }
                })
                .L(response -> notifyUnits(callback, response),
                        throwable -> {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        });
    }

    @SuppressLint("CheckResult")
    public void getConversations(int unitId, final Callback<List<Conversation>> callback) {
        // The conversations are filtered by the current mean code as well as by the unit id.
        dataHelper.getConversationsAsync(settings.getLanguageMeanCode(), unitId)
                .k(com.trello.rxlifecycle3.d.c_2.a(activity.R()))
                .O(e.b.y.a.b())
                .D(e.b.r.c.a.a())
                .F(throwable -> {
                    throwable.printStackTrace();
                    return new ArrayList<Conversation>();
                })
                .p(throwable -> {
                    throwable.printStackTrace();
                    if (callback != null) {
                        callback.onFailure();
                    }
                })
                .L(response -> notifyConversations(callback, response),
                        throwable -> {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        });
    }

    @SuppressLint("CheckResult")
    public void getLimitedConversations(int unitId, final Callback<List<Conversation>> callback) {
        dataHelper.getLimitedConversationsAsync(settings.getLanguageMeanCode(), unitId)
                .k(com.trello.rxlifecycle3.d.c_2.a(activity.R()))
                .O(e.b.y.a.b())
                .D(e.b.r.c.a.a())
                .F(throwable -> {
                    throwable.printStackTrace();
                    return new ArrayList<Conversation>();
                })
                .p(throwable -> {
                    throwable.printStackTrace();
                    if (callback != null) {
                        callback.onFailure();
                    }
                })
                .L(
                        response -> notifyLimitedConversations(callback, response),
                        throwable -> {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        });
    }

    private void notifyLimitedConversations(Callback<List<Conversation>> callback, List<Conversation> response) throws Exception {
        if (callback != null) {
            if (activity != null && !activity.isFinishing()) {
                callback.onSuccess(response);
            } else {
                callback.onFailure();
            }
        }
    }

    private void notifyConversations(final Callback<List<Conversation>> callback, List<Conversation> response) throws Exception {
        if (callback != null) {
            if (activity != null && !activity.isFinishing()) {
                callback.onSuccess(response);
            } else {
                callback.onFailure();
            }
        }
    }

    @SuppressLint("CheckResult")
    public void translateCategory(final String phrase, String originalText, int languageId, final Callback<String> callback) {
        // Uses the category cache and never touches activity, so setActivity is not needed here.
        // On a cache hit the callback is invoked without a null check, so callback must be
        // non-null.
        String translatedPhrase = this.translationCache.getCategoryTranslation(phrase, this.settings.getLanguageMeanCode());
        if (TextUtils.isEmpty(translatedPhrase)) {
            translateAsync(originalText, "fr", settings.getLanguageMeanCode())
                    .O(e.b.y.a.b())
                    .D(e.b.r.c.a.a())
                    .F(error -> {
                        error.printStackTrace();
                        return "";
                    })
                    .p(
                            error -> {
                                error.printStackTrace();
                                if (callback != null) {
                                    callback.onFailure();
                                }
                            })
                    .L(
                            response -> deliverTranslation(callback, phrase, originalText, response),
                            error -> fallbackTranslation(originalText, callback, phrase, error));
        } else {
            callback.onSuccess(translatedPhrase);
        }
    }

    /**
     * Same flow as deliverTranslationRemote, but the result is written to the category cache
     * through cacheTranslation.
     */
    private void deliverTranslation(final Callback<String> callback, final String phrase, String originalText, final String result) throws Exception {
        if (callback != null && !TextUtils.isEmpty(result)) {
            callback.onSuccess(result);
            cacheTranslation(phrase, result);
        } else {
            requestYandexTranslation(originalText, new Callback<String>() {
                @Override
                public void onSuccess(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                        cacheTranslation(phrase, result);
                    }
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    private void fallbackTranslation(String originalText, final Callback<String> callback, final String phrase, Throwable throwable) throws Exception {
        requestYandexTranslation(originalText, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                    cacheTranslation(phrase, result);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Asks the Yandex endpoint for the same text. A network error or a JSON field that can't be
     * read reports onFailure.
     */
    private void requestYandexTranslation(String text, final Callback<String> callback) {
        d.a.a.a("yandex");
        d.a.b.a.k request = d.a.a.e("https://translate.yandex.net/api/v1.5/tr.json/translate?key={key}&text={text}&lang={lang}&[format={format}]&[options={options}]&[callback=null]");
        request.p("key", "YOUR_YANDEX_API_KEY");
        request.p("text", text);
        // The language pair always starts from French; with a mean code of "de" this sends
        // "fr-de".
        request.p("lang", "fr-" + this.settings.getLanguageMeanCode());
        request.p("format", "html");
        request.p("options", "1");
        request.s("yandex");
        request.r(e_2.MEDIUM);
        request.q().q(new d.a.e.g_2() {
            @Override
            public void a(ANError anError) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void b(JSONObject jsonObject) {
                try {
                    // Success requires the "code" field in the JSON body to equal 200. Any other
                    // value, or an empty "text", calls neither onSuccess nor onFailure.
                    if (jsonObject != null && jsonObject.getInt("code") == 200) {
                        String translatedText = jsonObject.getString("text");
                        if (callback != null && !TextUtils.isEmpty(translatedText)) {
                            // The text field arrives as a JSON array string, so ["Bonjour"]
                            // becomes Bonjour once the bracket-quote pairs are removed.
                            translatedText = translatedText.replace("[\"", "").replace("\"]", "");
                            callback.onSuccess(translatedText);
                        }
                    }
                } catch (JSONException jex) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        });
    }

    /**
     * Delivers whatever the category cache holds, including an empty value when nothing is stored.
     * No network request is made.
     */
    public void getCachedCategoryTranslation(String phrase, Callback<String> callback) {
        if (callback != null) {
            callback.onSuccess(this.translationCache.getCategoryTranslation(phrase, this.settings.getLanguageMeanCode()));
        }
    }

    @SuppressLint("CheckResult")
    public void loadLanguages(Callback callback) {
        // The raw Callback type means the receiver gets a List of Language as an Object.
        g_2.l(e -> readLanguagesFromRaw(e)).k(com.trello.rxlifecycle3.d.c_2.a(activity.R()))
                .O(e.b.y.a.b())
                .D(e.b.r.c.a.a())
                .L(
                        response -> notifyObject(callback, response),
                        error -> {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        });
    }

    private void notifyFavoriteResult(Callback<Boolean> callback, Boolean result) throws Exception {
        if (callback != null) {
            if (activity != null && !activity.isFinishing()) {
                callback.onSuccess(result);
            } else {
                callback.onFailure();
            }
        }
    }

    private void notifyObject(Callback callback, Object result) throws Exception {
        if (callback != null) {
            if (activity != null && !activity.isFinishing()) {
                callback.onSuccess(result);
            } else {
                callback.onFailure();
            }
        }
    }

    @SuppressLint("CheckResult")
    public void getCategories(int unitId, final Callback<List<Category>> callback) {
        dataHelper.getCategoriesAsync(settings.getLanguageMeanCode(), unitId).k(com.trello.rxlifecycle3.d.c_2.a(activity.R()))
                .O(e.b.y.a.b())
                .D(e.b.r.c.a.a())
                .F(error -> {
                    error.printStackTrace();
                    return new ArrayList<Category>();
                })
                .p(error -> {
                    error.printStackTrace();
                    if (callback != null) {
                        callback.onFailure();
                    }
                })
                .L(response -> notifyCategories(callback, response),
                        throwable -> {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        });
    }

    private void notifyCategories(final Callback<List<Category>> callback, List<Category> response) throws Exception {
        if (callback != null) {
            if (activity != null && !activity.isFinishing()) {
                callback.onSuccess(response);
            } else {
                callback.onFailure();
            }
        }
    }

    @SuppressLint("CheckResult")
    public void getFavoriteConversations(final Callback<List<Conversation>> callback) {
        dataHelper.getFavoritesAsync(settings.getLanguageMeanCode(), true)
                .k(com.trello.rxlifecycle3.d.c_2.a(activity.R()))
                .O(e.b.y.a.b())
                .D(e.b.r.c.a.a())
                .F(throwable -> {
                    throwable.printStackTrace();
                    return new ArrayList<Conversation>();
                })
                .p(throwable -> {
                    throwable.printStackTrace();
                    if (callback != null) {
                        callback.onFailure();
                    }
                })
                .L(
                        response -> notifyFavoriteConversations(callback, response),
                        throwable -> {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        });
    }

    private void notifyFavoriteConversations(Callback<List<Conversation>> callback, List<Conversation> response) throws Exception {
        if (callback != null) {
            if (activity != null && !activity.isFinishing()) {
                callback.onSuccess(response);
            } else {
                callback.onFailure();
            }
        }
    }

    /**
     * This chain has no activity.R() step and skips the finishing check, so it delivers even after
     * the activity is gone.
     */
    @SuppressLint("CheckResult")
    public void getFirstFavoriteConversation(final Callback<Conversation> callback) {
        dataHelper.getFavoritesAsync(settings.getLanguageMeanCode(), true)
                .O(e.b.y.a.b())
                .D(e.b.r.c.a.a())
                .F(throwable -> {
                    throwable.printStackTrace();
                    return new ArrayList<Conversation>();
                })
                .p(throwable -> {
                    throwable.printStackTrace();
                    if (callback != null) {
                        callback.onFailure();
                    }
                })
                .L(
                        response -> {
                            // Only the first favorite is passed on, so get(0) needs a non-empty
                            // list. A null list reports onFailure.
                            if (callback != null && response != null) {
                                callback.onSuccess(response.get(0));
                            } else if (callback != null) {
                                callback.onFailure();
                            }
                        },
                        throwable -> {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        });
    }

    @SuppressLint("CheckResult")
    public void getFavorites(final Callback<List<Conversation>> callback) {
        dataHelper.loadFavoritesAsync(settings.getLanguageMeanCode())
                .k(com.trello.rxlifecycle3.d.c_2.a(activity.R()))
                .O(e.b.y.a.b())
                .D(e.b.r.c.a.a())
                .F(throwable -> {
                    throwable.printStackTrace();
                    return new ArrayList<Conversation>();
                })
                .p(throwable -> {
                    throwable.printStackTrace();
                    if (callback != null) {
                        callback.onFailure();
                    }
                })
                .L(response -> notifyFavorites(callback, response),
                        throwable -> {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        });
    }

    private void notifyFavorites(final Callback<List<Conversation>> callback, List<Conversation> response) throws Exception {
        if (callback != null) {
            if (activity != null && !activity.isFinishing()) {
                callback.onSuccess(response);
            } else {
                callback.onFailure();
            }
        }
    }

    public void getChannelNews(Callback<List<News>> callback) {
        if (callback != null) {
            try {
                callback.onSuccess(newsSource.getChannelNews());
            } catch (Exception iao) {
                iao.printStackTrace();
                callback.onFailure();
            }
        }
    }

    @SuppressLint("CheckResult")
    public void getCategory(int unitId, final Callback<Category> callback) {
        dataHelper.getCategoryAsync(settings.getLanguageMeanCode(), unitId).k(com.trello.rxlifecycle3.d.c_2.a(activity.R()))
                .O(e.b.y.a.b())
                .D(e.b.r.c.a.a())
                .F(
                        error -> {
                            error.printStackTrace();
                            return new Category();
                        })
                .p(error -> {
                    error.printStackTrace();
                    if (callback != null) {
                        callback.onFailure();
                    }
                })
                .L(response -> notifyCategory(callback, response),
                        throwable -> {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        });
    }

    private void notifyCategory(final Callback<Category> callback, Category response) throws Exception {
        if (callback != null) {
            if (activity != null && !activity.isFinishing()) {
                callback.onSuccess(response);
            } else {
                callback.onFailure();
            }
        }
    }

    public void getPriorityNews(Callback<List<News>> callback) {
        if (callback != null) {
            try {
                callback.onSuccess(newsSource.getPriorityNews());
            } catch (Exception iao) {
                iao.printStackTrace();
                callback.onFailure();
            }
        }
    }

    @SuppressLint("CheckResult")
    public void loadOtherLanguages(Callback callback) {
        g_2.l(e -> readOtherLanguagesFromRaw(e))
                .k(com.trello.rxlifecycle3.d.c_2.a(activity.R()))
                .O(e.b.y.a.b())
                .D(e.b.r.c.a.a())
                .L(
                        response -> notifyOtherLanguages(callback, response),
                        error -> {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        });
    }

    private void notifyOtherLanguages(Callback callback, Object response) throws Exception {
        if (callback != null) {
            if (activity != null && !activity.isFinishing()) {
                callback.onSuccess(response);
            } else {
                callback.onFailure();
            }
        }
    }

    /**
     * Same reading as readLanguagesFromRaw, but from the otherlanguage raw resource.
     */
    private void readOtherLanguagesFromRaw(h_2 e) throws Exception {
        List<Language> languages = new ArrayList<>();
        String json = null;
        try {
            InputStream is = this.context.getResources().openRawResource(R.raw.otherlanguage);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            if (!e.e()) {
                e.b(languages);
                e.a();
            }
        }
        Type typeToken = new TypeToken<ArrayList<Language>>() {
        }.getType();
        languages = new Gson().fromJson(json, typeToken);
        if (!e.e()) {
            e.b(languages);
            e.a();
        }
    }

    /**
     * The Google request runs only when the lambda runs, not when translateAsync is called.
     */
    private g_2<String> translateAsync(final String text, final String sourceLang, final String destLang) {
        return new j<>(() -> translateIfOnline(text, sourceLang, destLang));
    }

    /**
     * Never returns null. Being offline, an empty or null reply, and any thrown error all become
     * "". The deliver methods treat "" as a miss and go on to the Yandex request.
     */
    private String translateIfOnline(String text, final String sourceLang, final String destLang) throws Exception {
        try {
            if (NetworkUtils.isNetworkAvailable(context)) {
                String origin = requestGoogleTranslation(text, sourceLang, destLang);
                if (!TextUtils.isEmpty(origin)) {
                    return origin;
                }
            }
        } catch (Throwable throwable) {
            return "";
        }

        return "";
    }

    private String requestGoogleTranslation(String text, String sourceLang, String destLang) throws java.io.IOException {
        String result;
        try {
            URL url = new URL("https://translate.googleapis.com/translate_a/single?"
                    + "client=gtx&"
                    + "sl=" + sourceLang
                    + "&tl=" + destLang
                    + "&dt=t&q=" + URLEncoder.encode(text, "UTF-8"));
            URLConnection connection = url.openConnection();
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            // Only the first line of the reply is read, so the whole JSON answer is expected on
            // that one line.
            result = bufferedReader.readLine();
            bufferedReader.close();
            // A null or empty first line is returned unchanged, and an IOException returns null.
            // translateIfOnline treats both as a miss.
            if (result == null || result.equals("")) {
                return result;
            }
        } catch (java.io.IOException e) {
            return null;
        }
        try {
            // For a reply such as [[["Bonjour","Hello",null,null,1]],null,"en"], removing brackets
            // and quotes gives Bonjour,Hello,null,null,1,null,en, and index 0 is Bonjour. A
            // translation that itself contains a comma keeps only the text before that comma.
            if (!TextUtils.isEmpty(result)) {
                // Strips the JSON array syntax and keeps only the first translated segment
                return result.replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\"", "").split(",")[0];
            }
        } catch (Exception e) {
        }
        return "";
    }
}
