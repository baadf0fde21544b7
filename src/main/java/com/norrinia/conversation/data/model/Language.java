/*
 * Plain data holder that Gson fills through its private fields, so the field names must match the
 * JSON keys; absent keys leave the fields null.
 */
package com.norrinia.conversation.data.model;

/**
 * A meaning language read by Gson from res/raw/language.json and otherlanguage.json. The id
 * "other" stands for the entry that opens the other-languages screen.
 */
public class Language {
	private String languageId;
	private String languageName;

	public String getLanguageId() {
		return languageId;
	}

	public String getLanguageName() {
		return languageName;
	}
}
