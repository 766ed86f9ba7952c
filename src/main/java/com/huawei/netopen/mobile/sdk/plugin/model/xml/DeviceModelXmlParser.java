/*
 * Turns a device-class XML file into DeviceClass objects. parser loads the locale's resource map
 * named by the root's resource attribute. For each direct class child it then calls the static
 * helpers for properties, alarms and actions, links the ifttt entries to the objects those helpers
 * return, and builds the view. The helpers are public, static and accept a null element. All
 * navigation goes through children, child and text, which look only at direct children and match
 * by local name, so a missing element yields an empty list or null instead of an error.
 */
package com.huawei.netopen.mobile.sdk.plugin.model.xml;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.plugin.model.Action;
import com.huawei.netopen.mobile.sdk.plugin.model.Alarm;
import com.huawei.netopen.mobile.sdk.plugin.model.DeviceClass;
import com.huawei.netopen.mobile.sdk.plugin.model.EntryView;
import com.huawei.netopen.mobile.sdk.plugin.model.IftttInfo;
import com.huawei.netopen.mobile.sdk.plugin.model.Property;
import com.huawei.netopen.mobile.sdk.plugin.model.PropertyEnum;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * standard-device-classes.xml 设备类定义解析类，也解析product中同结构的片段：
 * &lt;class name&gt; 下的 &lt;properties&gt;&lt;property name title type unit max min&gt;&lt;enum value title/&gt;、
 * &lt;alarms&gt;&lt;alarm name title/&gt;、&lt;actions&gt;&lt;action name title/&gt;、
 * &lt;ifttt&gt;&lt;triggers&gt;&lt;alarm name/&gt;&lt;property name/&gt;&lt;/triggers&gt;&lt;actions&gt;&lt;action name/&gt;
 * 与 &lt;view&gt;（子元素文本为相对插件目录的路径或资源键）。property的type为float、integer或enum。
 * 根元素可带resource属性（相对插件目录的properties文件），title为其中的键。
 */
public class DeviceModelXmlParser extends AbstractXmlParser
{
    /**
     * Also the directory the resource attribute is resolved against: "/p/" plus
     * "res/device.properties" gives "/p/res/device.properties".
     */
    private String pluginPath;
    
    /**
     * Instantiates a new Device model xml parser.
     *
     * @param pluginPath the plugin path, ending with a separator
     * @param inputStream the input stream
     */
    public DeviceModelXmlParser(String pluginPath, InputStream inputStream)
    {
        super(inputStream);
        this.pluginPath = pluginPath;
    }
    
    /**
     * Parser device classes.
     *
     * @return the device classes in file order, empty when the file could not be parsed
     */
    public List<DeviceClass> parser()
    {
        List<DeviceClass> deviceClasses = new ArrayList<DeviceClass>();
        Element root = getRoot();
        if (null == root)
        {
            return deviceClasses;
        }
        Map<String, String> resourceMap = null;
        // A missing attribute reads as an empty string, which leaves resourceMap null for every
        // title lookup in this file.
        String resource = root.getAttribute("resource");
        if (!StringUtils.isEmpty(resource))
        {
            ResourceParser parser = new ResourceParser(pluginPath + resource);
            resourceMap = parser.getResourceMap(MobileSDKInitalCache.getInstance().getLocale().getLanguage());
        }
        // Only class elements directly under the root count, and each is taken as found in file
        // order, so two classes with the same name both appear in the list.
        for (Element classElement : children(root, "class"))
        {
            DeviceClass deviceClass = new DeviceClass();
            deviceClass.setName(classElement.getAttribute("name"));
            // Properties, alarms and actions must be parsed before ifttt, because parseIftttInfo
            // only looks names up in these maps; the ifttt entries are the same objects, not
            // copies.
            Map<String, Property> properties = parserProperty(child(classElement, "properties"), resourceMap);
            Map<String, Alarm> alarms = parserDeviceAlarm(child(classElement, "alarms"), resourceMap);
            Map<String, Action> actions = parserDeviceAction(child(classElement, "actions"), pluginPath, resourceMap);
            deviceClass.setProperties(properties);
            deviceClass.setAlarms(alarms);
            deviceClass.setActions(actions);
            deviceClass.setIftttInfo(parseIftttInfo(child(classElement, "ifttt"), alarms, actions, properties));
            Element viewElement = child(classElement, "view");
            // A class without a view element keeps a null view, which parserDefaultView skips when
            // it fills gaps from classes.
            if (null != viewElement)
            {
                // Passing null for deviceClasses means a class view never borrows missing items
                // from other classes.
                deviceClass.setView(parserDefaultView(viewElement, pluginPath, null, resourceMap));
            }
            deviceClasses.add(deviceClass);
        }
        return deviceClasses;
    }
    
    /**
     * Parser properties.
     *
     * @param propertiesElement the properties element, may be null
     * @param resourceMap the resource map
     * @return the properties by name, never null
     */
    public static Map<String, Property> parserProperty(Element propertiesElement, Map<String, String> resourceMap)
    {
        // LinkedHashMap keeps file order; a repeated name replaces the earlier Property but keeps
        // the first one's position in the iteration order.
        Map<String, Property> result = new LinkedHashMap<String, Property>();
        for (Element e : children(propertiesElement, "property"))
        {
            Property property = new Property();
            property.setName(e.getAttribute("name"));
            property.setTitle(ResourceParser.getResString(resourceMap, e.getAttribute("title")));
            // type is stored as written, without checking that it is float, integer or enum; max
            // and min are likewise raw strings, empty when absent.
            property.setType(e.getAttribute("type"));
            property.setUnit(ResourceParser.getResString(resourceMap, e.getAttribute("unit")));
            property.setMax(e.getAttribute("max"));
            property.setMin(e.getAttribute("min"));
            // A fresh list is set for every property, so enumList is an empty list rather than
            // null for float and integer types.
            List<PropertyEnum> enumList = new ArrayList<PropertyEnum>();
            for (Element enumElement : children(e, "enum"))
            {
                PropertyEnum propertyEnum = new PropertyEnum();
                propertyEnum.setValue(enumElement.getAttribute("value"));
                propertyEnum.setTitle(ResourceParser.getResString(resourceMap, enumElement.getAttribute("title")));
                enumList.add(propertyEnum);
            }
            property.setEnumList(enumList);
            result.put(property.getName(), property);
        }
        return result;
    }
    
    /**
     * Parser device alarms.
     *
     * @param alarmsElement the alarms element, may be null
     * @param resourceMap the resource map
     * @return the alarms by name, never null
     */
    public static Map<String, Alarm> parserDeviceAlarm(Element alarmsElement, Map<String, String> resourceMap)
    {
        // As with properties, file order is kept, and a repeated name replaces the earlier alarm.
        Map<String, Alarm> result = new LinkedHashMap<String, Alarm>();
        for (Element e : children(alarmsElement, "alarm"))
        {
            Alarm alarm = new Alarm();
            alarm.setName(e.getAttribute("name"));
            alarm.setTitle(ResourceParser.getResString(resourceMap, e.getAttribute("title")));
            result.put(alarm.getName(), alarm);
        }
        return result;
    }
    
    /**
     * Parser device actions.
     *
     * @param actionsElement the actions element, may be null
     * @param dir the plugin directory (an action holds no path, so it is not read)
     * @param resourceMap the resource map
     * @return the actions by name, never null
     */
    public static Map<String, Action> parserDeviceAction(Element actionsElement, String dir,
        Map<String, String> resourceMap)
    {
        // As with properties, file order is kept, and a repeated name replaces the earlier action.
        Map<String, Action> result = new LinkedHashMap<String, Action>();
        for (Element e : children(actionsElement, "action"))
        {
            Action action = new Action();
            action.setName(e.getAttribute("name"));
            action.setTitle(ResourceParser.getResString(resourceMap, e.getAttribute("title")));
            result.put(action.getName(), action);
        }
        return result;
    }
    
    /**
     * Parse ifttt info. Trigger alarms, trigger properties and actions are looked up by name in
     * alarms, properties and actions; names not found are skipped.
     *
     * @param iftttElement the ifttt element, may be null
     * @return the ifttt info, or null without an ifttt element
     */
    public static IftttInfo parseIftttInfo(Element iftttElement, Map<String, Alarm> alarms,
        Map<String, Action> actions, Map<String, Property> properties)
    {
        if (null == iftttElement)
        {
            return null;
        }
        IftttInfo iftttInfo = new IftttInfo();
        Element triggersElement = child(iftttElement, "triggers");
        if (null != triggersElement)
        {
            // Example: if the class alarms hold only "lowBattery", and the triggers list alarm
            // "lowBattery" and alarm "tamper", only lowBattery is kept; the unknown name is
            // dropped without any error.
            Map<String, Alarm> triggerAlarms = new LinkedHashMap<String, Alarm>();
            for (Element e : children(triggersElement, "alarm"))
            {
                // A null alarms map makes every lookup miss rather than throw.
                Alarm alarm = alarms == null ? null : alarms.get(e.getAttribute("name"));
                if (null != alarm)
                {
                    // Keyed by the found alarm's name, which equals the looked-up attribute, so
                    // two trigger elements naming the same alarm leave a single entry.
                    triggerAlarms.put(alarm.getName(), alarm);
                }
            }
            Map<String, Property> triggerProperties = new LinkedHashMap<String, Property>();
            for (Element e : children(triggersElement, "property"))
            {
                Property property = properties == null ? null : properties.get(e.getAttribute("name"));
                if (null != property)
                {
                    triggerProperties.put(property.getName(), property);
                }
            }
            IftttInfo.Triggers triggers = new IftttInfo.Triggers();
            triggers.setAlarms(triggerAlarms);
            triggers.setProperties(triggerProperties);
            // Triggers is set only when a triggers element exists; otherwise getTriggers returns
            // null even if the class has alarms.
            iftttInfo.setTriggers(triggers);
        }
        Element actionsElement = child(iftttElement, "actions");
        if (null != actionsElement)
        {
            Map<String, Action> iftttActions = new LinkedHashMap<String, Action>();
            for (Element e : children(actionsElement, "action"))
            {
                Action action = actions == null ? null : actions.get(e.getAttribute("name"));
                if (null != action)
                {
                    iftttActions.put(action.getName(), action);
                }
            }
            // Likewise, actions stays null rather than empty when the ifttt element has no actions
            // child.
            iftttInfo.setActions(iftttActions);
        }
        return iftttInfo;
    }
    
    /**
     * Parser view. Children device-guide-entry, device-control-entry, icon, icon-offline and
     * adding-device-password hold paths relative to dir; device-status-info holds a resource key.
     * An item the view lacks is taken from the first of deviceClasses whose view has it.
     *
     * @param viewElement the view element
     * @param dir the plugin directory, ending with a separator
     * @param deviceClasses the classes of the product, may be null
     * @param resourceMap the resource map
     * @return the entry view
     */
    public static EntryView parserDefaultView(Element viewElement, String dir,
        Map<String, DeviceClass> deviceClasses, Map<String, String> resourceMap)
    {
        EntryView view = new EntryView();
        // Each text is trimmed before it is joined to dir, and a missing or blank element gives
        // null, which is how the fallback loop below detects gaps.
        view.setDeviceGuideEntry(path(dir, text(viewElement, "device-guide-entry")));
        view.setDeviceControlEntry(path(dir, text(viewElement, "device-control-entry")));
        String statusInfo = text(viewElement, "device-status-info");
        // The status info is looked up in the resource map instead of being joined to dir; the
        // null check skips the lookup when the element is absent.
        view.setDeviceStatusInfoResource(null == statusInfo ? null : ResourceParser.getResString(resourceMap,
            statusInfo));
        view.setIcon(path(dir, text(viewElement, "icon")));
        view.setIconOffline(path(dir, text(viewElement, "icon-offline")));
        view.setAdddingDevicePassword(path(dir, text(viewElement, "adding-device-password")));
        if (null != deviceClasses)
        {
            // Values from class views are copied as they are, already absolute, so dir is not
            // applied again. Example: if this view has only an icon, class A has control "c1", and
            // class B has guide "g2" and control "c2", the result has guide g2, control c1 and its
            // own icon.
            for (DeviceClass deviceClass : deviceClasses.values())
            {
                EntryView classView = deviceClass.getView();
                if (null == classView)
                {
                    continue;
                }
                // Each item is checked on its own, so one class can supply the guide entry while
                // another supplies the icon.
                if (null == view.getDeviceGuideEntry())
                {
                    view.setDeviceGuideEntry(classView.getDeviceGuideEntry());
                }
                if (null == view.getDeviceControlEntry())
                {
                    view.setDeviceControlEntry(classView.getDeviceControlEntry());
                }
                if (null == view.getDeviceStatusInfoResource())
                {
                    view.setDeviceStatusInfoResource(classView.getDeviceStatusInfoResource());
                }
                if (null == view.getIcon())
                {
                    view.setIcon(classView.getIcon());
                }
                if (null == view.getIconOffline())
                {
                    view.setIconOffline(classView.getIconOffline());
                }
                if (null == view.getAdddingDevicePassword())
                {
                    view.setAdddingDevicePassword(classView.getAdddingDevicePassword());
                }
            }
        }
        return view;
    }
    
    private static String path(String dir, String relativePath)
    {
        // No trimming or separator handling happens here; text has already trimmed relativePath.
        return null == relativePath ? null : dir + relativePath;
    }
    
    /**
     * Trimmed text of the first child with the local name, or null when absent or empty.
     */
    private static String text(Element parent, String localName)
    {
        Element e = child(parent, localName);
        if (null == e)
        {
            return null;
        }
        // getTextContent joins the text of all descendants, so any markup inside the element is
        // flattened into the value.
        String text = e.getTextContent().trim();
        return StringUtils.isEmpty(text) ? null : text;
    }
    
    private static Element child(Element parent, String localName)
    {
        List<Element> list = children(parent, localName);
        // Only the first match counts; every caller of child ignores later elements with the same
        // name.
        return list.isEmpty() ? null : list.get(0);
    }
    
    private static List<Element> children(Element parent, String localName)
    {
        List<Element> result = new ArrayList<Element>();
        // Returning an empty list for a null parent is what lets the parser methods accept absent
        // elements without their own null checks.
        if (null == parent)
        {
            return result;
        }
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++)
        {
            // Writing localName.equals(...) tolerates a null getLocalName, and matching by local
            // name ignores any namespace prefix, so an element written ns:class matches "class".
            if (nodes.item(i) instanceof Element && localName.equals(((Element)nodes.item(i)).getLocalName()))
            {
                result.add((Element)nodes.item(i));
            }
        }
        return result;
    }
}
