/*
 * Holds one received message with its text fields, two lists of image or video strings and three
 * key-value maps, and moves it between Android components as a Parcelable. writeToParcel flattens
 * the fields in a fixed order, and the CREATOR reads them back in that same order into a fresh
 * instance through the setters, so both sides must change together. Each map travels as an entry
 * count followed by key and value pairs. A null map comes back as an empty one. The getters and
 * setters only store and return references, and toString dumps every field for logging.
 */
package com.huawei.netopen.mobile.sdk.service.message.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageData implements Parcelable
{
    private MessageType messageType;
    private String messageName;
    private String messageContent;
    /**
     * Free-form extra values; each value must be a type that Parcel.writeValue can write, or
     * writeToParcel throws a RuntimeException.
     */
    private Map<String, Object> data;
    private String sn;
    private String categoryType;
    private String categoryNameID;
    private String categoryName;
    private String msgSrcType;
    private String msgSrc;
    private String msgSrcName;
    private String msgTime;
    private List<String> thumbImageArray;
    private List<String> imageOrVideoArray;
    private String msgEvent;
    private String title;
    private String symbolicName;
    private String appName;
    private String detailView;
    private Map<String, Object> paramDic;
    private Map<String, Object> msgContentDic;

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // messageType goes through writeValue, which writes a type tag before the value; the
        // creator reads it back with readValue and casts it to MessageType.
        dest.writeValue(messageType);
        dest.writeString(messageName);
        dest.writeString(messageContent);
        // A map is written as its entry count and then key, value pairs; with entries a=1 and
        // b="x" the parcel gets 2, "a", 1, "b", "x", in the map's iteration order.
        if (data != null) {
            dest.writeInt(data.size());
            for (Map.Entry<String, Object> entry: data.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeValue(entry.getValue());
            }
        } else {
            // A null map writes a count of 0, the same as an empty map, so the reader cannot tell
            // them apart and always builds an empty map.
            dest.writeInt(0);
        }

        dest.writeString(sn);
        dest.writeString(categoryType);
        dest.writeString(categoryNameID);
        dest.writeString(categoryName);
        dest.writeString(msgSrcType);
        dest.writeString(msgSrc);
        dest.writeString(msgSrcName);
        dest.writeString(msgTime);
        dest.writeStringList(thumbImageArray);
        dest.writeStringList(imageOrVideoArray);
        dest.writeString(msgEvent);
        dest.writeString(title);
        dest.writeString(symbolicName);
        dest.writeString(appName);
        dest.writeString(detailView);

        // paramDic and msgContentDic use the same count-then-pairs layout as data and are the last
        // values in the parcel.
        if (paramDic != null) {
            dest.writeInt(paramDic.size());
            for (Map.Entry<String, Object> entry: paramDic.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeValue(entry.getValue());
            }
        } else {
            dest.writeInt(0);
        }
        if (msgContentDic != null) {
            dest.writeInt(msgContentDic.size());
            for (Map.Entry<String, Object> entry: msgContentDic.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeValue(entry.getValue());
            }
        } else {
            dest.writeInt(0);
        }
    }
    /**
     * Rebuilds an instance by reading every value in exactly the order writeToParcel wrote it;
     * reading one out of place shifts all later reads and yields wrong values or a
     * ClassCastException.
     */
    public static final Parcelable.Creator<MessageData> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel (Parcel in) {
            MessageData data = new MessageData();
            // The class loader of MessageData is passed so that readValue can resolve the class of
            // the written messageType.
            data.setMessageType((MessageType) in.readValue(MessageData.class.getClassLoader()));
            data.setMessageName(in.readString());
            data.setMessageContent(in.readString());
            // The count written before the pairs decides how many key and value reads follow; for
            // a count of 0 the loop is skipped and an empty map is set.
            int size = in.readInt();
            Map<String, Object> dataMap = new HashMap<>(size);
            for (int i = 0; i < size; i++) {
                // Each pair is read key first, then value, matching the write loop.
                dataMap.put(in.readString(), in.readValue(Object.class.getClassLoader()));
            }
            data.setData(dataMap);
            data.setSn(in.readString());
            data.setCategoryType(in.readString());
            data.setCategoryNameID(in.readString());
            data.setCategoryName(in.readString());
            data.setMsgSrcType(in.readString());
            data.setMsgSrc(in.readString());
            data.setMsgSrcName(in.readString());
            data.setMsgTime(in.readString());
            // createStringArrayList returns null when writeStringList was given null, so a null
            // list stays null while an empty list stays empty.
            data.setThumbImageArray(in.createStringArrayList());
            data.setImageOrVideoArray(in.createStringArrayList());
            data.setMsgEvent(in.readString());
            data.setTitle(in.readString());
            data.setSymbolicName(in.readString());
            data.setAppName(in.readString());
            data.setDetailView(in.readString());
            // The two trailing maps are read after detailView, each with its own count.
            int paramSize = in.readInt();
            Map<String, Object> paramMap = new HashMap<>(size);
            for (int i = 0; i < paramSize; i++) {
                paramMap.put(in.readString(), in.readValue(Object.class.getClassLoader()));
            }
            data.setParamDic(paramMap);
            int contentSize = in.readInt();
            Map<String, Object> contentMap = new HashMap<>(size);
            for (int i = 0; i < contentSize; i++) {
                contentMap.put(in.readString(), in.readValue(Object.class.getClassLoader()));
            }
            data.setMsgContentDic(contentMap);
            return data;
        }

        @Override
        public Object[] newArray (int size) {
            // Lets the framework create typed arrays of MessageData.
            return new MessageData[size];
        }
    };

    public MessageType getMessageType()
    {
        return messageType;
    }

    public void setMessageType(MessageType messageType)
    {
        this.messageType = messageType;
    }

    public String getMessageName()
    {
        return messageName;
    }

    public void setMessageName(String messageName)
    {
        this.messageName = messageName;
    }

    public String getMessageContent()
    {
        return messageContent;
    }

    public void setMessageContent(String messageContent)
    {
        this.messageContent = messageContent;
    }

    public Map<String, Object> getData()
    {
        return data;
    }

    /**
     * Setters keep the given reference rather than a copy, so later changes to the caller's map or
     * list show up in this object.
     */
    public void setData(Map<String, Object> data)
    {
        this.data = data;
    }

    public String getSn()
    {
        return sn;
    }

    public void setSn(String sn)
    {
        this.sn = sn;
    }

    public String getCategoryType()
    {
        return categoryType;
    }

    public void setCategoryType(String categoryType)
    {
        this.categoryType = categoryType;
    }

    public String getCategoryNameID()
    {
        return categoryNameID;
    }

    public void setCategoryNameID(String categoryNameID)
    {
        this.categoryNameID = categoryNameID;
    }

    public String getCategoryName()
    {
        return categoryName;
    }

    public void setCategoryName(String categoryName)
    {
        this.categoryName = categoryName;
    }

    public String getMsgSrcType()
    {
        return msgSrcType;
    }

    public void setMsgSrcType(String msgSrcType)
    {
        this.msgSrcType = msgSrcType;
    }

    public String getMsgSrc()
    {
        return msgSrc;
    }

    public void setMsgSrc(String msgSrc)
    {
        this.msgSrc = msgSrc;
    }

    public String getMsgSrcName()
    {
        return msgSrcName;
    }

    public void setMsgSrcName(String msgSrcName)
    {
        this.msgSrcName = msgSrcName;
    }

    public String getMsgTime()
    {
        return msgTime;
    }

    public void setMsgTime(String msgTime)
    {
        this.msgTime = msgTime;
    }

    public List<String> getThumbImageArray()
    {
        return thumbImageArray;
    }

    public void setThumbImageArray(List<String> thumbImageArray)
    {
        this.thumbImageArray = thumbImageArray;
    }

    public List<String> getImageOrVideoArray()
    {
        return imageOrVideoArray;
    }

    public void setImageOrVideoArray(List<String> imageOrVideoArray)
    {
        this.imageOrVideoArray = imageOrVideoArray;
    }

    public String getMsgEvent()
    {
        return msgEvent;
    }

    public void setMsgEvent(String msgEvent)
    {
        this.msgEvent = msgEvent;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getSymbolicName()
    {
        return symbolicName;
    }

    public void setSymbolicName(String symbolicName)
    {
        this.symbolicName = symbolicName;
    }

    public String getAppName()
    {
        return appName;
    }

    public void setAppName(String appName)
    {
        this.appName = appName;
    }

    public String getDetailView()
    {
        return detailView;
    }

    public void setDetailView(String detailView)
    {
        this.detailView = detailView;
    }

    public Map<String, Object> getParamDic()
    {
        return paramDic;
    }

    public void setParamDic(Map<String, Object> paramDic)
    {
        this.paramDic = paramDic;
    }

    public Map<String, Object> getMsgContentDic()
    {
        return msgContentDic;
    }

    public void setMsgContentDic(Map<String, Object> msgContentDic)
    {
        this.msgContentDic = msgContentDic;
    }

    @Override
    public String toString()
    {
        // Lists every field, with the maps and lists shown through their own toString output.
        return "MessageData{" +
                "messageType=" + messageType +
                ", messageName='" + messageName + '\'' +
                ", messageContent='" + messageContent + '\'' +
                ", data=" + data +
                ", sn='" + sn + '\'' +
                ", categoryType='" + categoryType + '\'' +
                ", categoryNameID='" + categoryNameID + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", msgSrcType='" + msgSrcType + '\'' +
                ", msgSrc='" + msgSrc + '\'' +
                ", msgSrcName='" + msgSrcName + '\'' +
                ", msgTime='" + msgTime + '\'' +
                ", thumbImageArray=" + thumbImageArray +
                ", imageOrVideoArray=" + imageOrVideoArray +
                ", msgEvent='" + msgEvent + '\'' +
                ", title='" + title + '\'' +
                ", symbolicName='" + symbolicName + '\'' +
                ", appName='" + appName + '\'' +
                ", detailView='" + detailView + '\'' +
                ", paramDic=" + paramDic +
                ", msgContentDic=" + msgContentDic +
                '}';
    }

}
