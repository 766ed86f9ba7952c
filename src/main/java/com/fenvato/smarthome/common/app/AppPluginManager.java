/*
 * Keeps an in-memory catalogue of third-party plugin apps fetched from the SDK's
 * IApplicationService and mirrors it into preferences. queryAllApps refills allApps, purchasedApps
 * and installedApps from the service result. It also collects into imageAppIds the ids whose
 * thumbnail hash or file is missing, then calls queryAppImages. queryAppImages downloads those
 * images, writes each into the thumbnail directory, stores the hash under the app id and saves the
 * list cache again. Both queries report completion with a PLUGIN_CHANGE broadcast: type 352 for
 * the app list and 353 for the images. loadAppListCache reads back what saveAppListCache wrote and
 * fills blank hashes from the per-app entries.
 */
package com.fenvato.smarthome.common.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.app.IApplicationService;
import com.huawei.netopen.mobile.sdk.service.app.pojo.AppImageInfo;
import com.huawei.netopen.mobile.sdk.service.app.pojo.AppInfo;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.account.ActionErrorHandler;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.common.utils.BitmapUtils;
import com.fenvato.smarthome.common.utils.CommonUtils;
import com.fenvato.smarthome.common.utils.CommonUtils2;
import com.fenvato.smarthome.common.utils.ExecutorUtils;
import com.fenvato.smarthome.common.utils.FileUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.TextSanitizer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 第三方插件管理类
 */
public class AppPluginManager {
    private static final String TAG = "AppPluginManager";
    /**
     * 第三方插件缓存列表SP的key
     */
    private static final String SMART_CACHE_APP_LIST = "smart_cache_all_app_list";

    /**
     * 单例
     */
    private static AppPluginManager instance;

    /**
     * 插件服务
     */
    private IApplicationService appService;

    /**
     * 第三方应用列表
     */
    private List<AppInfo> allApps;

    /**
     * 已购买的APP列表
     */
    private List<AppInfo> purchasedApps;
    /**
     * 已安装的APP列表
     */
    private List<AppInfo> installedApps;

    /**
     * App ids whose thumbnail must be downloaded; rebuilt on each non-empty queryAllApps and
     * passed as this same list to queryAppImages.
     */
    private List<String> imageAppIds;
    /**
     * Image records from the last non-empty queryAppImages reply, replaced wholesale each time.
     */
    private List<AppImageInfo> appImages;

    /**
     * All lists start empty so lookups work before the first query; the service handle is fetched
     * from the SDK once per instance.
     */
    public AppPluginManager() {
        imageAppIds = new ArrayList<>();
        allApps = new ArrayList<>();
        purchasedApps = new ArrayList<>();
        installedApps = new ArrayList<>();
        appImages = new ArrayList<>();

        appService = HwNetopenMobileSDK.getService(IApplicationService.class);
    }

    /**
     * Creates the shared instance on first call; every caller then works on the same lists.
     */
    public static AppPluginManager getInstance() {
        if (instance == null)
            instance = new AppPluginManager();
        return instance;
    }

    /**
     * Packs the event type, success flag and error message (null on success) into extras under the
     * keys type, state and msg. It then broadcasts through the application instance so registered
     * receivers learn that a query finished.
     */
    private void sendPluginChangeBroadcast(int type, boolean state, String msg) {
        Intent intent = new Intent("android.intent.action.PLUGIN_CHANGE");
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putBoolean("state", state);
        bundle.putString("msg", msg);
        intent.putExtras(bundle);
        BaseApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * 通过appId查找应用
     *
     * @param appId 查询条件
     * @return 所查的App
     */
    public AppInfo findAppById(String appId) {
        // Linear scan of allApps that returns the first entry with an equal id; a null id, an
        // empty list or an id not loaded yet gives null.
        if (appId != null && allApps != null && allApps.size() > 0) {
            for (AppInfo appInfo : allApps) {
                if (appId.equals(appInfo.getAppId()))
                    return appInfo;
            }
        }
        return null;
    }

    /**
     * 查询所有App
     */
    public void queryAllApps(boolean loadAppImg) {
        // The success path hands its work to ExecutorUtils, while the exception path runs directly
        // in the callback.
        appService.queryAllAppList(new Callback<List<AppInfo>>() {
            @Override
            public void handle(List<AppInfo> apps) {
                ExecutorUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Only a non-empty result replaces the lists; a null or empty reply leaves
                        // the previous contents and cache untouched, yet success is still
                        // broadcast below.
                        if (apps != null && apps.size() > 0) {
                            // 防止重复加载
                            installedApps.clear();
                            purchasedApps.clear();
                            imageAppIds.clear();
                            allApps.clear();

                            for (AppInfo appInfo : apps) {
                                String appId = appInfo.getAppId();
                                String name = appInfo.getName();
                                String title = appInfo.getTitle();
                                String imageMd5 = appInfo.getImage();
                                boolean installStatus = appInfo.isInstallStatus();//是否安装
                                boolean buyStatus = appInfo.isBuyStatus();//是否购买
                                SecureLog.debug(TAG, "appId = " + appId
                                        + ", name = " + name
                                        + ", title = " + title
                                        + ", imageMd5 = " + imageMd5
                                        + ", installStatus = " + installStatus
                                        + ", buyStatus = " + buyStatus);

                                // Apps with either of these two exact names are dropped before
                                // classification, so they appear in none of the lists or the
                                // cache.
                                if ("WiFi微信认证".equals(name) || "忘关门提醒".equals(name)) {
                                    SecureLog.debug(TAG, "过滤 " + name);
                                    continue;
                                }

                                // 查询 如果为空，从SP中取
                                if (CommonUtils.isBlank(imageMd5)
                                        && CommonUtils.isBlank(imageMd5 = PreferenceUtils.getString2(appId))) {
                                    imageAppIds.add(appId);
                                } else {
                                    // 检查是否存在文件
                                    File file = new File(FileUtils.getThumbnailPath(), TextSanitizer.sanitize(String.valueOf(imageMd5.hashCode())));
                                    if (!file.exists()) { // 如果文件不存在
                                        imageAppIds.add(appId); // 下载图片
                                    }
                                }

                                // An app can be both purchased and installed, in which case it
                                // lands in both lists as well as in allApps.
                                if (buyStatus) { // 已购买
                                    purchasedApps.add(appInfo);
                                }

                                if (installStatus) { // 已安装
                                    installedApps.add(appInfo);
                                }
                                allApps.add(appInfo);
                            }


                            // The image download starts only when at least one id needs it, and it
                            // broadcasts its own event when done.
                            if (imageAppIds.size() > 0) {
                                queryAppImages(imageAppIds);
                            } else {
                                SecureLog.debug(TAG, "app image already exist.");
                            }

                            // Saved here with the hashes known so far; queryAppImages saves again
                            // after the downloaded hashes are set.
                            saveAppListCache(allApps);
                        }
                        // Type 352 ends the app-list query and is sent as success even when the
                        // reply was empty.
                        sendPluginChangeBroadcast(352, true, null);
                    }
                });
            }

            @Override
            public void exception(ActionException e) {
                SecureLog.error(TAG, "query all app error : " + e.getErrorMessage() + ", " + e.getErrorCode());
                sendPluginChangeBroadcast(352, false, e.getErrorMessage());
                ActionErrorHandler.handleError(e, ResourceUtils.getString3(R.string.query_all_app_failed), TAG);
            }
        });
    }

    /**
     * 下载APP图标
     *
     * @param appIds 查询条件
     */
    public void queryAppImages(final List<String> appIds) {
        // The request is issued from ExecutorUtils, and the reply is handed to it again before
        // files and preferences are touched.
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                SecureLog.verbose(TAG, "<queryAppImageList> query app image list start ...");
                appService.queryAppImageList(appIds, new Callback<List<AppImageInfo>>() {
                    @Override
                    public void handle(List<AppImageInfo> list) {
                        ExecutorUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (list != null && list.size() > 0) {
                                    String appId, imageMd5, thumbFilePath;
                                    Bitmap bitmap;
                                    AppInfo appInfo;
                                    for (AppImageInfo imageInfo : list) {
                                        appId = imageInfo.getAppId();
                                        imageMd5 = imageInfo.getImageMd5();
                                        bitmap = imageInfo.getImage();

                                        SecureLog.debug(TAG, "<queryAppImageList> appId = " + appId + ", imageMD5 = " + imageMd5);

                                        // 更新APP信息
                                        appInfo = findAppById(appId);
                                        if(appInfo != null){
                                            appInfo.setImage(imageMd5);
                                        }

                                        // 将appId和imageMD5缓存一份，方便识别
                                        PreferenceUtils.putString2(appId, imageMd5);

                                        // 保存图片到本地
                                        thumbFilePath = FileUtils.getThumbnailPath() + TextSanitizer.sanitize(String.valueOf(imageMd5.hashCode()));
                                        BitmapUtils.saveBitmap(bitmap, thumbFilePath);
                                    }

                                    appImages.clear();
                                    appImages.addAll(list);

                                    saveAppListCache(getAllApps());

                                    // 修改标志
                                    PreferenceUtils.putBoolean2("is_load_app_img", true);
                                }
                                // Type 353 ends the image query and is sent as success even for an
                                // empty reply.
                                sendPluginChangeBroadcast(353, true, null);
                            }
                        });
                    }

                    @Override
                    public void exception(ActionException e) {
                        SecureLog.error(TAG, "query all app image error" + e.getErrorMessage());
                        sendPluginChangeBroadcast(353, false, e.getErrorMessage());
                    }
                });
            }
        });

    }

    /**
     * 保存应用列表到SP
     */
    public void saveAppListCache(List<AppInfo> appList) {
        // A null or empty list stores the marker "error" rather than an empty JSON array, and
        // loadAppListCache reads that marker as no cache.
        String val;
        if (appList == null || appList.isEmpty()) {
            val = "error";
        } else {
            val = new Gson().toJson(appList);
        }
        PreferenceUtils.putString2(SMART_CACHE_APP_LIST, val);
    }

    /**
     * 从SP里面读取app列表
     */
    public List<AppInfo> loadAppListCache() {
        // Returns null when nothing or the marker is stored, or when parsing fails; a stored empty
        // JSON array would come back as an empty list.
        List<AppInfo> beans = null;
        String value = PreferenceUtils.getString2(SMART_CACHE_APP_LIST);
        if (!CommonUtils2.isBlank(value) && !"error".equals(value)) {
            try {
                beans = new Gson().fromJson(value, new TypeToken<List<AppInfo>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        // Entries cached before their image arrived take the hash stored under their app id, which
        // may itself be blank.
        if (beans != null && beans.size() > 0) {
            for (AppInfo bean : beans) {
                String md5 = bean.getImage();
                if (CommonUtils2.isBlank(md5)) {
                    md5 = PreferenceUtils.getString2(bean.getAppId());
                    bean.setImage(md5);
                }
            }
        }
        return beans;
    }

    /**
     * 获取所有APP列表
     *
     * @return 所有APP集合
     */
    public List<AppInfo> getAllApps() {
        // Returns the live list rather than a copy, so callers share the manager's state; each
        // non-empty queryAllApps empties and refills it.
        return allApps;
    }

    /**
     * 更新安装的插件
     */
    public void updateInstallStatus(String appId, boolean installStatus){
        // Sets the flag on every entry with that id in allApps. Membership of installedApps is not
        // changed until the next queryAllApps.
        if (!CommonUtils2.isBlank(appId) && allApps.size() > 0) {
            for (AppInfo bean : allApps) {
                if(appId.equals(bean.getAppId())){
                    bean.setInstallStatus(installStatus);
                }
            }
        }
    }

    /**
     * Puts addAppInfo at the index of the first element with the same app id and stops there; a
     * null list or no match leaves the list unchanged.
     */
    public void replaceAppInfo(List<AppInfo> list,AppInfo addAppInfo,int mPosition) {
        if(list != null) {
            int i = 0, total = list.size();
            for(; i < total; i++) {
                if(list.get(i).getAppId().equals(addAppInfo.getAppId())) {
                    list.remove(i);
                    list.add(i, addAppInfo);
                    return;
                }
            }
        }

    }
}
