/*
 * Carries a check task id and a list of OptimizationInfo entries, and flattens them into either an
 * Android Parcel or a JSONObject. The CREATOR rebuilds an instance by reading the two values in
 * the order writeToParcel writes them, the id first and the list second, so the two methods must
 * change together. toJSONObject converts each list element with that element's own toJSONObject. A
 * JSON failure is logged rather than thrown.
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

public class StartOptimizationParam implements Parcelable, IJSONObject
{
    private List<OptimizationInfo> optimizationInfoList;
    
    private String checkTaskId;

    private static final String logTag = StartOptimizationParam.class.getSimpleName();
    
    public List<OptimizationInfo> getOptimizationInfoList()
    {
        return optimizationInfoList;
    }

    public void setOptimizationInfoList(List<OptimizationInfo> optimizationInfoList)
    {
        this.optimizationInfoList = optimizationInfoList;
    }

    public String getCheckTaskId()
    {
        return checkTaskId;
    }

    public void setCheckTaskId(String checkTaskId)
    {
        this.checkTaskId = checkTaskId;
    }

    /**
     * Reads the id before the list, matching writeToParcel. The OptimizationInfo class loader is
     * passed so the list's elements can be resolved when read back, and a list written as null
     * comes back as null.
     */
    public static final Parcelable.Creator<StartOptimizationParam> CREATOR =
            new Parcelable.Creator<StartOptimizationParam>()
            {
                public StartOptimizationParam createFromParcel(Parcel in)
                {
                    StartOptimizationParam startOptimizationParam = new StartOptimizationParam();
                    startOptimizationParam.setCheckTaskId(in.readString());
                    startOptimizationParam.setOptimizationInfoList(in.readArrayList(OptimizationInfo.class.getClassLoader()));
                    return startOptimizationParam;
                }

                public StartOptimizationParam[] newArray(int size)
                {
                    return new StartOptimizationParam[size];
                }
            };

    @Override
    public JSONObject toJSONObject()
    {
        JSONObject result = new JSONObject();
        JSONArray optimizationInfoJsonArray = new JSONArray();
        // A null list is still emitted as an empty "optimizationInfoList" array rather than being
        // left out.
        if (optimizationInfoList != null)
        {
            for (OptimizationInfo oi : optimizationInfoList)
            {
                optimizationInfoJsonArray.put(oi.toJSONObject());
            }
        }
        
        try
        {
            result.put("optimizationInfoList", optimizationInfoJsonArray);
            // JSONObject.put with a null value removes the key, so a null checkTaskId leaves
            // "checkTaskId" out of the result.
            result.put("checkTaskId", checkTaskId);
        }
        catch (JSONException e)
        {
            Logger.error(logTag, "JSON exception in StartOptimizationParam", e);
        }
        return result;
    }
    
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Write order must mirror createFromParcel: the id string first, then the list through
        // writeList.
        dest.writeString(checkTaskId);
        dest.writeList(optimizationInfoList);
    }
}
