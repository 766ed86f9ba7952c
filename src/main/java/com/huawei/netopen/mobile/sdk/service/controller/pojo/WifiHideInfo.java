/*
 * Pairs an SSID index with an on or off broadcast status and passes both through a Parcel.
 * writeToParcel writes the index and then the status, and CREATOR reads them in that order.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class WifiHideInfo implements Parcelable
{
	/**
	 * SSID（可接入的Wi-Fi网络的名称）序号 0表示获取所有使能的SSID
	 */
	private int ssidIndex;

	/**
	 * SSID广播开关
	 */
	private WifiHideStatus wifiHideStatus;

	/**
	 * Two-state status. As an enum it is Serializable, which lets writeValue store it.
	 */
	public enum WifiHideStatus
	{
		ON, OFF
	};

	/**
	 * {@inheritDoc}
	 * 
	 * @param dest
	 *            其中包含了需要序列化的各个字段
	 * @param flags
	 *            序列化标志
	 * @see Parcelable
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(ssidIndex);
		// A null status is written as null and read back as null.
		dest.writeValue(wifiHideStatus);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @return 0
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	public int getSsidIndex()
	{
		return ssidIndex;
	}

	public void setSsidIndex(int ssidIndex)
	{
		this.ssidIndex = ssidIndex;
	}

	public WifiHideStatus getWifiHideStatus()
	{
		return wifiHideStatus;
	}

	public void setWifiHideStatus(WifiHideStatus wifiHideStatus)
	{
		this.wifiHideStatus = wifiHideStatus;
	}

	public static final Creator<WifiHideInfo> CREATOR = new Creator<WifiHideInfo>()
	{
		public WifiHideInfo createFromParcel(Parcel source)
		{
			WifiHideInfo wifiHideInfo = new WifiHideInfo();
			wifiHideInfo.setSsidIndex(source.readInt());
			// readValue needs the enum's class loader to resolve WifiHideStatus before the cast.
			wifiHideInfo.setWifiHideStatus((WifiHideStatus) source.readValue(WifiHideStatus.class
					.getClassLoader()));
			return wifiHideInfo;
		}

		public WifiHideInfo[] newArray(int size)
		{
			return new WifiHideInfo[size];
		}
	};

}
