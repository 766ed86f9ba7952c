/*
 * Describes one app entry, with its identifiers, title, status, icon image and the SDK's AppInfo,
 * and passes it between Android components as a Parcelable. writeToParcel and the protected Parcel
 * constructor share one fixed order: four strings, the status int, then the icon Bitmap and the
 * AppInfo as nested parcelables. appTitle has a setter but no getter, so its value is only
 * reachable through the parcel.
 */
package com.fenvato.smarthome.common.entity;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.mobile.sdk.service.app.pojo.AppInfo;

public class AppItem implements Parcelable {
    private String appID;
    private String appName;
    private String appTitle;
    private int appStatus;
    private String appImageMD5;
    private Bitmap appIcon;     //icon图标
    private AppInfo appInfo;
    
    public String getAppID() {
        return appID;
    }
    
    public String getAppImageMD5() {
        return appImageMD5;
    }
    
    public String getAppName() {
        return appName;
    }
    
    public int getAppStatus() {
        return appStatus;
    }
    
    public Bitmap getAppIcon() {
        return appIcon;
    }
    
    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }
    
    public void setAppID(String appID) {
        this.appID = appID;
    }
    
    public void setAppImageMD5(String appImageMD5) {
        this.appImageMD5 = appImageMD5;
    }
    
    public void setAppName(String appName) {
        this.appName = appName;
    }
    
    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
    
    public void setAppIcon(Bitmap appIcon) {
        this.appIcon = appIcon;
    }
    
    public AppInfo getAppInfo() {
        return appInfo;
    }
    
    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }
    
    @Override
    public String toString() {
        // Defers to Object's toString, so the result shows the class name and hash code, not any
        // field values.
        return super.toString();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appID);
        dest.writeString(this.appName);
        dest.writeString(this.appTitle);
        dest.writeString(this.appImageMD5);
        dest.writeInt(this.appStatus);
        // writeParcelable records the object's class name ahead of its data so that readParcelable
        // can locate the matching creator. A null icon or AppInfo is written as null and read back
        // as null.
        dest.writeParcelable(this.appIcon, flags);
        dest.writeParcelable(this.appInfo, flags);
    }
    
    public AppItem() {
    }
    
    protected AppItem(Parcel in) {
        this.appID = in.readString();
        this.appName = in.readString();
        this.appTitle = in.readString();
        this.appImageMD5 = in.readString();
        this.appStatus = in.readInt();
        // Each nested object is read with the class loader of its own type, so its creator can be
        // resolved when the object is rebuilt.
        this.appIcon = in.readParcelable(Bitmap.class.getClassLoader());
        this.appInfo = in.readParcelable(AppInfo.class.getClassLoader());
    }
    
    public static final Parcelable.Creator<AppItem> CREATOR = new Parcelable.Creator<AppItem>() {
        @Override
        public AppItem createFromParcel(Parcel source) {
            return new AppItem(source);
        }
        
        @Override
        public AppItem[] newArray(int size) {
            return new AppItem[size];
        }
    };
}
