/*
 * Gathers the app's data access behind one object: conversations, categories, units and favorites
 * come from ConversationDataHelper, phrasebook data from PhrasebookHelper, news from a
 * Realm-backed source, purchase records from the billing database, and language lists from raw
 * JSON resources. Most reads run as RxJava chains on the io scheduler, bound to the lifecycle of
 * the activity given to setActivity. They hand their result to a Callback on the main thread, and
 * only while that activity is set and not finishing, so setActivity must be called before them.
 * Conversation and category translations are first looked up in a local cache keyed by id and the
 * current mean-language code from PreferenceStore. On a miss the text goes to Google's translate
 * endpoint, then to Yandex when that yields nothing, and any non-empty result is cached. The news
 * methods and the preference accessors answer synchronously on the caller's thread.
 */
package app.conversation.repository;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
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
import com.trello.rxlifecycle3.android.RxLifecycleAndroid;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import app.billing.model.SkuDetailsRecord;
import app.conversation.core.billing.BillingManager;
import app.data.prefs.PreferenceStore;
import app.data.realm.NewsDataSource;
import app.data.realm.OtherLanguageStore;
import app.data.realm.RealmNewsDataSource;
import app.data.realm.RealmOtherLanguageStore;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is set in the constructor except activity, which stays null until setActivity is
 * called. Every bound chain calls activity.lifecycle(), and each notify helper calls
 * activity.isFinishing(), so the activity is the one piece of state the asynchronous methods
 * share. Each async method subscribes and forgets the Disposable, which is why the CheckResult
 * lint warning is suppressed on them; ending a chain is left to the lifecycle binding.
 */
public class ConversationRepository implements ServerApi {

    /**
     * Supplies the mean-language code, read fresh on each call. That code keys both translation
     * caches, filters the conversation, category and favorite queries, and sets the Yandex target
     * language. The store also holds the rating and ad-time preferences.
     */
    private PreferenceStore settings;
    /**
     * Used to open the raw language resources, to check network availability before the Google
     * request, and to reach the application context that BillingManager needs.
     */
    private Context context;

    /**
     * Obtained through getInstance rather than constructed. It serves every conversation,
     * category, unit, favorite and progress-marking call.
     */
    private ConversationDataHelper dataHelper;
    /**
     * Created per repository. It serves the phrasebook categories, the phrases and the phrase
     * favorite flag.
     */
    private PhrasebookHelper phrasebookHelper;
    /**
     * Read synchronously by fetchNews, getAllNews, getChannelNews and getPriorityNews, with no
     * scheduler switch.
     */
    private NewsDataSource newsSource;
    /**
     * Keeps conversation translations and category translations apart, each saved and looked up
     * with an id and a mean-language code.
     */
    private OtherLanguageStore translationCache;
    /**
     * Null until setActivity is called. Its lifecycle ends the bound chains, and its isFinishing()
     * result decides whether a notify helper reports onSuccess or onFailure.
     */
    private RxAppCompatActivity activity;
    /**
     * Obtained through getInstance. It is read only through billingDao() by checkExists and
     * loadItem.
     */
    private BillingRoomDatabase database;

    /**
     * Builds every collaborator from the given context and stores the context itself for later
     * resource, network and application-context access. ConversationDataHelper and
     * BillingRoomDatabase come from getInstance. PreferenceStore, PhrasebookHelper and the two
     * Realm stores are new instances.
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
    public void updatePhraseFavorite(final String phraseId, final String isFavorite, final Callback<Boolean> callback) {
        // Writes the phrase's favorite flag through PhrasebookHelper, passing isFavorite on as a
        // String without parsing it. The work runs on io and the answer arrives on the main
        // thread. The boolean goes through notifyFavoriteUpdated, so an activity that is null or
        // finishing turns even a successful write into onFailure.
        phrasebookHelper.observeUpdateFavorite(phraseId, isFavorite)
                .compose(RxLifecycleAndroid.bindActivity(activity.lifecycle()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> {
                    // Turns an error into false, so a failed update reaches the callback as onSuccess(false).
                    throwable.printStackTrace();
                    return false;
                })
                .doOnError(throwable -> {
                    throwable.printStackTrace();
                    if (callback != null) {
                        callback.onFailure();
                    }
                }).subscribe(
                updated -> notifyFavoriteUpdated(callback, updated),
                throwable -> {
                    if (callback != null) {
                        callback.onFailure();
                    }
                });
    }

    /**
     * Same rule as every notify helper below. A null callback gets nothing. Otherwise the value
     * goes to onSuccess only while activity is non-null and not finishing, and to onFailure in
     * every other case. A result that arrives after the screen starts closing is therefore
     * reported as a failure, not dropped.
     */
    private void notifyFavoriteUpdated(Callback<Boolean> callback, Boolean updated) throws Exception {
        if (callback != null) {
            if (activity != null && !activity.isFinishing()) {
                callback.onSuccess(updated);
            } else {
                callback.onFailure();
            }
        }
    }

    /**
     * Nothing touches the database until subscription. fromCallable runs checkExists on whatever
     * scheduler the subscriber chooses, and this method sets none.
     */
    public Observable<Boolean> observeExists(String feature) {
        return Observable.fromCallable(() -> checkExists(feature));
    }

    /**
     * Asks the billing DAO whether a purchase is recorded for the feature. The Boolean is returned
     * as the DAO gives it.
     */
    private Boolean checkExists(String feature) throws Exception {
        return database.billingDao().hasPurchase(feature);
    }

    /**
     * Deferred in the same way as observeExists. RxJava's fromCallable signals onError when the
     * callable returns null, so a sku with no stored record reaches the subscriber as an error
     * rather than as an item.
     */
    public Observable<SkuDetailsRecord> observeItem(String skuItem) {
        return Observable.fromCallable(() -> loadItem(skuItem));
    }

    /**
     * Returns the SkuDetailsRecord stored for the sku, read straight from the billing DAO.
     */
    private SkuDetailsRecord loadItem(String skuItem) throws Exception {
        return database.billingDao().getSkuDetails(skuItem);
    }

    /**
     * Brings the billing database up to date with the purchases the billing client reports, as
     * BillingManager does when it connects. The listener BillingManager already has is kept.
     */
    public void refresh() {
        BillingManager.getInstance((Application) context.getApplicationContext(), null).queryPurchases();
    }

    @Override
    public void fetchNews(final String categoryId, Callback<List<News>> callback) {
        // Runs on the calling thread with no lifecycle binding. A null callback skips the query
        // entirely, and any exception from the news source becomes onFailure.
        if (callback != null) {
            try {
                callback.onSuccess(newsSource.getNewsByCategory(categoryId));
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailure();
            }
        }
    }

    /**
     * A cache hit answers at once on the calling thread. On a miss the Google request runs on io,
     * and its result, possibly empty, goes to deliverConversationTranslation on the main thread.
     * An error that still reaches the subscriber goes to fallbackConversationTranslation.
     */
    @Override
    @SuppressLint("CheckResult")
    public void translate(final String conversationId, String originalText, final int position, final Callback<String> callback) {
        // The cache key is the id plus the current mean-language code, so changing the mean
        // language misses earlier entries. Conversation translations are stored apart from
        // category translations.
        String translatedPhrase = this.translationCache.getConversationTranslation(conversationId, this.settings.getLanguageMeanCode());
        // TextUtils.isEmpty counts both null and an empty stored value as a miss, so either one
        // triggers a network request.
        if (TextUtils.isEmpty(translatedPhrase)) {
            // The source language is fixed to "fr". originalText is what gets translated; the id
            // serves only as the cache key.
            translateAsync(originalText, "fr", settings.getLanguageMeanCode())
                    .compose(RxLifecycleAndroid.bindActivity(activity.lifecycle()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorReturn(error -> {
                        error.printStackTrace();
                        return "";
                    })
                    .doOnError(error -> {
                        error.printStackTrace();
                        if (callback != null) {
                            callback.onFailure();
                        }
                    })
                    .subscribe(result -> deliverConversationTranslation(callback, conversationId, originalText, result),
                            error -> fallbackConversationTranslation(originalText, callback, conversationId, error));
        } else if (callback != null) {
            // With a null callback a cache hit is simply dropped.
            callback.onSuccess(translatedPhrase);
        }
    }

    /**
     * The flag is stored in the show-rating preference, and shouldShowRating reads the same
     * preference back.
     */
    public void setShowRating(boolean shown) {
        settings.setShowRating(shown);
    }

    /**
     * Exposes this repository's PreferenceStore. A caller that changes the mean code through it
     * changes the key that later translations, cache reads and queries use.
     */
    public PreferenceStore getSettings() {
        return settings;
    }

    /**
     * Must be called before any method that reads activity.lifecycle(), because activity is dereferenced
     * there without a null check. Returns this so it can be chained after the constructor.
     */
    public ConversationRepository setActivity(RxAppCompatActivity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * Marks the conversation as a favorite by its id, so conversation must be non-null. This chain
     * has no onErrorReturn: a failed write reaches the error consumer as onFailure, and a success
     * goes through notifyFavoriteResult with its finishing check.
     */
    @SuppressLint("CheckResult")
    public void addFavorite(Conversation conversation, final Callback<Boolean> callback) {
        dataHelper.setFavoriteAsync(conversation.getId())
                .compose(RxLifecycleAndroid.bindActivity(activity.lifecycle()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> notifyFavoriteResult(callback, result),
                        error -> {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        });
    }

    /**
     * Clears the favorite flag by conversation id. Like addFavorite it has no error-to-default
     * mapping: a failure becomes onFailure, and a result goes through notifyBooleanCallback.
     */
    @SuppressLint("CheckResult")
    public void removeFavorite(Conversation conversation, final Callback<Boolean> callback) {
        dataHelper.clearFavoriteAsync(conversation.getId())
                .compose(RxLifecycleAndroid.bindActivity(activity.lifecycle()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> notifyBooleanCallback(callback, result),
                        error -> {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        });
    }

    /**
     * Applies the null-callback and activity-finishing check to the result of removeFavorite.
     */
    private void notifyBooleanCallback(Callback<Boolean> callback, Boolean result) throws Exception {
        if (callback != null) {
            if (activity != null && !activity.isFinishing()) {
                callback.onSuccess(result);
            } else {
                callback.onFailure();
            }
        }
    }

    @SuppressLint("CheckResult")
    public void getAllNews(Callback<List<News>> callback) {
        // Synchronous like fetchNews but unfiltered. The list from the news source is handed over
        // as it is, and an exception becomes onFailure.
        if (callback != null) {
            try {
                callback.onSuccess(newsSource.getAllNews());
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailure();
            }
        }
    }

    /**
     * The call is not reported back to any caller, and activity must already be set.
     * markPracticed, markRead and markTested follow the same shape with their own data-helper
     * calls.
     */
    public void markLearned(int categoryId) {
        // The bare subscribe() has no error consumer. In RxJava 2 an error here is therefore
        // routed to the global RxJavaPlugins error handler, not to the caller.
        dataHelper.setLearnedAsync(categoryId)
                .compose(RxLifecycleAndroid.bindActivity(activity.lifecycle()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    public void markPracticed(int categoryId) {
        // Practiced counterpart of markLearned, with the same fire-and-forget subscription.
        dataHelper.setPracticedAsync(categoryId)
                .compose(RxLifecycleAndroid.bindActivity(activity.lifecycle()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    public void markRead(int categoryId) {
        // Read counterpart of markLearned, with the same fire-and-forget subscription.
        dataHelper.setReadAsync(categoryId)
                .compose(RxLifecycleAndroid.bindActivity(activity.lifecycle()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    public void markTested(int categoryId) {
        // Tested counterpart of markLearned, with the same fire-and-forget subscription.
        dataHelper.setTestedAsync(categoryId)
                .compose(RxLifecycleAndroid.bindActivity(activity.lifecycle()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * The last ad time is kept in the admob-time preference, and setLastAdTime writes that
     * same key.
     */
    public long getLastAdTime() {
        return settings.getAdmobTime();
    }

    public void setLastAdTime(long lastAdTime) {
        settings.setAdmobTime(lastAdTime);
    }

    public boolean shouldShowRating() {
        // Returns the value that PreferenceStore works out from its rating preference.
        // setShowRating and incrementRatingCounter both write into that same store.
        return settings.shouldShowRating();
    }

    public void incrementRatingCounter() {
        // Delegates the counting entirely to PreferenceStore; this class keeps no counter of its
        // own.
        settings.incrementRatingCounter();
    }

    public void cacheConversationTranslation(String conversationId, String result) {
        // The mean code is read when the result is saved, not when the request was sent. The entry
        // is filed under whatever code is current at that moment.
        translationCache.saveConversationTranslation(conversationId, result, this.settings.getLanguageMeanCode());
    }

    /**
     * Caches under the id, not originalText, together with the current mean code. An empty Google
     * result goes on to Yandex. A null callback also takes the Yandex branch, so the result is
     * still cached even when nobody is told.
     */
    private void deliverConversationTranslation(final Callback<String> callback, final String conversationId, String originalText, final String result) throws Exception {
        // The Google result is used directly only when there is a callback to receive it and the
        // text is non-empty. When used, the caller is told first and the cache is written second.
        if (callback != null && !TextUtils.isEmpty(result)) {
            callback.onSuccess(result);
            cacheConversationTranslation(conversationId, result);
        } else {
            // The second attempt sends the same originalText. Only a non-empty answer is accepted,
            // and it is cached even when callback is null.
            requestYandexTranslation(originalText, new Callback<String>() {
                @Override
                public void onSuccess(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                        cacheConversationTranslation(conversationId, result);
                    }
                }

                // A Yandex failure is swallowed here, so on this path the caller hears neither
                // onSuccess nor onFailure.
                @Override
                public void onFailure() {

                }
            });
        }
    }

    /**
     * Runs when the Google step ends in an error. Yandex receives the same original text, and a
     * non-empty result is cached under conversationId.
     */
    private void fallbackConversationTranslation(String originalText, final Callback<String> callback, final String conversationId, Throwable throwable) throws Exception {
        // Started from the subscribe error consumer. The throwable is not passed on, and the
        // caller learns the outcome only through a non-empty Yandex result.
        requestYandexTranslation(originalText, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                    cacheConversationTranslation(conversationId, result);
                }
            }

            // As in deliverConversationTranslation, a failed Yandex request leaves the original
            // callback unanswered.
            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Category translations go to a separate store from cacheConversationTranslation, keyed by the
     * current mean code.
     */
    public void cacheCategoryTranslation(String categoryId, String translation) {
        this.translationCache.saveCategoryTranslation(categoryId, translation, this.settings.getLanguageMeanCode());
    }

    @SuppressLint("CheckResult")
    public void loadPhrasesWithMeaning(String languageCode, String meanLanguageCode, Callback<List<PhrasebookPhrase>> callback) {
        // Both language codes come from the caller, not from settings, so this query is not tied
        // to the stored mean code. An error becomes an empty list, which reaches the callback
        // through notifyPhrasesWithMeaning.
        phrasebookHelper.observePhrasesWithMeaning(languageCode, meanLanguageCode)
                .compose(RxLifecycleAndroid.bindActivity(activity.lifecycle()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> {
                    throwable.printStackTrace();
                    return new ArrayList<PhrasebookPhrase>();
                })
                .doOnError(throwable -> {
                    throwable.printStackTrace();
                    if (callback != null) {
                        callback.onFailure();
                    }
                }).subscribe(response -> notifyPhrasesWithMeaning(callback, response),
                throwable -> {
                    if (callback != null) {
                        callback.onFailure();
                    }
                });
    }

    /**
     * Delivers the phrase-with-meaning list under the usual null-callback and finishing-activity
     * check.
     */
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
     * Reads the language raw resource into one byte buffer, decodes it as UTF-8 and parses it with
     * Gson into Language objects. It then emits that list once and completes. The emitter is
     * checked for disposal before each emission, because the lifecycle binding can dispose the
     * chain while the resource is being read.
     */
    private void readLanguagesFromRaw(ObservableEmitter e) throws Exception {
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
            if (!e.isDisposed()) {
                e.onNext(languages);
                e.onComplete();
            }
        }
        // The anonymous TypeToken subclass keeps the generic element type at run time. Gson needs
        // that type to build Language instances rather than generic maps.
        Type typeToken = new TypeToken<ArrayList<Language>>() {
        }.getType();
        languages = new Gson().fromJson(json, typeToken);
        if (!e.isDisposed()) {
            e.onNext(languages);
            e.onComplete();
        }
    }

    /**
     * Delivers the unit list under the usual null-callback and finishing-activity check.
     */
    private void notifyUnits(final Callback<List<Unit>> callback, List<Unit> response) throws Exception {
        if (callback != null) {
            if (activity != null && !activity.isFinishing()) {
                callback.onSuccess(response);
            } else {
                callback.onFailure();
            }
        }
    }

    /**
     * Delivers the category phrase list for getPhrasebookPhrases under the usual check.
     */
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
        // categoryID must be non-null, because equalsIgnoreCase is called on it. The id "1111"
        // selects the favorite-phrase query. Every other id selects the per-category query, and
        // both branches pass the current mean code. Each branch turns an error into an empty list.
        if (categoryID.equalsIgnoreCase("1111")) {
            phrasebookHelper.observeFavoritePhrases(settings.getLanguageMeanCode())
                    .compose(RxLifecycleAndroid.bindActivity(activity.lifecycle()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorReturn(throwable -> {
                        throwable.printStackTrace();
                        return new ArrayList<PhrasebookPhrase>();
                    })
                    .doOnError(throwable -> {
                        throwable.printStackTrace();
                        if (callback != null) {
                            callback.onFailure();
                        }
                    })
                    .subscribe(response -> notifyAllPhrases(callback, response),
                            throwable -> {
                                if (callback != null) {
                                    callback.onFailure();
                                }
                            });
        } else {
            phrasebookHelper.observePhrasesByCategory(categoryID, settings.getLanguageMeanCode())
                    .compose(RxLifecycleAndroid.bindActivity(activity.lifecycle()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorReturn(throwable -> {
                        throwable.printStackTrace();
                        return new ArrayList<PhrasebookPhrase>();
                    })
                    .doOnError(throwable -> {
                        throwable.printStackTrace();
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }).subscribe(response -> notifyPhrases(callback, response),
                    throwable -> {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    });
        }
    }

    /**
     * Delivers the favorite-phrase list from the "1111" branch under the same check as
     * notifyPhrases.
     */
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
        // Takes no language code, unlike the phrase queries. An error becomes an empty category
        // list before it reaches notifyPhrasebookCategories.
        phrasebookHelper.observeCategories()
                .compose(RxLifecycleAndroid.bindActivity(activity.lifecycle()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> {
                    throwable.printStackTrace();
                    return new ArrayList<PhrasebookCategory>();
                })
                .doOnError(throwable -> {
                    throwable.printStackTrace();
                    if (callback != null) {
                        callback.onFailure();
                    }
                })
                .subscribe(response -> notifyPhrasebookCategories(callback, response),
                        throwable -> {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        });
    }

    /**
     * Delivers the phrasebook category list under the usual null-callback and finishing-activity
     * check.
     */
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
        // Looks the category up by its order id, passed on as a String. This chain has no
        // onErrorReturn, so a failed lookup reaches the error consumer and the callback's
        // onFailure rather than a default value.
        phrasebookHelper.observeCategoryByOrderId(categoryID)
                .compose(RxLifecycleAndroid.bindActivity(activity.lifecycle()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                    throwable.printStackTrace();
                    if (callback != null) {
                        callback.onFailure();
                    }
                })
                .subscribe(response -> notifyPhrasebookCategory(callback, response),
                        throwable -> {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        });
    }

    /**
     * Delivers the single phrasebook category under the usual check.
     */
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
        // Loads every unit without any language filter. An error becomes an empty list, so the
        // callback sees onSuccess with no items rather than onFailure.
        dataHelper.getUnitsAsync()
                .compose(RxLifecycleAndroid.bindActivity(activity.lifecycle()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> {
                    throwable.printStackTrace();
                    return new ArrayList<Unit>();
                })
                .doOnError(throwable -> {
                    throwable.printStackTrace();
                    if (callback != null) {
                        callback.onFailure();
                    }
                })
                .subscribe(response -> notifyUnits(callback, response),
                        throwable -> {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        });
    }

    /**
     * An error becomes an empty list. The callback therefore cannot tell a failed query from a
     * category with no conversations.
     */
    @SuppressLint("CheckResult")
    public void getConversations(int categoryId, final Callback<List<Conversation>> callback) {
        // The conversations are filtered by the current mean code as well as by the category id.
        dataHelper.getConversationsAsync(settings.getLanguageMeanCode(), categoryId)
                .compose(RxLifecycleAndroid.bindActivity(activity.lifecycle()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> {
                    throwable.printStackTrace();
                    return new ArrayList<Conversation>();
                })
                .doOnError(throwable -> {
                    throwable.printStackTrace();
                    if (callback != null) {
                        callback.onFailure();
                    }
                })
                .subscribe(response -> notifyConversations(callback, response),
                        throwable -> {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        });
    }

    @SuppressLint("CheckResult")
    public void getLimitedConversations(int categoryId, final Callback<List<Conversation>> callback) {
        // Same shape as getConversations, with the same mean code and category id, but using the
        // helper's limited query. How many rows that query keeps is decided in
        // ConversationDataHelper.
        dataHelper.getLimitedConversationsAsync(settings.getLanguageMeanCode(), categoryId)
                .compose(RxLifecycleAndroid.bindActivity(activity.lifecycle()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> {
                    throwable.printStackTrace();
                    return new ArrayList<Conversation>();
                })
                .doOnError(throwable -> {
                    throwable.printStackTrace();
                    if (callback != null) {
                        callback.onFailure();
                    }
                })
                .subscribe(
                        response -> notifyLimitedConversations(callback, response),
                        throwable -> {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        });
    }

    /**
     * Delivers the limited conversation list under the usual null-callback and finishing-activity
     * check.
     */
    private void notifyLimitedConversations(Callback<List<Conversation>> callback, List<Conversation> response) throws Exception {
        if (callback != null) {
            if (activity != null && !activity.isFinishing()) {
                callback.onSuccess(response);
            } else {
                callback.onFailure();
            }
        }
    }

    /**
     * Delivers the full conversation list for getConversations under the same check.
     */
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
    public void translateCategory(final String categoryId, String originalText, int position, final Callback<String> callback) {
        // Unlike translate, this chain has no lifecycle binding. The request and its callback go
        // on after the activity ends. A cache hit calls callback.onSuccess without a null check,
        // so callback must be non-null whenever a cached category translation exists.
        String translatedPhrase = this.translationCache.getCategoryTranslation(categoryId, this.settings.getLanguageMeanCode());
        if (TextUtils.isEmpty(translatedPhrase)) {
            translateAsync(originalText, "fr", settings.getLanguageMeanCode())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorReturn(error -> {
                        error.printStackTrace();
                        return "";
                    })
                    .doOnError(
                            error -> {
                                error.printStackTrace();
                                if (callback != null) {
                                    callback.onFailure();
                                }
                            })
                    .subscribe(
                            response -> deliverCategoryTranslation(callback, categoryId, originalText, response),
                            error -> fallbackCategoryTranslation(originalText, callback, categoryId, error));
        } else {
            callback.onSuccess(translatedPhrase);
        }
    }

    /**
     * Same flow as deliverConversationTranslation, but the result is written to the category cache
     * through cacheCategoryTranslation.
     */
    private void deliverCategoryTranslation(final Callback<String> callback, final String categoryId, String originalText, final String result) throws Exception {
        if (callback != null && !TextUtils.isEmpty(result)) {
            callback.onSuccess(result);
            cacheCategoryTranslation(categoryId, result);
        } else {
            requestYandexTranslation(originalText, new Callback<String>() {
                @Override
                public void onSuccess(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                        cacheCategoryTranslation(categoryId, result);
                    }
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    /**
     * Category counterpart of fallbackConversationTranslation. Any non-empty Yandex result goes to
     * the callback, if there is one, and is written through cacheCategoryTranslation.
     */
    private void fallbackCategoryTranslation(String originalText, final Callback<String> callback, final String categoryId, Throwable throwable) throws Exception {
        requestYandexTranslation(originalText, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                    cacheCategoryTranslation(categoryId, result);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Any earlier request tagged "yandex" is cancelled first, so overlapping fallback translations
     * replace one another and only the latest stays in flight. Both the conversation and the
     * category paths share that tag.
     */
    private void requestYandexTranslation(String text, final Callback<String> callback) {
        AndroidNetworking.cancel("yandex");
        // The base URL can be replaced through the translate.yandex.url system property. The
        // braced names are path parameters that the builder fills in on the lines below.
        ANRequest.GetRequestBuilder request = AndroidNetworking.get(System.getProperty("translate.yandex.url", "https://translate.yandex.net/api/v1.5/tr.json/translate") + "?key={key}&text={text}&lang={lang}&[format={format}]&[options={options}]&[callback=null]");
        request.addPathParameter("key", "YOUR_YANDEX_API_KEY");
        request.addPathParameter("text", text);
        // The direction is fixed from French to the current mean code. For example, a mean code of
        // "en" gives "fr-en".
        request.addPathParameter("lang", "fr-" + this.settings.getLanguageMeanCode());
        request.addPathParameter("format", "html");
        request.addPathParameter("options", "1");
        request.setTag("yandex");
        request.setPriority(Priority.MEDIUM);
        request.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError anError) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Only a reply whose code field is 200 is used. Any other code ends without
                    // calling the callback, and a missing field throws JSONException, which
                    // becomes onFailure.
                    if (jsonObject != null && jsonObject.getInt("code") == 200) {
                        String translatedText = jsonObject.getString("text");
                        if (callback != null && !TextUtils.isEmpty(translatedText)) {
                            // The text field is a JSON array, and getString returns its JSON form.
                            // The two replacements strip the outer bracket and quote, so
                            // ["Bonjour"] becomes Bonjour.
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
     * Answers straight from the category cache on the calling thread, with no network request. A
     * miss is passed on as whatever the store returns for an absent entry.
     */
    public void getCachedCategoryTranslation(String categoryId, Callback<String> callback) {
        if (callback != null) {
            callback.onSuccess(this.translationCache.getCategoryTranslation(categoryId, this.settings.getLanguageMeanCode()));
        }
    }

    @SuppressLint("CheckResult")
    public void loadLanguages(Callback callback) {
        // Uses a raw Callback because the emitter is untyped. The List of Language reaches the
        // callback as an Object through notifyObject, and any error from reading the resource
        // becomes onFailure.
        Observable.create(e -> readLanguagesFromRaw(e)).compose(RxLifecycleAndroid.bindActivity(activity.lifecycle()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> notifyObject(callback, response),
                        error -> {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        });
    }

    /**
     * Delivers the addFavorite result under the usual null-callback and finishing-activity check.
     */
    private void notifyFavoriteResult(Callback<Boolean> callback, Boolean result) throws Exception {
        if (callback != null) {
            if (activity != null && !activity.isFinishing()) {
                callback.onSuccess(result);
            } else {
                callback.onFailure();
            }
        }
    }

    /**
     * Untyped version of the notify check, used for the language list from loadLanguages.
     */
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
        // Loads the categories of one unit for the current mean code. An error becomes an empty
        // list delivered through notifyCategories.
        dataHelper.getCategoriesAsync(settings.getLanguageMeanCode(), unitId).compose(RxLifecycleAndroid.bindActivity(activity.lifecycle()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(error -> {
                    error.printStackTrace();
                    return new ArrayList<Category>();
                })
                .doOnError(error -> {
                    error.printStackTrace();
                    if (callback != null) {
                        callback.onFailure();
                    }
                })
                .subscribe(response -> notifyCategories(callback, response),
                        throwable -> {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        });
    }

    /**
     * Delivers the category list under the usual null-callback and finishing-activity check.
     */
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
    public void getRandomFavorites(final Callback<List<Conversation>> callback) {
        // Passes true as the helper's second argument, while getFavorites uses the one-argument
        // form. What that flag changes is decided inside ConversationDataHelper.
        dataHelper.getFavoritesAsync(settings.getLanguageMeanCode(), true)
                .compose(RxLifecycleAndroid.bindActivity(activity.lifecycle()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> {
                    throwable.printStackTrace();
                    return new ArrayList<Conversation>();
                })
                .doOnError(throwable -> {
                    throwable.printStackTrace();
                    if (callback != null) {
                        callback.onFailure();
                    }
                })
                .subscribe(
                        response -> notifyRandomFavorites(callback, response),
                        throwable -> {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        });
    }

    /**
     * Delivers the favorite list from getRandomFavorites under the usual check.
     */
    private void notifyRandomFavorites(Callback<List<Conversation>> callback, List<Conversation> response) throws Exception {
        if (callback != null) {
            if (activity != null && !activity.isFinishing()) {
                callback.onSuccess(response);
            } else {
                callback.onFailure();
            }
        }
    }

    /**
     * This chain has no activity.lifecycle() step and skips the finishing check, so it delivers even after
     * the activity is gone.
     */
    @SuppressLint("CheckResult")
    public void getRandomFavorite(final Callback<Conversation> callback) {
        dataHelper.getFavoritesAsync(settings.getLanguageMeanCode(), true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> {
                    throwable.printStackTrace();
                    return new ArrayList<Conversation>();
                })
                .doOnError(throwable -> {
                    throwable.printStackTrace();
                    if (callback != null) {
                        callback.onFailure();
                    }
                })
                .subscribe(
                        response -> {
                            // Only the first element of the list is delivered. A null list becomes
                            // onFailure instead.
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
        // Loads the favorite conversations for the current mean code. An error becomes an empty
        // list delivered through notifyFavorites.
        dataHelper.getFavoritesAsync(settings.getLanguageMeanCode())
                .compose(RxLifecycleAndroid.bindActivity(activity.lifecycle()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> {
                    throwable.printStackTrace();
                    return new ArrayList<Conversation>();
                })
                .doOnError(throwable -> {
                    throwable.printStackTrace();
                    if (callback != null) {
                        callback.onFailure();
                    }
                })
                .subscribe(response -> notifyFavorites(callback, response),
                        throwable -> {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        });
    }

    /**
     * Delivers the favorite list under the usual null-callback and finishing-activity check.
     */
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
                // Synchronous, like the other news methods. Whatever exception the channel query
                // throws becomes onFailure.
                callback.onSuccess(newsSource.getChannelNews());
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailure();
            }
        }
    }

    @SuppressLint("CheckResult")
    public void getCategory(int categoryId, final Callback<Category> callback) {
        // On error the callback receives a newly constructed Category through onSuccess rather
        // than onFailure. Callers that need to spot a failed lookup must check its fields.
        dataHelper.getCategoryAsync(settings.getLanguageMeanCode(), categoryId).compose(RxLifecycleAndroid.bindActivity(activity.lifecycle()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(
                        error -> {
                            error.printStackTrace();
                            return new Category();
                        })
                .doOnError(error -> {
                    error.printStackTrace();
                    if (callback != null) {
                        callback.onFailure();
                    }
                })
                .subscribe(response -> notifyCategory(callback, response),
                        throwable -> {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        });
    }

    /**
     * Delivers the single category under the usual null-callback and finishing-activity check.
     */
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
                // Synchronous, like the other news methods. The priority list from the news source
                // is handed over as it is.
                callback.onSuccess(newsSource.getPriorityNews());
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailure();
            }
        }
    }

    @SuppressLint("CheckResult")
    public void loadOtherLanguages(Callback callback) {
        // Same flow as loadLanguages, but it reads the otherlanguage raw resource and delivers
        // through notifyOtherLanguages.
        Observable.create(e -> readOtherLanguagesFromRaw(e))
                .compose(RxLifecycleAndroid.bindActivity(activity.lifecycle()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> notifyOtherLanguages(callback, response),
                        error -> {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        });
    }

    /**
     * Untyped notify check for the list produced by loadOtherLanguages.
     */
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
     * Same read, decode and parse as readLanguagesFromRaw, taken from the otherlanguage raw
     * resource, with the same disposal checks before each emission.
     */
    private void readOtherLanguagesFromRaw(ObservableEmitter e) throws Exception {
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
            if (!e.isDisposed()) {
                e.onNext(languages);
                e.onComplete();
            }
        }
        Type typeToken = new TypeToken<ArrayList<Language>>() {
        }.getType();
        languages = new Gson().fromJson(json, typeToken);
        if (!e.isDisposed()) {
            e.onNext(languages);
            e.onComplete();
        }
    }

    /**
     * Wraps the blocking HTTP call so that it runs on the subscriber's scheduler. translate and
     * translateCategory both place it on io.
     */
    private Observable<String> translateAsync(final String text, final String sourceLang, final String destLang) {
        return Observable.fromCallable(() -> translateIfOnline(text, sourceLang, destLang));
    }

    /**
     * Returns the Google translation, or an empty string when the device is offline, when the
     * reply is null or empty, or when anything is thrown. Because it never returns null,
     * fromCallable never signals an error from here. The empty result is what sends the deliver
     * methods on to Yandex.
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

    /**
     * Sends a GET with the client, source, target and URL-encoded text parameters, and reads only
     * the first line of the reply. The result is null on an I/O failure, the raw line when it is
     * null or empty, the joined segments on success, and an empty string when parsing fails.
     */
    private String requestGoogleTranslation(String text, String sourceLang, String destLang) throws java.io.IOException {
        String result;
        try {
            // The base URL can be replaced through the translate.google.url system property.
            // URLEncoder turns "Hello world" into "Hello+world" before it is appended as q.
            URL url = new URL(System.getProperty("translate.google.url", "https://translate.googleapis.com/translate_a/single") + "?"
                    + "client=gtx&"
                    + "sl=" + sourceLang
                    + "&tl=" + destLang
                    + "&dt=t&q=" + URLEncoder.encode(text, "UTF-8"));
            URLConnection connection = url.openConnection();
            // The request is sent with a desktop browser User-Agent header rather than the
            // platform's default one.
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            try {
                // Only the first line is kept, and the parse below works on that single line. The
                // finally block closes the reader whether or not the read succeeds.
                result = bufferedReader.readLine();
            } finally {
                bufferedReader.close();
            }
            // A null or empty line is returned unchanged. translateIfOnline treats both as a miss.
            if (result == null || result.equals("")) {
                return result;
            }
        } catch (java.io.IOException e) {
            // Network and read failures return null here instead of propagating the IOException.
            return null;
        }
        try {
            // For a reply such as [[["Bonjour. ","Hello. ",null,null,1],["Merci","Thanks",null,null,1]],null,"en"],
            // the first array holds one segment per sentence, and element 0 of each is its
            // translation: "Bonjour. Merci".
            if (!TextUtils.isEmpty(result)) {
                // Takes the first top-level array, which holds the sentence segments, as the
                // existing example shows.
                JSONArray segments = new JSONArray(result).getJSONArray(0);
                StringBuilder translation = new StringBuilder();
                for (int i = 0; i < segments.length(); i++) {
                    translation.append(segments.getJSONArray(i).getString(0));
                }
                return translation.toString();
            }
        } catch (Exception e) {
        }
        // Reached when any step of the parse throws, for instance when the reply's first element
        // is not an array, so the caller gets an empty string.
        return "";
    }
}
