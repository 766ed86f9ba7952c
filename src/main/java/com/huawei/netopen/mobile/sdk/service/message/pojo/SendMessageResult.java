/*
 * Holds the two numeric ids returned for a sent message on top of BaseResult, and parcels just
 * those two longs. writeToParcel and the CREATOR both handle messageSn before msgId.
 */
package com.huawei.netopen.mobile.sdk.service.message.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.mobile.sdk.BaseResult;

public class SendMessageResult extends BaseResult implements Parcelable
{
    private long messageSn;
    private long msgId;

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

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Only messageSn and msgId enter the parcel; fields inherited from BaseResult are not
        // written here, so a rebuilt instance keeps them at whatever a new instance starts with.
        dest.writeLong(messageSn);
        dest.writeLong(msgId);
    }

    public static final Parcelable.Creator<SendMessageResult> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            // Reads the two longs back in write order into a new instance.
            SendMessageResult result = new SendMessageResult();
            result.setMessageSn(in.readLong());
            result.setMsgId(in.readLong());
            return result;
        }

        @Override
        public Object[] newArray (int size) {
            return new SendMessageResult[size];
        }
    };
}
