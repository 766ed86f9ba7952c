/*
 * Describes one SSID's settings: name, password, channel, state, transmit power, encryption,
 * broadcast visibility, standard, automatic channel, bandwidth and service availability. It passes
 * between processes as a Parcel. writeToParcel writes the eleven fields in declaration order, and
 * CREATOR reads them back in the same order through the setters. Each boolean travels as one byte,
 * 1 for true and 0 for false.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Wi-Fi信息
 * 
 *
 */
public class WifiInfo implements Parcelable
{
    
    /**
     * SSID(可接入的Wi-Fi网络的名称)
     */
    private String ssid;
    
    /**
     * Wi-Fi网络的密码
     */
    private String password;
    
    /**
     * 信道
     */
    private int channel;
    
    /**
     * WLAN状态
     */
    private boolean enable;
    
    /**
     * 功率
     */
    private double powerLevel;
    
    /**
     * 加密类型
     */
    private EncryptMode encrypt;
    
    /**
     * WLAN的广播模式,true表示可见,false表示隐藏
     */
    private boolean ssidAdvertisementEnabled;
    
    /**
     * AP设备支持的最大无线标准
     */
    private String standard;
    
    /**
     * 是否支持信道自动适应
     */
    private boolean autoChannelEnable;
    
    /**
     * 信道频宽
     */
    private String frequencyWidth;
    
    /**
     * 网络服务是否可用:0表示不可用,1表示可用
     */
    private boolean serviceEnable;
    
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
        
        dest.writeString(ssid);
        // The password is carried in the parcel alongside the other fields.
        dest.writeString(password);
        dest.writeInt(channel);
        // Written as byte 1 or 0. The reader tests this byte at the same position, so both sides
        // must stay in step.
        dest.writeByte((byte) (enable ? 1 : 0));
        dest.writeDouble(powerLevel);
        // The encryption mode goes through writeValue, which also carries null.
        dest.writeValue(encrypt);
        dest.writeByte((byte) (ssidAdvertisementEnabled ? 1 : 0));
        dest.writeString(standard);
        dest.writeByte((byte) (autoChannelEnable ? 1 : 0));
        dest.writeString(frequencyWidth);
        // Last field written. A new field must be added after it and read last in
        // createFromParcel.
        dest.writeByte((byte) (serviceEnable ? 1 : 0));
    }
    
    public static final Creator<WifiInfo> CREATOR = new Creator<WifiInfo>()
    {
        public WifiInfo createFromParcel(Parcel source)
        {
            WifiInfo wlan = new WifiInfo();
            wlan.setSsid(source.readString());
            wlan.setPassword(source.readString());
            wlan.setChannel(source.readInt());
            // Any non-zero byte reads as true.
            wlan.setEnable(source.readByte() != 0);
            wlan.setPowerLevel(source.readDouble());
            // The EncryptMode class loader lets readValue resolve the stored value. The cast
            // requires that value to be an EncryptMode or null.
            wlan.setEncrypt((EncryptMode)source.readValue(EncryptMode.class.getClassLoader()));
            wlan.setSsidAdvertisementEnabled(source.readByte() != 0);
            wlan.setStandard(source.readString());
            wlan.setAutoChannelEnable(source.readByte() != 0);
            wlan.setFrequencyWidth(source.readString());
            // Tested with == 1 rather than != 0. Because the writer only emits 0 or 1, both tests
            // give the same result.
            wlan.setServiceEnable(source.readByte() == 1);
            
            return wlan;
        }
        
        public WifiInfo[] newArray(int size)
        {
            return new WifiInfo[size];
        }
    };
    
    public String getSsid()
    {
        return ssid;
    }
    
    public void setSsid(String ssid)
    {
        this.ssid = ssid;
    }
    
    public String getPassword()
    {
        return password;
    }
    
    public void setPassword(String password)
    {
        this.password = password;
    }
    
    public int getChannel()
    {
        return channel;
    }
    
    public void setChannel(int channel)
    {
        this.channel = channel;
    }
    
    public boolean isEnable()
    {
        return enable;
    }
    
    public void setEnable(boolean enable)
    {
        this.enable = enable;
    }

	public double getPowerLevel()
	{
		return powerLevel;
	}

	/**
	 * Stored and parceled as a double, with no range check.
	 */
	public void setPowerLevel(double powerLevel)
	{
		this.powerLevel = powerLevel;
	}

	public EncryptMode getEncrypt()
    {
        return encrypt;
    }

    public void setEncrypt(EncryptMode encrypt)
    {
        this.encrypt = encrypt;
    }

	public boolean isSsidAdvertisementEnabled()
	{
		return ssidAdvertisementEnabled;
	}


	public void setSsidAdvertisementEnabled(boolean ssidAdvertisementEnabled)
	{
		this.ssidAdvertisementEnabled = ssidAdvertisementEnabled;
	}

	
	public String getFrequencyWidth()
	{
		return frequencyWidth;
	}

	public void setFrequencyWidth(String frequencyWidth)
	{
		this.frequencyWidth = frequencyWidth;
	}
	
	public String getStandard()
	{
		return standard;
	}
	
	/**
	 * Despite the parameter name, the value is stored unchanged as the standard string.
	 */
	public void setStandard(String support802dot11)
	{
		this.standard = support802dot11;
	}

	public boolean isAutoChannelEnable()
	{
		return autoChannelEnable;
	}

	public void setAutoChannelEnable(boolean autoChannelEnable)
	{
		this.autoChannelEnable = autoChannelEnable;
	}

	public boolean isServiceEnable()
	{
		return serviceEnable;
	}

	public void setServiceEnable(boolean serviceEnable)
	{
		this.serviceEnable = serviceEnable;
	}
	
}
