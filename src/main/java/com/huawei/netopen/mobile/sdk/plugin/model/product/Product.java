/*
 * Holds one product of a product configuration file. deviceClasses maps class names to the
 * DeviceClass definitions the product belongs to, and defaultClass carries the product's own
 * definition. All fields stay null until set, and the setters keep references as given. A map
 * shaped like deviceClasses is what DeviceModelXmlParser.parserDefaultView takes to fill the view
 * items a product leaves out, in the map's iteration order.
 */
package com.huawei.netopen.mobile.sdk.plugin.model.product;

import com.huawei.netopen.mobile.sdk.plugin.model.DeviceClass;

import java.util.Map;

/**
 * 插件产品：名称、型号、标题、目录、所属设备类及由产品自身定义生成的默认设备类
 */
public class Product
{
    private String name;
    
    private String model;
    
    private String title;
    
    private String catalog;
    
    private String catalogResource;
    
    private Map<String, DeviceClass> deviceClasses;
    
    private DeviceClass defaultClass;
    
    /**
     * Stored as given. The parsers in this package join such a directory to relative paths by
     * plain concatenation, so it needs a trailing separator to produce valid paths.
     */
    private String pluginPath;
    
    public String getName()
    {
        return name;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    public String getModel()
    {
        return model;
    }
    
    public void setModel(String model)
    {
        this.model = model;
    }
    
    public String getTitle()
    {
        return title;
    }
    
    public void setTitle(String title)
    {
        this.title = title;
    }
    
    public String getCatalog()
    {
        return catalog;
    }
    
    public void setCatalog(String catalog)
    {
        this.catalog = catalog;
    }
    
    public String getCatalogResource()
    {
        return catalogResource;
    }
    
    public void setCatalogResource(String catalogResource)
    {
        this.catalogResource = catalogResource;
    }
    
    public Map<String, DeviceClass> getDeviceClasses()
    {
        return deviceClasses;
    }
    
    public void setDeviceClasses(Map<String, DeviceClass> deviceClasses)
    {
        this.deviceClasses = deviceClasses;
    }
    
    public DeviceClass getDefaultClass()
    {
        return defaultClass;
    }
    
    public void setDefaultClass(DeviceClass defaultClass)
    {
        this.defaultClass = defaultClass;
    }
    
    public String getPluginPath()
    {
        return pluginPath;
    }
    
    public void setPluginPath(String pluginPath)
    {
        this.pluginPath = pluginPath;
    }
}
