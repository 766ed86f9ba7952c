/*
 * Describes the traffic on one AP radio band, parsed from a JSON object, and can be passed through
 * a Parcel. The JSON constructor looks up the band type, reads the enable flag and the current
 * channel, and parses a packed string into TrafficInfo entries. autoChannelEnable is never read
 * from JSON, so it stays false unless it is set later. The parcel code writes and reads the same
 * five values in the same order.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * AP下流量信息
 *
 */
public class ApTrafficInfo implements Parcelable
{
    /**
     * 射频频段类型
     */
    private RadioType radioType;
    
    /**
     * 启用状态
     */
    private RadioTypeStatus radioTypeStatus;
    
    /**
     * 当前流量所在信道
     */
    private String currentChannel;
    
    /**
     * 该AP下所有频段Radio的信道信息
     */
    private List<TrafficInfo> trafficInfoList;
    
    /**
     * Not filled by the JSON constructor. It is only set by the setter or when unparcelling.
     */
    private boolean autoChannelEnable;
    
    /**
     * Used by CREATOR, which fills the fields through the setters.
     */
    public ApTrafficInfo()
    {
        
    } // 用于返回数据传递
    
    public ApTrafficInfo(JSONObject jsonObject)
    {
        // Matches "RFBandType" exactly against each RadioType value. If nothing matches, radioType
        // stays null.
        for (RadioType _radioType : RadioType.values())
        {
            if (_radioType.getValue().equals(jsonObject.optString("RFBandType")))
            {
                radioType = _radioType;
                break;
            }
        }
        // Only an "Enable" value of 1 counts as ENABLE. A missing key reads as 0, so it gives
        // DISABLE.
        this.radioTypeStatus = jsonObject.optInt("Enable") == 1 ? RadioTypeStatus.ENABLE : RadioTypeStatus.DISABLE;
        this.currentChannel = jsonObject.optString("CurrentChannel");
        // The key is read as spelled, "TraffincInfo".
        String trafficInfo = jsonObject.optString("TraffincInfo");
        // The list is always created, so a missing or empty string gives an empty list rather than
        // null.
        trafficInfoList = new ArrayList<TrafficInfo>();
        if (!StringUtils.isEmpty(trafficInfo))
        {
            // Entries are separated by ";" and the fields inside an entry by ",". For example,
            // "1,30;6,20,3" gives TrafficInfo("1","30") and TrafficInfo("6","20") with apCount 3.
            // Empty entries, and entries with fewer than two fields, are skipped.
            String[] trafficInfoStrList = trafficInfo.split(";");
            for (String trafficInfoStr : trafficInfoStrList)
            {
                if (!StringUtils.isEmpty(trafficInfoStr))
                {
                    String[] channelPairStrs = trafficInfoStr.split(",");
                    if (channelPairStrs.length >= 2)
                    {
                        TrafficInfo _trafficInfo = new TrafficInfo(channelPairStrs[0], channelPairStrs[1]);
                        // The optional third field sets apCount only when it is numeric, so
                        // "6,20,x" still adds the entry but leaves apCount unset.
                        if (channelPairStrs.length > 2 && StringUtils.isNumeric(channelPairStrs[2]))
                        {
                            _trafficInfo.setApCount(Integer.valueOf(channelPairStrs[2]));
                        }
                        trafficInfoList.add(_trafficInfo);
                    }
                }
            }
        }
    }
    
    public RadioType getRadioType()
    {
        return radioType;
    }
    
    public void setRadioType(RadioType radioType)
    {
        this.radioType = radioType;
    }
    
    public RadioTypeStatus getRadioTypeStatus()
    {
        return radioTypeStatus;
    }
    
    public void setRadioTypeStatus(RadioTypeStatus radioTypeStatus)
    {
        this.radioTypeStatus = radioTypeStatus;
    }
    
    public String getCurrentChannel()
    {
        return currentChannel;
    }
    
    public void setCurrentChannel(String currentChannel)
    {
        this.currentChannel = currentChannel;
    }
    
    public List<TrafficInfo> getTrafficInfoList()
    {
        return trafficInfoList;
    }
    
    public void setTrafficInfoList(List<TrafficInfo> trafficInfoList)
    {
        this.trafficInfoList = trafficInfoList;
    }
    
    public boolean isAutoChannelEnable()
    {
        return autoChannelEnable;
    }
    
    public void setAutoChannelEnable(boolean autoChannelEnable)
    {
        this.autoChannelEnable = autoChannelEnable;
    }
    
    @Override
    public int describeContents()
    {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The enums go through writeValue. Their order has to match the readValue calls in
        // CREATOR.
        dest.writeValue(radioType);
        dest.writeValue(radioTypeStatus);
        dest.writeString(currentChannel);
        dest.writeList(trafficInfoList);
        dest.writeByte((byte) (autoChannelEnable ? 1 : 0));
    }
    
    public static final Creator<ApTrafficInfo> CREATOR = new Creator()
    {
        @Override
        public Object createFromParcel(Parcel source)
        {
            ApTrafficInfo apTrafficInfo = new ApTrafficInfo();
            apTrafficInfo.setRadioType((RadioType) source.readValue(RadioType.class.getClassLoader()));
            apTrafficInfo.setRadioTypeStatus((RadioTypeStatus) source.readValue(RadioTypeStatus.class.getClassLoader()));
            apTrafficInfo.setCurrentChannel(source.readString());
            apTrafficInfo.setTrafficInfoList(
                    source.readArrayList(TrafficInfo.class.getClassLoader()));
            apTrafficInfo.setAutoChannelEnable(source.readByte() != 0);
            return apTrafficInfo;
        }
        
        @Override
        public Object[] newArray(int size)
        {
            return new ApTrafficInfo[size];
        }
    };
}
