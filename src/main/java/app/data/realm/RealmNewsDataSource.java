/*
 * Reads News objects from a named local Realm file. Each query method opens an instance with a
 * freshly built configuration. getNewsByCategory and getAllNews return detached ArrayList copies,
 * while getPriorityNews and getChannelNews return the query results directly.
 */
package app.data.realm;

import android.content.Context;

import com.norrinia.conversation.data.model.News;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class RealmNewsDataSource implements NewsDataSource {

    private Realm realm;
    private Context context;

    public RealmNewsDataSource(Context context) {
        this.context = context;
        Realm.init(context);
        // setDefaultConfiguration is process-wide, and RealmOtherLanguageStore also sets it, so
        // whichever constructor runs later decides what getDefaultInstance opens afterwards.
        Realm.setDefaultConfiguration(createRealmConfiguration());
        this.realm = Realm.getDefaultInstance();
    }

    /**
     * Schema version 2 with deleteRealmIfMigrationNeeded: if the stored schema differs, the file's
     * data is deleted instead of migrated.
     */
    private RealmConfiguration createRealmConfiguration() {
        Realm.init(context);
        return new RealmConfiguration.Builder()
                .name("acme_conversation.realm")
                .schemaVersion(2)
                .deleteRealmIfMigrationNeeded()
                .build();
    }

    @Override
    public List<News> getPriorityNews() {
        Realm realm =  Realm.getInstance(createRealmConfiguration());
        return realm.where(News.class)
                .equalTo("priority", "1") // Match exactly
                .sort("priority")
                .findAll();
    }

    @Override
    public List<News> getNewsByCategory(String category) {
        Realm realm =  Realm.getInstance(createRealmConfiguration());
        RealmResults<News> results = realm.where(News.class)
                .equalTo("category", category)
                .sort("priority")
                .findAll();
        // copyFromRealm detaches the objects, so later writes to the Realm do not change the
        // returned list.
        return new ArrayList<>(this.realm.copyFromRealm(results));
    }

    @Override
    public List<News> getChannelNews() {
        Realm realm =  Realm.getInstance(createRealmConfiguration());
        return realm.where(News.class)
                .equalTo("category", "Channel")
                .sort("priority")
                .findAll();
    }

    @Override
    public List<News> getAllNews() {
        Realm realm =  Realm.getInstance(createRealmConfiguration());
        RealmResults<News> results = realm.where(News.class)
                .sort("priority")
                .findAll();
        return new ArrayList<>(this.realm.copyFromRealm(results));
    }
}
