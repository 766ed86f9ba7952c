/*
 * Describes a gateway parental-control template and moves it through a Parcel. The template has a
 * name, time-based ControlSegment entries, URL-filter settings and an enable flag. writeToParcel
 * writes six values, and CREATOR reads them back in the same order into a new instance through the
 * setters. Adding a field means changing both, at the same position.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 网关家长控制模板
 *
 */
public class AttachParentControlTemplate implements Parcelable {
    /**
     * 模板名称
     */
    private String templateName;

    /**
     * 控制段列表
     */
    private List<ControlSegment> controlList;

    /**
     * 是否启用URL过滤
     */
    private boolean urlFilterEnable;

    /**
     * URL过滤策略
     */
    private UrlFilterPolicy urlFilterPolicy;

    /**
     * URL过滤名单
     */
    private List<String> urlFilterList;


    /**
     * A new template starts enabled. When unparcelling, this default is replaced by the byte that
     * was written.
     */
    private boolean enable = true;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(templateName);
        // Each ControlSegment is written by writeList. The read side uses ControlSegment's class
        // loader to rebuild it.
        dest.writeList(controlList);
        dest.writeByte((byte) (urlFilterEnable ? 1 : 0));
        // The policy enum goes through writeValue, so a null policy comes back as null.
        dest.writeValue(urlFilterPolicy);
        // This pairs with createStringArrayList on the read side. The two string-list calls must
        // stay a matching pair.
        dest.writeStringList(urlFilterList);
        dest.writeByte((byte) (enable ? 1 : 0));
    }

    public static final Creator<AttachParentControlTemplate> CREATOR = new Creator() {
        @Override
        public AttachParentControlTemplate createFromParcel(Parcel in) {
            AttachParentControlTemplate info = new AttachParentControlTemplate();
            info.setTemplateName(in.readString());
            info.setControlList(in.readArrayList(ControlSegment.class.getClassLoader()));
            info.setUrlFilterEnable(in.readByte() != 0);
            info.setUrlFilterPolicy((UrlFilterPolicy) in.readValue(UrlFilterPolicy.class.getClassLoader()));
            // Android's createStringArrayList returns null when writeStringList was given null, so
            // a null filter list stays null.
            info.setUrlFilterList(in.createStringArrayList());
            info.setEnable(in.readByte() != 0);
            return info;
        }

        @Override
        public AttachParentControlTemplate[] newArray(int size) {
            return new AttachParentControlTemplate[size];
        }
    };

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public List<ControlSegment> getControlList() {
        return controlList;
    }

    public void setControlList(List<ControlSegment> controlList) {
        this.controlList = controlList;
    }

    public boolean isUrlFilterEnable() {
        return urlFilterEnable;
    }

    public void setUrlFilterEnable(boolean urlFilterEnable) {
        this.urlFilterEnable = urlFilterEnable;
    }

    public UrlFilterPolicy getUrlFilterPolicy() {
        return urlFilterPolicy;
    }

    public void setUrlFilterPolicy(UrlFilterPolicy urlFilterPolicy) {
        this.urlFilterPolicy = urlFilterPolicy;
    }

    public List<String> getUrlFilterList() {
        return urlFilterList;
    }

    public void setUrlFilterList(List<String> urlFilterList) {
        this.urlFilterList = urlFilterList;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
