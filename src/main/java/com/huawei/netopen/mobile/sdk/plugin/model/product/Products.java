/*
 * Mirrors one product configuration file: brand and manufacturer, their resource names, the
 * DriverConfig, and the products keyed by name. The DriverConfig sits here, once per file, rather
 * than on each Product. Every field is null until its setter runs, and getProducts returns the
 * stored map itself.
 */
package com.huawei.netopen.mobile.sdk.plugin.model.product;

import java.util.Map;

/**
 * 一个product/protocol配置文件：品牌、厂商、资源文件、驱动配置及按名称索引的产品
 */
public class Products
{
    private String brand;
    
    private String manufacturer;
    
    /**
     * resource, brandResource and manufacturerResource are kept as plain strings; nothing here
     * resolves them against a directory or a locale.
     */
    private String resource;
    
    private String brandResource;
    
    private String manufacturerResource;
    
    private DriverConfig driverConfig;
    
    private Map<String, Product> products;
    
    public String getBrand()
    {
        return brand;
    }
    
    public void setBrand(String brand)
    {
        this.brand = brand;
    }
    
    public String getManufacturer()
    {
        return manufacturer;
    }
    
    public void setManufacturer(String manufacturer)
    {
        this.manufacturer = manufacturer;
    }
    
    public String getResource()
    {
        return resource;
    }
    
    public void setResource(String resource)
    {
        this.resource = resource;
    }
    
    public String getBrandResource()
    {
        return brandResource;
    }
    
    public void setBrandResource(String brandResource)
    {
        this.brandResource = brandResource;
    }
    
    public String getManufacturerResource()
    {
        return manufacturerResource;
    }
    
    public void setManufacturerResource(String manufacturerResource)
    {
        this.manufacturerResource = manufacturerResource;
    }
    
    public DriverConfig getDriverConfig()
    {
        return driverConfig;
    }
    
    public void setDriverConfig(DriverConfig driverConfig)
    {
        this.driverConfig = driverConfig;
    }
    
    public Map<String, Product> getProducts()
    {
        return products;
    }
    
    public void setProducts(Map<String, Product> products)
    {
        this.products = products;
    }
}
