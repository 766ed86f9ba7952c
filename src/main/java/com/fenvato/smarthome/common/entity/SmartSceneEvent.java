/*
 * Represents one item inside a scene, either a trigger condition or an action to execute. It holds
 * the device it refers to, the operator and threshold of a comparison, and display data such as
 * icon path, image resource and description. It also holds the SDK's trigger, action and alarm
 * metadata and the SceneCondition or SceneAction built from them. NewSceneInfo collects the
 * SceneCondition and SceneAction of its events when a scene is handed on. The class is Parcelable:
 * writeToParcel and the Parcel constructor must list the eighteen fields in the same order, and
 * the message type is sent as an enum ordinal.
 */
package com.fenvato.smarthome.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ActionMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.AlarmMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.MessageType;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneAction;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneCondition;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.TriggerMeta;

/**
 * 场景事件实体类
 */
public class SmartSceneEvent implements Parcelable {
    //是否被选中，默认为未选中
    private boolean selected;
    //是否执行，默认为否
    private boolean execute;
    /** 属性类型 */
    private String propertyType;
    /**操作符*/
    private String operator;
    /**阈值*/
    private String threshold;
    /**设备名称*/
    private String deviceName;
    /**设备SN*/
    private String deviceSN;
    //错误码
    private String errorCode;
    //设备图标路径
    private String iconPath;
    //图片资源编码
    private int imageResId;
    //描述
    private String description;
    /**
     * Metadata for the action side; like the alarm and trigger metadata it is written and read as
     * a nested Parcelable.
     */
    private ActionMeta actionMeta;
    //告警详细信息
    private AlarmMeta alarmMeta;
    //触发条件
    private TriggerMeta triggerMeta;
    /**场景名称*/
    private String sceneName;
    /**场景触发条件*/
    private SceneCondition sceneCondition;
    /**场景执行动作*/
    private SceneAction sceneAction;
    /**订阅消息类型*/
    private MessageType messageType;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns the declared name of the trigger's value-type constant. setTriggerMeta must have
     * been called first, because triggerMeta is used here without a null check.
     */
    public String getTriggerValueType() {
        return triggerMeta.getValueType().name();
    }

    public void setPropertyType(String propertyType) {
        this.propertyType = propertyType;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getThreshold() {
        return threshold;
    }

    public void setThreshold(String threshold) {
        this.threshold = threshold;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ActionMeta getActionMeta() {
        return actionMeta;
    }

    public void setActionMeta(ActionMeta actionMeta) {
        this.actionMeta = actionMeta;
    }

    public TriggerMeta getTriggerMeta() {
        return triggerMeta;
    }

    public void setTriggerMeta(TriggerMeta triggerMeta) {
        this.triggerMeta = triggerMeta;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public SceneCondition getSceneCondition() {
        return sceneCondition;
    }

    public void setSceneCondition(SceneCondition sceneCondition) {
        this.sceneCondition = sceneCondition;
    }

    public SceneAction getSceneAction() {
        return sceneAction;
    }

    public void setSceneAction(SceneAction sceneAction) {
        this.sceneAction = sceneAction;
    }

    public void setExecute(boolean execute) {
        this.execute = execute;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Leaves both flags false and every reference null; the setters fill in whatever a condition
     * or an action needs.
     */
    public SmartSceneEvent() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean goes out as one byte, 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (execute ? 1 : 0));
        dest.writeString(propertyType);
        dest.writeString(operator);
        dest.writeString(threshold);
        dest.writeString(deviceName);
        dest.writeString(deviceSN);
        dest.writeString(errorCode);
        dest.writeString(iconPath);
        dest.writeInt(imageResId);
        dest.writeString(description);
        // Each nested object is written with its class name, so a null value is allowed and is
        // read back as null.
        dest.writeParcelable(actionMeta, flags);
        dest.writeParcelable(alarmMeta, flags);
        dest.writeParcelable(triggerMeta, flags);
        dest.writeString(sceneName);
        dest.writeParcelable(sceneCondition, flags);
        dest.writeParcelable(sceneAction, flags);
        // The enum is sent as its ordinal, with -1 standing for null. The reader indexes
        // MessageType.values() with it, so writer and reader must share the same constant order;
        // reordering the enum would map written values to other constants.
        dest.writeInt(messageType == null ? -1 : messageType.ordinal());
    }

    /**
     * Reads the eighteen fields in exactly the order writeToParcel writes them; a change to one
     * side must be made to the other, or every later field is misread.
     */
    protected SmartSceneEvent(Parcel in) {
        this.selected = in.readByte() != 0;
        this.execute = in.readByte() != 0;
        this.propertyType = in.readString();
        this.operator = in.readString();
        this.threshold = in.readString();
        this.deviceName = in.readString();
        this.deviceSN = in.readString();
        this.errorCode = in.readString();
        this.iconPath = in.readString();
        this.imageResId = in.readInt();
        this.description = in.readString();
        this.actionMeta = in.readParcelable(ActionMeta.class.getClassLoader());
        this.alarmMeta = in.readParcelable(AlarmMeta.class.getClassLoader());
        this.triggerMeta = in.readParcelable(TriggerMeta.class.getClassLoader());
        this.sceneName = in.readString();
        this.sceneCondition = in.readParcelable(SceneCondition.class.getClassLoader());
        this.sceneAction = in.readParcelable(SceneAction.class.getClassLoader());
        // For example, a written 2 becomes MessageType.values()[2], the third constant, while a
        // written -1 restores null.
        int tmpMessageType = in.readInt();
        this.messageType = tmpMessageType == -1 ? null : MessageType.values()[tmpMessageType];
    }

    public static final Creator<SmartSceneEvent> CREATOR = new Creator<SmartSceneEvent>() {
        @Override
        public SmartSceneEvent createFromParcel(Parcel in) {
            return new SmartSceneEvent(in);
        }

        @Override
        public SmartSceneEvent[] newArray(int size) {
            return new SmartSceneEvent[size];
        }
    };

    /**
     * Lists all eighteen fields; nested objects and the enum appear through their own toString.
     */
    @Override
    public String toString() {
        return "SmartSceneEvent{" +
                "selected=" + selected +
                ", execute=" + execute +
                ", propertyType='" + propertyType + '\'' +
                ", operator='" + operator + '\'' +
                ", threshold='" + threshold + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceSN='" + deviceSN + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", iconPath='" + iconPath + '\'' +
                ", imageResId=" + imageResId +
                ", description='" + description + '\'' +
                ", actionMeta=" + actionMeta +
                ", alarmMeta=" + alarmMeta +
                ", triggerMeta=" + triggerMeta +
                ", sceneName='" + sceneName + '\'' +
                ", sceneCondition=" + sceneCondition +
                ", sceneAction=" + sceneAction +
                ", messageType=" + messageType +
                '}';
    }
}
