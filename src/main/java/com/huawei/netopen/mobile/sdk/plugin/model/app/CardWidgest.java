/*
 * One card widget built by AppsXmlParser from a widget element. title is looked up in the resource
 * file, and widgestPath is the plugin directory joined to the trimmed path attribute, or null when
 * that attribute is empty.
 */
package com.huawei.netopen.mobile.sdk.plugin.model.app;

/**
 * 插件卡片（名称、标题与卡片页面绝对路径）
 */
public class CardWidgest
{
    private String name;
    
    private String title;
    
    private String widgestPath;
    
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
    
    public String getWidgestPath()
    {
        return widgestPath;
    }
    
    public void setWidgestPath(String widgestPath)
    {
        this.widgestPath = widgestPath;
    }
}
