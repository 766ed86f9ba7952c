/*
 * Holds the ids and the time string returned for a message sent to a user, on top of BaseResult,
 * and parcels them for passing between Android components. writeToParcel writes messageSn, msgId,
 * then msgTime, and the CREATOR reads them back in that order into a new instance.
 */
package com.huawei.netopen.mobile.sdk.service.message.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.mobile.sdk.BaseResult;

public class SendOmuserMsgResult extends BaseResult implements Parcelable
{
    private long messageSn;
    private long msgId;
    private String msgTime;

    public long getMessageSn()
    {
        return messageSn;
    }

    public void setMessageSn(long messageSn)
    {
        this.messageSn = messageSn;
    }

    public long getMsgId()
    {
        return msgId;
    }

    public void setMsgId(long msgId)
    {
        this.msgId = msgId;
    }

    public String getMsgTime()
    {
        return msgTime;
    }

    public void setMsgTime(String msgTime)
    {
        this.msgTime = msgTime;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Only these three values are written; state inherited from BaseResult is not part of the
        // parcel.
        dest.writeLong(messageSn);
        dest.writeLong(msgId);
        dest.writeString(msgTime);
    }

    public static final Parcelable.Creator<SendOmuserMsgResult> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            // Reads the two longs before the string, matching the write order; readString returns
            // null if msgTime was written as null.
            SendOmuserMsgResult result = new SendOmuserMsgResult();
            result.setMessageSn(in.readLong());
            result.setMsgId(in.readLong());
            result.setMsgTime(in.readString());
            return result;
        }

        @Override
        public Object[] newArray (int size) {
            return new SendOmuserMsgResult[size];
        }
    };

    @Override
    public String toString()
    {
        // Prints the three values that are parcelled, for logging.
        return "SendMessageResult{" +
                "messageSn=" + messageSn +
                ", msgId=" + msgId +
                ", msgTime='" + msgTime + '\'' +
                '}';
    }
}
