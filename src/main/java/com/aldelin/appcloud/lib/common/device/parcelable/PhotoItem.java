/*
 * Carries one photo's id, path, date-taken string, file name, upload object name and selection
 * flag. It can pass between components as a Parcelable or be handled through Java serialization.
 * writeToParcel and CREATOR must use the same field order: a long id, four strings, then the
 * selection flag as the int 1 or 0. compareTo sorts greater dateTaken strings first using plain
 * string comparison.
 */
package com.aldelin.appcloud.lib.common.device.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 
 * 解析图片信息
 */
public class PhotoItem implements Parcelable, Serializable,
		Comparable<PhotoItem> {

	/**
	 * Keep this value unchanged so that previously serialized instances still deserialize.
	 */
	private static final long serialVersionUID = 8682674788506891598L;

	private long photoID;

	private boolean select;

	private String photoPath;

	private String dateTaken;

	private String fileName;

	private String ossName;

	public PhotoItem() {
		select = false;
	}

	/**
	 * The int id is widened to the long field.
	 */
	public PhotoItem(int photoid, boolean isselect) {
		this.photoID = photoid;
		this.select = isselect;
	}

	public PhotoItem(int photoid, String path) {
		this.photoID = photoid;
		this.photoPath = path;
	}

	public PhotoItem(int photoid, String path, String dateTa) {
		this.photoID = photoid;
		this.photoPath = path;
		this.dateTaken = dateTa;
	}

	public PhotoItem(int photoid) {
		this.photoID = photoid;
		this.select = false;
	}

	public long getPhotoID() {
		return photoID;
	}

	public void setPhotoID(long photoID) {
		this.photoID = photoID;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public String getDateTaken() {
		return dateTaken;
	}

	public void setDateTaken(String dateTaken) {
		this.dateTaken = dateTaken;
	}

	public String getOssName() {
		return ossName;
	}

	public void setOssName(String ossName) {
		this.ossName = ossName;
	}

	@Override
	public String toString() {
		// Prints only the id and the selection flag. Path and dates are left out.
		return "PhotoItem [photoID=" + photoID + ", select=" + select + "]";
	}

	public static final Parcelable.Creator<PhotoItem> CREATOR = new Creator<PhotoItem>() {

		@Override
		public PhotoItem createFromParcel(Parcel source) {
			// Starts from the no-arg constructor and then overwrites each field, reading in
			// exactly the order writeToParcel wrote them. Reordering either method would shift
			// every later value into the wrong field.
			PhotoItem photoItem = new PhotoItem();
			photoItem.photoID = source.readLong();
			photoItem.photoPath = source.readString();
			photoItem.dateTaken = source.readString();
			photoItem.fileName = source.readString();
			photoItem.ossName = source.readString();
			// Only 1 means selected. Any other int reads as false.
			int isSelect = source.readInt();
			if (isSelect == 1)
				photoItem.select = true;
			else
				photoItem.select = false;
			return photoItem;
		}

		@Override
		public PhotoItem[] newArray(int size) {
			return new PhotoItem[size];
		}
	};

	/**
	 * Describe the kinds of special objects contained in this Parcelable's
	 * marshaled representation
	 * 
	 * @return a bitmask indicating the set of special object types marshalled
	 *         by the Parcelable.
	 */
	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	/**
	 * Flatten this object in to a Parcel
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(photoID);
		dest.writeString(photoPath);
		dest.writeString(dateTaken);
		dest.writeString(fileName);
		dest.writeString(ossName);
		// The flag is written last as 1 or 0, which matches the final readInt in CREATOR.
		if (select)
			dest.writeInt(1);
		else
			dest.writeInt(0);
	}

	/**
	 * Implement the Comparable interface, ordering by dateTaken descending
	 */
	@Override
	public int compareTo(PhotoItem another) {
		// Comparison is lexicographic. For example, "b" against "a" returns -1, so "b" sorts
		// first. The result is chronological only when all strings share one fixed-width format. A
		// null dateTaken on either item throws NullPointerException.
		if (this.getDateTaken().compareTo(another.getDateTaken()) > 0)
			return -1;
		else if (this.getDateTaken().compareTo(another.getDateTaken()) < 0)
			return 1;
		else
			return 0;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
