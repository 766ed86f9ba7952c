/*
 * Holds one smart scene as an editable model. It has the scene's id, name, icon, type and
 * description, enable and default flags, a list of SmartSceneEvent trigger conditions, a list of
 * SmartSceneEvent execution actions, and the subscribed message types. getSceneConditions and
 * getSceneActions unwrap each event into the SDK's SceneCondition or SceneAction objects, which is
 * the form the scene calls take. The object can be passed between Android components as a
 * Parcelable, and writeToParcel and the Parcel constructor must handle the fields in the same
 * order. Three other constructors start from empty lists, from a name with both event lists, or
 * from a full set of values.
 */
package com.fenvato.smarthome.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.MessageType;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneAction;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * 新版智能场景相关信息实体类
 */

public class NewSceneInfo implements Parcelable {
    /**
     * These defaults apply to every constructor except the Parcel one, which overwrites all three
     * flags from the stream; enable starts true, so a newly built scene is enabled unless told
     * otherwise.
     */
    private boolean defaultOrNot = false;
    private boolean emptyDefaultFlag = false;
    private boolean enable = true;
    private List<String> messageType;
    private String sceneId;
    private String sceneName;
    private int sceneIcon;
    private String sceneDescription;
    private String sceneType;
    private List<SmartSceneEvent> executeActionList;
    private List<SmartSceneEvent> startConditionList;
    private List<MessageType> messageTypeList;

    @Override
    public String toString() {
        return "NewSceneInfo{" +
                "defaultOrNot=" + defaultOrNot +
                ", emptyDefaultFlag=" + emptyDefaultFlag +
                ", enable=" + enable +
                ", messageType=" + messageType +
                ", sceneId='" + sceneId + '\'' +
                ", sceneName='" + sceneName + '\'' +
                ", sceneIcon=" + sceneIcon +
                ", sceneDescription='" + sceneDescription + '\'' +
                ", sceneType='" + sceneType + '\'' +
                ", executeActionList=" + executeActionList +
                ", startConditionList=" + startConditionList +
                ", messageTypeList=" + messageTypeList +
                '}';
    }

    /**
     * Leaves sceneId null and the flags at their defaults. Both event lists are kept as the same
     * references the caller passed, so later changes to them show here. messageTypeList starts
     * empty.
     */
    public NewSceneInfo(String sceneName, List<SmartSceneEvent> startConditionList,
                        List<SmartSceneEvent> executeActionList) {
        this.sceneName = sceneName;
        this.startConditionList = startConditionList;
        this.executeActionList = executeActionList;
        messageTypeList = new ArrayList<>();
    }

    /**
     * Stores every list reference as given, so a null messageTypeList stays null here, unlike in
     * the other constructors.
     */
    public NewSceneInfo(String sceneId, String sceneName, List<SmartSceneEvent> startConditionList,
                        List<SmartSceneEvent> executeActionList, boolean enable, List<MessageType> messageTypeList) {
        this.enable = enable;
        this.sceneId = sceneId;
        this.sceneName = sceneName;
        this.startConditionList = startConditionList;
        this.executeActionList = executeActionList;
        this.messageTypeList = messageTypeList;
    }

    /**
     * Starts with three empty lists so conditions, actions and message types can be added straight
     * away without null checks.
     */
    public NewSceneInfo() {
        messageTypeList = new ArrayList<>();
        startConditionList = new ArrayList<>();
        executeActionList = new ArrayList<>();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later read. Both event lists are rebuilt through SmartSceneEvent.CREATOR,
     * and createTypedArrayList returns null when a null list was written.
     */
    protected NewSceneInfo(Parcel in) {
        this.defaultOrNot = in.readByte() != 0;
        this.emptyDefaultFlag = in.readByte() != 0;
        this.enable = in.readByte() != 0;
        this.messageType = in.createStringArrayList();
        this.sceneId = in.readString();
        this.sceneName = in.readString();
        this.sceneIcon = in.readInt();
        this.sceneDescription = in.readString();
        this.sceneType = in.readString();
        this.executeActionList = in.createTypedArrayList(SmartSceneEvent.CREATOR);
        this.startConditionList = in.createTypedArrayList(SmartSceneEvent.CREATOR);
        // readList appends into an existing list, so a fresh one has to exist first; the
        // MessageType class loader lets the stored values be resolved.
        this.messageTypeList = new ArrayList<>();
        in.readList(messageTypeList, MessageType.class.getClassLoader());
    }

    public static final Creator<NewSceneInfo> CREATOR = new Creator<NewSceneInfo>() {
        @Override
        public NewSceneInfo createFromParcel(Parcel in) {
            return new NewSceneInfo(in);
        }

        @Override
        public NewSceneInfo[] newArray(int size) {
            return new NewSceneInfo[size];
        }
    };

    public List<SmartSceneEvent> getExecuteActionList() {
        return executeActionList;
    }

    /**
     * Builds a new list on each call, with one SceneAction per execute event in the same order. A
     * null action list gives an empty result, and an event with no action set adds a null entry.
     */
    public List<SceneAction> getSceneActions() {
        List<SceneAction> sceneActions = new ArrayList<>();
        if (executeActionList != null) {
            for (SmartSceneEvent event : executeActionList) {
                sceneActions.add(event.getSceneAction());
            }
        }
        return sceneActions;
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public String getSceneDescription() {
        return sceneDescription;
    }

    public List<SmartSceneEvent> getStartConditionList() {
        return startConditionList;
    }

    /**
     * Works like getSceneActions but for the start conditions: a new list on each call, an empty
     * one when startConditionList is null.
     */
    public List<SceneCondition> getSceneConditions() {
        List<SceneCondition> sceneConditions = new ArrayList<>();
        if (startConditionList != null) {
            for (SmartSceneEvent event : startConditionList) {
                sceneConditions.add(event.getSceneCondition());
            }
        }
        return sceneConditions;
    }

    public boolean isDefaultOrNot() {
        return defaultOrNot;
    }

    public boolean isEmptyDefaultFlag() {
        return emptyDefaultFlag;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setDefaultOrNot(boolean defaultOrNot) {
        this.defaultOrNot = defaultOrNot;
    }

    public void setEmptyDefaultFlag(boolean emptyDefaultFlag) {
        this.emptyDefaultFlag = emptyDefaultFlag;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setExecuteActionList(List<SmartSceneEvent> executeActionList) {
        this.executeActionList = executeActionList;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    public void setStartConditionList(List<SmartSceneEvent> startConditionList) {
        this.startConditionList = startConditionList;
    }

    public List<MessageType> getMessageTypeList() {
        return messageTypeList;
    }

    public void setMessageTypeList(List<MessageType> messageTypeList) {
        this.messageTypeList = messageTypeList;
    }

    public int getSceneIcon() {
        return sceneIcon;
    }

    public void setSceneIcon(int sceneIcon) {
        this.sceneIcon = sceneIcon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean goes out as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte((byte) (defaultOrNot ? 1 : 0));
        dest.writeByte((byte) (emptyDefaultFlag ? 1 : 0));
        dest.writeByte((byte) (enable ? 1 : 0));
        dest.writeStringList(messageType);
        dest.writeString(sceneId);
        dest.writeString(sceneName);
        dest.writeInt(sceneIcon);
        dest.writeString(sceneDescription);
        dest.writeString(sceneType);
        // Typed lists carry only the elements' own data, so the reader must supply
        // SmartSceneEvent.CREATOR. writeList, used last, stores each value's type with it so
        // readList can restore it.
        dest.writeTypedList(executeActionList);
        dest.writeTypedList(startConditionList);
        dest.writeList(messageTypeList);
    }
}
