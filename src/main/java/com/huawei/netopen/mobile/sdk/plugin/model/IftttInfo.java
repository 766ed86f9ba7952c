/*
 * Names which of a device class's alarms and properties can trigger a scene, and which of its
 * actions a scene can run. Each map holds only names that were found in the class's own maps,
 * keyed by name in file order. triggers is null without a triggers element, and actions is null
 * without an actions element. The parser always sets both Triggers maps when it builds a Triggers.
 */
package com.huawei.netopen.mobile.sdk.plugin.model;

import java.util.Map;

/**
 * 设备类的IFTTT信息：可作为情景触发条件的告警与属性，以及可作为情景动作的动作
 */
public class IftttInfo
{
    private Triggers triggers;
    
    private Map<String, Action> actions;
    
    public Triggers getTriggers()
    {
        return triggers;
    }
    
    public void setTriggers(Triggers triggers)
    {
        this.triggers = triggers;
    }
    
    public Map<String, Action> getActions()
    {
        return actions;
    }
    
    public void setActions(Map<String, Action> actions)
    {
        this.actions = actions;
    }
    
    /**
     * 触发条件集合
     */
    public static class Triggers
    {
        private Map<String, Alarm> alarms;
        
        private Map<String, Property> properties;
        
        public Map<String, Alarm> getAlarms()
        {
            return alarms;
        }
        
        public void setAlarms(Map<String, Alarm> alarms)
        {
            this.alarms = alarms;
        }
        
        public Map<String, Property> getProperties()
        {
            return properties;
        }
        
        public void setProperties(Map<String, Property> properties)
        {
            this.properties = properties;
        }
    }
}
