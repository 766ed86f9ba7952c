/*
 * Holds one comprehensive Wi-Fi evaluation: an id, a result id, the user and device it belongs to,
 * an optional floor plan, and a map from WiFiTestGroup to SingleFrequencyBandEvaluationResult. It
 * converts to three forms: an Android parcel, a local JSON shape with camelCase keys, and a cloud
 * shape with hyphenated keys. The JSONObject constructor reads the local shape and toJSONObject
 * writes it. cloudJson2Instance reads the cloud shape and toCloudJSONObject writes it. The local
 * shape keeps results in an object keyed by group name, while the cloud shape uses an array whose
 * entries carry a "group" field. cloudJson2Instance fills the existing instance in place, so
 * fields it does not touch keep their earlier values.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ICloudJSONObject;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComprehensiveEvaluationResult implements Parcelable, ICloudJSONObject, IJSONObject {

    /**
     * Reads in the order writeToParcel writes: id as a long, user info as a value, then the
     * group-to-result map, so the two sides must change together. evaluationResultId and
     * floorPlanInfo are not in the stream and come back null.
     */
    public static final Parcelable.Creator<ComprehensiveEvaluationResult> CREATOR =
        new Parcelable.Creator() {
            public Object createFromParcel(Parcel in) {
                ComprehensiveEvaluationResult temp = new ComprehensiveEvaluationResult();
                // A null id was written as 0, so it returns as 0 rather than null.
                temp.setId(in.readLong());
                temp.setUserInfo((ComprehensiveEvaluationUserInfo) in
                    .readValue(ComprehensiveEvaluationUserInfo.class.getClassLoader()));
                temp.setEvaluationResultList(
                    in.<WiFiTestGroup, SingleFrequencyBandEvaluationResult>readHashMap(
                        SingleFrequencyBandEvaluationResult.class.getClassLoader()));

                return temp;
            }

            public Object[] newArray(int size) {
                return new ComprehensiveEvaluationResult[size];
            }
        };

    /**
     * The two JSON readers fill only the DONE_BEFORE and DONE_AFTER entries, and a later entry for
     * a group replaces an earlier one.
     */
    private Map<WiFiTestGroup, SingleFrequencyBandEvaluationResult> evaluationResultList;

    private ComprehensiveEvaluationUserInfo userInfo;

    private Long id;

    private String evaluationResultId;

    private WiFiTestFloorPlan floorPlanInfo;

    public ComprehensiveEvaluationResult() {

    }

    /**
     * Reads the local shape written by toJSONObject; missing keys fall back to opt defaults, so id
     * becomes 0 and evaluationResultId an empty string. userInfo is always a new object, left
     * empty when "userInfo" is absent, and floorPlanInfo is not read.
     */
    public ComprehensiveEvaluationResult(JSONObject object) {
        id = object.optLong("id");
        evaluationResultId = object.optString("evaluationResultId");
        ComprehensiveEvaluationUserInfo info = new ComprehensiveEvaluationUserInfo();
        if (object.optJSONObject("userInfo") != null) {
            info.setUserId(object.optJSONObject("userInfo").optString("userId"));
            info.setDeviceId(object.optJSONObject("userInfo").optString("deviceId"));
        }
        userInfo = info;
        // The map is always created here, so callers get an empty map rather than null when no
        // results are present.
        evaluationResultList = new HashMap<>();
        JSONObject evaluationResultListJSONObject = object.optJSONObject("evaluationResultList");

        // A group is stored only if its key, such as "DONE_BEFORE", exists and holds a JSON
        // object; a key with any other kind of value is skipped by the null check below.
        if (evaluationResultListJSONObject != null && evaluationResultListJSONObject
            .has(WiFiTestGroup.DONE_BEFORE.name())) {
            JSONObject evaluationResultJSONObject =
                evaluationResultListJSONObject.optJSONObject(WiFiTestGroup.DONE_BEFORE.name());
            if (evaluationResultJSONObject != null) {
                SingleFrequencyBandEvaluationResult result =
                    new SingleFrequencyBandEvaluationResult(evaluationResultJSONObject);
                evaluationResultList.put(WiFiTestGroup.DONE_BEFORE, result);
            }
        }

        if (evaluationResultListJSONObject != null && evaluationResultListJSONObject
            .has(WiFiTestGroup.DONE_AFTER.name())) {
            JSONObject evaluationResultJSONObject =
                evaluationResultListJSONObject.optJSONObject(WiFiTestGroup.DONE_AFTER.name());
            if (evaluationResultJSONObject != null) {
                SingleFrequencyBandEvaluationResult result =
                    new SingleFrequencyBandEvaluationResult(evaluationResultJSONObject);
                evaluationResultList.put(WiFiTestGroup.DONE_AFTER, result);
            }
        }
    }

    /**
     * Returns this for chaining; a null json leaves the instance unchanged. User fields update
     * only if userInfo is already set, so after the no-argument constructor user-id and device-id
     * are ignored. A JSONException, for example a missing "evaluation-group-lists" array, or a
     * NumberFormatException is logged and ends parsing. Groups stored before the failure stay.
     */
    public ComprehensiveEvaluationResult cloudJson2Instance(JSONObject json) {
        if (json != null) {
            try {
                this.evaluationResultId = json.optString("evaluation-result-id");
                if (userInfo != null) {
                    userInfo.setUserId(json.optString("user-id"));
                    userInfo.setDeviceId(json.optString("device-id"));
                }
                JSONArray evaluationGroupListsArray =
                    json.getJSONArray("evaluation-group-lists");
                if (evaluationGroupListsArray != null) {
                    SingleFrequencyBandEvaluationResult result;
                    for (int i = 0; i < evaluationGroupListsArray.length(); i++) {
                        JSONObject groupJson = evaluationGroupListsArray.getJSONObject(i);
                        String idTemp = groupJson.optString("id");
                        String evaScoreTemp = groupJson.optString("evaluation-score");
                        long dateTemp = groupJson.optLong("test-date");
                        result = new SingleFrequencyBandEvaluationResult();
                        // An empty or absent id becomes 0, and a non-numeric id throws
                        // NumberFormatException.
                        result.setId((StringUtils.isEmpty(idTemp) ? 0L : Long.valueOf(idTemp)));
                        // An absent score reads as an empty string, which Integer.valueOf rejects
                        // with NumberFormatException, ending the loop.
                        result.setEvaluationScore(Integer.valueOf(evaScoreTemp));
                        // test-date is given in seconds
                        result.setTestDate(new Date(dateTemp * 1000L));
                        if (evaluationResultList == null) {
                            evaluationResultList = new HashMap<>();
                        }
                        // Only the group names DONE_BEFORE and DONE_AFTER are kept; an entry with
                        // any other group is parsed and then dropped.
                        if (groupJson.optString("group").equals("DONE_BEFORE")) {
                            evaluationResultList.put(WiFiTestGroup.DONE_BEFORE, result);
                        } else if (evaluationGroupListsArray.getJSONObject(i).optString("group").equals(
                            "DONE_AFTER")) {
                            evaluationResultList.put(WiFiTestGroup.DONE_AFTER, result);
                        }
                    }

                }
            } catch (JSONException e) {
                Logger.error("ComprehensiveEvaluationResult", "cloudJson2Instance JSONException" + e.getMessage());
            } catch (NumberFormatException e) {
                Logger.error("ComprehensiveEvaluationResult",
                    "cloudJson2Instance NumberFormatException" + e.getMessage());
            }

        }
        return this;
    }

    public Map<WiFiTestGroup, SingleFrequencyBandEvaluationResult> getEvaluationResultList() {
        return evaluationResultList;
    }

    public void setEvaluationResultList(
        Map<WiFiTestGroup, SingleFrequencyBandEvaluationResult> evaluationResultList) {
        this.evaluationResultList = evaluationResultList;
    }

    public ComprehensiveEvaluationUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(ComprehensiveEvaluationUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setEvaluationResultId(String evaluationResultId) {
        this.evaluationResultId = evaluationResultId;
    }

    public String getEvaluationResultId() {
        return evaluationResultId;
    }

    public WiFiTestFloorPlan getFloorPlanInfo() {
        return floorPlanInfo;
    }

    public void setFloorPlanInfo(WiFiTestFloorPlan floorPlanInfo) {
        this.floorPlanInfo = floorPlanInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match CREATOR.createFromParcel: id, userInfo, then the map. A null id is sent
        // as 0.
        dest.writeLong(id == null ? 0L : id);
        dest.writeValue(userInfo);
        dest.writeMap(evaluationResultList);
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("evaluationResultId", evaluationResultId);
            if (userInfo != null) {
                object.put("userInfo", userInfo.toJSONObject());
            }
            if (floorPlanInfo != null) {
                object.put("floorPlanInfo", floorPlanInfo.toJSONObject());
            }
            JSONObject list = new JSONObject();
            if (evaluationResultList != null) {
                for (WiFiTestGroup result : evaluationResultList.keySet()) {
                    list.put(result.name(), evaluationResultList.get(result).toJSONObject());
                }
            }
            object.put("evaluationResultList", list);
        } catch (JSONException exception) {
            Logger.error("SinglePointTestResult JSONException", exception.getMessage());
        }
        return object;
    }

    @Override
    public JSONObject toCloudJSONObject() {
        JSONObject object = new JSONObject();
        try {
            JSONObject cloudJSON = new JSONObject();
            cloudJSON.put("id", id);
            if (userInfo != null) {
                cloudJSON.put("user-id", userInfo.getUserId());
                cloudJSON.put("device-id", userInfo.getDeviceId());
            }
            // test-user comes from the stored preference under "account", not from userInfo.
            cloudJSON.put("test-user", BaseSharedPreferences.getString("account"));
            Set<WiFiTestGroup> setTemp = evaluationResultList != null
                ? evaluationResultList.keySet() : Collections.<WiFiTestGroup>emptySet();

            JSONArray array = new JSONArray();
            for (WiFiTestGroup group : setTemp) {
                JSONObject temp =
                    evaluationResultList.get(group).toCloudJSONObject();
                temp.put("group", group.name());
                array.put(temp);

            }
            cloudJSON.put("evaluation-group-lists", array);
            object.put("evaluation-result", cloudJSON);
        } catch (JSONException exception) {
            Logger.error("SinglePointTestResult JSONException", exception.getMessage());
        }
        return object;
    }
}
