/*
 * Loads the smart-home scene list through the SDK's scene service and keeps the latest result in
 * memory. A caller gets the shared instance from getInstance and calls loadSceneList. The request
 * runs asynchronously, and its callback walks every scene, reading its trigger condition, its
 * device actions and its notification types, before it replaces the stored list. A failed request
 * only logs and leaves the stored list as it was.
 */
package com.fenvato.smarthome.module.smarthome.smartscene;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.smarthome.ISceneService;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.MessageType;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneAction;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneCondition;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneConditionAlaram;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneConditionCron;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneMeta;
import com.fenvato.smarthome.common.utils.SecureLog;

import java.util.ArrayList;
import java.util.List;

public class SmartSceneManager {
    private static SmartSceneManager instance;

    private ISceneService sceneService;

    /**
     * Starts empty and is replaced wholesale by the list from the last successful load, so a
     * failed or pending load leaves the earlier contents in place.
     */
    private List<SceneMeta> sceneList;

    private String userId;

    public static SmartSceneManager getInstance() {
        if (instance == null) {
            instance = new SmartSceneManager();
        }
        return instance;
    }

    public SmartSceneManager() {
        sceneList = new ArrayList<>();
        // The service is looked up once here and reused by every loadSceneList call.
        sceneService = HwNetopenMobileSDK.getService(ISceneService.class);
    }

    public void loadSceneList() {
        sceneService.getSceneList(userId, new Callback() {
            @Override
            public void handle(Object object) {
                // The SDK hands back an untyped object, and the cast assumes it is a list of
                // SceneMeta; anything else throws a ClassCastException inside the callback before
                // the stored list is replaced.
                List<SceneMeta> sceneMetas = (List<SceneMeta>) object;

                handleSceneList(sceneMetas);
            }

            public void handleSceneList(List<SceneMeta> sceneMetas) {
                for (SceneMeta back : sceneMetas) {
                    String sceneId = back.getSceneId();

                    String name = back.getName();

                    boolean enable = back.isEnable();

                    SceneCondition sceneCondition = back.getSceneCondition();

                    // The condition type decides which sub-condition is read: CRON reads the time,
                    // loop flag and days of week, TRIGGER reads the alarm name and device serial,
                    // and MANUL reads nothing more.
                    SceneCondition.SceneConditionType type = sceneCondition.getType();

                    if (type == SceneCondition.SceneConditionType.MANUL) {
                        /** 手动type **/
                    } else if (type == SceneCondition.SceneConditionType.CRON) {
                        /** 闹钟type **/
                        SceneConditionCron conditionCron = sceneCondition.getConditionCron();

                        conditionCron.getTime();

                        boolean isloop = conditionCron.isLoop();

                        conditionCron.getDayOfWeeks();
                    } else if (type == SceneCondition.SceneConditionType.TRIGGER) {
                        /** 传感器type **/
                        SceneConditionAlaram conditionAlaram = sceneCondition.getConditionAlaram();

                        String alarmName = conditionAlaram.getAlarmName();

                        String deviceSn = conditionAlaram.getDeviceSn();
                    }

                    List<SceneAction> sceneActionList = back.getSceneActionList();

                    for (SceneAction action : sceneActionList) {
                        String actionName = action.getActionName();

                        String deviceSn = action.getDeviceSn();
                    }

                    List<MessageType> messageTypes = back.getMessageType();

                    // A scene may list several notification channels; message, SMS and email are
                    // told apart by comparing the enum constants, and any other type falls through
                    // untouched.
                    for (int i = 0; i < messageTypes.size(); i++) {
                        MessageType messageType = messageTypes.get(i);

                        if (messageType == MessageType.MESSAGE) {
                            /** 通知用户登录界面**/
                        } else if (messageType == MessageType.SMS) {
                            /** 发短信**/
                        } else if (messageType == MessageType.EMAIL) {
                            /** 发邮件**/
                        }
                    }
                }

                // Assigned only after the whole walk finishes, so an exception while reading any
                // scene leaves the previous list in place. The outer instance is reached through
                // SmartSceneManager.this because plain this is the callback.
                SmartSceneManager.this.sceneList = sceneMetas;
            }

            @Override
            public void exception(ActionException ex) {
                // On failure the earlier scene list is kept and only the SDK's error message is
                // logged under this class's tag.
                SecureLog.error("SmartSceneManager", "query scene error" + ex.getErrorMessage());
            }
        });
    }
}
