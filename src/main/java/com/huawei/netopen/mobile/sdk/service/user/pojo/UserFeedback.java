/*
 * Models one user feedback entry with its reply and picture links, built either from a server JSON
 * object or from an Android Parcel. The JSON constructor maps server keys onto fields and matches
 * the status and type strings against enum values. It turns each picture reference into a download
 * URL carrying the stored token and clientId, and it fills a UserFeedbackReply that it creates
 * first. The parcel form writes the enums by constant name and the date as epoch milliseconds, and
 * the Parcel constructor reads them back in the same order, nesting the reply as its own
 * Parcelable.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.RestUtil;
import com.huawei.netopen.common.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户问题反馈
 *
 */
public class UserFeedback implements Parcelable {
    /**
     * logcat 打印标签
     */
    private static final String TAG = UserFeedback.class.getSimpleName();

    /**
     * Delegates to the protected Parcel constructor, which mirrors writeToParcel field by field.
     */
    public static final Creator<UserFeedback> CREATOR = new Creator<UserFeedback>() {
        @Override
        public UserFeedback createFromParcel(final Parcel source) {
            return new UserFeedback(source);
        }

        @Override
        public UserFeedback[] newArray(final int size) {
            return new UserFeedback[size];
        }
    };

    private String feedbackId;

    private String userName;

    private String phone;

    private String email;

    private String content;

    private String detail;

    private UserFeedbackCategory feedbackCategory;

    private Date dateTime;

    private UserFeedbackStatus status;

    private UserFeedbackReply reply;

    private List<String> picUrlList;

    /**
     * 构造器
     */
    public UserFeedback() {
    }

    /**
     * 构造器
     *
     * @param res
     */
    public UserFeedback(final JSONObject res) {
        // The reply is created and attached before any other field, so the reply setters at the
        // end fill the same object the getter returns. After this constructor, getReply is never
        // null.
        UserFeedbackReply reply = new UserFeedbackReply();
        this.setReply(reply);
        // optString returns an empty string for a missing key, and any value that
        // StringUtils.isNull flags is stored as an empty string instead.
        this.setPhone(
                StringUtils.isNull(res.optString("userPhone")) ? "" : res.optString("userPhone"));
        // A missing feedbackTime makes optLong return 0, which gives a Date at the epoch rather
        // than null.
        this.setDateTime(new Date(res.optLong("feedbackTime")));
        this.setUserName(res.optString("feedbackAccount"));
        this.setContent(res.optString("content"));
        this.setFeedbackId(res.optString("feedbackID"));
        this.setEmail(StringUtils.isNull(res.optString("email")) ? "" : res.optString("email"));

        // Picks the first status whose getValue equals the status string. With no match, status
        // stays null.
        for (UserFeedbackStatus item : UserFeedbackStatus.values()) {
            if (item.getValue().equals(res.optString("status"))) {
                this.setStatus(item);
                break;
            }
        }

        // Same matching for the type key against the category values. An unknown type leaves
        // feedbackCategory null.
        for (UserFeedbackCategory category : UserFeedbackCategory.values()) {
            if (category.getValue().equals(res.optString("type"))) {
                this.setFeedbackCategory(category);
                break;
            }
        }

        // The list is always created, so it is empty rather than null when pictureURLs is missing
        // or holds only empty entries.
        picUrlList = new ArrayList<>();
        JSONArray jsonArray = res.optJSONArray("pictureURLs");

        if (null != jsonArray) {
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String imgUrl = jsonArray.optString(i);
                    // Empty entries are skipped. Each kept entry becomes a query object holding
                    // the saved token and clientId plus the raw url, which RestUtil.getUrl
                    // combines with the feedback picture download path.
                    if (!StringUtils.isEmpty(imgUrl)) {
                        JSONObject picObj = new JSONObject();
                        picObj.put("token", BaseSharedPreferences.getString("token"));
                        picObj.put("clientId", BaseSharedPreferences.getString("clientId"));
                        picObj.put("url", jsonArray.optString(i));
                        picUrlList.add(
                                RestUtil.getUrl("rest/app/1.0/feedback/feedbackPictureDownload", picObj));

                    }
                }
            } catch (JSONException e) {
                // A JSONException from put ends the loop early, and the URLs built before it stay
                // in the list.
                Logger.error(TAG, String.valueOf(e));
            }
        }

        // These fill the reply attached at the start. A missing processTime likewise yields an
        // epoch Date.
        reply.setDateTime(new Date(res.optLong("processTime")));
        reply.setUserName(res.optString("processAccount"));
        reply.setPhoneNum(StringUtils.isNull(res.optString("omUserPhone")) ? ""
                : res.optString("omUserPhone"));
        reply.setContent(res.optString("processContent"));
    }

    protected UserFeedback(final Parcel source) {
        this.feedbackId = source.readString();
        this.userName = source.readString();
        this.phone = source.readString();
        this.email = source.readString();
        this.content = source.readString();
        this.detail = source.readString();

        // Category and status travel as constant names. The empty string written for null matches
        // no constant, so it reads back as null.
        String category = source.readString();
        for (UserFeedbackCategory item : UserFeedbackCategory.values()) {
            if (item.name().equals(category)) {
                this.feedbackCategory = item;
                break;
            }
        }

        // dateTime is always set here: a null date was written as 0L and comes back as the epoch,
        // not null.
        this.dateTime = new Date(source.readLong());
        String feedbackStatus = source.readString();
        for (UserFeedbackStatus item : UserFeedbackStatus.values()) {
            if (item.name().equals(feedbackStatus)) {
                this.status = item;
                break;
            }
        }

        // The nested reply is read with its own class loader so that its CREATOR can be found.
        this.reply = source.readParcelable(UserFeedbackReply.class.getClassLoader());
        this.picUrlList = source.createStringArrayList();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.feedbackId);
        dest.writeString(this.userName);
        dest.writeString(this.phone);
        dest.writeString(this.email);
        dest.writeString(this.content);
        dest.writeString(this.detail);
        // Field order must match the Parcel constructor exactly. The enums and the date are
        // encoded so that null never reaches name() or getTime().
        dest.writeString(this.feedbackCategory == null ? "" : this.feedbackCategory.name());
        dest.writeLong(this.dateTime == null ? 0L : this.dateTime.getTime());
        dest.writeString(this.status == null ? "" : this.status.name());
        dest.writeParcelable(this.reply, flags);
        dest.writeStringList(this.picUrlList);

    }

    @Override
    public int describeContents() {
        return 0;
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
     * @return the category
     */
    public UserFeedbackCategory getFeedbackCategory() {
        return feedbackCategory;
    }

    /**
     * @param category the category to set
     */
    public void setFeedbackCategory(final UserFeedbackCategory category) {
        this.feedbackCategory = category;
    }

    /**
     * @return the dateTime
     */
    public Date getDateTime() {
        // Returns a copy, so callers cannot change the stored date through the returned object.
        return dateTime == null ? null : new Date(dateTime.getTime());
    }

    /**
     * @param dateTime the dateTime to set
     */
    public void setDateTime(final Date dateTime) {
        // A null argument is ignored, so once set the date cannot be cleared. A non-null argument
        // is copied.
        if (dateTime != null) {
            this.dateTime = new Date(dateTime.getTime());
        }
    }

    /**
     * @return the status
     */
    public UserFeedbackStatus getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(final UserFeedbackStatus status) {
        this.status = status;
    }

    /**
     * @return the phone
     */
    public String getPhone() {
        return phone;
    }

    /**
     * @param phone the phone to set
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * @return the detail
     */
    public String getDetail() {
        return detail;
    }

    /**
     * @param detail the detail to set
     */
    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * @return the reply
     */
    public UserFeedbackReply getReply() {
        return reply;
    }

    /**
     * @param reply the reply to set
     */
    public void setReply(UserFeedbackReply reply) {
        this.reply = reply;
    }

    /**
     * @return the feedbackId
     */
    public String getFeedbackId() {
        return feedbackId;
    }

    /**
     * @param feedbackId the feedbackId to set
     */
    public void setFeedbackId(String feedbackId) {
        this.feedbackId = feedbackId;
    }

    /**
     * @return the email
     */
    public String getEmail() {
        return email;
    }

    /**
     * @param email the email to set
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @return the picUrlList
     */
    public List<String> getPicUrlList() {
        return picUrlList;
    }

    /**
     * @param picUrlList the picUrlList to set
     */
    public void setPicUrlList(List<String> picUrlList) {
        this.picUrlList = picUrlList;
    }

}
