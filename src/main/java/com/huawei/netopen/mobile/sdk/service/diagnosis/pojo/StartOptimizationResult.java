/*
 * Wraps a list of OptimizationResult entries so it can cross an Android Parcel or be turned into
 * JSON. writeToParcel and the CREATOR both carry only the list. toJSONObject converts each element
 * with that element's own toJSONObject and puts them under a single "optimizationResultList" key,
 * logging instead of throwing on a JSON error.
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

public class StartOptimizationResult implements Parcelable, IJSONObject
{
    private List<OptimizationResult> optimizationResultList;
        
    private static final String LOGTAG = "StartOptimizationResult";
    
    public List<OptimizationResult> getOptimizationResultList()
    {
        return optimizationResultList;
    }

    public void setOptimizationResultList(List<OptimizationResult> optimizationResultList)
    {
        this.optimizationResultList = optimizationResultList;
    }

    public static final Parcelable.Creator<StartOptimizationResult> CREATOR =
            new Parcelable.Creator<StartOptimizationResult>()
            {
                public StartOptimizationResult createFromParcel(Parcel in)
                {
                    StartOptimizationResult startOptimizationResult = new StartOptimizationResult();
                    // readArrayList uses the OptimizationResult class loader to resolve the list's
                    // elements. A list written as null is read back as null, not as an empty list.
                    startOptimizationResult.setOptimizationResultList(in.readArrayList(OptimizationResult.class.getClassLoader()));
                    return startOptimizationResult;
                }

                public StartOptimizationResult[] newArray(int size)
                {
                    return new StartOptimizationResult[size];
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
        dest.writeList(optimizationResultList);
    }

    @Override
    public JSONObject toJSONObject()
    {
        JSONObject result = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // A null list is emitted as an empty array, so a null list and an empty list both produce
        // {"optimizationResultList":[]}.
        if (optimizationResultList != null)
        {
            for (OptimizationResult or : optimizationResultList)
            {
                jsonArray.put(or.toJSONObject());
            }
        }
        try
        {
            result.put("optimizationResultList", jsonArray);
        }
        catch (JSONException e)
        {
            Logger.error(LOGTAG, "toJSONObject JSONException", e);
        }
        return result;
    }

}
