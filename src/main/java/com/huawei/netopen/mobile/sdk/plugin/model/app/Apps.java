/*
 * Result of AppsXmlParser.parser. Both lists keep the order in which the elements appear in the
 * file, and they are empty rather than null when a parsed file has no app or widget children.
 */
package com.huawei.netopen.mobile.sdk.plugin.model.app;

import java.util.List;

/**
 * 插件app配置：应用列表与卡片列表
 */
public class Apps
{
    private List<App> appList;
    
    private List<CardWidgest> widgets;
    
    public List<App> getAppList()
    {
        return appList;
    }
    
    public void setAppList(List<App> appList)
    {
        this.appList = appList;
    }
    
    public List<CardWidgest> getWidgets()
    {
        return widgets;
    }
    
    public void setWidgets(List<CardWidgest> widgets)
    {
        this.widgets = widgets;
    }
}
