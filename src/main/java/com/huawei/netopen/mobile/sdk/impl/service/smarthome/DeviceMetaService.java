package com.huawei.netopen.mobile.sdk.impl.service.smarthome;

import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.plugin.PluginManager;
import com.huawei.netopen.mobile.sdk.plugin.model.Action;
import com.huawei.netopen.mobile.sdk.plugin.model.Alarm;
import com.huawei.netopen.mobile.sdk.plugin.model.DeviceClass;
import com.huawei.netopen.mobile.sdk.plugin.model.Property;
import com.huawei.netopen.mobile.sdk.plugin.model.PropertyEnum;
import com.huawei.netopen.mobile.sdk.plugin.model.app.App;
import com.huawei.netopen.mobile.sdk.plugin.model.app.CardWidgest;
import com.huawei.netopen.mobile.sdk.plugin.model.product.Product;
import com.huawei.netopen.mobile.sdk.plugin.model.product.Products;
import com.huawei.netopen.mobile.sdk.service.smarthome.IDeviceMetaService;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ActionMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.AlarmMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.AppMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.EnumType;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ManufacturerMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ProductMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.TriggerMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.WidgetMeta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers app, manufacturer and product metadata from the plugins installed on the phone, as
 * PluginManager has scanned them. No request is sent.
 */
public class DeviceMetaService implements IDeviceMetaService {

    public DeviceMetaService() {
    }

    /**
     * One entry per app declared in the plugins' app files, in plugin order.
     */
    @Override
    public List<AppMeta> getAppList() {
        List<AppMeta> appMetas = new ArrayList<AppMeta>();
        for (App app : PluginManager.getInstance().getSmartApps()) {
            AppMeta appMeta = new AppMeta();
            appMeta.setName(app.getName());
            appMeta.setTitle(app.getTitle());
            appMeta.setIcon(app.getIcon());
            appMeta.setEntry(app.getEntry());
            appMetas.add(appMeta);
        }
        return appMetas;
    }

    /**
     * One entry per manufacturer name (compared ignoring case, as PluginManager matches it); the
     * title is the manufacturer resource text.
     */
    @Override
    public List<ManufacturerMeta> getSupportedManufacturerList() {
        List<ManufacturerMeta> manufacturerMetas = new ArrayList<ManufacturerMeta>();
        for (Products products : PluginManager.getInstance().getSmartHomeProducts()) {
            String manufacturer = products.getManufacturer();
            if (StringUtils.isEmpty(manufacturer) || StringUtils.isEmpty(products.getManufacturerResource())) {
                continue;
            }
            boolean listed = false;
            for (ManufacturerMeta meta : manufacturerMetas) {
                if (manufacturer.equalsIgnoreCase(meta.getName())) {
                    listed = true;
                    break;
                }
            }
            if (!listed) {
                ManufacturerMeta manufacturerMeta = new ManufacturerMeta();
                manufacturerMeta.setName(manufacturer);
                manufacturerMeta.setTitle(products.getManufacturerResource());
                manufacturerMetas.add(manufacturerMeta);
            }
        }
        return manufacturerMetas;
    }

    @Override
    public List<ProductMeta> getSupportedProductList(String manufacturer) {
        return PluginManager.getInstance().getProdMetaList(manufacturer);
    }

    /**
     * The product a manufacturer (name) and product name select, or null.
     */
    @Override
    public ProductMeta getProduct(String manufacturer, String productName) {
        return PluginManager.getInstance().getProdMeta(manufacturer, productName);
    }

    /**
     * Every action of the product's own class and of its device classes.
     */
    @Override
    public List<ActionMeta> getSupportedActionList(String manufacturer, String productName) {
        List<ActionMeta> actionMetas = new ArrayList<ActionMeta>();
        for (DeviceClass deviceClass : getClasses(manufacturer, productName)) {
            if (deviceClass.getActions() != null) {
                addActions(actionMetas, deviceClass.getName(), deviceClass.getActions());
            }
        }
        return actionMetas;
    }

    /**
     * The actions the classes' IFTTT info offers for scenes.
     */
    @Override
    public List<ActionMeta> getSupportedIftttActionList(String manufacturer, String productName) {
        List<ActionMeta> actionMetas = new ArrayList<ActionMeta>();
        for (DeviceClass deviceClass : getClasses(manufacturer, productName)) {
            if (deviceClass.getIftttInfo() != null && deviceClass.getIftttInfo().getActions() != null) {
                addActions(actionMetas, deviceClass.getName(), deviceClass.getIftttInfo().getActions());
            }
        }
        return actionMetas;
    }

    /**
     * Every alarm of the product's own class and of its device classes.
     */
    @Override
    public List<AlarmMeta> getSupportedAlarmList(String manufacturer, String productName) {
        List<AlarmMeta> alarmMetas = new ArrayList<AlarmMeta>();
        for (DeviceClass deviceClass : getClasses(manufacturer, productName)) {
            if (deviceClass.getAlarms() == null) {
                continue;
            }
            for (Alarm alarm : deviceClass.getAlarms().values()) {
                AlarmMeta alarmMeta = new AlarmMeta();
                alarmMeta.setName(alarm.getName());
                alarmMeta.setTitle(alarm.getTitle());
                alarmMetas.add(alarmMeta);
            }
        }
        return alarmMetas;
    }

    /**
     * The alarms (ALARM) and properties (PROPERTY) the classes' IFTTT info offers as scene
     * triggers. A property's type float, integer or enum gives the value type FLOAT, INT or ENUM.
     */
    @Override
    public List<TriggerMeta> getSupportedTriggerList(String manufacturer, String productName) {
        List<TriggerMeta> triggerMetas = new ArrayList<TriggerMeta>();
        for (DeviceClass deviceClass : getClasses(manufacturer, productName)) {
            if (deviceClass.getIftttInfo() == null || deviceClass.getIftttInfo().getTriggers() == null) {
                continue;
            }
            Map<String, Alarm> alarms = deviceClass.getIftttInfo().getTriggers().getAlarms();
            if (alarms != null) {
                for (Alarm alarm : alarms.values()) {
                    TriggerMeta triggerMeta = new TriggerMeta();
                    triggerMeta.setType(TriggerMeta.TriggerType.ALARM);
                    triggerMeta.setName(alarm.getName());
                    triggerMeta.setTitle(alarm.getTitle());
                    triggerMetas.add(triggerMeta);
                }
            }
            Map<String, Property> properties = deviceClass.getIftttInfo().getTriggers().getProperties();
            if (properties != null) {
                for (Property property : properties.values()) {
                    triggerMetas.add(toTriggerMeta(property));
                }
            }
        }
        return triggerMetas;
    }

    /**
     * One entry per card widget declared in the plugins' app files; the entry is the widget page.
     */
    @Override
    public List<WidgetMeta> getWidgetList() {
        List<WidgetMeta> widgetMetas = new ArrayList<WidgetMeta>();
        for (CardWidgest widget : PluginManager.getInstance().getWidgetList()) {
            WidgetMeta widgetMeta = new WidgetMeta();
            widgetMeta.setName(widget.getName());
            widgetMeta.setTitle(widget.getTitle());
            widgetMeta.setEntry(widget.getWidgestPath());
            widgetMetas.add(widgetMeta);
        }
        return widgetMetas;
    }

    /**
     * The product's own class first, then its device classes; none when no product matches.
     */
    private static List<DeviceClass> getClasses(String manufacturer, String productName) {
        Map<String, DeviceClass> classMap = new LinkedHashMap<String, DeviceClass>();
        Product product = PluginManager.getInstance().getSmartHomeProductByManu(manufacturer, productName);
        if (product != null) {
            if (product.getDefaultClass() != null) {
                classMap.put(product.getName(), product.getDefaultClass());
            }
            if (product.getDeviceClasses() != null) {
                classMap.putAll(product.getDeviceClasses());
            }
        }
        return new ArrayList<DeviceClass>(classMap.values());
    }

    private static void addActions(List<ActionMeta> actionMetas, String deviceClass, Map<String, Action> actions) {
        for (Action action : actions.values()) {
            ActionMeta actionMeta = new ActionMeta();
            actionMeta.setType(ActionMeta.ActionType.ACTION);
            actionMeta.setName(action.getName());
            actionMeta.setTitle(action.getTitle());
            actionMeta.setDeviceClass(deviceClass);
            actionMetas.add(actionMeta);
        }
    }

    private static TriggerMeta toTriggerMeta(Property property) {
        TriggerMeta triggerMeta = new TriggerMeta();
        triggerMeta.setType(TriggerMeta.TriggerType.PROPERTY);
        triggerMeta.setName(property.getName());
        triggerMeta.setTitle(property.getTitle());
        triggerMeta.setUnit(property.getUnit());
        triggerMeta.setMax(property.getMax());
        triggerMeta.setMin(property.getMin());
        if ("float".equalsIgnoreCase(property.getType())) {
            triggerMeta.setValueType(TriggerMeta.ValueType.FLOAT);
        } else if ("integer".equalsIgnoreCase(property.getType())) {
            triggerMeta.setValueType(TriggerMeta.ValueType.INT);
        } else if ("enum".equalsIgnoreCase(property.getType())) {
            triggerMeta.setValueType(TriggerMeta.ValueType.ENUM);
        }
        List<EnumType> enumTypes = new ArrayList<EnumType>();
        if (property.getEnumList() != null) {
            for (PropertyEnum propertyEnum : property.getEnumList()) {
                EnumType enumType = new EnumType();
                enumType.setName(propertyEnum.getValue());
                enumType.setTitle(propertyEnum.getTitle());
                enumTypes.add(enumType);
            }
        }
        triggerMeta.setEnumTypeList(enumTypes);
        return triggerMeta;
    }
}
