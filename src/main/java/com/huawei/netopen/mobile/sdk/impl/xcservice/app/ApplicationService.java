/*
 * Answers app-list, app-icon and app-detail queries by splitting each request between an XCAdapter
 * channel and a plain HTTP queue, then merging what comes back. Each query resets one pair of
 * state fields to PENDING or SKIPPED. Each listener marks its own field SUCCEEDED or FAILED and
 * then calls a deliver method. That method returns early while either field is PENDING; otherwise
 * it reports the merged result, or "-6" if either side failed. The state fields and result lists
 * are instance state shared by both listeners, so whichever response arrives second performs
 * delivery.
 */
package com.huawei.netopen.mobile.sdk.impl.xcservice.app;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.entity.DeployModeType;
import com.huawei.netopen.common.util.BitmapUtil;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.impl.HwNetopenMobileSDKImpl;
import com.huawei.netopen.mobile.sdk.impl.xcservice.adapter.XCAdapter;
import com.huawei.netopen.mobile.sdk.network.OkHttpQueue;
import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.network.http.HttpJsonRequest;
import com.huawei.netopen.mobile.sdk.network.http.HttpMethod;
import com.huawei.netopen.mobile.sdk.network.http.Response;
import com.huawei.netopen.mobile.sdk.network.http.request.NOHttpJsonRequest;
import com.huawei.netopen.mobile.sdk.service.app.pojo.AppDetail;
import com.huawei.netopen.mobile.sdk.service.app.pojo.AppImageInfo;
import com.huawei.netopen.mobile.sdk.service.app.pojo.AppInfo;
import com.huawei.netopen.mobile.sdk.service.app.pojo.AppModule;
import com.huawei.netopen.mobile.sdk.service.app.pojo.InstallAppResult;
import com.huawei.netopen.mobile.sdk.wrapper.AppWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用服务类
 *
 */
public class ApplicationService extends com.huawei.netopen.mobile.sdk.impl.service.app.ApplicationService {
    private static final String logTag = ApplicationService.class.getSimpleName();

    // xconnect 应用列表请求状态
    int xcAppListState = RequestState.PENDING;

    // 非 xconnect 应用列表请求状态
    int appListState = RequestState.PENDING;

    // xconnect 应用图标列表请求状态
    int xcImageListState = RequestState.PENDING;

    // 非 xconnect 应用图标列表请求状态
    int imageListState = RequestState.PENDING;

    /**
     * Plain int codes instead of an enum. Only PENDING holds back delivery and only FAILED turns
     * it into an error; SKIPPED and SUCCEEDED both count as finished.
     */
    static final class RequestState {
        /**
         * 失败
         */
        public static final int FAILED = 1;

        /**
         * 跳过
         */
        public static final int SKIPPED = 2;

        /**
         * 待定
         */
        public static final int PENDING = 3;

        /**
         * 结束
         */
        public static final int SUCCEEDED = 4;

        private static final int[] ALL_STATES = new int[] {
                FAILED, SKIPPED, PENDING, SUCCEEDED
        };

        protected RequestState() {
        }
    }

    @Override
    public void sendRequest(Request<?> request) {
        // XCAdapter decides whether it takes the request; when it returns false, the parent's
        // transport sends it instead.
        boolean isSend = XCAdapter.getInstance().sendRequest(request);
        if (!isSend) {
            super.sendRequest(request);
        }
    }

    @Override
    public void queryAllAppList(final Callback<List<AppInfo>> callback) {
        // Without prior SDK initialisation the callback gets "-9" synchronously and no state field
        // is touched.
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }

        // 综合
        final List<AppInfo> allAppList = new ArrayList<AppInfo>();
        final List<AppModule> allModuleList = new ArrayList<AppModule>();

        //xconnect
        xcAppListState = RequestState.PENDING;
        // appListState is set before the XC request goes out, so a fast XC reply sees the HTTP
        // side as PENDING and waits for it instead of delivering XC results alone; in IBRIDGE mode
        // it is SKIPPED, so the XC reply alone completes the query.
        appListState = (HwNetopenMobileSDKImpl.getDeployModeType() == DeployModeType.IBRIDGE)
            ? RequestState.SKIPPED : RequestState.PENDING;
        final JSONObject parameters = AppWrapper.createQueryAllAppListPacket(true);

        XCAdapter.getInstance().sendXCRequest("rest/app/plugin/v1/app-list",
            HttpMethod.GET,
            parameters,
            new Response.Listener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject data) {
                    xcAppListState = RequestState.SUCCEEDED;

                    // The same response is parsed twice: AppInfo entries for the caller and
                    // AppModule entries for the cache refresh and flag syncing.
                    List<AppInfo> tempAppList = getAppList(data, true);
                    List<AppModule> moduleList = AppWrapper.getAppList(data, true);

                    List<AppInfo> noOffAppList = new ArrayList<AppInfo>();
                    List<AppModule> noOffAppModuleList = new ArrayList<AppModule>();
                    for (AppModule xcModuleTemp : moduleList) {
                        // Only modules whose native type is "2" are kept, together with every
                        // AppInfo sharing their ID; a duplicated ID in the AppInfo list adds each
                        // duplicate.
                        if ("2".equals(xcModuleTemp.getNativeType())) {
                            noOffAppModuleList.add(xcModuleTemp);

                            for (AppInfo xcAppTemp : tempAppList) {
                                if (xcModuleTemp.getAppId().equals(xcAppTemp.getAppId())) {
                                    noOffAppList.add(xcAppTemp);
                                }
                            }
                        }
                    }

                    allModuleList.addAll(noOffAppModuleList);
                    allAppList.addAll(noOffAppList);

                    // Walks the whole merged list, not just XC entries, because the HTTP half may
                    // already be in it. Each module takes its install and upgrade flags from the
                    // first AppInfo with the same ID.
                    for (AppModule temp : allModuleList) {
                        for (AppInfo xcTemp : allAppList) {
                            if (xcTemp.getAppId().equals(temp.getAppId())) {
                                temp.setInstallStatus(xcTemp.isInstallStatus());
                                temp.setNeedUpgrade(xcTemp.isNeedUpgrade());
                                break;
                            }
                        }
                    }
                    deliverAppList(callback, allAppList, allModuleList);
                }

                @Override
                public void onError(ActionException e) {
                    xcAppListState = RequestState.FAILED;
                    // Nothing is added on error, but delivery is still attempted so that once the
                    // other side finishes the caller gets "-6" instead of no answer.
                    deliverAppList(callback, allAppList, allModuleList);
                }
            });
        // Repeats the IBRIDGE decision made before the XC request; in other modes the HTTP query
        // runs in parallel with the XC one.
        if (HwNetopenMobileSDKImpl.getDeployModeType() == DeployModeType.IBRIDGE) {
            appListState = RequestState.SKIPPED;
        }else {
            // 其他模式
            appListState = RequestState.PENDING;
            final JSONObject parameters2 = AppWrapper.createQueryAllAppListPacket(false);
            sendHttpRequest("rest/queryApp?", HttpMethod.GET, parameters2,
                new com.huawei.netopen.mobile.sdk.network.http.Response.Listener<JSONObject>() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(JSONObject data) {
                        appListState = RequestState.SUCCEEDED;

                        // Unlike the XC branch, every returned app is added with no native-type
                        // filter.
                        allAppList.addAll(getAppList(data, false));
                        allModuleList.addAll((AppWrapper.getAppList(data, false)));

                        // Same flag sync as the XC branch, covering whatever XC entries have
                        // already been merged in.
                        for (AppModule temp : allModuleList) {
                            for (AppInfo temp2 : allAppList) {
                                if (temp2.getAppId().equals(temp.getAppId())) {
                                    temp.setInstallStatus(temp2.isInstallStatus());
                                    temp.setNeedUpgrade(temp2.isNeedUpgrade());
                                    break;
                                }
                            }
                        }

                        deliverAppList(callback, allAppList, allModuleList);
                    }

                    @Override
                    public void onError(ActionException arg0) {
                        appListState = RequestState.FAILED;
                        deliverAppList(callback, allAppList, allModuleList);
                    }
                });
        }



    }

    @Override
    public void queryAppImageList(final List<String> appIDList,
        final Callback<List<AppImageInfo>> callback) {

        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }

        // A null or empty ID list yields "-5" before any request is sent.
        if ((appIDList == null) || appIDList.isEmpty()) {
            callback.exception(new ActionException("-5"));
            return;
        }

        // 综合
        final List<AppImageInfo> allImgList = new ArrayList<AppImageInfo>();

        final List<String> appIDList2 = new ArrayList<String>();
        final List<String> appIDList3 = new ArrayList<String>();

        // IDs that the cache marks as XC go to the XC list; unknown IDs and non-XC IDs go to the
        // HTTP list, and duplicates are kept on either side.
        for (String appID : appIDList) {
        if (isXconnectApp(appID)) {
                appIDList3.add(appID);
            } else {
                appIDList2.add(appID);
            }
        }

        // An empty side is marked SKIPPED so delivery does not wait on a request that is never
        // sent; for example, three XC IDs and no others leave imageListState SKIPPED and only the
        // XC reply triggers the callback.
        if (appIDList3.isEmpty()) {
            xcImageListState = RequestState.SKIPPED;
        } else {
            xcImageListState = RequestState.PENDING;

            JSONObject data = AppWrapper.createQueryAppImageListPacket(appIDList3, true);

            XCAdapter.getInstance().sendXCRequest("rest/app/plugin/v1/app-icon-list/action/query", HttpMethod.POST, data,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject data) {
                        xcImageListState = RequestState.SUCCEEDED;

                        // Icons from both sides are appended in arrival order; no sorting is done
                        // here.
                        allImgList.addAll(parseAppImageList(data, true));
                        deliverAppImageList(allImgList, callback);
                    }

                    @Override
                    public void onError(ActionException e) {
                        xcImageListState = RequestState.FAILED;
                        deliverAppImageList(allImgList, callback);
                    }
                });
        }

        if (appIDList2.isEmpty()) {
            imageListState = RequestState.SKIPPED;
        } else {
            imageListState = RequestState.PENDING;

            JSONObject data = AppWrapper.createQueryAppImageListPacket(appIDList2, false);

            sendHttpRequest("rest/getAppImage?", HttpMethod.GET, data, new com.huawei.netopen.mobile.sdk.network.http.Response.Listener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject data) {
                    imageListState = RequestState.SUCCEEDED;

                    allImgList.addAll(parseAppImageList(data, false));

                    deliverAppImageList(allImgList, callback);
                }

                @Override
                public void onError(ActionException arg0) {
                    imageListState = RequestState.FAILED;
                    deliverAppImageList(allImgList, callback);
                }
            });
        }
    }

    @Override
    public void queryAppDetail(String appID, final Callback<AppDetail> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }

        if (StringUtils.isEmpty(appID)) {
            callback.exception(new ActionException("-5"));
            return;
        }

        // Apps not marked XC in the cache, including unknown IDs, fall back to the parent's detail
        // query; only XC apps use the adapter POST.
        if (!isXconnectApp(appID)) {
            super.queryAppDetail(appID, callback);
            return;
        }

        JSONObject parameters = AppWrapper.createQueryAppInfoPacket(appID, true);

        XCAdapter.getInstance().sendXCRequest("rest/app/plugin/v1/app-detail-list/action/query", HttpMethod.POST, parameters, new Response.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                callbackQueryAppDetail(response, callback, true);
            }

            @Override
            public void onError(ActionException arg0) {
                // The adapter's exception reaches the caller unchanged, unlike the list queries,
                // which report "-6".
                callback.exception(arg0);
            }
        });
    }


    /**
     * Called by every listener, so the first completion usually returns at the PENDING check and
     * the second one delivers. On success it refreshes the app cache with the merged modules,
     * sorts the apps and hands them over. With XC SUCCEEDED and HTTP FAILED the caller gets "-6",
     * the partial list is dropped and the cache is left as is.
     */
    final void deliverAppList(final Callback<List<AppInfo>> callback,
        final List<AppInfo> allAppList, final List<AppModule> allModuleList) {
        // 仍有请求未完成时不回调
        if ((RequestState.PENDING == xcAppListState)
                || (RequestState.PENDING == appListState)) {
            return;
        }

        if (RequestState.FAILED != xcAppListState && RequestState.FAILED != appListState) {

            Logger.info(logTag, "allAppList--size:" + String.valueOf(allAppList.size()));

            AppWrapper.refreshAllAppCache(allModuleList);

            // Sorts in place by the natural String order of app IDs, so "a10" comes before "a2";
            // the module list keeps its merge order.
            Collections.sort(allAppList, new Comparator<AppInfo>() {

                @Override
                public int compare(AppInfo ai1, AppInfo ai2) {
                    return ai1.getAppId().compareTo(ai2.getAppId());
                }

            });

            callback.handle(allAppList);

        } else {
            callback.exception(new ActionException("-6"));
        }
    }

    /**
     * Same completion rule as deliverAppList: wait while either side is PENDING, then "-6" if
     * either FAILED. There is no sorting and no cache refresh.
     */
    private void deliverAppImageList(final List<AppImageInfo> allImgList,
        final Callback<List<AppImageInfo>> callback) {

        if ((RequestState.PENDING == xcImageListState)
                || (RequestState.PENDING == imageListState)) {
            return;
        }
        if ((RequestState.FAILED != xcImageListState) && (RequestState.FAILED != imageListState)) {
            Logger.error(logTag, "allImgList--size:" + String.valueOf(allImgList.size()));
            callback.handle(allImgList);
        } else {
            callback.exception(new ActionException("-6"));
        }
    }

    /**
     * The two backends name the same fields differently: the flag selects appId, iconDigest and
     * icon when true, or appID, imageAbstract and image when false. A missing or empty "appList"
     * gives an empty list. Non-object elements are skipped with a warning, and a JSONException
     * returns whatever was parsed before it.
     */
    private static List<AppImageInfo> parseAppImageList(final JSONObject response, boolean isSmartOnuOn) {
        List<AppImageInfo> appImageList = new ArrayList<AppImageInfo>();
        String appListString = JsonUtil.getParameter(response, "appList");

        if (!StringUtils.isEmpty(appListString)) {
            try {
                JSONArray appListArray = new JSONArray(appListString);
                final int length = appListArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = appListArray.optJSONObject(i);
                    if (jsonObject != null) {
                        AppImageInfo appImg = new AppImageInfo();
                        appImg.setAppId(JsonUtil.getParameter(jsonObject, isSmartOnuOn ? "appId" : "appID"));
                        appImg.setImageMd5(JsonUtil.getParameter(jsonObject, isSmartOnuOn ? "iconDigest" : "imageAbstract"));
                        appImg.setImage(BitmapUtil.getImage(JsonUtil.getParameter(jsonObject, isSmartOnuOn ? "icon" : "image")));
                        appImageList.add(appImg);
                    } else {
                        Logger.warn(logTag, "queryAppImageList--appList has null element");
                    }
                }
            } catch (JSONException e) {
                Logger.error(logTag, "JSONException:" + e);
            }
        }
        return appImageList;
    }

    /**
     * Uses the first cached module with a matching ID; an ID absent from the cache counts as
     * non-XC, so routing depends on what the cache holds when the query is made.
     */
    private static boolean isXconnectApp(final String appID) {
        List<AppModule> modules = AppWrapper.queryAllAppListFromCache();
        for (AppModule module : modules) {
            if (module.getAppId().equals(appID)) {
                return module.isXconnect();
            }
        }

        return false;
    }

    /**
     * Builds and enqueues a JSON request on the OkHttp queue, logging path and parameters first.
     * It goes straight to the queue, so it does not pass through the sendRequest override and
     * XCAdapter. The reply arrives later through the listener.
     */
    private static void sendHttpRequest(String path, HttpMethod method, JSONObject data, com.huawei.netopen.mobile.sdk.network.http.Response.Listener<JSONObject> listener) {
        HttpJsonRequest.HttpJsonRequestBuilder httpJsonBuilder = new HttpJsonRequest.HttpJsonRequestBuilder();
        httpJsonBuilder.setHttpPath(path);
        httpJsonBuilder.setMethod(method);
        httpJsonBuilder.setParameters(data);
        httpJsonBuilder.setResponseListener(listener);

        Logger.info(logTag,"request path: " + httpJsonBuilder.path);
        Logger.info(logTag,"request parameters: " + httpJsonBuilder.parameters);

        NOHttpJsonRequest request = new NOHttpJsonRequest(httpJsonBuilder);
        OkHttpQueue.getQueue().add(request);
    }

    /**
     * Delegates unchanged; installs are not split between the two backends here.
     */
    @Override
    public void installApp(String appID, String version, Callback<InstallAppResult> callback) {
        super.installApp(appID, version, callback);
    }
}
