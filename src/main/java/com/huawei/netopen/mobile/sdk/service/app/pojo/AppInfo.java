/*
 * Holds one app's display and status data and carries it across Android process boundaries as a
 * Parcelable. writeToParcel writes four strings and then four flags, one byte each, and CREATOR
 * reads them back in exactly that order into a fresh instance through the setters. Any field added
 * to the class has to go into both places at the same position, or every later value is read into
 * the wrong field.
 */
package com.huawei.netopen.mobile.sdk.service.app.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 应用信息
 *
 */
public class AppInfo implements Parcelable
{
    private String appId;
    
    private String name;
    
    private String title;
    
    private String image;
    
    private boolean installStatus;
    
    private boolean needUpgrade;
    
    private boolean buyStatus;
    
    private boolean free;
    
    @Override
    public int describeContents()
    {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(appId);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(image);
        // Parcel has no boolean writer, so each flag goes out as a byte: 1 for true and 0 for
        // false.
        dest.writeByte((byte) (installStatus ? 1 : 0));
        dest.writeByte((byte) (needUpgrade ? 1 : 0));
        dest.writeByte((byte) (buyStatus ? 1 : 0));
        dest.writeByte((byte) (free ? 1 : 0));
    }
    
    /**
     * Reads fields in the same order writeToParcel wrote them: appId, name, title, image, then
     * installStatus, needUpgrade, buyStatus and free.
     */
    public static final Creator<AppInfo> CREATOR = new Creator()
    {
        @Override
        public Object createFromParcel(Parcel in)
        {
            AppInfo info = new AppInfo();
            info.setAppId(in.readString());
            info.setName(in.readString());
            info.setTitle(in.readString());
            info.setImage(in.readString());
            // Any nonzero byte reads as true, so the 1 written for true comes back as true and 0
            // comes back as false.
            info.setInstallStatus(in.readByte() != 0);
            info.setNeedUpgrade(in.readByte() != 0);
            info.setBuyStatus(in.readByte() != 0);
            info.setFree(in.readByte() != 0);
            return info;
        }
        
        @Override
        public Object[] newArray(int size)
        {
            return new AppInfo[size];
        }
    };
    
    public boolean isInstallStatus()
    {
        return installStatus;
    }
    
    public void setInstallStatus(boolean installStatus)
    {
        this.installStatus = installStatus;
    }
    
    public String getAppId()
    {
        return appId;
    }
    
    public void setAppId(String appId)
    {
        this.appId = appId;
    }
    
    public String getName()
    {
        return name;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    public String getTitle()
    {
        return title;
    }
    
    public void setTitle(String title)
    {
        this.title = title;
    }
    
    public String getImage()
    {
        return image;
    }
    
    public void setImage(String image)
    {
        this.image = image;
    }
    
    public boolean isNeedUpgrade()
    {
        return needUpgrade;
    }
    
    public void setNeedUpgrade(boolean needUpgrade)
    {
        this.needUpgrade = needUpgrade;
    }
    
    public boolean isBuyStatus()
    {
        return buyStatus;
    }
    
    public void setBuyStatus(boolean buyStatus)
    {
        this.buyStatus = buyStatus;
    }
    
    public boolean isFree()
    {
        return free;
    }
    
    public void setFree(boolean free)
    {
        this.free = free;
    }
}
