/*
 * Stores and looks up translated text for categories and conversations in a second local Realm
 * file. For both kinds, the key is the id joined with the language through AppHelper.joinWithPipe,
 * so one id keeps a separate translation per language. Saving the same id and language again
 * replaces the earlier entry. Every call uses the single Realm instance opened in the constructor,
 * and Realm instances are bound to the thread that opened them.
 */
package app.data.realm;

import android.content.Context;
import android.util.Log;

import com.norrinia.conversation.data.model.CateOtherLanguageRealm;
import com.norrinia.conversation.data.model.ConOtherLanguageRealm;
import com.norrinia.conversation.utils.AppHelper;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class RealmOtherLanguageStore implements OtherLanguageStore {

    private Realm realm;
    private Context context;

    public RealmOtherLanguageStore(Context context) {
        this.context = context;
        Realm.init(context);
        Realm.setDefaultConfiguration(createRealmConfiguration());
        this.realm = Realm.getDefaultInstance();
    }

    /**
     * Schema version 1; a schema change deletes the stored translations rather than migrating
     * them.
     */
    private RealmConfiguration createRealmConfiguration() {
        Realm.init(context);
        return new RealmConfiguration.Builder()
                .name("acme_con_other_language.realm")
                .schemaVersion(1)
                .deleteRealmIfMigrationNeeded()
                .build();
    }

    @Override
    public void saveCategoryTranslation(String idCate, String meanWord, String language) {
        // Realm writes need an open transaction; copyToRealmOrUpdate replaces any stored object
        // with the same primary key.
        realm.beginTransaction();
        CateOtherLanguageRealm cateOtherLanguageRealm = new CateOtherLanguageRealm(AppHelper.joinWithPipe(idCate, language), meanWord,language);
        realm.copyToRealmOrUpdate(cateOtherLanguageRealm);
        realm.commitTransaction();
    }

    @Override
    public String getCategoryTranslation(String idCate, String language) {
        // Looked up by the same combined key used when saving; with no entry the method returns an
        // empty string, which a caller cannot tell apart from a saved empty translation.
        CateOtherLanguageRealm cateOtherLanguageRealm = realm.where(CateOtherLanguageRealm.class)
                .equalTo("idCate", AppHelper.joinWithPipe(idCate, language))
                .findFirst();
        if (cateOtherLanguageRealm != null) {
            return cateOtherLanguageRealm.getMeanWord();
        }
        return "";
    }

    @Override
    public void saveConversationTranslation(String idCon, String meanWord, String language) {
        realm.beginTransaction();
        ConOtherLanguageRealm conOtherLanguageRealm = new ConOtherLanguageRealm(AppHelper.joinWithPipe(idCon, language),meanWord,language);
        realm.copyToRealmOrUpdate(conOtherLanguageRealm);
        realm.commitTransaction();
        Log.d("OtherLanguage", "save history ok :" + AppHelper.joinWithPipe(idCon, language));
    }

    @Override
    public String getConversationTranslation(String idCon, String language) {
        ConOtherLanguageRealm conOtherLanguageRealm = realm.where(ConOtherLanguageRealm.class)
                .equalTo("idCon", AppHelper.joinWithPipe(idCon, language))
                .findFirst();
        if (conOtherLanguageRealm != null) {
            return conOtherLanguageRealm.getMeanWord();
        }
        return "";
    }
}
