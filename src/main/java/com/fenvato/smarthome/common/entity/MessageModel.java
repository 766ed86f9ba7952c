/*
 * Holds one message record and passes it between components as a Parcelable. The record has its
 * ids, family, category, source, time, event, title and content, display hints such as detail
 * view, app name, params and thumbnail path, two state ints, and a checked flag for list
 * selection. writeToParcel sends the id int, nineteen strings, the two state ints and the checked
 * byte, and the public Parcel constructor reads them back in that order. Several fields have
 * setters but no getters, and id has no accessor at all.
 */
package com.fenvato.smarthome.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageModel implements Parcelable {

    /**
     * No setter exists, so this stays 0 for objects built with the no-arg constructor, and only
     * parcel reading gives it another value.
     */
    private int id;

    private String familyId;

    private String familyMsgId;

    private String msgId;            // 消息ID

    private String categoryType;

    private String categoryNameID;

    private String categoryName;

    private String aysncFlag;

    private String msgSrcType;

    private String msgSrc;

    private String msgSrcName;

    private String msgTime;

    private String msgEvent;

    private String title;

    private String content;

    private String symbolicName;

    private String detailView;

    private String appName;

    private String params;

    private String thumbPath;

    private int msgState;            // 消息状态

    private int sendState;           // 消息发送状态

    private boolean checked;         // 是否选中

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public String getContent() {
        return content;
    }

    public String getDetailView() {
        return detailView;
    }

    public String getMsgEvent() {
        return msgEvent;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getMsgSrc() {
        return msgSrc;
    }

    public String getMsgSrcName() {
        return msgSrcName;
    }

    public String getMsgSrcType() {
        return msgSrcType;
    }

    public int getMsgState() {
        return msgState;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public String getParams() {
        return params;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAysncFlag(String aysncFlag) {
        this.aysncFlag = aysncFlag;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryNameID(String categoryNameID) {
        this.categoryNameID = categoryNameID;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    /**
     * The selection flag is parcelled too, so a copy sent to another component keeps the checked
     * state.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDetailView(String detailView) {
        this.detailView = detailView;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setFamilyMsgId(String familyMsgId) {
        this.familyMsgId = familyMsgId;
    }

    public void setMsgEvent(String msgEvent) {
        this.msgEvent = msgEvent;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgSrc(String msgSrc) {
        this.msgSrc = msgSrc;
    }

    public void setMsgSrcName(String msgSrcName) {
        this.msgSrcName = msgSrcName;
    }

    public void setMsgSrcType(String msgSrcType) {
        this.msgSrcType = msgSrcType;
    }

    public void setMsgState(int msgState) {
        this.msgState = msgState;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public void setSymbolicName(String symbolicName) {
        this.symbolicName = symbolicName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.familyId);
        dest.writeString(this.familyMsgId);
        dest.writeString(this.msgId);
        dest.writeString(this.categoryType);
        dest.writeString(this.categoryNameID);
        dest.writeString(this.categoryName);
        dest.writeString(this.aysncFlag);
        dest.writeString(this.msgSrcType);
        dest.writeString(this.msgSrc);
        dest.writeString(this.msgSrcName);
        dest.writeString(this.msgTime);
        dest.writeString(this.msgEvent);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.symbolicName);
        dest.writeString(this.detailView);
        dest.writeString(this.appName);
        dest.writeString(this.params);
        dest.writeString(this.thumbPath);
        dest.writeInt(this.msgState);
        dest.writeInt(this.sendState);
        // The boolean is written as one byte, 1 for true and 0 for false.
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    public MessageModel() {
    }

    /**
     * Reads each value in the order writeToParcel wrote it. The constructor is public so CREATOR
     * and other callers can build a message from a Parcel.
     */
    public MessageModel(Parcel in) {
        this.id = in.readInt();
        this.familyId = in.readString();
        this.familyMsgId = in.readString();
        this.msgId = in.readString();
        this.categoryType = in.readString();
        this.categoryNameID = in.readString();
        this.categoryName = in.readString();
        this.aysncFlag = in.readString();
        this.msgSrcType = in.readString();
        this.msgSrc = in.readString();
        this.msgSrcName = in.readString();
        this.msgTime = in.readString();
        this.msgEvent = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.symbolicName = in.readString();
        this.detailView = in.readString();
        this.appName = in.readString();
        this.params = in.readString();
        this.thumbPath = in.readString();
        this.msgState = in.readInt();
        this.sendState = in.readInt();
        // Any nonzero byte reads as true.
        this.checked = in.readByte() != 0;
    }

    /**
     * The framework calls createFromParcel to rebuild a message through the Parcel constructor.
     * newArray only allocates an empty array.
     */
    public static final Parcelable.Creator<MessageModel> CREATOR = new Parcelable.Creator<MessageModel>() {
        @Override
        public MessageModel createFromParcel(Parcel source) {
            return new MessageModel(source);
        }

        @Override
        public MessageModel[] newArray(int size) {
            return new MessageModel[size];
        }
    };
}
