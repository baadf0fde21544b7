/*
 * A Parcelable model for one conversation line. It holds the word and meaning text, a speaker, an
 * audio file name, and favorite, active and recording state. Parceling writes the fields in a
 * fixed order that the Parcel constructor reads back. Booleans travel as single bytes.
 */
package com.norrinia.conversation.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Conversation implements Parcelable {
    private int id;
    private int catId;
    private String contentWord;
    private String contentMean;
    private String person;
    private String mp3Name;
    private boolean isFavorite;
    private int level;
    private boolean isActive;
    private boolean isRecording;
    /**
     * This field and isActive and isRecording hold view state. They are parceled along with the
     * content.
     */
    private String recordMessage;

    public Conversation() {

    }

    public int getCatId() {
        return catId;
    }

    public String getContentMean() {
        return contentMean;
    }

    public String getContentWord() {
        return contentWord;
    }

    public int getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public String getMp3Name() {
        return mp3Name;
    }

    public String getPerson() {
        return person;
    }

    public String getRecordMessage() {
        return recordMessage;
    }


    public boolean isActive() {
        return isActive;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public void setContentMean(String contentMean) {
        this.contentMean = contentMean;
    }

    public void setContentWord(String contentWord) {
        this.contentWord = contentWord;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMp3Name(String mp3Name) {
        this.mp3Name = mp3Name;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public void setRecordMessage(String recordMessage) {
        this.recordMessage = recordMessage;
    }

    public void setRecording(boolean recording) {
        isRecording = recording;
    }

    /**
     * Sets only the id, the two texts and the audio file name. catId and level stay 0, person and
     * recordMessage stay null, and all three flags stay false.
     */
    public Conversation(int id, String contentWord, String contentMean, String mp3Name) {
        this.id = id;
        this.contentWord = contentWord;
        this.contentMean = contentMean;
        this.mp3Name = mp3Name;
    }

    /**
     * Changes only this object's flag; nothing here stores it.
     */
    public void toggleFavorite() {
        this.isFavorite = !this.isFavorite;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is not the field order: the three ints first, then the five strings,
        // then the three flags. The Parcel constructor must read in exactly this order, or later
        // fields are read from the wrong slot.
        dest.writeInt(this.id);
        dest.writeInt(this.catId);
        dest.writeInt(this.level);
        dest.writeString(this.contentWord);
        dest.writeString(this.contentMean);
        dest.writeString(this.person);
        dest.writeString(this.mp3Name);
        dest.writeString(this.recordMessage);
        // Each flag is written as byte 1 or 0. When read back, any non-zero byte counts as true.
        dest.writeByte(this.isActive ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFavorite ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isRecording ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them.
     */
    protected Conversation(Parcel in) {
        this.id = in.readInt();
        this.catId = in.readInt();
        this.level = in.readInt();
        this.contentWord = in.readString();
        this.contentMean = in.readString();
        this.person = in.readString();
        this.mp3Name = in.readString();
        this.recordMessage = in.readString();
        this.isActive = in.readByte() != 0;
        this.isFavorite = in.readByte() != 0;
        this.isRecording = in.readByte() != 0;
    }

    /**
     * Android uses this creator to rebuild Conversation instances, and arrays of them, from a
     * Parcel.
     */
    public static final Creator<Conversation> CREATOR = new Creator<Conversation>() {
        @Override
        public Conversation createFromParcel(Parcel source) {
            return new Conversation(source);
        }

        @Override
        public Conversation[] newArray(int size) {
            return new Conversation[size];
        }
    };
}
