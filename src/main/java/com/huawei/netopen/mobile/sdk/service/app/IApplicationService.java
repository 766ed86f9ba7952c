/*
 * Declares the plug-in store operations. Every method returns void and takes a Callback typed to
 * its result, so results arrive only through that callback. App ids are plain Strings throughout.
 */
package com.huawei.netopen.mobile.sdk.service.app;

import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.app.pojo.AppDetail;
import com.huawei.netopen.mobile.sdk.service.app.pojo.AppImageInfo;
import com.huawei.netopen.mobile.sdk.service.app.pojo.AppInfo;
import com.huawei.netopen.mobile.sdk.service.app.pojo.ApplicationDoActionParam;
import com.huawei.netopen.mobile.sdk.service.app.pojo.ApplicationDoActionResult;
import com.huawei.netopen.mobile.sdk.service.app.pojo.InstallAppResult;
import com.huawei.netopen.mobile.sdk.service.app.pojo.UnInstallAppResult;
import com.huawei.netopen.mobile.sdk.service.app.pojo.UpgradeAppResult;

import java.util.List;

/**
 * Plug-in app store services: list, details, images, install, uninstall, upgrade and actions; every outcome reaches the given callback.
 */
public interface IApplicationService {
    void queryAllAppList(Callback<List<AppInfo>> callback);

    void queryAppDetail(String appID, Callback<AppDetail> callback);

    /**
     * installApp, unInstallApp and upgradeApp share one shape: an app id plus a second target
     * string. Their result types are BaseResult subclasses that add no fields.
     */
    void installApp(String appID, String macId, Callback<InstallAppResult> callback);

    void unInstallApp(String appID, String macID, Callback<UnInstallAppResult> callback);

    void upgradeApp(String appID, String macID, Callback<UpgradeAppResult> callback);

    /**
     * Takes many app ids at once and answers with AppImageInfo entries, whose appId field ties
     * each icon back to an id.
     */
    void queryAppImageList(List<String> appIDs, Callback<List<AppImageInfo>> callback);

    /**
     * Unlike the other calls, the request details travel in an ApplicationDoActionParam, and the
     * reply comes back as a raw String in the result's result field.
     */
    void doAction(String appId, ApplicationDoActionParam action, Callback<ApplicationDoActionResult> callback);
}
