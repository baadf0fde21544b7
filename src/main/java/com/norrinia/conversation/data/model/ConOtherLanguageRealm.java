/*
 * A Realm-stored record that pairs a conversation id with a meaning text and a language id.
 */
package com.norrinia.conversation.data.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ConOtherLanguageRealm extends RealmObject {

    /**
     * Because the key is idCon alone, at most one record can exist per id, whatever its
     * languageId.
     */
    @PrimaryKey
    private String idCon;
    private String meanWord;
    private String languageId;

    public String getId() {
        return idCon;
    }

    public String getLanguageId() {
        return languageId;
    }

    public String getMeanWord() {
        return meanWord;
    }

    public void setId(String id) {
        this.idCon = id;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public void setMeanWord(String meanWord) {
        this.meanWord = meanWord;
    }

    public ConOtherLanguageRealm(String id, String meanWord, String languageId) {
        this.idCon = id;
        this.meanWord = meanWord;
        this.languageId = languageId;
    }

    /**
     * Realm needs this no-argument constructor to build instances when reading records.
     */
    public ConOtherLanguageRealm() {
    }
}
