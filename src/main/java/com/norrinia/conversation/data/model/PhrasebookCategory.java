/*
 * Holds a phrasebook category as an id, a display name and an order id, all strings, and can be
 * passed between components in a Parcel.
 */
package com.norrinia.conversation.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PhrasebookCategory implements Parcelable {
	private String categoryId;
	private String categoryName;
	/**
	 * Kept as a string; nothing here parses it as a number.
	 */
	private String orderId;

	public PhrasebookCategory(String categoryId, String categoryName, String orderId) {
		this.categoryId = categoryId;
		this.categoryName = categoryName;
		this.orderId = orderId;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parcel constructor reads these three strings back in this same order; changing one
		// order without the other swaps the fields.
		dest.writeString(this.categoryId);
		dest.writeString(this.categoryName);
		dest.writeString(this.orderId);
	}

	/**
	 * Leaves all three fields null.
	 */
	public PhrasebookCategory() {
	}

	protected PhrasebookCategory(Parcel in) {
		this.categoryId = in.readString();
		this.categoryName = in.readString();
		this.orderId = in.readString();
	}

	/**
	 * Android finds this under the name CREATOR when a PhrasebookCategory is read from a Parcel.
	 */
	public static final Creator<PhrasebookCategory> CREATOR = new Creator<PhrasebookCategory>() {
		@Override
		public PhrasebookCategory createFromParcel(Parcel source) {
			return new PhrasebookCategory(source);
		}

		@Override
		public PhrasebookCategory[] newArray(int size) {
			return new PhrasebookCategory[size];
		}
	};
}
