/*
 * Holds the metadata for one snapshot file (id, url, file name, size, creation time, whether it
 * can be streamed, device serial number) so it can be passed between Android components as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel share one fixed field order: snapshotId,
 * url, fileName, size, createdTimestamp, the supportStream byte, then deviceSn.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class SnapshotFile implements Parcelable
{

    private String snapshotId;

    private String url;

    private String fileName;

    private long size;

    private long createdTimestamp;

    private boolean supportStream;

    private String deviceSn;

    public long getCreatedTimestamp() {
        return createdTimestamp;
    }

    public void setCreatedTimestamp(long createdTimestamp) {
        this.createdTimestamp = createdTimestamp;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
    
    @Override
    public void writeToParcel(Parcel dx, int flags) {  
        dx.writeString(snapshotId);
        dx.writeString(url);
        dx.writeString(fileName);
        dx.writeLong(size);
        dx.writeLong(createdTimestamp);
        // Parcel has no boolean writer used here, so the flag travels as one byte, 1 for true and
        // 0 for false; the reader treats any nonzero byte as true.
        dx.writeByte((byte) (supportStream ? 0x01 : 0x00));
        dx.writeString(deviceSn);
    }  
      
    /**
     * Rebuilds an instance by reading the fields in exactly the order writeToParcel wrote them;
     * adding or reordering a field on one side only would shift every later value into the wrong
     * field.
     */
    public static final Parcelable.Creator<SnapshotFile> CREATOR = new Parcelable.Creator(){ 
          
        public SnapshotFile createFromParcel(Parcel dx) {
            SnapshotFile mData = new SnapshotFile();  
            mData.setSnapshotId(dx.readString());
            mData.setUrl(dx.readString());
            mData.setFileName(dx.readString());
            mData.setSize(dx.readLong());
            mData.setCreatedTimestamp(dx.readLong());
            mData.setSupportStream(dx.readByte() != 0x00);
            mData.setDeviceSn(dx.readString());
            return mData;  
        }  
        public SnapshotFile[] newArray(int size) {  
            return new SnapshotFile[size];  
        }  
          
    };  


    public String getSnapshotId()
    {
        return snapshotId;
    }

    public String getUrl()
    {
        return url;
    }

    public String getFileName()
    {
        return fileName;
    }

    public void setSnapshotId(String snapshotId)
    {
        this.snapshotId = snapshotId;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public boolean isSupportStream()
    {
        return supportStream;
    }

    public void setSupportStream(boolean supportStream)
    {
        this.supportStream = supportStream;
    }

    @Override
    public int describeContents() {
        // Zero tells the Parcelable framework that the written data holds no special objects such
        // as file descriptors.
        return 0;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }
}
