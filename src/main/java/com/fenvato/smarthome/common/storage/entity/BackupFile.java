/*
 * Backup file record that can travel in an Android Parcel. writeToParcel and the Parcel
 * constructor walk the same sequence: this class's fields, then the BaseFile fields id, isChecked,
 * name and size. Both must change together, or every later field is read into the wrong slot.
 * CREATOR rebuilds instances from a parcel.
 */
package com.fenvato.smarthome.common.storage.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BackupFile extends BaseFile implements Parcelable {
    public long creationdate;
    public long date;
    public String deviceid;
    public String encryptStatus;
    public String folderId;
    public String ftype;
    public String innerSharedStatus;
    public String keymd5;
    public String markStatus;
    public int parentId;
    public String sourceUri;
    public List<String> thumbnails;
    public String type;
    public String uploadStatus;
    public String url;
    public String viewurl;

    public BackupFile() {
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
        dest.writeString(this.ftype);
        dest.writeString(this.innerSharedStatus);
        dest.writeString(this.keymd5);
        dest.writeString(this.markStatus);
        // parentId is an int, so it is written with writeInt and must be read with readInt;
        // pairing it with a string call would shift every field after it.
        dest.writeInt(this.parentId);
        dest.writeString(this.sourceUri);
        // The string list carries its own size. A null list is written as -1 and
        // createStringArrayList returns null for it, so null survives the round trip, unlike the
        // thumbnail list in PictureWo.
        dest.writeStringList(this.thumbnails);
        dest.writeString(this.type);
        dest.writeString(this.uploadStatus);
        dest.writeString(this.url);
        dest.writeString(this.viewurl);
        dest.writeString(this.id);
        // One byte per boolean, read back as true for any nonzero value.
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeLong(this.size);
    }

    protected BackupFile(Parcel in) {
        this.creationdate = in.readLong();
        this.date = in.readLong();
        this.deviceid = in.readString();
        this.encryptStatus = in.readString();
        this.folderId = in.readString();
        this.ftype = in.readString();
        this.innerSharedStatus = in.readString();
        this.keymd5 = in.readString();
        this.markStatus = in.readString();
        this.parentId = in.readInt();
        this.sourceUri = in.readString();
        this.thumbnails = in.createStringArrayList();
        this.type = in.readString();
        this.uploadStatus = in.readString();
        this.url = in.readString();
        this.viewurl = in.readString();
        this.id = in.readString();
        this.isChecked = in.readByte() != 0;
        this.name = in.readString();
        this.size = in.readLong();
    }

    public static final Creator<BackupFile> CREATOR = new Creator<BackupFile>() {
        @Override
        public BackupFile createFromParcel(Parcel source) {
            return new BackupFile(source);
        }

        @Override
        public BackupFile[] newArray(int size) {
            return new BackupFile[size];
        }
    };
}
