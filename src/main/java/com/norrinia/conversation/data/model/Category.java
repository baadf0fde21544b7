/*
 * A Parcelable category model with a level, text fields and four progress flags. The flags are
 * stored as ints and exposed as booleans. Parceling writes the fields in a fixed order that the
 * Parcel constructor reads back.
 */
package com.norrinia.conversation.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Category implements Parcelable {
    private int id;
    private int level;
    private String word;
    private String mean;
    private String link;
    /**
     * The four progress flags read as true only when they hold exactly 1, so values such as 2 or
     * -1 read as false.
     */
    private int isRead;
    private int isLearn;
    private int isPractice;
    private int isTest;

    public Category() {
    }

    public int getId() {
        return id;
    }

    public boolean getIsLearn() {
        return isLearn == 1;
    }

    public boolean getIsPractice() {
        return isPractice == 1;
    }

    public boolean getIsRead() {
        return isRead == 1;
    }

    public boolean getIsTest() {
        return isTest == 1;
    }

    public int getLevel() {
        return level;
    }

    public String getLink() {
        return link;
    }

    public String getMean() {
        return mean;
    }

    public String getWord() {
        return word;
    }

    /**
     * A negative id marks a placeholder. The no-argument constructor leaves id at 0, which counts
     * as not empty.
     */
    public boolean isEmpty() {
        return id < 0;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsLearn(int isLearn) {
        this.isLearn = isLearn;
    }

    public void setIsPractice(int isPractice) {
        this.isPractice = isPractice;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setIsTest(int isTest) {
        this.isTest = isTest;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMean(String mean) {
        this.mean = mean;
    }

    public void setWord(String word) {
        this.word = word;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order id, level, word, mean, link, isRead, isLearn, isPractice, isTest must
        // match the reads in the Parcel constructor. Otherwise every later field is read from the
        // wrong slot.
        dest.writeInt(this.id);
        dest.writeInt(this.level);
        dest.writeString(this.word);
        dest.writeString(this.mean);
        dest.writeString(this.link);
        dest.writeInt(this.isRead);
        dest.writeInt(this.isLearn);
        dest.writeInt(this.isPractice);
        dest.writeInt(this.isTest);
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them.
     */
    protected Category(Parcel in) {
        this.id = in.readInt();
        this.level = in.readInt();
        this.word = in.readString();
        this.mean = in.readString();
        this.link = in.readString();
        this.isRead = in.readInt();
        this.isLearn = in.readInt();
        this.isPractice = in.readInt();
        this.isTest = in.readInt();
    }

    /**
     * Android uses this creator to rebuild Category instances, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
