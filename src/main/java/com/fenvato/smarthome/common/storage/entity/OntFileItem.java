/*
 * File or folder entry, with an optional byte array, that can travel in an Android Parcel.
 * writeToParcel and CREATOR.createFromParcel must visit the fields in the same order, ending with
 * the byte count and the bytes. fileChecked is never written, so a rebuilt item always has it
 * false. toString prints every field, including each byte of the array.
 */
package com.fenvato.smarthome.common.storage.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class OntFileItem implements Parcelable {
    public String id;
    public int imgId;
    public String info;
    public String createtime;
    public String folderId;
    public String fileId;
    public String parentFolderId;
    public String filepath;
    public String folderpath;
    public String fileName;
    public String folderName;
    public String fileSize;
    public String newesttime;
    public long edition;
    public String select;
    public String imgUrl;
    public String isFolder;
    public byte[] bitmap;
    public boolean fileChecked = false;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "OntFileItem [id=" + id + ", imgId=" + imgId + ", info="
                + info + ", createtime=" + createtime + ", folderId="
                + folderId + ", fileId=" + fileId + ", parentFolderId="
                + parentFolderId + ", filepath=" + filepath + ", folderpath="
                + folderpath + ", fileName=" + fileName + ", folderName="
                + folderName + ", fileSize=" + fileSize + ", newesttime="
                + newesttime + ", edition=" + edition + ", select=" + select
                + ", imgUrl=" + imgUrl + ", isFolder=" + isFolder + ", bitmap="
                + Arrays.toString(bitmap) + ", fileChecked=" + fileChecked + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(imgId);
        dest.writeString(info);
        dest.writeString(createtime);
        dest.writeString(folderId);
        dest.writeString(fileId);
        dest.writeString(parentFolderId);
        dest.writeString(filepath);
        dest.writeString(folderpath);
        dest.writeString(fileName);
        dest.writeString(folderName);
        dest.writeString(fileSize);
        dest.writeString(newesttime);
        dest.writeLong(edition);
        dest.writeString(select);
        dest.writeString(imgUrl);
        dest.writeString(isFolder);
        // A null array and an empty one both write a count of 0 and no bytes, so either is read
        // back as null.
        int bitmapLength = bitmap == null ? 0 : bitmap.length;
        dest.writeInt(bitmapLength);
        if (bitmapLength > 0) {
            // writeByteArray stores its own length plus the bytes. The separate count written
            // above tells the reader how large an array to allocate before readByteArray fills it.
            dest.writeByteArray(bitmap);
        }
    }

    public static final Parcelable.Creator<OntFileItem> CREATOR = new Parcelable.Creator<OntFileItem>() {
        @Override
        public OntFileItem createFromParcel(Parcel source) {
            // Builds the item through the no-argument constructor and public fields, reading in
            // the exact order writeToParcel wrote; a change on one side must be mirrored here.
            OntFileItem item = new OntFileItem();
            item.id = source.readString();
            item.imgId = source.readInt();
            item.info = source.readString();
            item.createtime = source.readString();
            item.folderId = source.readString();
            item.fileId = source.readString();
            item.parentFolderId = source.readString();
            item.filepath = source.readString();
            item.folderpath = source.readString();
            item.fileName = source.readString();
            item.folderName = source.readString();
            item.fileSize = source.readString();
            item.newesttime = source.readString();
            item.edition = source.readLong();
            item.select = source.readString();
            item.imgUrl = source.readString();
            item.isFolder = source.readString();
            int bitLen = source.readInt();
            // A count of 0 means nothing else was written, so no byte array is read and bitmap is
            // set to null.
            if (bitLen > 0) {
                item.bitmap = new byte[bitLen];
                source.readByteArray(item.bitmap);
            } else {
                item.bitmap = null;
            }
            return item;
        }

        @Override
        public OntFileItem[] newArray(int size) {
            return new OntFileItem[size];
        }
    };
}
