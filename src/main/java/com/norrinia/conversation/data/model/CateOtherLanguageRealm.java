/*
 * A Realm-stored record that pairs a category id with a meaning text and a language id.
 */
package com.norrinia.conversation.data.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class CateOtherLanguageRealm extends RealmObject {

    /**
     * Because the key is idCate alone, at most one record can exist per id, whatever its
     * languageId.
     */
    @PrimaryKey
    private String idCate;
    private String meanWord;
    private String languageId;

    public String getId() {
        return idCate;
    }

    public String getLanguageId() {
        return languageId;
    }

    public String getMeanWord() {
        return meanWord;
    }

    public void setId(String id) {
        this.idCate = id;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public void setMeanWord(String meanWord) {
        this.meanWord = meanWord;
    }

    public CateOtherLanguageRealm(String id, String meanWord, String languageId) {
        this.idCate = id;
        this.meanWord = meanWord;
        this.languageId = languageId;
    }

    /**
     * Realm needs this no-argument constructor to build instances when reading records.
     */
    public CateOtherLanguageRealm() {
    }
}
