/*
 * Holds a product's driver settings. properties starts as an empty HashMap and has no setter, so
 * it is never null. Callers fill it through getProperties, which returns the live map itself, so
 * entries put into the returned map stay in this object.
 */
package com.huawei.netopen.mobile.sdk.plugin.model.product;

import java.util.HashMap;
import java.util.Map;

/**
 * 产品驱动配置：发现模式、实现类、探测类及驱动属性
 */
public class DriverConfig
{
    private String discoveMode;
    
    private String implementClass;
    
    private String detectClass;
    
    private Map<String, String> properties = new HashMap<String, String>();
    
    public String getDiscoveMode()
    {
        return discoveMode;
    }
    
    public void setDiscoveMode(String discoveMode)
    {
        this.discoveMode = discoveMode;
    }
    
    public String getImplementClass()
    {
        return implementClass;
    }
    
    public void setImplementClass(String implementClass)
    {
        this.implementClass = implementClass;
    }
    
    public String getDetectClass()
    {
        return detectClass;
    }
    
    public void setDetectClass(String detectClass)
    {
        this.detectClass = detectClass;
    }
    
    public Map<String, String> getProperties()
    {
        return properties;
    }
}
