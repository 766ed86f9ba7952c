/*
 * Names the three AP link types, each with a string value, and turns a string into one of them.
 * The match is case-insensitive against each value first, and then two aliases are accepted:
 * "Wireless" gives WIFI and "Ethernet" gives ETH. An empty string, or any other string, gives
 * null.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.common.util.StringUtils;

/**
 * AP类型
 *
 */
public enum ApType
{
    PLC("PLC"), WIFI("WIFI"), ETH("ETH");
    
    private String value;
    
    private ApType(String value)
    {
        this.value = value;
    }
    
    public final String getValue()
    {
        return value;
    }
    
    /**
     * For example, "wifi" returns WIFI and "ETHERNET" returns ETH, while "fiber" falls through to
     * the null in type.
     */
    public static ApType createApType(String value)
    {
        ApType type = null;
        if (!StringUtils.isEmpty(value))
        {
            ApType[] values = values();
            for (ApType _type : values)
            {
                if (_type.getValue().equalsIgnoreCase(value))
                {
                    return _type;
                }
            }
            if ("Wireless".equalsIgnoreCase(value))
            {
                return WIFI;
            }
            if ("Ethernet".equalsIgnoreCase(value))
            {
                return ETH;
            }
        }
        return type;
    }
}
