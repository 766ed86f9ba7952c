/*
 * Video file record that extends BaseFile with device, status and URL fields and travels between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * same fields in the same order, and CREATOR rebuilds instances from a Parcel.
 */
package com.fenvato.smarthome.common.storage.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VedioWo extends BaseFile implements Parcelable {

    public long date;
    public String deviceid;
    public String encryptStatus;
    public String markStatus;
    public String type;
    public String uploadStatus;
    public String url;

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
        // The flag travels as byte 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeLong(this.size);
    }

    public VedioWo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, with the base-class fields last;
     * a new field must go at the same position in both methods.
     */
    protected VedioWo(Parcel in) {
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

    public static final Creator<VedioWo> CREATOR = new Creator<VedioWo>() {

        @Override
        public VedioWo createFromParcel(Parcel source) {
            return new VedioWo(source);
        }

        @Override
        public VedioWo[] newArray(int size) {
            return new VedioWo[size];
        }

    };
}
