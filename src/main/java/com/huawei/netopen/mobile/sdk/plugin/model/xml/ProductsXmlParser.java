/*
 * Parses a products XML document into a Products object whose localized strings come from a
 * properties table. parser() reads the root attributes and loads that table through
 * ResourceParser, using the root's resource attribute and the current SDK language. It then hands
 * the root to parserDriverConfig for the first driver-config child and to parserProducts for the
 * product children. For each product, parserProducts links the device classes it names from the
 * constructor's list and builds a default DeviceClass from its own child sections via
 * DeviceModelXmlParser. Results are keyed by product name.
 */
package com.huawei.netopen.mobile.sdk.plugin.model.xml;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.plugin.model.Action;
import com.huawei.netopen.mobile.sdk.plugin.model.Alarm;
import com.huawei.netopen.mobile.sdk.plugin.model.DeviceClass;
import com.huawei.netopen.mobile.sdk.plugin.model.Property;
import com.huawei.netopen.mobile.sdk.plugin.model.product.DriverConfig;
import com.huawei.netopen.mobile.sdk.plugin.model.product.Product;
import com.huawei.netopen.mobile.sdk.plugin.model.product.Products;

import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Products xml 文件解析类
 */
public class ProductsXmlParser extends AbstractXmlParser
{
    private static final String LOG_TAG = ProductsXmlParser.class.getName();
    
    /**
     * Prefix joined directly to the root's resource attribute with no separator added, and also
     * passed on to action and view parsing.
     */
    private String resourceDir;
    
    /**
     * Classes that products may reference by name; when null, every lookup misses.
     */
    private List<DeviceClass> deviceClasses;
    
    /**
     * Instantiates a new Products xml parser.
     *
     * @param resourceDir the resource dir
     * @param inputStream the input stream
     * @param deviceClasses the device classes
     */
    public ProductsXmlParser(String resourceDir, InputStream inputStream, List<DeviceClass> deviceClasses)
    {
        super(inputStream);
        this.resourceDir = resourceDir;
        this.deviceClasses =deviceClasses;
    }
    
    /**
     * Linear scan returning the first class whose name equals className, or null when the list is
     * null or nothing matches; className is dereferenced, so it must not be null.
     */
    private DeviceClass findDeviceClass(String className){
        if (deviceClasses != null)
        {
            for(DeviceClass deviceClass: deviceClasses){
                if (className.equals(deviceClass.getName()))
                {
                    return deviceClass;
                }
            }
        }
        Logger.debug(LOG_TAG, "Can not find the class:"+className);
        return null;
    }
    
    /**
     * Parser products.
     *
     * @return the products
     */
    public Products parser()
    {
        Products products = new Products();
        Element root = getRoot();
        if (null != root)
        {
            // DOM returns an empty string for a missing attribute, so without one no table is
            // loaded, resourceMap stays null and every getResString call below returns its key
            // unchanged.
            String resource = root.getAttribute("resource");
            Map<String, String> resourceMap = null;
            if (!StringUtils.isEmpty(resource))
            {
                // The file path is resourceDir followed directly by the attribute value.
                ResourceParser parser = new ResourceParser(resourceDir + resource);
                resourceMap =
                    parser.getResourceMap(MobileSDKInitalCache.getInstance().getLocale().getLanguage());
            }
            
            products.setBrand(root.getAttribute("brand"));
            products.setManufacturer(root.getAttribute("manufacturer"));
            products.setResource(root.getAttribute("resource"));
            
            // An unmapped brand-resource key is stored as the key text itself, because
            // getResString falls back to the key.
            products.setBrandResource(ResourceParser.getResString(resourceMap,
                root.getAttribute("brand-resource")));
            // manufacturer-resource is tried first, then the attribute spelled
            // manufacture-resource, then the raw manufacturer attribute. For example,
            // manufacturer-resource="mfr.name" with the table entry mfr.name=Maker gives "Maker".
            // The fallback is reached only when the attribute is empty or maps to an empty value.
            String manufacturerResource =
                ResourceParser.getResString(resourceMap, root.getAttribute("manufacturer-resource"));
            if (StringUtils.isEmpty(manufacturerResource))
            {
                manufacturerResource =
                    ResourceParser.getResString(resourceMap, root.getAttribute("manufacture-resource"));
            }
            products.setManufacturerResource(StringUtils.isEmpty(manufacturerResource) ? root.getAttribute("manufacturer")
                : manufacturerResource);
            // Both calls read the same root's children independently, so their order does not
            // matter.
            products.setDriverConfig(parserDriverConfig(root));
            products.setProducts(parserProducts(root, resourceMap));
        }
        return products;
    }
    
    /**
     * Parser products.
     *
     * @param productsElement the products element
     * @param resourceMap the resource map
     * @return the map
     */
    public Map<String, Product> parserProducts(Element productsElement, Map<String, String> resourceMap)
    {
        
        // HashMap keyed by product name, so document order is lost and a later product with the
        // same name replaces an earlier one.
        Map<String, Product> productMap = new HashMap<String, Product>();
        
        NodeList products = productsElement.getChildNodes();
        
        for (int i = 0; i < products.getLength(); i++)
        {
            if (!(products.item(i) instanceof Element))
            {
                continue;
            }
            Element e = (Element)products.item(i);
            // The match on the local name ignores case, unlike the exact node-name checks used for
            // the product's child sections.
            if (!("product".equalsIgnoreCase(e.getLocalName())))
            {
                continue;
            }
            
            Product product = new Product();
            
            product.setName(e.getAttribute("name"));
            product.setModel(e.getAttribute("model"));
            // Only title and catalog-resource are resolved through the table; name, model and
            // catalog are stored as written.
            product.setTitle(ResourceParser.getResString(resourceMap, e.getAttribute("title")));
            product.setCatalog(e.getAttribute("catalog"));
            product.setCatalogResource(ResourceParser.getResString(resourceMap,
                e.getAttribute("catalog-resource")));
            
            Element propertyElement = null;
            Element alarmsElement = null;
            Element actionsElement = null;
            Element iftttElement = null;
            Element viewElement = null;
            
            // One pass over the product's children; a repeated properties, alarms, actions, ifttt
            // or view section replaces the earlier one, so the last one wins.
            NodeList properties = e.getChildNodes();
            
            // Insertion order follows the document, which decides which referenced class supplies
            // the fallback view further down; a class named twice is kept once.
            Map<String, DeviceClass> deviceClassMap = new LinkedHashMap<String, DeviceClass>();
            
            for (int j = 0; j < properties.getLength(); j++)
            {
                if (properties.item(j) instanceof Element)
                {
                    Element children_i = (Element)properties.item(j);
                    if (children_i.getNodeName().equals("classes"))
                    {
                        
                        NodeList classes = children_i.getChildNodes();
                        
                        for (int k = 0; k < classes.getLength(); k++)
                        {
                            if (classes.item(k) instanceof Element)
                            {
                                Element ins = (Element)classes.item(k);
                                if (ins.getNodeName().equals("class"))
                                {
                                    // Names with no match in deviceClasses are skipped after
                                    // findDeviceClass logs them.
                                    DeviceClass deviceClass = findDeviceClass(ins.getAttribute("name"));
                                    if (null != deviceClass)
                                    {
                                        deviceClassMap.put(deviceClass.getName(), deviceClass);
                                    }
                                }
                                
                            }
                        }
                    }
                    else if (children_i.getNodeName().equals("properties"))
                    {
                        propertyElement = children_i;
                    }
                    else if (children_i.getNodeName().equals("alarms"))
                    {
                        alarmsElement = children_i;
                    }
                    else if (children_i.getNodeName().equals("actions"))
                    {
                        actionsElement = children_i;
                    }
                    else if (children_i.getNodeName().equals("ifttt"))
                    {
                        iftttElement = children_i;
                    }
                    else if (children_i.getNodeName().equals("view"))
                    {
                        viewElement = children_i;
                    }
                }
            }
            product.setDeviceClasses(deviceClassMap);
            
            // The product's own class takes the product's name and is built even when the product
            // has no sections.
            DeviceClass deviceClass = new DeviceClass();
            deviceClass.setName(product.getName());
            
            // Sections are parsed only if properties, alarms or actions is present, so an ifttt
            // section on its own is ignored. Absent sections reach the DeviceModelXmlParser calls
            // as null.
            if (!(propertyElement == null && alarmsElement == null && actionsElement == null))
            {
                
                //设备属性
                Map<String, Property> property = DeviceModelXmlParser.parserProperty(propertyElement, resourceMap);
                
                deviceClass.setProperties(property);
                
                //设备告警
                Map<String, Alarm> deviceAlarms =
                    DeviceModelXmlParser.parserDeviceAlarm(alarmsElement, resourceMap);
                
                deviceClass.setAlarms(deviceAlarms);
                
                // Merged alarm view used only for IFTTT parsing. Referenced classes go in first,
                // in document order, and the product's own alarms go in last so they win on equal
                // keys. For example, if class A and the product both define LOW, the product's LOW
                // is kept.
                Map<String, Alarm> allAlarm = new HashMap<String, Alarm>();
                for (DeviceClass deviceClazz : deviceClassMap.values()){
                    if (null != deviceClazz && deviceClazz.getAlarms()!= null){
                        allAlarm.putAll(deviceClazz.getAlarms());
                    }
                }
                allAlarm.putAll(deviceAlarms);
                
                //设备动作
                Map<String, Action> deviceAction =
                    DeviceModelXmlParser.parserDeviceAction(actionsElement, resourceDir, resourceMap);
                
                deviceClass.setActions(deviceAction);
                
                // Built the same way as allAlarm: referenced classes first, then the product's own
                // actions override on equal keys.
                Map<String, Action> allAction = new HashMap<String, Action>();
                for (DeviceClass deviceClazz : deviceClassMap.values()){
                    if (null != deviceClazz && deviceClazz.getActions()!= null){
                        allAction.putAll(deviceClazz.getActions());
                    }
                }
                allAction.putAll(deviceAction);
                
                //ifTTT
                deviceClass.setIftttInfo(
                    DeviceModelXmlParser.parseIftttInfo(iftttElement, allAlarm, allAction, property));
                
            }
            
            if (product.getDeviceClasses() != null)
            {
                // Alarms are null here when the section block above was skipped, so an empty map
                // is created to receive the common entries.
                Map<String, Alarm> alarmMap = deviceClass.getAlarms();
                if (null == alarmMap)
                {
                    alarmMap = new LinkedHashMap<String, Alarm>();
                }
                
                // Only DEVICE_ONLINE and DEVICE_OFFLINE are copied from the class named "common",
                // and only when the product lacks them, so a product's own definition is never
                // replaced.
                DeviceClass commonDeviceClass = findDeviceClass("common");
                if (null != commonDeviceClass && commonDeviceClass.getAlarms() != null)
                {
                    Map<String, Alarm> commonalarmMap = commonDeviceClass.getAlarms();
                    
                    if (commonalarmMap.containsKey("DEVICE_ONLINE") && !alarmMap.containsKey("DEVICE_ONLINE"))
                    {
                        alarmMap.put("DEVICE_ONLINE", commonalarmMap.get("DEVICE_ONLINE"));
                    }
                    
                    if (commonalarmMap.containsKey("DEVICE_OFFLINE") && !alarmMap.containsKey("DEVICE_OFFLINE"))
                    {
                        alarmMap.put("DEVICE_OFFLINE", commonalarmMap.get("DEVICE_OFFLINE"));
                    }
                }
                deviceClass.setAlarms(alarmMap);
            }
            
            // An explicit view is parsed against the referenced classes. Without one, the product
            // borrows the first referenced class that has a view, in document order.
            if (null != viewElement)
            {
                deviceClass.setView(DeviceModelXmlParser.parserDefaultView(viewElement,
                    resourceDir,
                    deviceClassMap,
                    resourceMap));
            }
            else if (product.getDeviceClasses() != null)
            {
                for (DeviceClass clazz : product.getDeviceClasses().values())
                {
                    if (clazz.getView() != null)
                    {
                        deviceClass.setView(clazz.getView());
                        break;
                    }
                }
            }
            product.setDefaultClass(deviceClass);
            
            // A duplicate product name overwrites the earlier entry.
            productMap.put(product.getName(), product);
        }
        
        return productMap;
    }
    
    /**
     * Parser driver config.
     *
     * @param productsElement the products element
     * @return the driver config
     */
    public static DriverConfig parserDriverConfig(Element productsElement)
    {
        
        // Static, so it does not use this parser's resourceDir or device classes. Returns an empty
        // DriverConfig when no driver-config child exists.
        NodeList driverConfigs = productsElement.getChildNodes();
        
        DriverConfig result = new DriverConfig();
        
        for (int i = 0; i < driverConfigs.getLength(); i++)
        {
            if (!(driverConfigs.item(i) instanceof Element))
            {
                continue;
            }
            
            Element e = (Element)driverConfigs.item(i);
            
            // Only the first driver-config child is read; the break below ignores any later ones.
            if (e.getNodeName().equals("driver-config"))
            {
                result.setDiscoveMode(e.getAttribute("discover-mode"));
                result.setImplementClass(e.getAttribute("implement-class"));
                result.setDetectClass(e.getAttribute("detect-class"));
                
                NodeList propertyNodes = e.getChildNodes();
                
                for (int j = 0; j < propertyNodes.getLength(); j++)
                {
                    if (!(propertyNodes.item(j) instanceof Element))
                    {
                        continue;
                    }
                    Element proElement = (Element)propertyNodes.item(j);
                    if (proElement.getNodeName().equals("property"))
                    {
                        // Each property child becomes a name-to-text entry, with the text trimmed
                        // so whitespace and line breaks around the value are dropped.
                        result.getProperties().put(proElement.getAttribute("name"),
                            proElement.getTextContent().trim());
                    }
                }
                break;
            }
            
        }
        return result;
    }
    
}
