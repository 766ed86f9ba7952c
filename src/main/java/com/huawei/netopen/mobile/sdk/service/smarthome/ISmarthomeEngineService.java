/*
 * Contract for the plugin engine: checking whether plugins need an upgrade, running the upgrade
 * with progress callbacks, and building Android Views for product guides, product control,
 * widgets, apps and URLs. Each view factory comes in a form with a Context and one without, and
 * each takes an AppViewInterface. The NoAuth pair checks and upgrades without a deviceId.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome;

import android.content.Context;
import android.view.View;

import com.huawei.netopen.common.webviewbridge.AppViewInterface;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.PluginUpgradeProgressInfo;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.WidgetMeta;

import java.util.List;

/**
 * 智能家居插件引擎服务：插件升级检查与升级，以及承载插件页面的视图。
 */
public interface ISmarthomeEngineService {

    /**
     * 插件升级检查结果; the app reads the ordinal (NOTNEED 0, INIT 1, UPGRADE 2).
     */
    enum UpgradeType {
        /**
         * Reordering these constants changes the ordinal the app reads, so new values belong at
         * the end.
         */
        NOTNEED, INIT, UPGRADE
    }

    void isNeededUpgrade(String deviceId, Callback<UpgradeType> callback);

    /**
     * Progress reaches the caller as PluginUpgradeProgressInfo through the callback; the method
     * itself returns nothing.
     */
    void upgrade(String deviceId, Callback<PluginUpgradeProgressInfo> callback);

    View createProductGuideView(String brand, String productName, AppViewInterface appViewInterface);

    View createProductGuideView(Context context, String sessionID, String brand, String productName,
            AppViewInterface appViewInterface);

    View createProductControlView(String sessionID, String deviceSN, AppViewInterface appViewInterface);

    View createProductControlView(Context context, String sessionID, String deviceSN,
            AppViewInterface appViewInterface);

    View createUrlWebView(Context context, String sessionID, String url, AppViewInterface appViewInterface);

    View createWidgetView(String sessionID, AppViewInterface appViewInterface);

    View createWidgetView(Context context, String sessionID, AppViewInterface appViewInterface);

    /**
     * Variant taking an explicit WidgetMeta list, such as one returned by
     * IDeviceMetaService.getWidgetList.
     */
    View createWidgetView(String sessionID, List<WidgetMeta> widgetMetas, AppViewInterface appViewInterface);

    View createWidgetView(Context context, String sessionID, List<WidgetMeta> widgetMetas,
            AppViewInterface appViewInterface);

    View createAppView(String mbbID, String appID, AppViewInterface appViewInterface);

    View createAppView(Context context, String mbbID, String appID, AppViewInterface appViewInterface);

    void isNeedUpgradeWithNoAuth(Callback<UpgradeType> callback);

    void upgradeWithNoAuth(Callback<PluginUpgradeProgressInfo> callback);
}
