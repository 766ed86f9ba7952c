/*
 * Carries one channel's traffic figure and the number of access points sharing that channel, and
 * passes it between processes as a Parcel. writeToParcel writes channel, traffic and apCount in
 * that order. CREATOR reads them back in the same order through the setters.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class TrafficInfo implements Parcelable
{
	/**
     * 信道
     */
    private String channel;
    
    /**
     * 流量
     */
    private String traffic;
    
    /**
     * 相同信道的ap数量
     */
    private int apCount;

	public String getChannel()
	{
		return channel;
	}

	public void setChannel(String channel)
	{
		this.channel = channel;
	}

	public String getTraffic()
	{
		return traffic;
	}

	public void setTraffic(String traffic)
	{
		this.traffic = traffic;
	}

	public int getApCount()
	{
		return apCount;
	}

	public void setApCount(int apCount)
	{
		this.apCount = apCount;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(channel);
		dest.writeString(traffic);
		dest.writeInt(apCount);
		
	}
	
	public static final Creator<TrafficInfo> CREATOR = new Creator<TrafficInfo>()
    {
        public TrafficInfo createFromParcel(Parcel source)
        {
        	// Must read in write order: two strings, then the int.
        	TrafficInfo trafficInfo = new TrafficInfo();
        	trafficInfo.setChannel(source.readString());
        	trafficInfo.setTraffic(source.readString());
        	trafficInfo.setApCount(source.readInt());
        	
            return trafficInfo;
        }

        public TrafficInfo[] newArray(int size)
        {
            return new TrafficInfo[size];
        }
    };

	public TrafficInfo()
	{
		super();
	}

	/**
	 * In this form apCount keeps its default of 0.
	 */
	public TrafficInfo(String channel, String traffic)
	{
		super();
		this.channel = channel;
		this.traffic = traffic;
	}

	public TrafficInfo(String channel, String traffic, int apCount)
	{
		// Delegates to the two-argument constructor, then sets the count.
		this(channel, traffic);
		this.apCount = apCount;
	}
    
}
