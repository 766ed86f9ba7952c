/*
 * Describes one widget: its name, title, entry, icon and a list of feature expressions.
 * hasGatewayFeatures passes those expressions to the shared DeviceFeatureUtil to check them
 * against a gateway type. Only the four strings go into a Parcel, so an instance rebuilt by
 * CREATOR has featureExps set to null.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.DeviceFeatureUtil;
import com.huawei.netopen.mobile.sdk.Callback;

import java.util.List;

public class WidgetMeta implements Parcelable {
    private String name;

    private String title;

    private String entry;

    private String icon;

    private List<String> featureExps;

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

    public String getEntry()
    {
        return entry;
    }

    public void setEntry(String entry)
    {
        this.entry = entry;
    }

    public String getIcon()
    {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<String> getFeatureExps() {
        return featureExps;
    }

    public void setFeatureExps(List<String> featureExps) {
        this.featureExps = featureExps;
    }

    /**
     * The check runs in DeviceFeatureUtil against this widget's current featureExps, and the
     * answer arrives through the callback rather than a return value.
     */
    public void hasGatewayFeatures(String type, Callback<Boolean> callback) {
        DeviceFeatureUtil.getInstance().hasGatewayFeatures(type, featureExps, callback);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // These four writes must stay in the same order as the four reads in createFromParcel.
        parcel.writeString(name);
        parcel.writeString(title);
        parcel.writeString(entry);
        parcel.writeString(icon);
    }

    public static final Parcelable.Creator<WidgetMeta> CREATOR = new Parcelable.Creator(){

        public WidgetMeta createFromParcel(Parcel parcel) {
            WidgetMeta mData = new WidgetMeta();
            mData.setName(parcel.readString());
            mData.setTitle(parcel.readString());
            mData.setEntry(parcel.readString());
            mData.setIcon(parcel.readString());
            return mData;
        }

        public WidgetMeta[] newArray(int size) {
            return new WidgetMeta[size];
        }

    };
}
