/*
 * Holds the outcome of one check item: its id, status, score, failure reason and a list of detail
 * entries. The JSONObject constructor builds it from parsed data, and toJSONObject turns it back
 * into JSON, handing each detail to CheckResultDetail.toJSONObject. writeToParcel and CREATOR move
 * it through a Parcel and must keep the same field order. The no-argument constructor exists for
 * CREATOR, which fills fields through the setters.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckResult implements Parcelable, IJSONObject {
    private String checkItemId;
    private CheckStatus checkStatus;
    private int score;
    private String failReason;
    private List<CheckResultDetail> checkResultDetailList;

    public String getCheckItemId() {
        return checkItemId;
    }

    public void setCheckItemId(String checkItemId) {
        this.checkItemId = checkItemId;
    }

    public CheckStatus getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(CheckStatus checkStatus) {
        this.checkStatus = checkStatus;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public List<CheckResultDetail> getCheckResultDetailList() {
        return checkResultDetailList;
    }

    public void setCheckResultDetailList(List<CheckResultDetail> checkResultDetailList) {
        this.checkResultDetailList = checkResultDetailList;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("checkItemId", checkItemId);
            jo.put("checkStatus", checkStatus);
            jo.put("score", score);
            jo.put("failReason", failReason);
            // The array is always created and put, so "checkResultDetailList" is present even when
            // the list is null; null entries are skipped rather than written.
            JSONArray ja = new JSONArray();
            if (checkResultDetailList != null) {
                for (CheckResultDetail checkResultDetail : checkResultDetailList) {
                    if (checkResultDetail != null) {
                        ja.put(checkResultDetail.toJSONObject());
                    }
                }
            }
            jo.put("checkResultDetailList", ja);
        } catch(JSONException e) {
            // Logged without the exception itself; the partly filled object is returned.
            Logger.error("CheckResult", "toJSONObject JSONException");
        }
        return jo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.checkItemId);
        dest.writeValue(this.checkStatus);
        dest.writeInt(this.score);
        dest.writeString(this.failReason);
        // writeList writes each element with writeValue, so every detail is flattened through its
        // own Parcelable form and must be read back with readArrayList.
        dest.writeList(this.checkResultDetailList);
    }

    /**
     * Missing keys fall back to defaults: optString gives "" and optInt gives 0. The status is set
     * only on an exact match, so "FAILED" becomes FAILED, while "failed" or a missing key leaves
     * it null. jo itself must not be null, or the first call throws a NullPointerException.
     */
    public CheckResult(JSONObject jo) {
        this.checkItemId = jo.optString("checkItemId");
        if (jo.optString("checkStatus").equals("NOTSTARTED")) {
            this.checkStatus = CheckStatus.NOTSTARTED;
        } else if (jo.optString("checkStatus").equals("CHECKING")) {
            this.checkStatus = CheckStatus.CHECKING;
        } else if (jo.optString("checkStatus").equals("SUCCESS")) {
            this.checkStatus = CheckStatus.SUCCESS;
        } else if (jo.optString("checkStatus").equals("FAILED")) {
            this.checkStatus = CheckStatus.FAILED;
        }
        this.score = jo.optInt("score");
        this.failReason = jo.optString("failReason");
        // optJSONArray returns null when the key is missing or is not an array; the list is then
        // empty, never null. Entries that are not objects are skipped.
        JSONArray ja = jo.optJSONArray("checkResultDetailList");
        List<CheckResultDetail> jaList = new ArrayList<>();
        if (ja != null) {
            for (int i = 0; i < ja.length(); i++) {
                if (ja.optJSONObject(i) != null) {
                    jaList.add(new CheckResultDetail(ja.optJSONObject(i)));
                }
            }
        }
        this.checkResultDetailList = jaList;
    }

    /**
     * Leaves every field null or 0 until the setters run.
     */
    public CheckResult() {
    }

    public static final Creator<CheckResult> CREATOR = new Creator() {
        @Override
        public CheckResult createFromParcel(Parcel source) {
            CheckResult checkResult = new CheckResult();
            checkResult.setCheckItemId(source.readString());
            checkResult.setCheckStatus((CheckStatus) source.readValue(CheckStatus.class.getClassLoader()));
            checkResult.setScore(source.readInt());
            checkResult.setFailReason(source.readString());
            // readArrayList needs CheckResultDetail's class loader to rebuild the Parcelable
            // entries written by writeList.
            checkResult.setCheckResultDetailList(source.readArrayList(CheckResultDetail.class.getClassLoader()));
            return checkResult;
        }

        @Override
        public CheckResult[] newArray(int size) {
            return new CheckResult[size];
        }
    };

}
