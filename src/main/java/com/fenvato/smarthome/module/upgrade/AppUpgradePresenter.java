/*
 * Loads the account's app list from the application service, drops two apps by name, caches the
 * list as JSON in preferences, and gives the view the apps that are bought but not installed. When
 * any app lacks a known image MD5 or a thumbnail file, queryAllApps hands off to queryAppImages,
 * which fetches the images, records each MD5 and thumbnail, and then makes the one showAppList
 * call itself. Otherwise queryAllApps makes that call. allApps and notInstalledApps are shared
 * state filled by queryAllApps and read by findAppById, installApp and start. Separate calls check
 * the gateway plug-in upgrade state and install an app.
 */
package com.fenvato.smarthome.module.upgrade;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.google.gson.Gson;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.app.pojo.AppImageInfo;
import com.huawei.netopen.mobile.sdk.service.app.pojo.AppInfo;
import com.huawei.netopen.mobile.sdk.service.app.pojo.InstallAppResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.ISmarthomeEngineService;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.account.ActionErrorHandler;
import com.fenvato.smarthome.account.ServiceLocator;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.BasePresenter;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.base.ProgressView;
import com.fenvato.smarthome.common.utils.BitmapUtils;
import com.fenvato.smarthome.common.utils.CommonUtils;
import com.fenvato.smarthome.common.utils.ExecutorUtils;
import com.fenvato.smarthome.common.utils.FileUtils;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.TextSanitizer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppUpgradePresenter extends BasePresenter<AppUpgradePresenter.AppUpgradeView> {

    /**
     * Every app kept from the last non-empty query, in server order; findAppById searches it and
     * start serializes it into the preference cache.
     */
    private List<AppInfo> allApps = new ArrayList<>();

    /**
     * The subset of allApps that is bought but not installed; this is the list the view receives
     * from both query paths.
     */
    private List<AppInfo> notInstalledApps = new ArrayList<>();

    private Handler handler;

    public AppUpgradePresenter(AppUpgradeView view, Context context, Handler handler) {
        super(view, context);
        this.handler = handler;
    }

    /**
     * The flag is not interpreted here; it is passed unchanged to every showAppList call, so the
     * view can tell which request a result belongs to.
     */
    public void queryAllApps(final int flag) {
        SecureLog.debug(TAG, "query app start : " + System.currentTimeMillis());
        ServiceLocator.applicationService.queryAllAppList(new Callback<List<AppInfo>>() {
            @Override
            public void handle(List<AppInfo> appInfos) {
                handleAppList(appInfos);
            }

            public void handleAppList(final List<AppInfo> appInfos) {
                ExecutorUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        List<String> imgAppIds = new ArrayList<String>();

                        // Cleared even when the reply is empty, so a null or empty reply gives the
                        // view an empty list, while allApps and the cache keep their previous
                        // contents.
                        notInstalledApps.clear();
                        if (appInfos != null && appInfos.size() > 0) {
                            allApps.clear();
                            for (AppInfo appInfo : appInfos) {
                                final String appId = appInfo.getAppId();
                                final String appName = appInfo.getName();
                                final String appTitle = appInfo.getTitle();
                                final boolean installStatus = appInfo.isInstallStatus();
                                final boolean needUpgrade = appInfo.isNeedUpgrade();
                                final boolean buyStatus = appInfo.isBuyStatus();
                                String imageMd5 = appInfo.getImage();
                                SecureLog.debug(TAG, "appId = " + appId + ", name = " + appName + ", title = " + appTitle + ", imageMd5 = " + imageMd5 + ", installStatus = " + installStatus + ", isNeedUpgrade = " + needUpgrade + ", buyStatus = " + buyStatus);
                                // Apps with these two exact names are skipped entirely: they are
                                // not cached, not offered for install and not queued for images.
                                if ("WiFi微信认证".equals(appName) || "忘关门提醒".equals(appName)) {
                                    SecureLog.debug(TAG, "过滤 " + appName);
                                    continue;
                                }

                                // Fall back to the cached image MD5 when the server sent none
                                if (CommonUtils.isBlank(imageMd5) && CommonUtils.isBlank(imageMd5 = PreferenceUtils.getString2(appId))) {
                                    // With no MD5 from either source there is no thumbnail name to
                                    // check, so the app is queued for an image query.
                                    imgAppIds.add(appId);
                                } else {
                                    // Thumbnails are named by the sanitized decimal hashCode of
                                    // the MD5 string, which may be the cached one. For example, an
                                    // MD5 of "abc" has hashCode 96354, so the file checked is the
                                    // sanitized name "96354" in the thumbnail directory.
                                    File file = new File(FileUtils.getThumbnailPath(), TextSanitizer.sanitize(String.valueOf(imageMd5.hashCode())));
                                    if (!file.exists()) {
                                        imgAppIds.add(appId);
                                    }
                                }

                                // Only apps that are bought and not installed go to the install
                                // list; every kept app still goes to allApps.
                                if (buyStatus && !installStatus) {
                                    notInstalledApps.add(appInfo);
                                }
                                allApps.add(appInfo);
                            }
                            // Overwrites the shared cache key with the JSON of allApps, or with
                            // "error" when every app was filtered out.
                            PreferenceUtils.putString2("smart_cache_all_app_list", (appInfos == null || allApps.isEmpty()) ? "error" : new Gson().toJson(allApps));

                            // Returning here leaves the showAppList call to queryAppImages, so the
                            // view gets exactly one list per query on this path too.
                            if (!imgAppIds.isEmpty()) {
                                queryAppImages(imgAppIds, flag);
                                return;
                            }
                        }
                        SecureLog.debug(TAG, "query app ended : " + System.currentTimeMillis());
                        view.showAppList(notInstalledApps, flag);
                    }
                });
            }

            @Override
            public void exception(ActionException e) {
                // A failed query is reported through ActionErrorHandler with the upgrade-check
                // message, and the view gets null rather than an empty list.
                SecureLog.error(TAG, "query all app error " + e.getErrorMessage());
                ActionErrorHandler.handleErrorWithResId(e, R.string.checking_upgrade_failed, TAG);
                view.showAppList(null, flag);
            }
        });
    }

    /**
     * Fetches images for the given app ids and, on success or failure, ends by showing
     * notInstalledApps with the caller's flag; it updates the lists queryAllApps has just filled.
     */
    public void queryAppImages(final List<String> appIds, final int flag) {
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                SecureLog.verbose(TAG, "query app image list start ...");
                ServiceLocator.applicationService.queryAppImageList(appIds, new Callback<List<AppImageInfo>>() {
                    @Override
                    public void handle(List<AppImageInfo> appImageInfos) {
                        handleAppImages(appImageInfos);
                    }

                    public void handleAppImages(final List<AppImageInfo> appImageInfos) {
                        ExecutorUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                // An empty or null reply saves nothing and leaves the preference
                                // flag unset, but the view is still shown the list below.
                                if (appImageInfos != null && appImageInfos.size() > 0) {
                                    for (AppImageInfo appImageInfo : appImageInfos) {
                                        String appId = appImageInfo.getAppId();
                                        String imageMD5 = appImageInfo.getImageMd5();
                                        Bitmap bitmap = appImageInfo.getImage();
                                        SecureLog.debug(TAG, "appId = " + appId + ", imageMD5 = " + imageMD5);

                                        // The matching AppInfo in allApps gets the new MD5 so
                                        // later reads see it; ids with no match are skipped here
                                        // but still get a cache entry and a thumbnail.
                                        AppInfo info = findAppById(appId);
                                        if (info != null) {
                                            info.setImage(imageMD5);
                                        }
                                        // Keyed by app id, this is the cached MD5 that
                                        // queryAllApps falls back on when the server sends none.
                                        PreferenceUtils.putString2(appId, imageMD5);

                                        // The thumbnail name comes from the MD5's hashCode in the
                                        // same way queryAllApps derives the name it checks for.
                                        BitmapUtils.saveBitmap(bitmap, FileUtils.getThumbnailPath() + TextSanitizer.sanitize(String.valueOf(imageMD5.hashCode())));
                                    }
                                    // Set only when at least one image arrived.
                                    PreferenceUtils.putBoolean2("is_load_app_img", true);
                                }
                                view.showAppList(notInstalledApps, flag);
                            }
                        });
                    }

                    @Override
                    public void exception(ActionException e) {
                        // The view still gets the list on failure, so the flow completes without
                        // images.
                        view.showAppList(notInstalledApps, flag);
                        SecureLog.error(TAG, "query all app image error" + e.getErrorMessage());
                    }
                });
            }
        });
    }

    /**
     * Linear search of allApps for the first app whose id equals appId; returns null for a null
     * id, an empty list or no match.
     */
    public AppInfo findAppById(String appId) {
        if (appId != null && allApps != null && allApps.size() > 0) {
            for (AppInfo app : allApps) {
                if (appId.equals(app.getAppId())) {
                    return app;
                }
            }
        }

        return null;
    }

    public void checkPlugsUpgrade() {
        SecureLog.debug(TAG, "check plugs upgrade...");
        // The device id stored under the "deviceId" preference selects the gateway whose plug-ins
        // are checked.
        ServiceLocator.smarthomeEngineService.isNeededUpgrade(PreferenceUtils.getString2("deviceId"), new Callback<ISmarthomeEngineService.UpgradeType>() {
            @Override
            public void handle(ISmarthomeEngineService.UpgradeType upgradeType) {
                handleUpgradeType(upgradeType);
            }

            public void handleUpgradeType(ISmarthomeEngineService.UpgradeType upgradeType) {
                SecureLog.debug(TAG, "check plugs upgrade = " + upgradeType);

                // The view receives the enum's ordinal, so reordering the UpgradeType constants
                // changes the values the view sees.
                view.showUpgradeType(upgradeType.ordinal());
            }

            @Override
            public void exception(ActionException e) {
                String code = e.getErrorCode();
                String message = e.getErrorMessage();
                SecureLog.error(TAG, "check plugs upgrade errorCode = " + code + ", errorMessage = " + message);
                ActionErrorHandler.handleErrorWithResId(e, R.string.checking_upgrade_failed, TAG);
                // On failure the view gets the fixed value 3 in place of an ordinal, after the
                // error is reported through ActionErrorHandler.
                view.showUpgradeType(3);
            }
        });
    }

    /**
     * 安装应用
     *
     * @param app
     */
    public void installApp(final AppInfo app) {
        // Installs under BaseApplication.tag. Each outcome ends in exactly one showInstallResult
        // call, which is false for a null result, a failed result or an exception.
        ServiceLocator.applicationService.installApp(app.getAppId(), BaseApplication.tag, new Callback<InstallAppResult>() {
            @Override
            public void handle(InstallAppResult installAppResult) {
                handleInstallResult(installAppResult);
            }

            public void handleInstallResult(InstallAppResult installAppResult) {
                if (installAppResult == null) {
                    SecureLog.debug(TAG, "install " + app.getTitle() + " result is null !");
                    view.showInstallResult(false);
                } else {
                    if (installAppResult.isSuccess()) {
                        SecureLog.debug(TAG, "install " + app.getTitle() + " succeed");
                        // The installed flag is set only when allApps holds this app by equals;
                        // notInstalledApps still lists it until the next queryAllApps.
                        if (allApps.contains(app)) {
                            app.setInstallStatus(true);
                        }
                        view.showInstallResult(true);
                    } else {
                        SecureLog.debug(TAG, "install " + app.getTitle() + " failed");
                        view.showInstallResult(false);
                    }
                }
            }

            @Override
            public void exception(ActionException e) {
                String errorMsg = e.getErrorMessage();
                String code = e.getErrorCode();
                SecureLog.error(TAG, "install " + app.getTitle() + ", error : " + errorMsg + ", code : " + code);
                view.showInstallResult(false);
            }
        });
    }

    @Override
    public void start() {
        // Writes the same cache key as queryAllApps. Before any query allApps is empty, so "error"
        // is stored.
        super.start();
        // 缓存所有应用
        PreferenceUtils.putString2("smart_cache_all_app_list", (allApps == null || allApps.isEmpty())  ? "error" : new Gson().toJson(allApps));
    }

    /**
     * Callbacks the presenter drives. showAppList gets null after a failed list query and
     * otherwise the bought-but-not-installed apps.
     */
    public interface AppUpgradeView extends ProgressView {

        void showAppList(List<AppInfo> appInfos, final int flag);

        void showUpgradeType(int type);

        void showInstallResult(boolean isSuccess);
    }
}
