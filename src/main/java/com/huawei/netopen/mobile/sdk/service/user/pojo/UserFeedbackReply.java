/*
 * Holds a reply to user feedback (content, the replying user's name, a phone number and a date)
 * and passes it through an Android Parcel. The three strings go first and the date last. The date
 * is written with writeValue, so a null date survives the round trip.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * 用户反馈回复
 *
 */
public class UserFeedbackReply implements Parcelable {
    public static final Creator<UserFeedbackReply> CREATOR = new Creator<UserFeedbackReply>() {
        @Override
        public UserFeedbackReply createFromParcel(final Parcel in) {
            // Delegates to the Parcel constructor, which mirrors writeToParcel.
            return new UserFeedbackReply(in);
        }

        @Override
        public UserFeedbackReply[] newArray(final int size) {
            return new UserFeedbackReply[size];
        }
    };

    private String content;

    private String userName;

    private String phoneNum;

    private Date dateTime;

    /**
     * 构造器
     */
    public UserFeedbackReply() {
    }

    protected UserFeedbackReply(final Parcel in) {
        this.content = in.readString();
        this.userName = in.readString();
        this.phoneNum = in.readString();
        // readValue decodes whatever writeValue recorded, either a serialized Date or a null
        // marker, so the cast yields a Date or null.
        this.dateTime = (Date) in.readValue(Date.class.getClassLoader());
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.content);
        dest.writeString(this.userName);
        dest.writeString(this.phoneNum);
        dest.writeValue(this.dateTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @return the content
     */
    public String getContent() {
        return content;
    }

    /**
     * @param content the content to set
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @return the userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @param userName the userName to set
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * @return the phoneNum
     */
    public String getPhoneNum() {
        return phoneNum;
    }

    /**
     * @param phoneNum the phoneNum to set
     */
    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    /**
     * @return the dateTime
     */
    public Date getDateTime() {
        // Returns a copy, so later edits to the returned Date do not reach this object.
        return dateTime == null ? null : new Date(dateTime.getTime());
    }

    /**
     * @param dateTime the dateTime to set
     */
    public void setDateTime(final Date dateTime) {
        // Null is ignored, which keeps any earlier date. A non-null value is copied so the
        // caller's Date stays separate.
        if (dateTime != null) {
            this.dateTime = new Date(dateTime.getTime());
        }
    }

}
