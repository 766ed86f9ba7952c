/*
 * Audio file record that can travel in an Android Parcel. writeToParcel writes this class's fields
 * first and then the BaseFile fields id, isChecked, name and size. The Parcel constructor reads
 * them back in exactly that order, so a new field must go in the same position on both sides.
 * CREATOR is the entry point Android uses to rebuild instances and arrays.
 */
package com.fenvato.smarthome.common.storage.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioWo extends BaseFile implements Parcelable {
    public long date;
    public String deviceid;
    public String encryptStatus;
    public String markStatus;
    public String type;
    public String uploadStatus;
    public String url;

    public AudioWo() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.date);
        dest.writeString(this.deviceid);
        dest.writeString(this.encryptStatus);
        dest.writeString(this.markStatus);
        dest.writeString(this.type);
        dest.writeString(this.uploadStatus);
        dest.writeString(this.url);
        dest.writeString(this.id);
        // The boolean goes out as a single byte, 1 or 0; the reader treats any nonzero byte as
        // true.
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeLong(this.size);
    }

    protected AudioWo(Parcel in) {
        this.date = in.readLong();
        this.deviceid = in.readString();
        this.encryptStatus = in.readString();
        this.markStatus = in.readString();
        this.type = in.readString();
        this.uploadStatus = in.readString();
        this.url = in.readString();
        this.id = in.readString();
        this.isChecked = in.readByte() != 0;
        this.name = in.readString();
        this.size = in.readLong();
    }

    public static final Creator<AudioWo> CREATOR = new Creator<AudioWo>() {
        @Override
        public AudioWo createFromParcel(Parcel source) {
            return new AudioWo(source);
        }

        @Override
        public AudioWo[] newArray(int size) {
            return new AudioWo[size];
        }
    };
}
