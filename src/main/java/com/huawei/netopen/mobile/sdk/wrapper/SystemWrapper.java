/*
 * Builds the system-module request bodies for notification settings and feedback. Each method
 * starts from CommonWrapper.getBasicHead and adds flat fields. createSetNotificationConfigPacket
 * reuses createGetNotificationConfigPacket, so both carry familyID the same way.
 * createFeedbackIdPack also reads the value stored under "account" in BaseSharedPreferences.
 * Nothing is kept between calls, and a JSONException is only logged, so the body built so far is
 * returned.
 */
package com.huawei.netopen.mobile.sdk.wrapper;

import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.service.system.pojo.EvaluateParam;
import com.huawei.netopen.mobile.sdk.service.system.pojo.FeedbackInfo;
import com.huawei.netopen.mobile.sdk.service.system.pojo.FeedbackType;
import com.huawei.netopen.mobile.sdk.service.system.pojo.GetFeedbackDetailParam;
import com.huawei.netopen.mobile.sdk.service.system.pojo.GetFeedbackParam;
import com.huawei.netopen.mobile.sdk.service.system.pojo.NotificationStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统模块报文组装
 *
 */
public final class SystemWrapper {
    private static final String TAG = SystemWrapper.class.getName();

    private SystemWrapper() {
    }

    /**
     * 查询家庭的短信/邮件通知配置
     */
    public static JSONObject createGetNotificationConfigPacket(String familyId) {
        JSONObject json = CommonWrapper.getBasicHead();
        try {
            json.put("familyID", familyId);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }

    /**
     * 设置家庭的短信/邮件通知配置; a null status is left out.
     */
    public static JSONObject createSetNotificationConfigPacket(String familyId, NotificationStatus sms,
            NotificationStatus email) {
        // Starts from the query body, so the set request differs only by the status fields added
        // below.
        JSONObject json = createGetNotificationConfigPacket(familyId);
        try {
            // The two statuses are independent: passing only sms sends only smsNotifyFalg and
            // leaves email out of the request.
            if (sms != null) {
                json.put("smsNotifyFalg", sms.getValue());
            }
            if (email != null) {
                json.put("emailNotifyFalg", email.getValue());
            }
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }

    /**
     * 反馈附件上传 (query string of the multipart upload)
     */
    public static JSONObject createUploadPack(String fileName, String feedbackId, FeedbackType feedbackType) {
        JSONObject json = CommonWrapper.getBasicHead();
        try {
            json.put("fileName", fileName);
            json.put("feedbackId", feedbackId);
            // The feedback type is sent as its value under fileType; feedbackType must not be
            // null.
            json.put("fileType", feedbackType.getValue());
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }

    /**
     * 保存反馈信息
     */
    public static JSONObject createFeedbackIdPack(String familyId, FeedbackInfo info) {
        JSONObject json = CommonWrapper.getBasicHead();
        try {
            json.put("familyID", familyId);
            // The account is read from stored preferences when the method is called, not taken
            // from the arguments.
            json.put("account", BaseSharedPreferences.getString("account"));
            json.put("feedbackContent", info.getDescription());
            json.put("email", info.getEmail());
            json.put("userPhone", info.getPhone());
            // A null category leaves type out, whereas the other info fields are always put.
            if (info.getFeedbackCategory() != null) {
                json.put("type", info.getFeedbackCategory().getValue());
            }
            // Sent as a JSON boolean, not as a string.
            json.put("uploadOntLog", info.isUploadOntLog());
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }

    /**
     * 查询反馈列表
     */
    public static JSONObject createQueryFeedbacksPack(GetFeedbackParam request) {
        JSONObject json = CommonWrapper.getBasicHead();
        try {
            // The query type must not be null; page number and size are passed through unchecked.
            json.put("queryType", request.getQueryType().getValue());
            json.put("pageNo", request.getPageNo());
            json.put("pageSize", request.getPageSize());
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }

    /**
     * 评价反馈处理结果
     */
    public static JSONObject createFeedbackEvaluatePack(EvaluateParam request) {
        JSONObject json = CommonWrapper.getBasicHead();
        try {
            json.put("feedbackID", request.getFeedbackId());
            // The evaluate type must not be null; the feedback id is sent under feedbackID with a
            // capital ID.
            json.put("evaluateType", request.getEvaluateType().getValue());
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }

    /**
     * 查询反馈详情
     */
    public static JSONObject createGetFeedbackDetailPack(GetFeedbackDetailParam request) {
        JSONObject json = CommonWrapper.getBasicHead();
        try {
            // Carries only the feedback id besides the basic head.
            json.put("feedbackID", request.getFeedbackId());
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }
}
