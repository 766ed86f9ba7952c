package com.huawei.netopen.mobile.sdk.service.system;

import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.system.pojo.AppConfigHandle;
import com.huawei.netopen.mobile.sdk.service.system.pojo.EvaluateParam;
import com.huawei.netopen.mobile.sdk.service.system.pojo.EvaluateResult;
import com.huawei.netopen.mobile.sdk.service.system.pojo.FeedbackInfo;
import com.huawei.netopen.mobile.sdk.service.system.pojo.FeedbackResult;
import com.huawei.netopen.mobile.sdk.service.system.pojo.GetFeedbackDetailParam;
import com.huawei.netopen.mobile.sdk.service.system.pojo.GetFeedbackParam;
import com.huawei.netopen.mobile.sdk.service.system.pojo.GetUserFeedbacksResult;
import com.huawei.netopen.mobile.sdk.service.system.pojo.LatestAppVersionInfo;
import com.huawei.netopen.mobile.sdk.service.system.pojo.NotificationConfig;
import com.huawei.netopen.mobile.sdk.service.system.pojo.OfflineNotification;
import com.huawei.netopen.mobile.sdk.service.system.pojo.OfflineNotificationOption;
import com.huawei.netopen.mobile.sdk.service.system.pojo.SetGateWayOfflineNotificationResult;
import com.huawei.netopen.mobile.sdk.service.system.pojo.SetNotificationConfigResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.UserFeedback;

/**
 * Every query and update here returns nothing and delivers its outcome through the given callback.
 * Only the two handle methods take no callback. Methods that take a deviceSn act on the gateway
 * with that serial number.
 */
public interface ISystemService {
    /**
     * 获取用户反馈
     * @param param 获取反馈参数
     * @param callback 回调
     */
    void getUserFeedbacks(GetFeedbackParam param, Callback<GetUserFeedbacksResult> callback);

    /**
     * 反馈信息
     * @param deviceSn 设备序列号
     * @param param 反馈信息
     * @param callback 回调
     */
    void feedback(String deviceSn, FeedbackInfo param, Callback<FeedbackResult> callback);

    /**
     * 评价
     * @param param 评价参数
     * @param callback 回调
     */
    void evaluate(EvaluateParam param, Callback<EvaluateResult> callback);

    /**
     * 获取网关离线信息通知
     * @param deviceSn 设备序列号
     * @param callback 回调
     */
    void getGateWayOfflineNotifications(String deviceSn, Callback<OfflineNotification> callback);

    /**
     * 设置网关离线信息通知
     * @param deviceSn 设备序列号
     * @param param 离线通知配置项
     * @param callback 回调
     */
    void setGateWayOfflineNotification(String deviceSn, OfflineNotificationOption param,
    Callback<SetGateWayOfflineNotificationResult> callback);

    /**
     *注册获取应用信息句柄
     * @param handle 应用信息句柄
     */
    void registerGetAppConfigHandle(AppConfigHandle handle);

    /**
     * 取消注册应用信息
     */
    void unRegisterGetAppConfigHandle();

    /**
     * 检测最新应用的版本
     * @param callback 回调
     */
    void getLatestAppVersion(Callback<LatestAppVersionInfo> callback);

    /**
     * 获取用户反馈详情
     * @param param 反馈参数
     * @param callback 回调
     */
    void getFeedbackDetail(GetFeedbackDetailParam param, Callback<UserFeedback> callback);

    /**
     * 设置网关通知配置
     * @param deviceSn 设备序列号
     * @param param 配置项
     * @param callback 回调
     */
    void setNotificationConfig(String deviceSn, NotificationConfig param,
                               Callback<SetNotificationConfigResult> callback);

    /**
     * 获取网关通知配置
     * @param deviceSn 设备序列号
     * @param callback 回调
     */
    void getNotificationConfig(String deviceSn, Callback<NotificationConfig> callback);

}
