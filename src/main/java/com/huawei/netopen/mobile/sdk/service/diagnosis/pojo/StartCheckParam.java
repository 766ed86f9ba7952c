/*
 * Wraps the list of check items used to start a check. In a Parcel, the list is written with
 * writeList and rebuilt with readArrayList using the CheckItemInfo class loader. In JSON, it goes
 * under checkItemInfoList, with each item contributing its own toJSONObject output.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * startCheck enter param
 *
 */
public class StartCheckParam implements Parcelable, IJSONObject
{
    public static final Parcelable.Creator<StartCheckParam> CREATOR = new Parcelable.Creator<StartCheckParam>()
    {
        @Override
        public StartCheckParam createFromParcel(Parcel in)
        {
            StartCheckParam param = new StartCheckParam();
            // The CheckItemInfo class loader lets parcelled CheckItemInfo elements be found when
            // the list is read; the setter stores the returned list as it is.
            param.setCheckItemInfoList(in.readArrayList(CheckItemInfo.class.getClassLoader()));
            return param;
        }

        @Override
        public StartCheckParam[] newArray(int size)
        {
            return new StartCheckParam[size];
        }
    };
    /**
     * 检测的条目
     */
    private List<CheckItemInfo> checkItemInfoList;

    public List<CheckItemInfo> getCheckItemInfoList()
    {
        return checkItemInfoList;
    }

    public void setCheckItemInfoList(List<CheckItemInfo> checkItemInfoList)
    {
        this.checkItemInfoList = checkItemInfoList;
    }

    @Override
    public JSONObject toJSONObject()
    {
        JSONObject obj = new JSONObject();
        try
        {
            JSONArray checkItemInfoListArray = new JSONArray();
            // A null list still produces the key with an empty array, so the JSON always contains
            // checkItemInfoList.
            if (null != checkItemInfoList)
            {
                for (CheckItemInfo checkItemInfo : checkItemInfoList)
                {
                    checkItemInfoListArray.put(checkItemInfo.toJSONObject());
                }
            }
            obj.put("checkItemInfoList", checkItemInfoListArray);
        }
        catch (JSONException e)
        {
            Logger.error("StartCheckParam", "", e);
        }
        return obj;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeList(this.checkItemInfoList);
    }
}
