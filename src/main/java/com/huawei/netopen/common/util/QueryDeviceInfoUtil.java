/*
 * Parses a device-list string into DeviceInfo objects. Entries are separated by "/" and each
 * entry's fields by ":", in the order name, MAC, IP, interface, speed-up state, power level,
 * online time, online flag and AP MAC.
 */
package com.huawei.netopen.common.util;

import com.huawei.netopen.common.webviewbridge.DeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 查询连接设备信息工具类
 */
public final class QueryDeviceInfoUtil
{
    /**
     * Used as the log tag.
     */
    private static final String CLASS_NAME = QueryDeviceInfoUtil.class.getName();

    private QueryDeviceInfoUtil()
    {
    }

    public static List<DeviceInfo> dealAttachDevInfo(String attachDevInfo)
    {
        List<DeviceInfo> list = new ArrayList<DeviceInfo>();
        if (!StringUtils.isEmpty(attachDevInfo))
        {
            String[] bindDeviceInfo = attachDevInfo.split("/");
            int infoLen = bindDeviceInfo.length;
            // A string made only of slashes, such as "//", splits into no elements, because
            // trailing empty pieces are dropped.
            if (infoLen == 0)
            {
                return list;
            }
            for (int i = 0; i < infoLen; i++)
            {
                // index tracks the next field, so the log shows where a short entry stopped.
                int index = 0;
                String jobData = bindDeviceInfo[i];
                // Empty pieces between consecutive slashes are skipped.
                if (jobData.isEmpty())
                {
                    continue;
                }
    
                String[] tempBindInfo = jobData.split(":");
                String name = "";
                DeviceInfo info = new DeviceInfo();
                try {
                    name = tempBindInfo[index++];                
                    info.setMac(tempBindInfo[index++].toUpperCase(Locale.getDefault()));
                    info.setIp(tempBindInfo[index++]);
                    info.setConnectInterface(tempBindInfo[index++]);
                    info.setSpeedupState(tempBindInfo[index++]);
                    info.setPowerLevel(tempBindInfo[index++]);
                    info.setOnlineTime(tempBindInfo[index++]);
                    info.setOnline(tempBindInfo[index++]);
                    info.setApMac(StringUtils.formatMac(tempBindInfo[index++]));
                } catch (ArrayIndexOutOfBoundsException e) {
                    Logger.error(CLASS_NAME, "ArrayIndexOutOfBoundsException i=" + i +",index =" + index);
                }
                if ((StringUtils.isEmpty("")) || "null".equals(""))
                {
                    // The parsed name wins; without one, the MAC passed through Util.formatMac
                    // becomes the display name.
                    if (!name.isEmpty())
                    {
                        info.setName(name);
                    }
                    else if (!info.getMac().isEmpty())
                    {
                        info.setName(Util.formatMac(info.getMac()));
                    }
                }
                else
                {
                    info.setName("");
                }
                // Entries cut short by a missing field are still added, carrying whatever fields
                // were parsed.
                list.add(info);
            }
        }  
        return list;
    }
    
}
