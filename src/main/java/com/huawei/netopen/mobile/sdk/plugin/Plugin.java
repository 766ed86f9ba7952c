/*
 * Holds what PluginManager's directory scan gathers for one plugin: the directory name as symbolic
 * name, the directory path, a version read from shared preferences, and the app and product
 * configurations parsed from that plugin's META-INF XML files. It has no logic of its own, only
 * plain getters and setters.
 */
package com.huawei.netopen.mobile.sdk.plugin;

import com.huawei.netopen.mobile.sdk.plugin.model.app.Apps;
import com.huawei.netopen.mobile.sdk.plugin.model.product.Products;

import java.util.List;

/**
 * 单个插件压缩包对象<br/>
 *
 */
public class Plugin
{
    /**
     * 插件app配置对象集合
     */
    private Apps apps;
    
    /**
     * 插件product配置对象集合
     */
    private List<Products> products;
    
    /**
     * 插件存储路径
     */
    private String pluginPath;
    
    /**
     * 唯一识别符
     */
    private String symbolicName;
    
    /**
     *  包版本
     */
    private String pluginVersion;
    
    public Apps getApps()
    {
        return apps;
    }
    
    public void setApps(Apps apps)
    {
        this.apps = apps;
    }
    
    public List<Products> getProducts()
    {
        return products;
    }
    
    public void setProducts(List<Products> products)
    {
        this.products = products;
    }
    
    /**
     * As set by PluginManager.collectPlugins, the path ends with a file separator, so file and
     * folder names can be appended to it directly.
     */
    public String getPluginPath()
    {
        return pluginPath;
    }
    
    public void setPluginPath(String pluginPath)
    {
        this.pluginPath = pluginPath;
    }
    
    public String getSymbolicName()
    {
        return symbolicName;
    }
    
    public void setSymbolicName(String symbolicName)
    {
        this.symbolicName = symbolicName;
    }
    
    /**
     * PluginManager.getProdMeta and getProdMetaList copy this value into each product's driver
     * software version.
     */
    public String getPluginVersion()
    {
        return pluginVersion;
    }
    
    public void setPluginVersion(String pluginVersion)
    {
        this.pluginVersion = pluginVersion;
    }
}
