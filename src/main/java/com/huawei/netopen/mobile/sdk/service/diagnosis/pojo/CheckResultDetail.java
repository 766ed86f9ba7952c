/*
 * Describes one finding of a check: the object that was checked, a description text and an
 * optimization identifier. The JSONObject constructor reads the three fields, toJSONObject writes
 * them back out, and writeToParcel with CREATOR carries them through a Parcel as three strings in
 * a fixed order. CheckResult builds and serialises its list entries through these methods.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckResultDetail implements Parcelable, IJSONObject {
    private String checkObject;
    private String description;
    private String optimizationId;

    public String getCheckObject() {
        return checkObject;
    }

    public void setCheckObject(String checkObject) {
        this.checkObject = checkObject;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOptimizationId() {
        return optimizationId;
    }

    public void setOptimizationId(String optimizationId) {
        this.optimizationId = optimizationId;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("checkObject",checkObject);
            jo.put("descriptions",description);
            jo.put("optimizationId",optimizationId);
        } catch(JSONException e) {
            // The exception is logged, and the object built so far is still returned.
            Logger.error("CheckResultDetail", "toJSONObject JSONException", e);
        }
        return jo;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Three strings in this order; createFromParcel reads them back in the same sequence, so
        // these lines and those setters must change together.
        dest.writeString(this.checkObject);
        dest.writeString(this.description);
        dest.writeString(this.optimizationId);
    }

    /**
     * optString yields "" for a missing key, so after this constructor no field is null, unlike
     * after the no-argument one.
     */
    public CheckResultDetail(JSONObject jo) {
        this.checkObject = jo.optString("checkObject");
        this.description = jo.optString("description");
        this.optimizationId = jo.optString("optimizationId");
    }

    /**
     * Used by CREATOR; all fields stay null until the setters run.
     */
    public CheckResultDetail()
    {}

    /**
     * Generic Creator, so it returns CheckResultDetail instances and arrays without casts.
     */
    public static final Creator<CheckResultDetail> CREATOR = new Creator<CheckResultDetail>() {
        @Override
        public CheckResultDetail createFromParcel(Parcel source) {
            CheckResultDetail checkResultDetail =new CheckResultDetail();
            checkResultDetail.setCheckObject(source.readString());
            checkResultDetail.setDescription(source.readString());
            checkResultDetail.setOptimizationId(source.readString());
            return checkResultDetail;
        }

        @Override
        public CheckResultDetail[] newArray(int size) {
            return new CheckResultDetail[size];
        }
    };
}
