/*
 * Synchronous lookup contract for smart home metadata: apps, widgets, supported manufacturers,
 * their products, and each product's actions, alarms and triggers. Unlike the other services here
 * it returns values directly with no Callback, and most queries are keyed by a manufacturer and
 * product name pair.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ActionMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.AlarmMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.AppMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ManufacturerMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ProductMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.TriggerMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.WidgetMeta;

import java.util.List;

/**
 * 智能家居元数据服务：由本机已安装插件给出应用、厂商与产品信息。
 */
public interface IDeviceMetaService {

    List<AppMeta> getAppList();

    List<ManufacturerMeta> getSupportedManufacturerList();

    List<ProductMeta> getSupportedProductList(String manufacturer);

    ProductMeta getProduct(String manufacturer, String productName);

    List<ActionMeta> getSupportedActionList(String manufacturer, String productName);

    /**
     * A separate query from getSupportedActionList; both return ActionMeta for the same
     * manufacturer and product keys.
     */
    List<ActionMeta> getSupportedIftttActionList(String manufacturer, String productName);

    List<AlarmMeta> getSupportedAlarmList(String manufacturer, String productName);

    List<TriggerMeta> getSupportedTriggerList(String manufacturer, String productName);

    List<WidgetMeta> getWidgetList();
}
