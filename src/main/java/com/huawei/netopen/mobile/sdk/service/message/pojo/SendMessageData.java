/*
 * Describes one outgoing message: its destination account type and address, its source, its text
 * content and optional JSON parameters. It moves between Android components as a Parcelable. The
 * JSON object is flattened to its string form when written and parsed back into a new JSONObject
 * when read, so the receiver gets an equal but separate object. Fields are written and read in the
 * same fixed order, with msgSrc last.
 */
package com.huawei.netopen.mobile.sdk.service.message.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMessageData implements Parcelable
{
    private DestAccountType destAccountType;
    private String msgDest;
    private String msgSrc;
    private String content;
    private JSONObject params;

    public JSONObject getParams()
    {
        return params;
    }

    public void setParams(JSONObject params)
    {
        this.params = params;
    }

    public DestAccountType getDestAccountType()
    {
        return destAccountType;
    }

    public void setDestAccountType(DestAccountType destAccountType)
    {
        this.destAccountType = destAccountType;
    }

    public String getMsgDest()
    {
        return msgDest;
    }

    public void setMsgDest(String msgDest)
    {
        this.msgDest = msgDest;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String getMsgSrc()
    {
        return msgSrc;
    }

    public void setMsgSrc(String msgSrc) {this.msgSrc = msgSrc;}

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Turns parcel text back into JSON. Null stays null, so a message without params round-trips
     * as null, and text that is not valid JSON raises an IllegalArgumentException that wraps the
     * JSONException.
     */
    private static JSONObject toJsonObject(String text)
    {
        if (text == null)
        {
            return null;
        }
        try
        {
            return new JSONObject(text);
        }
        catch (JSONException e)
        {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Every field goes through writeValue, so each is preceded by a type tag and null is
        // allowed; the creator must use readValue in the same order to stay aligned.
        dest.writeValue(destAccountType);
        dest.writeValue(msgDest);
        dest.writeValue(content);
        // The JSONObject is written as its text, so params {"a":1} travels as the string {"a":1}
        // and must be parsed again on read.
        dest.writeValue(params == null ? null : params.toString());
        dest.writeValue(msgSrc);
    }

    public static final Parcelable.Creator<SendMessageData> CREATOR = new Creator()
    {

        @Override
        public Object createFromParcel(Parcel source)
        {
            SendMessageData data = new SendMessageData();
            data.setDestAccountType((DestAccountType) source.readValue(DestAccountType.class.getClassLoader()));
            data.setMsgDest((String) source.readValue(String.class.getClassLoader()));
            data.setContent((String) source.readValue(String.class.getClassLoader()));
            // The fourth value is the params text, which toJsonObject parses back into a
            // JSONObject.
            data.setParams(toJsonObject((String) source.readValue(String.class.getClassLoader())));
            data.setMsgSrc((String) source.readValue(String.class.getClassLoader()));
            return data;
        }

        @Override
        public Object[] newArray(int size)
        {
            return new SendMessageData[size];
        }
    };
}
