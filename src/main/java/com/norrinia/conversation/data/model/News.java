/*
 * Keeps one news record as a Realm database object keyed by an integer id, and lets it travel
 * between Android components in a Parcel. Every public getter and setter, the parcel writer and
 * the parcel constructor go through the realmGet$ and realmSet$ accessors instead of touching the
 * fields. A subclass that implements RealmObjectProxy can therefore override those accessors to
 * read and write stored data, while on a plain instance they simply read and write the fields. The
 * parcel writer and the parcel constructor must handle the fields in the same order.
 */
package com.norrinia.conversation.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_norrinia_conversation_data_model_NewsRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class News extends RealmObject implements Parcelable, com_norrinia_conversation_data_model_NewsRealmProxyInterface {

	/**
	 * Primary key for Realm; a fresh instance holds 0 until setId or the parcel constructor sets
	 * it.
	 */
	@PrimaryKey
	private int id;
	private String icon;
	private String name_english;
	private String name_vietnamese;
	private String link;
	private String package_name;
	private String desc_english;
	private String desc_vietnamese;
	private String banner;
	/**
	 * Kept as a string like the other text fields; nothing here parses it or orders by it.
	 */
	private String priority;
	private String category;

	/**
	 * Only a RealmObjectProxy subclass passes this check and gets its object context injected; for
	 * a plain new News() the block is skipped.
	 */
	public News() {
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written to the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes id as an int, then the ten strings in this exact order. The parcel constructor
		// reads them back in the same order, so a field added or moved here must change there too,
		// or every later value lands in the wrong field.
		dest.writeInt(this.realmGet$id());
		dest.writeString(this.realmGet$icon());
		dest.writeString(this.realmGet$name_english());
		dest.writeString(this.realmGet$name_vietnamese());
		dest.writeString(this.realmGet$link());
		dest.writeString(this.realmGet$package_name());
		dest.writeString(this.realmGet$desc_english());
		dest.writeString(this.realmGet$desc_vietnamese());
		dest.writeString(this.realmGet$banner());
		dest.writeString(this.realmGet$priority());
		dest.writeString(this.realmGet$category());
	}

	protected News(Parcel in) {
		// Runs the same proxy check as the no-argument constructor before any realmSet$ call
		// below, so the values read from the parcel go through the injected context.
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
		this.realmSet$id(in.readInt());
		this.realmSet$icon(in.readString());
		this.realmSet$name_english(in.readString());
		this.realmSet$name_vietnamese(in.readString());
		this.realmSet$link(in.readString());
		this.realmSet$package_name(in.readString());
		this.realmSet$desc_english(in.readString());
		this.realmSet$desc_vietnamese(in.readString());
		this.realmSet$banner(in.readString());
		this.realmSet$priority(in.readString());
		this.realmSet$category(in.readString());
	}

	/**
	 * Android looks up this static field by the name CREATOR to rebuild News objects from a
	 * Parcel; newArray only allocates an array of nulls.
	 */
	public static final Parcelable.Creator<News> CREATOR = new Parcelable.Creator<News>() {
		@Override
		public News createFromParcel(Parcel source) {
			return new News(source);
		}

		@Override
		public News[] newArray(int size) {
			return new News[size];
		}
	};

	/**
	 * The getters and setters below forward to the realmGet$ and realmSet$ methods, so an
	 * overriding proxy sees every access made through them.
	 */
	public String getBanner() {
		return realmGet$banner();
	}

	public String getCategory() {
		return realmGet$category();
	}

	public String getDesc_english() {
		return realmGet$desc_english();
	}

	public String getDesc_vietnamese() {
		return realmGet$desc_vietnamese();
	}

	public String getIcon() {
		return realmGet$icon();
	}

	public int getId() {
		return realmGet$id();
	}

	public String getLink() {
		return realmGet$link();
	}

	public String getName_english() {
		return realmGet$name_english();
	}

	public String getName_vietnamese() {
		return realmGet$name_vietnamese();
	}

	public String getPackage_name() {
		return realmGet$package_name();
	}

	public String getPriority() {
		return realmGet$priority();
	}

	public void setBanner(String banner) {
		realmSet$banner(banner);
	}

	public void setCategory(String category) {
		realmSet$category(category);
	}

	public void setDesc_english(String desc_english) {
		realmSet$desc_english(desc_english);
	}

	public void setDesc_vietnamese(String desc_vietnamese) {
		realmSet$desc_vietnamese(desc_vietnamese);
	}

	public void setIcon(String icon) {
		realmSet$icon(icon);
	}

	public void setId(int id) {
		realmSet$id(id);
	}

	public void setLink(String link) {
		realmSet$link(link);
	}

	public void setName_english(String name_english) {
		realmSet$name_english(name_english);
	}

	public void setName_vietnamese(String name_vietnamese) {
		realmSet$name_vietnamese(name_vietnamese);
	}

	public void setPackage_name(String package_name) {
		realmSet$package_name(package_name);
	}

	public void setPriority(String priority) {
		realmSet$priority(priority);
	}

	/**
	 * Field-backed implementations of the Realm accessor interface. These and the realmSet$
	 * methods below are the only code that reads or writes the fields directly.
	 */
	@Override
	public String realmGet$banner() {
		return banner;
	}

	@Override
	public String realmGet$category() {
		return category;
	}

	@Override
	public String realmGet$desc_english() {
		return desc_english;
	}

	@Override
	public String realmGet$desc_vietnamese() {
		return desc_vietnamese;
	}

	@Override
	public String realmGet$icon() {
		return icon;
	}

	@Override
	public int realmGet$id() {
		return id;
	}

	@Override
	public String realmGet$link() {
		return link;
	}

	@Override
	public String realmGet$name_english() {
		return name_english;
	}

	@Override
	public String realmGet$name_vietnamese() {
		return name_vietnamese;
	}

	@Override
	public String realmGet$package_name() {
		return package_name;
	}

	@Override
	public String realmGet$priority() {
		return priority;
	}

	@Override
	public void realmSet$banner(String banner) {
		this.banner = banner;
	}

	@Override
	public void realmSet$category(String category) {
		this.category = category;
	}

	@Override
	public void realmSet$desc_english(String desc_english) {
		this.desc_english = desc_english;
	}

	@Override
	public void realmSet$desc_vietnamese(String desc_vietnamese) {
		this.desc_vietnamese = desc_vietnamese;
	}

	@Override
	public void realmSet$icon(String icon) {
		this.icon = icon;
	}

	@Override
	public void realmSet$id(int id) {
		this.id = id;
	}

	@Override
	public void realmSet$link(String link) {
		this.link = link;
	}

	@Override
	public void realmSet$name_english(String name_english) {
		this.name_english = name_english;
	}

	@Override
	public void realmSet$name_vietnamese(String name_vietnamese) {
		this.name_vietnamese = name_vietnamese;
	}

	@Override
	public void realmSet$package_name(String package_name) {
		this.package_name = package_name;
	}

	@Override
	public void realmSet$priority(String priority) {
		this.priority = priority;
	}
}
