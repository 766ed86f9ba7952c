/*
 * Result returned when a check is started, carrying the id of the created check task alongside
 * whatever BaseResult holds. It can be read from JSON, written to JSON by adding to the object
 * BaseResult produces, and passed through a Parcel.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.BaseResult;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开启检测的返回结果
 *
 */
public class StartCheckResult extends BaseResult implements Parcelable, IJSONObject
{
    public static final Parcelable.Creator<StartCheckResult> CREATOR = new Parcelable.Creator<StartCheckResult>()
    {
        @Override
        public StartCheckResult createFromParcel(Parcel in)
        {
            StartCheckResult result = new StartCheckResult();
            result.setCheckTaskId(in.readString());
            return result;
        }

        @Override
        public StartCheckResult[] newArray(int size)
        {
            return new StartCheckResult[size];
        }
    };
    /**
     * checkTaskId
     */
    private String checkTaskId;

    public StartCheckResult()
    {
    }

    /**
     * optString gives an empty string when checkTaskId is absent, so the id is never null after
     * this constructor.
     */
    public StartCheckResult(JSONObject obj)
    {
        this.checkTaskId = obj.optString("checkTaskId");
    }

    public String getCheckTaskId()
    {
        return checkTaskId;
    }

    public void setCheckTaskId(String checkTaskId)
    {
        this.checkTaskId = checkTaskId;
    }

    @Override
    public JSONObject toJSONObject()
    {
        // Starts from the base class's object so its keys sit alongside checkTaskId. If a
        // JSONException occurs, it is logged and that object is still returned.
        JSONObject obj = super.toJSONObject();
        try
        {
            obj.put("checkTaskId", this.checkTaskId);
        }
        catch (JSONException e)
        {
            Logger.error("StartCheckResult", "toJSONObject JSONException ", e);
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
        // Only checkTaskId is written, and CREATOR reads only that string, so this method and
        // CREATOR must change together.
        dest.writeString(this.checkTaskId);
    }
}
