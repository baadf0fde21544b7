/*
 * Holds one phrasebook phrase: its text and English text, a language code, a pronunciation, a
 * favourite flag and an expanded flag. It can be passed between components in a Parcel. The three
 * field constructors each fill a different subset and leave the remaining strings null, with
 * shouldBeExpanded at false.
 */
package com.norrinia.conversation.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class PhrasebookPhrase implements Parcelable {
	private String phraseId;
	private String text;
	private String textEn;
	private String languageCode;
	private String pronunciation;
	/**
	 * Boxed, so setShouldBeExpanded(null) is accepted and getShouldBeExpanded then returns null.
	 */
	private Boolean shouldBeExpanded = false;
	/**
	 * Favourite flag as a string. toggleFavorite only writes "1" or "0", and null or empty count the
	 * same as "0".
	 */
	private String isFavorite;

	public PhrasebookPhrase() {
	}

	public String getIsFavorite() {
		return isFavorite;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public String getPhraseId() {
		return phraseId;
	}

	public String getPronunciation() {
		return pronunciation;
	}

	public Boolean getShouldBeExpanded() {
		return shouldBeExpanded;
	}

	public String getText() {
		return text;
	}

	public String getTextEn() {
		return textEn;
	}

	/**
	 * False for null, empty or "0"; "1" or any other value gives true, as toggleFavorite counts it.
	 */
	public boolean isFavorite() {
		return !TextUtils.isEmpty(isFavorite) && !isFavorite.equals("0");
	}

	public void toggleFavorite() {
		// Example: null, "" or "0" become "1", while "1" or any other value such as "yes" becomes
		// "0". Two toggles from "yes" therefore end at "1".
		if (TextUtils.isEmpty(isFavorite) || isFavorite.equals("0")) {
			isFavorite = "1";
		} else {
			isFavorite = "0";
		}
	}

	public void setIsFavorite(String isFavorite) {
		this.isFavorite = isFavorite;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public void setPhraseId(String phraseId) {
		this.phraseId = phraseId;
	}

	public void setPronunciation(String pronunciation) {
		this.pronunciation = pronunciation;
	}

	public void setShouldBeExpanded(Boolean shouldBeExpanded) {
		this.shouldBeExpanded = shouldBeExpanded;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTextEn(String textEn) {
		this.textEn = textEn;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order, with text before textEn, must match the parcel constructor field for field.
		dest.writeString(this.phraseId);
		dest.writeString(this.text);
		dest.writeString(this.textEn);
		dest.writeString(this.languageCode);
		dest.writeString(this.pronunciation);
		// writeValue tags the value with its type, so the boxed Boolean, null included, comes back
		// through readValue.
		dest.writeValue(this.shouldBeExpanded);
		dest.writeString(this.isFavorite);
	}

	/**
	 * Fills text but leaves textEn, languageCode and pronunciation null.
	 */
	public PhrasebookPhrase(String phraseId, String text, String isFavorite) {
		this.phraseId = phraseId;
		this.text = text;
		this.isFavorite = isFavorite;
	}

	/**
	 * Fills textEn and pronunciation but leaves text and languageCode null.
	 */
	public PhrasebookPhrase(String phraseId, String textEn, String isFavorite, String pronunciation) {
		this.phraseId = phraseId;
		this.textEn = textEn;
		this.isFavorite = isFavorite;
		this.pronunciation = pronunciation;
	}

	/**
	 * Takes textEn before text, the reverse of the order in which the parcel stores them;
	 * languageCode stays null.
	 */
	public PhrasebookPhrase(String phraseId, String textEn, String text, String isFavorite, String pronunciation) {
		this.phraseId = phraseId;
		this.textEn = textEn;
		this.text = text;
		this.isFavorite = isFavorite;
		this.pronunciation = pronunciation;
	}

	protected PhrasebookPhrase(Parcel in) {
		this.phraseId = in.readString();
		this.text = in.readString();
		this.textEn = in.readString();
		this.languageCode = in.readString();
		this.pronunciation = in.readString();
		this.shouldBeExpanded = (Boolean) in.readValue(Boolean.class.getClassLoader());
		this.isFavorite = in.readString();
	}

	public static final Creator<PhrasebookPhrase> CREATOR = new Creator<PhrasebookPhrase>() {
		@Override
		public PhrasebookPhrase createFromParcel(Parcel source) {
			return new PhrasebookPhrase(source);
		}

		@Override
		public PhrasebookPhrase[] newArray(int size) {
			return new PhrasebookPhrase[size];
		}
	};
}
