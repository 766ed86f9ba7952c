/*
 * Holds a tenant's name, description and custom attribute as three strings, and moves them between
 * a JSON object, an Android Parcel and the setters. The JSON constructor and toJSONObject use the
 * keys name, desc and customAttribute. The parcel form writes the three strings in that same
 * order, and CREATOR reads them back in step.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 租户信息
 *
 */
public class TenantInfo implements Parcelable {
    /**
     * Rebuilds an instance through the no-argument constructor and the setters. The three reads
     * must keep the order used by writeToParcel, or values land in the wrong fields.
     */
    public static final Creator<TenantInfo> CREATOR = new Creator<TenantInfo>() {
        @Override
        public TenantInfo createFromParcel(final Parcel in) {
            TenantInfo result = new TenantInfo();
            result.setName(in.readString());
            result.setDesc(in.readString());
            result.setCustomAttribute(in.readString());
            return result;
        }

        @Override
        public TenantInfo[] newArray(final int size) {
            return new TenantInfo[size];
        }
    };

    private final String logTag = "TenantInfo";

    /**
     * 租户名称
     */
    private String name;

    /**
     * 租户描述
     */
    private String desc;

    /**
     * 自定义属性字段
     */
    private String customAttribute;

    /**
     * 获取租户名称
     *
     * @return 租户名称
     */
    public String getName() {
        return name;
    }

    /**
     * 设置租户名称
     *
     * @param name 租户名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取租户描述
     *
     * @return 租户描述
     */
    public String getDesc() {
        return desc;
    }

    /**
     * 设置租户描述
     *
     * @param desc 租户描述
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * 获取自定义属性
     *
     * @return 自定义属性
     */
    public String getCustomAttribute() {
        return customAttribute;
    }

    /**
     * 设置自定义属性
     *
     * @param customAttribute 自定义属性
     */
    public void setCustomAttribute(String customAttribute) {
        this.customAttribute = customAttribute;
    }

    /**
     * 构造器
     */
    public TenantInfo() {
        // 默认构造器
    }

    /**
     * 构造器
     *
     * @param oj 结构化响应数据
     */
    public TenantInfo(final JSONObject oj) {
        // getString throws when a key is missing or null, so every field after the first failing
        // key stays null. For example, an object without desc keeps name set but leaves desc and
        // customAttribute null, and only a log line records it.
        try {
            this.setName(oj.getString("name"));
            this.setDesc(oj.getString("desc"));
            this.setCustomAttribute(oj.getString("customAttribute"));
        } catch (JSONException e) {
            Logger.error(logTag, "transfer TenantInfo to JsonString error");
        }
    }

    /**
     * 构造JsonObject对象
     *
     * @return 结构化响应数据
     */
    public JSONObject toJSONObject() {
        // A null field is not stored, because JSONObject.put with a null value removes the key, so
        // the result can hold fewer than three entries.
        JSONObject tenantInfo = new JSONObject();
        try {
            tenantInfo.put("name", this.name);
            tenantInfo.put("desc", this.desc);
            tenantInfo.put("customAttribute", this.customAttribute);
        } catch (JSONException e) {
            Logger.error(logTag, "transfer TenantInfo to JsonObject error");
        }
        return tenantInfo;
    }

    @Override
    public String toString() {
        return "TenantInfo{" + "name='" + name + '\'' + ", desc='" + desc + '\'' + ", customAttribute='"
                + customAttribute + '\'' + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        // This order is the wire contract that CREATOR reads: name, then desc, then
        // customAttribute.
        out.writeString(this.name);
        out.writeString(this.desc);
        out.writeString(this.customAttribute);
    }
}
