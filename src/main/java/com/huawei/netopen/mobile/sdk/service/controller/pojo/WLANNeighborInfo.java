/*
 * Describes one nearby WLAN seen during repeater setup and is built from a gateway JSON object;
 * unlike its neighbours it is not Parcelable.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.common.util.JsonUtil;

import org.json.JSONObject;

/**
 * 中继连接-附近WLAN
 *
 */
public class WLANNeighborInfo
{
	
	/**
	 * ssid名称
	 */
	private String ssidName;
	
	/**
	 * AP的mac地址
	 */
	private String bssid;
	
	/**
	 * 加密类型,“None”代表无加密
	 */
	private String networkType;
	
	/**
	 * 信道
	 */
	private int channel;
	
	/**
	 * 信号强度
	 */
	private int rssi;
	
	/**
	 * AP设备支持的最大无线标准
	 */
	private String standard;
	
	public WLANNeighborInfo(){
		
	}
	
	/**
	 * A null object leaves every field at its default: null strings and 0 numbers. Channel and
	 * RSSI use optInt, so missing or unparsable values become 0. The string fields are read
	 * through JsonUtil.getParameter.
	 */
	public WLANNeighborInfo(JSONObject jsonObject){
		if(jsonObject != null){
			ssidName = JsonUtil.getParameter(jsonObject, "SSIDName");
			bssid = JsonUtil.getParameter(jsonObject, "BSSID");
			networkType = JsonUtil.getParameter(jsonObject, "NetworkType");
			channel = jsonObject.optInt("Channel");
			rssi = jsonObject.optInt("RSSI");
			standard = JsonUtil.getParameter(jsonObject, "Standard");
		}
	}
	
	public String getSsidName()
	{
		return ssidName;
	}
	public void setSsidName(String ssidName)
	{
		this.ssidName = ssidName;
	}
	public String getBSsid()
	{
		return bssid;
	}
	/**
	 * Stores into the bssid field; only the getter and setter spell it BSsid.
	 */
	public void setBSsid(String bSsid)
	{
		bssid = bSsid;
	}
	public String getNetworkType()
	{
		return networkType;
	}
	public void setNetworkType(String networkType)
	{
		this.networkType = networkType;
	}
	public int getChannel()
	{
		return channel;
	}
	public void setChannel(int channel)
	{
		this.channel = channel;
	}
	public int getRssi()
	{
		return rssi;
	}
	public void setRssi(int rssi)
	{
		this.rssi = rssi;
	}
	public String getStandard()
	{
		return standard;
	}
	public void setStandard(String standard)
	{
		this.standard = standard;
	} 
	
	
}
