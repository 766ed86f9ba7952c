/*
 * One page of user feedback together with two counts, initialCount and processedCount, which can
 * cross Android Parcel boundaries. writeToParcel writes the two ints and then the list as a typed
 * list. The protected Parcel constructor, called from CREATOR, reads them back in that same order.
 * A typed list stores no class name per element, so the reading side rebuilds every element with
 * UserFeedback.CREATOR.
 */
package com.huawei.netopen.mobile.sdk.service.system.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.mobile.sdk.service.user.pojo.UserFeedback;

import java.util.List;

/**
 * @description
 *  获取用户反馈结果
 */
public class GetUserFeedbacksResult implements Parcelable {
    public static final Parcelable.Creator<GetUserFeedbacksResult> CREATOR = new Parcelable.Creator<GetUserFeedbacksResult>() {
        @Override
        public GetUserFeedbacksResult createFromParcel(Parcel source) {
            return new GetUserFeedbacksResult(source);
        }

        @Override
        public GetUserFeedbacksResult[] newArray(int size) {
            return new GetUserFeedbacksResult[size];
        }
    };
    private int initialCount;
    private int processedCount;
    private List<UserFeedback> userFeedbackList;

    public GetUserFeedbacksResult() {
    }

    /**
     * Reads fields in the order writeToParcel wrote them; the two ints must come first or the
     * counts and the list would be misread.
     */
    protected GetUserFeedbacksResult(Parcel in) {
        this.initialCount = in.readInt();
        this.processedCount = in.readInt();
        // Returns null when a null list was written, so an unset list round-trips as null, not as
        // an empty list.
        this.userFeedbackList = in.createTypedArrayList(UserFeedback.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.initialCount);
        dest.writeInt(this.processedCount);
        // Each element is written through its own writeToParcel with no type tag, so it is read
        // back as a plain UserFeedback.
        dest.writeTypedList(userFeedbackList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getInitialCount() {
        return initialCount;
    }

    public void setInitialCount(int initialCount) {
        this.initialCount = initialCount;
    }

    public int getProcessedCount() {
        return processedCount;
    }

    public void setProcessedCount(int processedCount) {
        this.processedCount = processedCount;
    }

    public List<UserFeedback> getUserFeedbackList() {
        return userFeedbackList;
    }

    public void setUserFeedbackList(List<UserFeedback> userFeedbackList) {
        this.userFeedbackList = userFeedbackList;
    }
}
