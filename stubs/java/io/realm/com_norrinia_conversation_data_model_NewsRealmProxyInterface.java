/*
 * Stand-in for the interface Realm's annotation processor generates from
 * com.norrinia.conversation.data.model.News: Realm's own library is served but cannot load off
 * Android (its AAR carries only Android-ABI native code), and its processor is not run here, so
 * this build uses stand-ins. One getter and one setter per stored field of News.
 */
package io.realm;

public interface com_norrinia_conversation_data_model_NewsRealmProxyInterface {
    int realmGet$id();

    void realmSet$id(int value);

    String realmGet$icon();

    void realmSet$icon(String value);

    String realmGet$name_english();

    void realmSet$name_english(String value);

    String realmGet$name_vietnamese();

    void realmSet$name_vietnamese(String value);

    String realmGet$link();

    void realmSet$link(String value);

    String realmGet$package_name();

    void realmSet$package_name(String value);

    String realmGet$desc_english();

    void realmSet$desc_english(String value);

    String realmGet$desc_vietnamese();

    void realmSet$desc_vietnamese(String value);

    String realmGet$banner();

    void realmSet$banner(String value);

    String realmGet$priority();

    void realmSet$priority(String value);

    String realmGet$category();

    void realmSet$category(String value);
}
