/*
 * Groups one device class's parsed definition. properties, alarms and actions are keyed by each
 * item's name attribute. iftttInfo refers to the same Alarm, Property and Action objects held in
 * those maps rather than copies, so changing one through either path changes both. iftttInfo and
 * view stay null when the class declares no ifttt or view element.
 */
package com.huawei.netopen.mobile.sdk.plugin.model;

import java.util.Map;

/**
 * 设备类模型：属性、告警、动作、IFTTT信息与视图入口
 */
public class DeviceClass
{
    private String name;
    
    private Map<String, Property> properties;
    
    private Map<String, Alarm> alarms;
    
    private Map<String, Action> actions;
    
    private IftttInfo iftttInfo;
    
    private EntryView view;
    
    public String getName()
    {
        return name;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    public Map<String, Property> getProperties()
    {
        return properties;
    }
    
    public void setProperties(Map<String, Property> properties)
    {
        this.properties = properties;
    }
    
    public Map<String, Alarm> getAlarms()
    {
        return alarms;
    }
    
    public void setAlarms(Map<String, Alarm> alarms)
    {
        this.alarms = alarms;
    }
    
    public Map<String, Action> getActions()
    {
        return actions;
    }
    
    public void setActions(Map<String, Action> actions)
    {
        this.actions = actions;
    }
    
    public IftttInfo getIftttInfo()
    {
        return iftttInfo;
    }
    
    public void setIftttInfo(IftttInfo iftttInfo)
    {
        this.iftttInfo = iftttInfo;
    }
    
    public EntryView getView()
    {
        return view;
    }
    
    public void setView(EntryView view)
    {
        this.view = view;
    }
}
