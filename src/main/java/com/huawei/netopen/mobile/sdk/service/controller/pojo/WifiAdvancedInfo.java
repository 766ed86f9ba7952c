/*
 * Pairs a radio type with a channel bandwidth setting and passes both through a Parcel.
 * writeToParcel stores each one with writeValue, and CREATOR reads them back with readValue in the
 * same order, casting each to its expected type.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * WLAN高级参数信息对象
 * 
 *
 */
public class WifiAdvancedInfo implements Parcelable
{
	/**
     * 信道频率模式
     */
    private RadioType radioType;
    
    /**
     * 信道频宽
     */
    private FrequencyWidth frequencyWidth;

	public RadioType getRadioType()
	{
		return radioType;
	}

	public void setRadioType(RadioType radioType)
	{
		this.radioType = radioType;
	}

	public FrequencyWidth getFrequencyWidth()
	{
		return frequencyWidth;
	}

	public void setFrequencyWidth(FrequencyWidth frequencyWidth)
	{
		this.frequencyWidth = frequencyWidth;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// writeValue accepts null, so an unset field is carried as null and read back as null.
		dest.writeValue(radioType);
		dest.writeValue(frequencyWidth);
		
	}

	public static final Parcelable.Creator<WifiAdvancedInfo> CREATOR = new Parcelable.Creator<WifiAdvancedInfo>(){

		@Override
		public WifiAdvancedInfo createFromParcel(Parcel source)
		{
			WifiAdvancedInfo wifiAdvancedInfo = new WifiAdvancedInfo();
			// Uses the type's own class loader so readValue can resolve the class. The radio type
			// must be read before the bandwidth.
			wifiAdvancedInfo.setRadioType((RadioType)source.readValue(RadioType.class.getClassLoader()));
			wifiAdvancedInfo.setFrequencyWidth((FrequencyWidth)source.readValue(FrequencyWidth.class.getClassLoader()));
			return wifiAdvancedInfo;
		}

		@Override
		public WifiAdvancedInfo[] newArray(int size)
		{
			return new WifiAdvancedInfo[size];
		}
		
	};
    
}
