/*
 * Holds a gateway self-check result (an id, an acknowledge flag, a report time and a list of
 * SelfCheckItem entries) and converts it to two forms: a JSON object through toJSONObject, and an
 * Android Parcel through writeToParcel and the Parcel constructor that CREATOR calls. The parcel
 * writer and reader must keep the same field order. Both the JSON and parcel paths turn a null
 * report time into the millisecond value 0. The getter and setter for the report time copy the
 * Date, so callers do not share the stored instance.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自助且上报的检测结果
 *
 */
public class SelfCheckResult implements Parcelable , IJSONObject {

    @Override
    public JSONObject toJSONObject() {
        // Builds a new object on each call. If a put throws, the error is logged and the keys
        // already added are still returned.
        JSONObject result = new JSONObject();
        try {
            result.put("resultId" , resultId);
            result.put("acknowledge" , acknowledge);
            // A null report time is sent as 0 rather than left out, so readers always find a
            // numeric "dateTime" key.
            result.put("dateTime" , dateTime == null ? 0 : dateTime.getTime());
            // Null and empty lists both produce an empty JSON array, so the key is present
            // whenever building succeeds.
            if(selfCheckItemList == null || selfCheckItemList.isEmpty()) {
                result.put("selfCheckItemList" , new JSONArray());
            } else {
                JSONArray eachInfo = new JSONArray();
                for (SelfCheckItem temp : selfCheckItemList) {
                    // Each item is converted through its own toJSONObject, and the list order is
                    // kept.
                    eachInfo.put(temp.toJSONObject());
                }
                result.put("selfCheckItemList" , eachInfo);
            }
        }catch(JSONException e) {
            Logger.error(tag  , String.valueOf(e));
        }
        return result;
    }

    /**
     * Log tag (the simple class name) used when building the JSON fails.
     */
    private static final String tag = SelfCheckResult.class.getSimpleName();

    /**
     * 网关自助检测轮询标识
     */
    private String resultId;
    /**
     * true 表示已索检测结果
     */
    private boolean acknowledge;
    /**
     * 上报的检测结果列表
     */
    private List<SelfCheckItem> selfCheckItemList;
    /**
     * 上报时间
     */
    private Date dateTime;

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value.
     */
    protected SelfCheckResult(Parcel in) {
        resultId = in.readString();
        acknowledge = in.readByte() != 0;
        // A null time written as 0 comes back as a Date at the epoch, not as null.
        dateTime = new Date(in.readLong());
        // Rebuilds the list with SelfCheckItem.CREATOR; a list written as null is read back as
        // null.
        selfCheckItemList = in.createTypedArrayList(SelfCheckItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resultId);
        dest.writeByte((byte) (acknowledge ? 1 : 0));
        dest.writeLong(dateTime == null ? 0 : dateTime.getTime());
        dest.writeTypedList(selfCheckItemList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SelfCheckResult> CREATOR = new Creator<SelfCheckResult>() {
        @Override
        public SelfCheckResult createFromParcel(Parcel in) {
            return new SelfCheckResult(in);
        }

        @Override
        public SelfCheckResult[] newArray(int size) {
            return new SelfCheckResult[size];
        }
    };

    public String getResultId() {
        return resultId;
    }

    public void setResultId(String resultId) {
        this.resultId = resultId;
    }

    public boolean isAcknowledge() {
        return acknowledge;
    }

    public void setAcknowledge(boolean acknowledge) {
        this.acknowledge = acknowledge;
    }

    public List<SelfCheckItem> getSelfCheckItemList() {
        return selfCheckItemList;
    }

    public void setSelfCheckItemList(List<SelfCheckItem> selfCheckItemList) {
        this.selfCheckItemList = selfCheckItemList;
    }

    public Date getDateTime() {
        // Returns a copy, so changes to the returned Date do not alter this result.
        return dateTime == null ? null : new Date(dateTime.getTime());
    }

    public void setDateTime(Date dateTime) {
        // A null argument is ignored and the previous time stays in place; otherwise a copy is
        // stored.
        if(dateTime != null) {
            this.dateTime = new Date(dateTime.getTime());
        }
    }

    public SelfCheckResult() {
    }
}
