/*
 * Turns scene operations (create, modify, delete, execute, list, latest execution record) into
 * requests to a device's scene plugin, and turns the replies back into result objects for the
 * caller. Each public method checks that the SDK has been initialised and a user is logged in,
 * then builds a command JSON. buildPluginRequest wraps that command as Base64 inside an envelope
 * carrying the token, family and client ids, and the target device id. The envelope goes out as a
 * GET to rest/deviceChannel through the shared RequestQueue, tagged with a service number from
 * 2001 to 2006. processResult later switches on that number to choose how to read the reply and
 * which result type to hand to the callback.
 */
package com.huawei.netopen.mobile.sdk.impl.service.smarthome;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.entity.LoginBean;
import com.huawei.netopen.common.util.Base64Util;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.RestUtil;
import com.huawei.netopen.common.util.SecurityUtils;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.common.util.Util;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.BaseService;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.network.RequestQueue;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.ControlSegment;
import com.huawei.netopen.mobile.sdk.service.smarthome.ISceneService;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ConditionAlarmParameter;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.CreateSceneResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DeleteSceneResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ExecuteSceneResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.MessageType;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ModifySceneResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.PeriodTime;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneAction;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneCondition;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneConditionAlaram;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneConditionCron;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.TriggerMeta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * scene implement
 *
 */
public class SceneService extends BaseService implements ISceneService {
    /**
     * Tag for every Logger call in this class; it holds the fully qualified class name.
     */
    private static final String logTag = SceneService.class.getName();
    
    /**
     * Rejects with -9 when init has not been called and with -10 when there is no login bean.
     * Validation errors thrown by buildSceneParams reach the callback unchanged, and JSON errors
     * become -7 with the message. Each of these paths returns before a request exists, so the
     * callback gets exactly one exception and nothing is queued. Service number 2001 sends the
     * reply to the create branch of processResult.
     */
    @Override
    public void createScene(String cameraId, SceneMeta sceneMeta, Callback<CreateSceneResult> callback) {
        // Init is checked before the login bean, so an uninitialised SDK always reports -9 even
        // when no one is logged in.
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        } else if (MobileSDKInitalCache.getInstance().getLoginBean() == null) {
            callback.exception(new ActionException("-10"));
            return;
        }
        JSONObject createSceneParams = null;
        try {
            // With isModify false no id is put in the command. The 2001 branch of processResult
            // takes the new scene id from the reply's id field instead.
            createSceneParams = buildSceneParams(cameraId, sceneMeta, "deviceManager.createScene", false);
        } catch (JSONException e) {
            Logger.error(logTag, " create Scene json err ", e);
            callback.exception(new ActionException("-7", e.getMessage()));
            return;
        } catch (ActionException e) {
            callback.exception(e);
            return;
        }
        // The whole envelope travels in the GET URL built by RestUtil.getUrl. setDeviceId ties the
        // request to the camera the scene belongs to.
        Request<CreateSceneResult> request = new Request<CreateSceneResult>();
        request.setMethod(Request.Method.GET);
        request.setCallback(callback);
        request.setServiceNumber(2001);
        request.setService(this);
        request.setDeviceId(cameraId);
        request.setUrl(RestUtil.getUrl("rest/deviceChannel", createSceneParams));
        // The request is added to the shared queue before start is called, the same order every
        // method in this class uses.
        RequestQueue requestQueue = RequestQueue.getInstance();
        requestQueue.add(request);
        requestQueue.start();
        
        Logger.info(logTag, "[Request]::rest/deviceChannel service " + request.getServiceNumber());
    }
    
    /**
     * Follows the same flow as createScene, but passes isModify true, so buildSceneParams also
     * requires a non-empty sceneId (-5 otherwise) and sends it as id. The reply is routed to the
     * 2002 branch.
     */
    @Override
    public void modifyScene(String cameraId, SceneMeta sceneMeta, Callback<ModifySceneResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        } else if (MobileSDKInitalCache.getInstance().getLoginBean() == null) {
            callback.exception(new ActionException("-10"));
            return;
        }
        JSONObject modifySceneParams = null;
        try {
            modifySceneParams = buildSceneParams(cameraId, sceneMeta, "deviceManager.modifyScene", true);
        } catch (JSONException e) {
            Logger.error(logTag, " modify Scene json err ", e);
            callback.exception(new ActionException("-7", e.getMessage()));
            return;
        } catch (ActionException e) {
            callback.exception(e);
            return;
        }
        
        Request<ModifySceneResult> request = new Request<ModifySceneResult>();
        request.setMethod(Request.Method.GET);
        request.setCallback(callback);
        request.setServiceNumber(2002);
        request.setService(this);
        request.setDeviceId(cameraId);
        request.setUrl(RestUtil.getUrl("rest/deviceChannel", modifySceneParams));
        // The scene id is stored on the request itself because the 2002 branch of processResult
        // reports this stored id back, not a value read from the reply.
        Map<Object, Object> tourInfo = new HashMap<Object, Object>();
        tourInfo.put("newSceneId", sceneMeta.getSceneId());
        request.setTourParams(tourInfo);
        RequestQueue requestQueue = RequestQueue.getInstance();
        requestQueue.add(request);
        requestQueue.start();
        Logger.info(logTag, "[Request]::rest/deviceChannel service " + request.getServiceNumber());
    }
    
    /**
     * Validation is done inline here rather than in buildSceneParams. It needs a non-null
     * sceneMeta, a non-empty cameraId and a non-empty sceneId, or the callback gets -5. Only
     * CmdType, SequenceId and id are sent, so every other SceneMeta field is ignored.
     */
    @Override
    public void deleteScene(String cameraId, SceneMeta sceneMeta, Callback<DeleteSceneResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        } else if (MobileSDKInitalCache.getInstance().getLoginBean() == null) {
            callback.exception(new ActionException("-10"));
            return;
        }
        // The null test on sceneMeta comes first so the || short-circuit stops before getSceneId
        // is called on a null object.
        if (sceneMeta == null || StringUtils.isEmpty(cameraId) || StringUtils.isEmpty(sceneMeta.getSceneId())) {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject deleteSceneControllerParams = new JSONObject();
        JSONObject delSceneParams = null;
        try {
            deleteSceneControllerParams.put("CmdType", "deviceManager.deleteScene");
            deleteSceneControllerParams.put("SequenceId", Util.createSequenceID());
            deleteSceneControllerParams.put("id", sceneMeta.getSceneId());
            // The command is wrapped with the same plugin name and RpcMethod used by every
            // operation in this class.
            delSceneParams = buildPluginRequest(cameraId, "com.huawei.smarthome.kernel.driver",
                    "SetPlug-inParameterValues", deleteSceneControllerParams);
        } catch (JSONException e) {
            Logger.error(logTag, " delete Scene json err ", e);
            callback.exception(new ActionException("-7", e.getMessage()));
            return;
        }
        Request<DeleteSceneResult> request = new Request<DeleteSceneResult>();
        request.setMethod(Request.Method.GET);
        request.setCallback(callback);
        request.setServiceNumber(2003);
        request.setService(this);
        request.setDeviceId(cameraId);
        request.setUrl(RestUtil.getUrl("rest/deviceChannel", delSceneParams));
        RequestQueue requestQueue = RequestQueue.getInstance();
        requestQueue.add(request);
        requestQueue.start();
        Logger.info(logTag, "[Request]::rest/deviceChannel service " + request.getServiceNumber());
    }
    
    /**
     * Same shape as deleteScene, with the executeScene command and service number 2004. A Status
     * of "0" in the reply yields an ExecuteSceneResult with success set.
     */
    @Override
    public void executeScene(String cameraId, SceneMeta sceneMeta, Callback<ExecuteSceneResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        } else if (MobileSDKInitalCache.getInstance().getLoginBean() == null) {
            callback.exception(new ActionException("-10"));
            return;
        }
        if (sceneMeta == null || StringUtils.isEmpty(cameraId) || StringUtils.isEmpty(sceneMeta.getSceneId())) {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject executeSceneControllerParams = new JSONObject();
        JSONObject execSceneParams = null;
        try {
            executeSceneControllerParams.put("CmdType", "deviceManager.executeScene");
            executeSceneControllerParams.put("SequenceId", Util.createSequenceID());
            executeSceneControllerParams.put("id", sceneMeta.getSceneId());
            execSceneParams = buildPluginRequest(cameraId, "com.huawei.smarthome.kernel.driver",
                    "SetPlug-inParameterValues", executeSceneControllerParams);
        } catch (JSONException e) {
            Logger.error(logTag, " execute Scene json err ", e);
            callback.exception(new ActionException("-7", e.getMessage()));
            return;
        }
        Request<ExecuteSceneResult> request = new Request<ExecuteSceneResult>();
        request.setMethod(Request.Method.GET);
        request.setCallback(callback);
        request.setServiceNumber(2004);
        request.setService(this);
        request.setDeviceId(cameraId);
        request.setUrl(RestUtil.getUrl("rest/deviceChannel", execSceneParams));
        RequestQueue requestQueue = RequestQueue.getInstance();
        requestQueue.add(request);
        requestQueue.start();
        Logger.info(logTag, "[Request]::rest/deviceChannel service " + request.getServiceNumber());
    }
    
    /**
     * Only a non-empty cameraId is required, and the command carries no scene id. The reply is
     * handed to parseSceneList through service number 2005, which builds one SceneMeta per scene
     * the device returns.
     */
    @Override
    public void getSceneList(String cameraId, Callback<List<SceneMeta>> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        } else if (MobileSDKInitalCache.getInstance().getLoginBean() == null) {
            callback.exception(new ActionException("-10"));
            return;
        }
        if (StringUtils.isEmpty(cameraId)) {
            callback.exception(new ActionException("-5"));
            return;
        }
        
        JSONObject getSceneListIobj = new JSONObject();
        JSONObject getSceneListParams = null;
        try {
            getSceneListIobj.put("SequenceId", Util.createSequenceID());
            getSceneListIobj.put("CmdType", "deviceManager.getSceneList");
            getSceneListParams = buildPluginRequest(cameraId, "com.huawei.smarthome.kernel.driver",
                    "SetPlug-inParameterValues", getSceneListIobj);
        } catch (JSONException e) {
            Logger.error(logTag, " get SceneList json err ", e);
            callback.exception(new ActionException("-7", e.getMessage()));
            
            return;
        }
        
        Request<List<SceneMeta>> request = new Request<List<SceneMeta>>();
        request.setMethod(Request.Method.GET);
        request.setCallback(callback);
        request.setServiceNumber(2005);
        request.setService(this);
        request.setDeviceId(cameraId);
        request.setUrl(RestUtil.getUrl("rest/deviceChannel", getSceneListParams));
        RequestQueue requestQueue = RequestQueue.getInstance();
        requestQueue.add(request);
        requestQueue.start();
        Logger.info(logTag, "[Request]::rest/deviceChannel service " + request.getServiceNumber());
    }
    
    /**
     * Sends a command with no parameters beyond CmdType and SequenceId. Through service number
     * 2006 the callback receives the reply's sceneList array as a raw JSONArray, with no
     * conversion.
     */
    @Override
    public void getLatestSceneExecutionRecord(String cameraId, Callback<JSONArray> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        } else if (MobileSDKInitalCache.getInstance().getLoginBean() == null) {
            callback.exception(new ActionException("-10"));
            return;
        }
        if (StringUtils.isEmpty(cameraId)) {
            callback.exception(new ActionException("-5"));
            return;
        }
        
        JSONObject getLatestSceneListIobj = new JSONObject();
        JSONObject getLatestSceneListParams = null;
        try {
            getLatestSceneListIobj.put("SequenceId", Util.createSequenceID());
            getLatestSceneListIobj.put("CmdType", "deviceManager.getLatestSceneExecutionRecord");
            getLatestSceneListParams = buildPluginRequest(cameraId, "com.huawei.smarthome.kernel.driver",
                    "SetPlug-inParameterValues", getLatestSceneListIobj);
        } catch (JSONException e) {
            Logger.error(logTag, " get SceneList json err ", e);
            callback.exception(new ActionException("-7", e.getMessage()));
            
            return;
        }
        
        Request<JSONArray> request = new Request<JSONArray>();
        request.setMethod(Request.Method.GET);
        request.setCallback(callback);
        request.setServiceNumber(2006);
        request.setService(this);
        request.setDeviceId(cameraId);
        request.setUrl(RestUtil.getUrl("rest/deviceChannel", getLatestSceneListParams));
        RequestQueue requestQueue = RequestQueue.getInstance();
        requestQueue.add(request);
        requestQueue.start();
        Logger.info(logTag, "[Request]::rest/deviceChannel service " + request.getServiceNumber());
    }
    
    /**
     * Validates a SceneMeta and converts it into the scene command shared by create and modify.
     * Any rule it breaks throws ActionException -5. Conditions become eventList entries, actions
     * become actionList entries, and messageType, triggerMode and the optional periodTime are
     * added alongside. The result is wrapped by buildPluginRequest. It writes back to sceneMeta
     * when it promotes a lone condition into the condition list.
     */
    private static JSONObject buildSceneParams(String cameraId, SceneMeta sceneMeta, String cmdType, boolean isModify)
            throws JSONException, ActionException {
        // A name is required for both create and modify. The callers pass this -5 straight to the
        // callback.
        if (StringUtils.isEmpty(cameraId) || sceneMeta == null || StringUtils.isEmpty(sceneMeta.getName())) {
            Logger.info(logTag, "");
            throw new ActionException("-5");
        }
        
        // Example: sceneCondition is set and sceneConditionList is null, so the list becomes a
        // one-element list holding that condition. A non-empty list is left as is, and the single
        // condition is then ignored.
        if (sceneMeta.getSceneCondition() != null
                && (sceneMeta.getSceneConditionList() == null || sceneMeta.getSceneConditionList().isEmpty())) {
            List<SceneCondition> list = new ArrayList<SceneCondition>(1);
            list.add(sceneMeta.getSceneCondition());
            sceneMeta.setSceneConditionList(list);
        }
        
        // support one or more trigger condition
        if (sceneMeta.getSceneConditionList() == null || sceneMeta.getSceneConditionList().isEmpty()) {
            Logger.info(logTag, "SceneConditionList is null or empty");
            throw new ActionException("-5");
        }
        JSONObject sceneControllerParams = new JSONObject();
        // Only modify sends an id, and an empty sceneId there is rejected with -5.
        if (isModify) {
            if (StringUtils.isEmpty(sceneMeta.getSceneId())) {
                throw new ActionException("-5");
            }
            sceneControllerParams.put("id", sceneMeta.getSceneId());
        }
        sceneControllerParams.put("CmdType", cmdType);
        // Here the sequence id comes from SecurityUtils.getSequenceId, while the other commands in
        // this class use Util.createSequenceID.
        sceneControllerParams.put("SequenceId", SecurityUtils.getSequenceId());
        JSONObject sceneObj = new JSONObject();
        // The name is hex-encoded, and parseSceneList applies Util.hexDecode to names it reads
        // back.
        sceneObj.put("name", Util.hexEncode(sceneMeta.getName()));
        // enable is sent as the string "true" or "false". parseSceneList compares it with "true"
        // ignoring case.
        sceneObj.put("enable", String.valueOf(sceneMeta.isEnable()));
        JSONArray eventArray = new JSONArray();
        
        // Each non-null condition becomes one event. Null entries are skipped with a log, so a
        // list holding only null still passes the emptiness check above and sends an empty
        // eventList.
        for (SceneCondition sceneCondition : sceneMeta.getSceneConditionList()) {
            if (sceneCondition == null) {
                Logger.error(logTag, "sceneCondition is null");
                continue;
            }
            JSONObject event = new JSONObject();
            if (sceneCondition.getDescription() != null) {
                event.put("description", Util.hexEncode(sceneCondition.getDescription()));
            } else {
                event.put("description", "");
            }
            // These defaults stay in place for any condition type other than CRON or TRIGGER, for
            // example MANUL. Such an event carries an empty parameter object, an empty deviceList
            // and the name "".
            JSONArray devices = new JSONArray();
            JSONObject conditionPara = new JSONObject();
            String alaramName = "";
            // A CRON condition without cron data aborts the whole build with -5, not just this
            // event.
            if (sceneCondition.getType() == SceneCondition.SceneConditionType.CRON) {
                SceneConditionCron sceneConditionCron = sceneCondition.getConditionCron();
                if (sceneConditionCron == null) {
                    throw new ActionException("-5");
                }
                conditionPara.put("time", sceneConditionCron.getTime());
                conditionPara.put("weekDays", sceneConditionCron.getWeekdaysValue());
                conditionPara.put("isLoop", sceneConditionCron.isLoop());
                // The literal TIMER in deviceList is the marker parseSceneList uses to recognise a
                // timed event when reading scenes back.
                devices.put("TIMER");
            } else if (sceneCondition.getType() == SceneCondition.SceneConditionType.TRIGGER) {
                // sceneCondition is valid only if the trigger alaram is not null
                // and the deviceSn of sceneCondition is not null.
                if (sceneCondition.getConditionAlaram() != null
                        && !StringUtils.isEmpty(sceneCondition.getConditionAlaram().getDeviceSn())) {
                    // A blank alarm name is sent as "". When the alarm or its deviceSn is missing,
                    // the event still goes out with an empty deviceList, and parseSceneList reads
                    // such an event back as MANUL.
                    alaramName = StringUtils.isEmpty(sceneCondition.getConditionAlaram().getAlarmName()) ? ""
                            : sceneCondition.getConditionAlaram().getAlarmName();
                    devices.put(sceneCondition.getConditionAlaram().getDeviceSn());
                    // if ConditionAlarmParameter is not null, use its
                    // params to fill conditionPara.
                    if (sceneCondition.getConditionAlaram().getConditionAlarmParameter() != null) {
                        ConditionAlarmParameter conditionAlarmParameter =
                                sceneCondition.getConditionAlaram().getConditionAlarmParameter();
                        conditionPara.put("operator", conditionAlarmParameter.getOperator());
                        conditionPara.put("threshold", conditionAlarmParameter.getThreshold());
                        conditionPara.put("propertyName", conditionAlarmParameter.getPropertyName());
                        // Value types map to "float", "integer" or "enum", and any other value,
                        // null included, maps to "". parseSceneList maps the three names back and
                        // leaves the type unset for anything else.
                        if (TriggerMeta.ValueType.FLOAT == conditionAlarmParameter.getValueType()) {
                            conditionPara.put("propertyType", "float");
                        } else if (TriggerMeta.ValueType.INT == conditionAlarmParameter.getValueType()) {
                            conditionPara.put("propertyType", "integer");
                        } else if (TriggerMeta.ValueType.ENUM == conditionAlarmParameter.getValueType()) {
                            conditionPara.put("propertyType", "enum");
                        } else {
                            conditionPara.put("propertyType", "");
                        }
                    }
                }
            }
            // Every event gets the same four keys whatever its type, so the device always sees
            // parameter, deviceList, name and pluginType.
            event.put("parameter", conditionPara);
            event.put("deviceList", devices);
            event.put("name", alaramName);
            // pluginType is the string "1" for TRIGGER and "0" for every other type.
            event.put("pluginType",
                    sceneCondition.getType() == SceneCondition.SceneConditionType.TRIGGER ? "1" : "0");
            eventArray.put(event);
        }
        
        sceneObj.put("eventList", eventArray);
        
        JSONArray actionArray = new JSONArray();
        if (sceneMeta.getSceneActionList() != null && !sceneMeta.getSceneActionList().isEmpty()) {
            for (SceneAction sceneAction : sceneMeta.getSceneActionList()) {
                // Unlike conditions, a null or incomplete action is not skipped: it aborts the
                // build with -5.
                if (sceneAction == null || StringUtils.isEmpty(sceneAction.getDeviceSn())
                        || StringUtils.isEmpty(sceneAction.getActionName())) {
                    throw new ActionException("-5");
                }
                JSONObject temp = new JSONObject();
                temp.put("device", sceneAction.getDeviceSn());
                temp.put("name", sceneAction.getActionName());
                // The match on Delay is case-sensitive. A Delay action gets the number 0 as
                // pluginType and a delayTime parameter, any other action gets 1 and an empty
                // parameter object. Here pluginType is a number, whereas events use a string.
                if (sceneAction.getActionName().equals("Delay")) {
                    temp.put("pluginType", 0);
                    JSONObject delayJson = new JSONObject();
                    delayJson.put("delayTime", sceneAction.getDelayTime());
                    temp.put("parameter", delayJson);
                } else {
                    temp.put("pluginType", 1);
                    temp.put("parameter", new JSONObject());
                }
                
                temp.put("description", Util.hexEncode(sceneAction.getDescription()));
                temp.put("deviceClass", sceneAction.getDeviceClass());
                actionArray.put(temp);
            }
            sceneObj.put("actionList", actionArray);
            
            /*
             * if actionList is not empty, messageType is not necessary,
             * so there is no exception when messageType is null or empty.
             */
        } else if (sceneMeta.getSceneConditionList().size() == 1) {
            if (sceneMeta.getSceneConditionList().get(0).getType() == SceneCondition.SceneConditionType.CRON
                    || sceneMeta.getSceneConditionList().get(0).getType() == SceneCondition.SceneConditionType.MANUL) {
                /* scene trigger condition is timing/manul , so actionList is requeried */
                throw new ActionException("-5");
            }
            if (sceneMeta.getMessageType() == null || sceneMeta.getMessageType().isEmpty()) {
                throw new ActionException("-5");
            }
        }
        
        // support empty list
        sceneObj.put("actionList", actionArray);
        // A missing or empty messageType list is sent as []. A null entry gives -5. Each entry is
        // sent as its toString value.
        List<MessageType> messageTypeList = sceneMeta.getMessageType();
        if (messageTypeList == null || messageTypeList.isEmpty()) {
            sceneObj.put("messageType", new JSONArray());
        } else {
            JSONArray messageTypeArray = new JSONArray();
            for (MessageType str : messageTypeList) {
                if (str == null) {
                    throw new ActionException("-5");
                }
                messageTypeArray.put(str.toString());
            }
            sceneObj.put("messageType", messageTypeArray);
        }
        
        // A null trigger mode is sent as the name of TriggerMode.Any.
        sceneObj.put("triggerMode", sceneMeta.getTriggerMode() == null ? SceneMeta.TriggerMode.Any.name() : sceneMeta
                .getTriggerMode().name());
        
        // support null periodTime
        if (sceneMeta.getPeriodTime() != null) {
            // startTime, stopTime and weekDays are copied as given. When reading back,
            // parseSceneList fills in defaults for any of them that is empty.
            JSONObject periodJson = new JSONObject();
            periodJson.put("startTime", sceneMeta.getPeriodTime().getStartTime());
            periodJson.put("stopTime", sceneMeta.getPeriodTime().getStopTime());
            periodJson.put("weekDays", sceneMeta.getPeriodTime().getWeekDays());
            sceneObj.put("periodTime", periodJson);
        }
        
        // The scene body sits under the scene key, next to id, CmdType and SequenceId.
        sceneControllerParams.put("scene", sceneObj);
        
        return buildPluginRequest(cameraId, "com.huawei.smarthome.kernel.driver",
                "SetPlug-inParameterValues", sceneControllerParams);
    }
    
    /**
     * Builds the envelope every request in this class sends. The command JSON is serialised and
     * Base64-encoded into Parameter, and MAC carries the device id given as device. The token and
     * clientId are read from BaseSharedPreferences at call time.
     */
    private static JSONObject buildPluginRequest(String device, String pluginName, String rpcMethod,
            JSONObject generalParams) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("token", BaseSharedPreferences.getString("token"));
        // familyID is added only when a login bean exists. A device with no family id gets "", so
        // the key is present whenever someone is logged in.
        LoginBean loginBean = MobileSDKInitalCache.getInstance().getLoginBean();
        if (loginBean != null) {
            String familyId = loginBean.getFamilyIdByDeviceId(device);
            if (!StringUtils.isEmpty(familyId)) {
                params.put("familyID", familyId);
            } else {
                params.put("familyID", "");
            }
        }
        params.put("clientId", BaseSharedPreferences.getString("clientId"));
        params.put("RpcMethod", rpcMethod);
        params.put("Plugin_Name", pluginName);
        params.put("Parameter", Base64Util.encode(generalParams.toString()));
        params.put("MAC", device);
        return params;
    }
    
    /**
     * Routes a reply by the service number set when the request was built. Numbers 2001 to 2004
     * read Status and treat "0" as success, handing any other status to handleFailure with
     * FailReason. Service 2005 goes to parseSceneList. Service 2006 reads Status but reports
     * errors with errCode and error_Desc instead. Any other number falls to default, and no
     * callback is made.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void processResult(Request request, JSONObject returnParameter, Callback callback) {
        Logger.info(logTag, "[returnParameter]::" + returnParameter.toString());
        Callback<Object> realCallback = (Callback<Object>) callback;
        
        switch (request.getServiceNumber()) {
            case 2001:
                // opResult is declared in this case and reused by the 2003 and 2004 cases, which
                // share the switch's scope.
                String opResult = JsonUtil.getParameter(returnParameter, "Status");
                CreateSceneResult createSceneResult = new CreateSceneResult();
                if ("0".equals(opResult)) {
                    createSceneResult.setSuccess(true);
                    // The new scene id comes from the reply's id field.
                    createSceneResult.setSceneId(JsonUtil.getParameter(returnParameter, "id"));
                    realCallback.handle(createSceneResult);
                } else {
                    String reason = JsonUtil.getParameter(returnParameter, "FailReason");
                    handleFailure(reason, realCallback);
                }
                return;
            case 2002:
                if ("0".equals(JsonUtil.getParameter(returnParameter, "Status"))) {
                    ModifySceneResult modifySceneResult = new ModifySceneResult();
                    // The id reported on success is the one stored by modifyScene under
                    // newSceneId.
                    Map<Object, Object> tmp = request.getTourParams();
                    String sceneId = (String) tmp.get("newSceneId");
                    modifySceneResult.setSuccess(true);
                    modifySceneResult.setSceneId(sceneId);
                    realCallback.handle(modifySceneResult);
                } else {
                    String reason = JsonUtil.getParameter(returnParameter, "FailReason");
                    handleFailure(reason, realCallback);
                }
                return;
            case 2003:
                opResult = JsonUtil.getParameter(returnParameter, "Status");
                DeleteSceneResult deleteResult = new DeleteSceneResult();
                if ("0".equals(opResult)) {
                    deleteResult.setSuccess(true);
                    realCallback.handle(deleteResult);
                } else {
                    String reason = JsonUtil.getParameter(returnParameter, "FailReason");
                    handleFailure(reason, realCallback);
                }
                return;
            case 2004:
                opResult = JsonUtil.getParameter(returnParameter, "Status");
                ExecuteSceneResult executeSceneResult = new ExecuteSceneResult();
                if ("0".equals(opResult)) {
                    executeSceneResult.setSuccess(true);
                    realCallback.handle(executeSceneResult);
                } else {
                    String reason = JsonUtil.getParameter(returnParameter, "FailReason");
                    handleFailure(reason, realCallback);
                }
                return;
            case 2005:
                // Status is not checked for the list, and parseSceneList reads sceneList directly.
                parseSceneList(returnParameter, (Callback<List<SceneMeta>>) callback);
                return;
            case 2006:
                if ("0".equals(JsonUtil.getParameter(returnParameter, "Status"))) {
                    JSONArray latestSceneExecutionRecordList = JsonUtil.getArrayParameter(returnParameter, "sceneList");
                    realCallback.handle(latestSceneExecutionRecordList);
                } else {
                    // Failure here passes the device's own errCode to the callback, whereas the
                    // other cases use -1.
                    String errCode = JsonUtil.getParameter(returnParameter, "errCode");
                    String errDesc = JsonUtil.getParameter(returnParameter, "error_Desc");
                    realCallback.exception(new ActionException(errCode, errDesc));
                }
                return;
            default:
                break;
        }
    }
    
    /**
     * Always reports code -1. The reason is attached only when it is non-empty, so an empty
     * FailReason gives a plain -1.
     */
    private static void handleFailure(String reason, Callback<?> realCallback) {
        if (StringUtils.isEmpty(reason)) {
            realCallback.exception(new ActionException("-1"));
        } else {
            realCallback.exception(new ActionException("-1", reason));
        }
    }
    
    /**
     * Converts each sceneList entry into a SceneMeta, reversing buildSceneParams: hex-decoded
     * texts, conditions classified from deviceList, actions, message types, a defaulted period and
     * a trigger mode. It calls handle once, after every entry has been converted.
     */
    private static void parseSceneList(JSONObject returnParameter, Callback<List<SceneMeta>> realCallback) {
        Logger.info(logTag, "callbackGetSceneList= " + returnParameter.toString());
        JSONArray sceneArray = JsonUtil.getArrayParameter(returnParameter, "sceneList");
        JSONObject sceneObj = null;
        // Cron weekday numbers are used as indexes into this array, so 0 picks the first
        // DAY_OF_WEEK constant and 6 the seventh.
        ControlSegment.DAY_OF_WEEK[] weeks = ControlSegment.DAY_OF_WEEK.values();
        List<SceneMeta> list = new ArrayList<SceneMeta>();
        SceneMeta sceneMeta = null;
        for (int i = 0; i < sceneArray.length(); i++) {
            sceneObj = sceneArray.optJSONObject(i);
            String sceneName = JsonUtil.getParameter(sceneObj, "name");
            String sceneId = JsonUtil.getParameter(sceneObj, "id");
            sceneMeta = new SceneMeta();
            sceneMeta.setName(Util.hexDecode(sceneName));
            sceneMeta.setSceneId(sceneId);
            String sceneType = JsonUtil.getParameter(sceneObj, "type");
            sceneMeta.setSceneType(sceneType);
            String isEnable = JsonUtil.getParameter(sceneObj, "enable");
            // Any casing of "true" means enabled, and every other value means disabled.
            sceneMeta.setEnable(isEnable.equalsIgnoreCase("true") ? true : false);
            List<SceneCondition> conditionList = new ArrayList<SceneCondition>();
            JSONArray eventArray = JsonUtil.getArrayParameter(sceneObj, "eventList");
            if (eventArray.length() == 0) {
                Logger.debug(logTag, "eventArray is empty");
            } else {
                for (int j = 0; j < eventArray.length(); j++) {
                    SceneCondition sceneCondition = new SceneCondition();
                    JSONObject eventObj = eventArray.optJSONObject(j);
                    JSONArray deviceArray = JsonUtil.getArrayParameter(eventObj, "deviceList");
                    JSONObject parameterObj = JsonUtil.getJobParam(eventObj, "parameter");
                    
                    String description = JsonUtil.getParameter(eventObj, "description");
                    sceneCondition.setDescription(Util.hexDecode(description));
                    
                    // Only the first device decides the type: an empty list gives MANUL, a first
                    // entry of TIMER gives CRON, and anything else gives TRIGGER.
                    if (deviceArray.length() == 0) {
                        sceneCondition.setType(SceneCondition.SceneConditionType.MANUL);
                    } else {
                        if ("TIMER".equals(deviceArray.optString(0, ""))) {
                            sceneCondition.setType(SceneCondition.SceneConditionType.CRON);
                            SceneConditionCron conditionCron = new SceneConditionCron();
                            conditionCron.setLoop(JsonUtil.getParameter(parameterObj, "isLoop").equalsIgnoreCase("true") ? true
                                    : false);
                            conditionCron.setTime(JsonUtil.getParameter(parameterObj, "time"));
                            String temp = JsonUtil.getParameter(parameterObj, "weekDays");
                            // Example: "1,3,9,1" keeps weeks[1] and weeks[3]. The 9 is dropped by
                            // the range check and the repeated 1 collapses in the set.
                            String[] weekDayValues = temp.split(",");
                            Set<ControlSegment.DAY_OF_WEEK> weeksSet = new HashSet<ControlSegment.DAY_OF_WEEK>();
                            for (String weekDayValue : weekDayValues) {
                                int index = Util.stringToInt(weekDayValue);
                                // Any value outside 0 to 6 is skipped rather than used to index
                                // weeks, which has seven entries here.
                                if (index < 0 || index > 6) {
                                    continue;
                                }
                                weeksSet.add(weeks[index]);
                            }
                            conditionCron.setDayOfWeeks(weeksSet);
                            sceneCondition.setConditionCron(conditionCron);
                        } else {
                            sceneCondition.setType(SceneCondition.SceneConditionType.TRIGGER);
                            
                            SceneConditionAlaram alaram = new SceneConditionAlaram();
                            // The alarm name comes from the event's name and the device from the
                            // first deviceList entry.
                            String val = JsonUtil.getParameter(eventObj, "name");
                            alaram.setAlarmName(val);
                            val = deviceArray.optString(0, "");
                            alaram.setDeviceSn(val);
                            // The trigger type defaults to ALARM and becomes PROPERTY only when
                            // the parameter has a non-empty propertyName.
                            alaram.setTriggerType(TriggerMeta.TriggerType.ALARM);
                            String propertyName = JsonUtil.getParameter(parameterObj, "propertyName");
                            if (!StringUtils.isEmpty(propertyName)) {
                                alaram.setTriggerType(TriggerMeta.TriggerType.PROPERTY);
                                ConditionAlarmParameter conditionAlarmParameter = new ConditionAlarmParameter();
                                conditionAlarmParameter.setOperator(JsonUtil.getParameter(parameterObj, "operator"));
                                conditionAlarmParameter.setPropertyName(JsonUtil
                                        .getParameter(parameterObj, "propertyName"));
                                conditionAlarmParameter.setThreshold(JsonUtil.getParameter(parameterObj, "threshold"));
                                // The comparison ignores case. An unrecognised propertyType leaves
                                // the value type unset.
                                String type = JsonUtil.getParameter(parameterObj, "propertyType");
                                if ("float".equalsIgnoreCase(type)) {
                                    conditionAlarmParameter.setValueType(TriggerMeta.ValueType.FLOAT);
                                } else if ("integer".equalsIgnoreCase(type)) {
                                    conditionAlarmParameter.setValueType(TriggerMeta.ValueType.INT);
                                } else if ("enum".equalsIgnoreCase(type)) {
                                    conditionAlarmParameter.setValueType(TriggerMeta.ValueType.ENUM);
                                }
                                alaram.setConditionAlarmParameter(conditionAlarmParameter);
                            }
                            sceneCondition.setConditionAlaram(alaram);
                        }
                    }
                    conditionList.add(sceneCondition);
                }
            }
            
            // The single-condition field is the first parsed condition, or a new empty
            // SceneCondition when the scene has no events, so it is never left null.
            if (conditionList.isEmpty()) {
                // empty condition
                sceneMeta.setSceneCondition(new SceneCondition());
            } else {
                // the first scene condition is also set as the single
                // attribute SceneCondition.
                sceneMeta.setSceneCondition(conditionList.get(0));
            }
            
            sceneMeta.setSceneConditionList(conditionList);
            
            List<SceneAction> actionList = new ArrayList<SceneAction>();
            JSONArray actionArray = JsonUtil.getArrayParameter(sceneObj, "actionList");
            for (int n = 0; n < actionArray.length(); n++) {
                JSONObject actionObj = actionArray.optJSONObject(n);
                SceneAction action = new SceneAction();
                action.setActionName(JsonUtil.getParameter(actionObj, "name"));
                action.setDeviceSn(JsonUtil.getParameter(actionObj, "device"));
                action.setDeviceClass(JsonUtil.getParameter(actionObj, "deviceClass"));
                // The description is hex-decoded. If getString throws, the value from
                // JsonUtil.getParameter is stored undecoded.
                if (actionObj.has("description")) {
                    try {
                        action.setDescription(Util.hexDecode(actionObj.getString("description")));
                    } catch (JSONException e) {
                        Logger.error(logTag, "scren description has err", e);
                        action.setDescription(JsonUtil.getParameter(actionObj, "description"));
                    }
                }
                
                // As on the sending side, only an action named exactly Delay has its delayTime
                // read from the parameter object, parsed as an int.
                if (action.getActionName().equals("Delay")) {
                    JSONObject obj = actionObj.optJSONObject("parameter");
                    if (obj.has("delayTime")) {
                        action.setDelayTime(Integer.parseInt(JsonUtil.getParameter(obj, "delayTime")));
                    }
                }
                
                actionList.add(action);
            }
            
            sceneMeta.setSceneActionList(actionList);
            
            // Each message type string is converted through MessageType.createMessageType. The
            // list is stored on the scene near the end of the loop.
            List<MessageType> messageList = new ArrayList<MessageType>();
            JSONArray messageArray = JsonUtil.getArrayParameter(sceneObj, "messageType");
            for (int l = 0; l < messageArray.length(); l++) {
                messageList.add(MessageType.createMessageType(messageArray.optString(l)));
            }
            
            // Each period field that comes back empty gets a default. Example: no periodTime at
            // all gives start 00:00, stop 00:00 and weekDays "0,1,2,3,4,5,6".
            JSONObject periodObj = JsonUtil.getJobParam(sceneObj, "periodTime");
            PeriodTime period = new PeriodTime();
            String temp = JsonUtil.getParameter(periodObj, "startTime");
            if (StringUtils.isEmpty(temp)) {
                temp = "00:00";
            }
            period.setStartTime(temp);
            
            temp = JsonUtil.getParameter(periodObj, "stopTime");
            if (StringUtils.isEmpty(temp)) {
                temp = "00:00";
            }
            period.setStopTime(temp);
            
            temp = JsonUtil.getParameter(periodObj, "weekDays");
            if (StringUtils.isEmpty(temp)) {
                temp = "0,1,2,3,4,5,6";
            }
            period.setWeekDays(temp);
            sceneMeta.setPeriodTime(period);
            
            String triggerMode = JsonUtil.getParameter(sceneObj, "triggerMode");
            // Only the exact string All selects TriggerMode.All. Example: "all" or an empty value
            // both give Any.
            sceneMeta.setTriggerMode(StringUtils.isEmpty(triggerMode) || !triggerMode.equals("All")
                    ? SceneMeta.TriggerMode.Any : SceneMeta.TriggerMode.All);
            
            sceneMeta.setMessageType(messageList);
            
            list.add(sceneMeta);
        }
        // The callback gets one list holding a SceneMeta for every sceneList entry, in reply
        // order.
        realCallback.handle(list);
    }
}
