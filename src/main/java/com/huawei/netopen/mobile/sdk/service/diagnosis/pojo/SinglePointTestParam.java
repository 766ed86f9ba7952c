/*
 * Bundles the inputs for one single-point test (the test position, its group and the test
 * settings) and passes them between processes as a Parcelable or outputs them as JSON. The three
 * fields are public and also have getters and setters. createFromParcel restores them in the same
 * order writeToParcel writes them. toJSONObject nests the position and the settings as their own
 * JSON objects.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单点测试参数
 */
public class SinglePointTestParam implements Parcelable, IJSONObject {

    /**
     * 定点测试点位置
     */
    public SingleTestPosition singleTestPoint;

    /**
     * 分组信息
     */
    public WiFiTestGroup group;

    /**
     * 单点测试参数
     */
    public SinglePointTestSetting singlePointTestSetting;

    /**
     * Reads the position, group and setting back with readValue in the order writeToParcel wrote
     * them; each cast must match the type written at that slot.
     */
    public static final Parcelable.Creator<SinglePointTestParam> CREATOR = new Creator() {
        @Override
        public SinglePointTestParam createFromParcel(Parcel source) {
            SinglePointTestParam result = new SinglePointTestParam();
            result.setSingleTestPoint((SingleTestPosition) source.readValue(SingleTestPosition.class.getClassLoader()));
            result.setGroup((WiFiTestGroup) source.readValue(WiFiTestGroup.class.getClassLoader()));
            result.setSinglePointTestSetting((SinglePointTestSetting) source.readValue(SinglePointTestSetting.class.getClassLoader()));
            return result;
        }

        @Override
        public SinglePointTestParam[] newArray(int size) {
            return new SinglePointTestParam[size];
        }
    };

    public SingleTestPosition getSingleTestPoint() {
        return singleTestPoint;
    }

    public void setSingleTestPoint(SingleTestPosition singleTestPoint) {
        this.singleTestPoint = singleTestPoint;
    }

    public WiFiTestGroup getGroup() {
        return group;
    }

    public void setGroup(WiFiTestGroup group) {
        this.group = group;
    }

    public SinglePointTestSetting getSinglePointTestSetting() {
        return singlePointTestSetting;
    }

    public void setSinglePointTestSetting(SinglePointTestSetting singlePointTestSetting) {
        this.singlePointTestSetting = singlePointTestSetting;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject result = new JSONObject();
        try {
            // The position and the settings are converted through their own toJSONObject, while
            // group is put as the object itself.
            result.put("singleTestPoint", this.singleTestPoint.toJSONObject());
            result.put("group", this.group);
            result.put("singlePointTestSetting", this.singlePointTestSetting.toJSONObject());
        } catch (JSONException e) {
            // A failure is only logged, and the returned object may hold only the keys put before
            // it.
            Logger.error(SinglePointTestParam.class.getSimpleName(), "toJSONObject JSONException");
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records each value's type so that readValue can recreate it, and a null field
        // is written as null and read back as null.
        dest.writeValue(singleTestPoint);
        dest.writeValue(group);
        dest.writeValue(singlePointTestSetting);
    }
}
