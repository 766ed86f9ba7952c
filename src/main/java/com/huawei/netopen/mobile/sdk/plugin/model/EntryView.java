/*
 * Holds the entries of a device view as built by DeviceModelXmlParser.parserDefaultView. The
 * guide, control, icon, offline icon and adding-device-password values are the plugin directory
 * joined to the trimmed element text. deviceStatusInfoResource is instead that text looked up in
 * the resource map. A field is null when its element is missing or blank and no fallback class
 * supplied it.
 */
package com.huawei.netopen.mobile.sdk.plugin.model;

/**
 * 设备视图入口：配网指导页、控制页、状态信息格式串、在线/离线图标及添加设备密码页（页面与图标为绝对路径）
 */
public class EntryView
{
    private String deviceGuideEntry;
    
    private String deviceControlEntry;
    
    /**
     * Holds resolved resource text, not a path, so no directory is ever prefixed to it.
     */
    private String deviceStatusInfoResource;
    
    private String icon;
    
    private String iconOffline;
    
    private String adddingDevicePassword;
    
    public String getDeviceGuideEntry()
    {
        return deviceGuideEntry;
    }
    
    public void setDeviceGuideEntry(String deviceGuideEntry)
    {
        this.deviceGuideEntry = deviceGuideEntry;
    }
    
    public String getDeviceControlEntry()
    {
        return deviceControlEntry;
    }
    
    public void setDeviceControlEntry(String deviceControlEntry)
    {
        this.deviceControlEntry = deviceControlEntry;
    }
    
    public String getDeviceStatusInfoResource()
    {
        return deviceStatusInfoResource;
    }
    
    public void setDeviceStatusInfoResource(String deviceStatusInfoResource)
    {
        this.deviceStatusInfoResource = deviceStatusInfoResource;
    }
    
    public String getIcon()
    {
        return icon;
    }
    
    public void setIcon(String icon)
    {
        this.icon = icon;
    }
    
    public String getIconOffline()
    {
        return iconOffline;
    }
    
    public void setIconOffline(String iconOffline)
    {
        this.iconOffline = iconOffline;
    }
    
    public String getAdddingDevicePassword()
    {
        return adddingDevicePassword;
    }
    
    public void setAdddingDevicePassword(String adddingDevicePassword)
    {
        this.adddingDevicePassword = adddingDevicePassword;
    }
}
