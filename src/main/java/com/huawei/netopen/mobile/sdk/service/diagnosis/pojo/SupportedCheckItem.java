/*
 * Holds one check item id and moves it through an Android Parcel, with an extra constructor that
 * fills it from a JSON object.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 支持的检测项
 */
public class SupportedCheckItem implements Parcelable
{
    /** 
    * 检测项id
    */
    private String checkItemId;

    public SupportedCheckItem()
    {
    }

    /**
     * optString returns an empty string when "checkItemId" is absent, so an item built from JSON
     * never has a null id, unlike one made with the no-argument constructor.
     */
    public SupportedCheckItem(JSONObject json)
    {
        this.checkItemId = json.optString("checkItemId");
    }
    
    public String getCheckItemId()
    {
        return checkItemId;
    }

    public void setCheckItemId(String checkItemId)
    {
        this.checkItemId = checkItemId;
    }

    public static final Parcelable.Creator<SupportedCheckItem> CREATOR = new Parcelable.Creator<SupportedCheckItem>()
            {
                // Reads the single string that writeToParcel writes; a null id survives the round
                // trip because Parcel string reads and writes keep null.
                public SupportedCheckItem createFromParcel(Parcel in)
                {
                    SupportedCheckItem checkItem = new SupportedCheckItem();
                    checkItem.setCheckItemId(in.readString());
                    return checkItem;
                }

                public SupportedCheckItem[] newArray(int size)
                {
                    return new SupportedCheckItem[size];
                }
            };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(checkItemId);
    }
}
