/*
 * One plugin application entry built by AppsXmlParser. title comes from the resource file, while
 * icon and entry are the plugin directory joined to the trimmed attribute, or null when that
 * attribute is empty. name is kept exactly as written.
 */
package com.huawei.netopen.mobile.sdk.plugin.model.app;

/**
 * 插件应用（名称、标题、图标与入口页面绝对路径）
 */
public class App
{
    private String name;
    
    private String title;
    
    private String icon;
    
    private String entry;
    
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
    
    public String getIcon()
    {
        return icon;
    }
    
    public void setIcon(String icon)
    {
        this.icon = icon;
    }
    
    public String getEntry()
    {
        return entry;
    }
    
    public void setEntry(String entry)
    {
        this.entry = entry;
    }
}
