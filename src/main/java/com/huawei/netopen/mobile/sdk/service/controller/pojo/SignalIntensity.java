/*
 * Maps the four signal strength levels to the codes "0" through "3" and finds a level from such a
 * code.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.common.util.StringUtils;

public enum SignalIntensity
{
	/**
	 * 信号强度-高
	 */
	HIGH("3"),
	
	/**
	 * 信号强度-中
	 */
	MEDIUM("2"),
	
	/**
	 * 信号强度-低
	 */
	LOW("1"),
	
	/**
	 * 无信号
	 */
	NONE("0");

	private String value;
	
	private SignalIntensity(String value)
	{
		this.value = value;
	}
	
	/**
	 * 获取枚举值
	 * 
	 * @return 枚举值
	 */
	public final String getValue()
	{
		return this.value;
	}
	
	/**
	 * Returns the constant whose code equals value, ignoring case: "2" gives MEDIUM. An empty
	 * value or an unmatched one such as "4" gives null.
	 */
	public static SignalIntensity createSignalIntensity(String value)
	{
		if (StringUtils.isEmpty(value))
		{
			return null;
		}
		
		for(SignalIntensity enums : SignalIntensity.values())
		{
			if(enums.getValue().equalsIgnoreCase(value))
			{
				return enums;
			}
		}
		
		return null;
	}
}
