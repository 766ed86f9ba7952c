/*
 * Represents one Wi-Fi client: MAC, IP, SSID, signal level, and upload and download speeds. It is
 * built either by parsing a space-separated line of key:value tokens in the String constructor, or
 * from a Parcel through CREATOR after writeToParcel. The two Parcel methods must use the same
 * field order. toString returns only the IP.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;

/**
 * Wi-Fi设备信息
 * 
 * 
 */
public class WifiDevice implements Parcelable
{
    
    private static final String tag = WifiDevice.class.getName();
    
    /**
     * Mac地址
     */
    private String mac;
    
    /**
     * IP地址
     */
    private String ip;
    
    /**
     * SSID地址
     */
    private String ssid;
    
    /**
     * 信号强度
     */
    private long powerLevel;
    
    /**
     * 上传带宽
     */
    private int upSpeed;
    
    /**
     * 下载带宽
     */
    private int downSpeed;
    
    /**
     * 构造函数
     * @param wifiDeviceInfo 字符串
     */
    public WifiDevice(String wifiDeviceInfo)
    {
        // Tokens sit in fixed positions after splitting on single spaces: 0 MAC, 1 IP, 2 SSID, 3
        // signal level, 4 upload speed, 5 download speed. The argument must not be null.
        String[] pair = wifiDeviceInfo.split(" ");
        Logger.debug(tag, "pair.length = " + pair.length);
        // With fewer than four tokens nothing is set, and every field stays null or 0. With fewer
        // than six, both speeds stay 0.
        if (pair.length >= 4)
        {
            setMac(extractValue(pair[0]));
            setIp(extractValue(pair[1]));
            // Quote characters are removed from the SSID, so ssid:"Home" gives Home.
            setSsid(extractValue(pair[2]).replaceAll("\"", ""));
            try
            {
                // A level that does not parse as a long is stored as 0. This includes the empty
                // value returned for a token without a colon.
                setPowerLevel(Long.parseLong(extractValue(pair[3])));
            }
            catch (NumberFormatException e)
            {
                setPowerLevel(0);
                Logger.error(tag, "ld.setPowerLevel(Long.parseLong(deviceInfo[5]))", e);
            }
        }
        
        if (pair.length >= 6)
        {
            String strUpSpeed = extractValue(pair[4]);
            // A non-numeric speed is stored as 0, so "up:fast" gives 0 while "up:120" gives 120.
            if (StringUtils.isNumeric(strUpSpeed))
            {
            	setUpSpeed(Integer.parseInt(strUpSpeed));
            }else{
            	setUpSpeed(0);
            }
            
            String strDownSpeed = extractValue(pair[5]);
            if (StringUtils.isNumeric(strDownSpeed))
            {
            	setDownSpeed(Integer.parseInt(strDownSpeed));
            }else{
            	setDownSpeed(0);
            }
            
        }
        
    }
    
    private static String extractValue(String pair)
    {
        String[] keyValue = pair.split(":");
        if (keyValue.length < 2)
        {
            return "";
        }
        
        return keyValue[1];
    }
    
    @Override
    public int describeContents()
    {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(mac);
        dest.writeString(ip);
        dest.writeString(ssid);
        dest.writeLong(powerLevel);
        dest.writeInt(upSpeed);
        dest.writeInt(downSpeed);
    }
    
    public static final Creator<WifiDevice> CREATOR = new Creator<WifiDevice>()
    {
        public WifiDevice createFromParcel(Parcel source)
        {
        	WifiDevice wifiDevice = new WifiDevice();
            wifiDevice.setMac(source.readString());
            wifiDevice.setIp(source.readString());
            String ssid = source.readString();
            // On this path quote characters are replaced with spaces rather than removed; a null
            // SSID stays null.
            wifiDevice.setSsid(ssid == null ? null : ssid.replaceAll("\"", " "));
            wifiDevice.setPowerLevel(source.readLong());
            wifiDevice.setUpSpeed(source.readInt());
            wifiDevice.setDownSpeed(source.readInt());
            return wifiDevice;
        }
        
        public WifiDevice[] newArray(int size)
        {
            return new WifiDevice[size];
        }
    };
    
    public String getMac()
    {
        return mac;
    }
    
    public void setMac(String mac)
    {
        this.mac = mac;
    }
    
    public String getIp()
    {
        return ip;
    }
    
    public void setIp(String ip)
    {
        this.ip = ip;
    }
    
    public String getSsid()
    {
        return ssid;
    }
    
    public void setSsid(String ssid)
    {
        this.ssid = ssid;
    }
    
    public long getPowerLevel()
    {
        return powerLevel;
    }
    
    public void setPowerLevel(long powerLevel)
    {
        this.powerLevel = powerLevel;
    }
    
    @Override
    public String toString()
    {
        // Returns only the IP, which is null for an object built from a line with fewer than four
        // tokens.
        return ip;
    }

	/**
	 * 构造函数
	 */
	public WifiDevice()
	{
		super();
	}

	/**
	 * 获取上传带宽
	 * @return 上传带宽
	 */
	public int getUpSpeed()
	{
		return upSpeed;
	}

	/**
	 * 设置上传带宽
	 * @param upSpeed 上传带宽
	 */
	public void setUpSpeed(int upSpeed)
	{
		this.upSpeed = upSpeed;
	}

	/**
	 * 获取下载带宽
	 * @return 下载带宽
	 */
	public int getDownSpeed()
	{
		return downSpeed;
	}

	/**
	 * 设置下载带宽
	 * @param downSpeed 下载带宽
	 */
	public void setDownSpeed(int downSpeed)
	{
		this.downSpeed = downSpeed;
	}
    
    
}
