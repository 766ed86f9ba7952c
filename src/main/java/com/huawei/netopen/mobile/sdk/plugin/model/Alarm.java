/*
 * Plain holder for one device alarm: name is the key it is stored under in DeviceModelXmlParser's
 * maps, and title is display text resolved through the resource file.
 */
package com.huawei.netopen.mobile.sdk.plugin.model;

/**
 * 设备告警（名称与显示标题）
 */
public class Alarm
{
    private String name;
    
    private String title;
    
    public String getName()
    {
        return name;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    public String getTitle()
    {
        return title;
    }
    
    public void setTitle(String title)
    {
        this.title = title;
    }
}
