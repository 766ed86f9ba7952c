/*
 * Picture record that can travel in an Android Parcel. Its own fields are written first, then the
 * BaseFile fields id, isChecked, name and size, and the Parcel constructor reads them in the same
 * order. Thumbnail has no fields, so the thumbnail list is carried only as a count and rebuilt as
 * that many new empty entries.
 */
package com.fenvato.smarthome.common.storage.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PictureWo extends BaseFile implements Parcelable {
    public long creationdate;
    public long date;
    public String deviceid;
    public String encryptStatus;
    public String folderId;
    public String markStatus;
    public List<Thumbnail> thumbnails;
    public String type;
    public String uploadStatus;
    public String url;
    public String viewurl;

    /**
     * An inner, non-static class with no fields, so each instance is bound to a PictureWo and only
     * the number of them can be parceled.
     */
    public class Thumbnail {
    }

    public PictureWo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.creationdate);
        dest.writeLong(this.date);
        dest.writeString(this.deviceid);
        dest.writeString(this.encryptStatus);
        dest.writeString(this.folderId);
        dest.writeString(this.markStatus);
        // Writes the list size, or -1 for a null list; with 3 entries, the reader later adds three
        // fresh Thumbnail objects.
        dest.writeInt(this.thumbnails == null ? -1 : this.thumbnails.size());
        dest.writeString(this.type);
        dest.writeString(this.uploadStatus);
        dest.writeString(this.url);
        dest.writeString(this.viewurl);
        dest.writeString(this.id);
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeLong(this.size);
    }

    protected PictureWo(Parcel in) {
        this.creationdate = in.readLong();
        this.date = in.readLong();
        this.deviceid = in.readString();
        this.encryptStatus = in.readString();
        this.folderId = in.readString();
        this.markStatus = in.readString();
        // The list is rebuilt from the written count, so one is created first. A null list that was
        // written comes back empty, not null.
        this.thumbnails = new ArrayList<>();
        // A count of 0 or -1 skips the loop; a positive count n adds n entries.
        for (int i = in.readInt(); i > 0; i--) {
            this.thumbnails.add(new Thumbnail());
        }
        this.type = in.readString();
        this.uploadStatus = in.readString();
        this.url = in.readString();
        this.viewurl = in.readString();
        this.id = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 that was written.
        this.isChecked = in.readByte() != 0;
        this.name = in.readString();
        this.size = in.readLong();
    }

    public static final Creator<PictureWo> CREATOR = new Creator<PictureWo>() {
        @Override
        public PictureWo createFromParcel(Parcel source) {
            return new PictureWo(source);
        }

        @Override
        public PictureWo[] newArray(int size) {
            return new PictureWo[size];
        }
    };
}
