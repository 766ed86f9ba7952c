/*
 * Holds a score, its total and an appraise string for one test item, and converts them to and from
 * JSON and an Android Parcel. The cloud JSON form is identical to the local one, since
 * toCloudJSONObject just calls toJSONObject. Parcel writing and the CREATOR both use the order
 * total, score, appraise, which differs from the field declaration order and must stay matched.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.ICloudJSONObject;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

public class TestItemResult implements Parcelable, ICloudJSONObject, IJSONObject
{

    /** 
     * 分数
     */
    private int score;

    /** 
     * 总分
     */
    private int total;

    /** 
     * 评级
     */
    private String appraise;

    public int getTotal()
    {
        return total;
    }

    public void setTotal(int total)
    {
        this.total = total;
    }

    public int getScore()
    {
        return score;
    }

    public void setScore(int score)
    {
        this.score = score;
    }

    public String getAppraise()
    {
        return appraise;
    }

    public void setAppraise(String appraise)
    {
        this.appraise = appraise;
    }

    public TestItemResult()
    {

    }

    /**
     * Missing keys fall back to optInt's 0 and optString's empty string, so {"score":7} gives
     * score 7, total 0 and an empty appraise.
     */
    public TestItemResult(JSONObject json)
    {
        this.total = json.optInt("total");
        this.score = json.optInt("score");
        this.appraise = json.optString("appraise");
    }

    /**
     * 转json
     * @return JSONObject
     */
    public JSONObject toJSONObject()
    {
        // On a JSON error the method logs and returns the object with whatever keys were already
        // put. A null appraise is left out because put with a null value removes the key.
        JSONObject json = new JSONObject();
        try
        {
            json.put("total", this.total);
            json.put("score", this.score);
            json.put("appraise", this.appraise);
        }
        catch (JSONException e)
        {
            Logger.error("TestItemResult", "toJSONObject JSONException");
        }

        return json;
    }

    @Override
    public JSONObject toCloudJSONObject()
    {
        return toJSONObject();
    }

    public static final Parcelable.Creator<TestItemResult> CREATOR = new Parcelable.Creator<TestItemResult>()
    {
        public TestItemResult createFromParcel(Parcel in)
        {
            TestItemResult testItemResult = new TestItemResult();
            testItemResult.setTotal(in.readInt());
            testItemResult.setScore(in.readInt());
            testItemResult.setAppraise(in.readString());
            return testItemResult;
        }

        public TestItemResult[] newArray(int size)
        {
            return new TestItemResult[size];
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
        // total is written before score, and createFromParcel reads them in that order; changing
        // the order on only one side would silently swap the two values on read.
        dest.writeInt(this.total);
        dest.writeInt(this.score);
        dest.writeString(appraise);
    }

}
