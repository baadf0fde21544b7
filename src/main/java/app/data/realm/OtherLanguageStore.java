/*
 * Saves and reads translated text for categories and conversations, each keyed by an id together
 * with a language.
 */
package app.data.realm;

public interface OtherLanguageStore {
    void saveCategoryTranslation(String idCate, String meanWord, String language);
    String getCategoryTranslation(String idCate, String language);
    void saveConversationTranslation(String idCon, String meanWord, String language);
    String getConversationTranslation(String idCon, String language);
}
