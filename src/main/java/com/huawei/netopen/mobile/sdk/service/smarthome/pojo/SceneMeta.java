/*
 * Describes a whole scene: id, name, enabled flag, a single condition, lists of conditions,
 * actions and message types, a scene type string, a trigger mode and a PeriodTime, all carried
 * across Android Parcels. writeToParcel and CREATOR walk the fields in one shared order, with
 * nested objects going through writeValue or writeList. The two list setters copy their input into
 * a fresh ArrayList and turn null into an empty list. After either setter runs, that list field is
 * never null and does not share storage with the caller's list.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SceneMeta implements Parcelable {

    public static final Creator<SceneMeta> CREATOR = new Creator<SceneMeta>() {
        @Override
        public SceneMeta createFromParcel(Parcel in) {
            SceneMeta meta = new SceneMeta();
            meta.setSceneId(in.readString());
            meta.setName(in.readString());
            // One byte per flag: nonzero reads as true.
            meta.setEnable(in.readByte() != 0);
            meta.setSceneCondition((SceneCondition) in.readValue(SceneCondition.class.getClassLoader()));
            // readArrayList returns null when the writer stored a null list; the setter then
            // replaces it with an empty list.
            meta.setSceneConditionList(in.readArrayList(SceneCondition.class.getClassLoader()));
            meta.setSceneActionList(in.readArrayList(SceneCondition.class.getClassLoader()));
            // Unlike the two lists above, messageType has no copying setter, so a null list
            // written here comes back as null.
            meta.setMessageType(in.readArrayList(MessageType.class.getClassLoader()));
            meta.setSceneType(in.readString());
            // Ordinal index into TriggerMode.values(): 0 is All, 1 is Any.
            meta.setTriggerMode(TriggerMode.values()[in.readInt()]);
            meta.setPeriodTime((PeriodTime) in.readValue(PeriodTime.class.getClassLoader()));
            return meta;
        }

        @Override
        public SceneMeta[] newArray(int size) {
            return new SceneMeta[size];
        }
    };

    private String sceneId;

    private String name;

    private boolean enable;

    private SceneCondition sceneCondition;

    private List<SceneCondition> sceneConditionList;

    private List<SceneAction> sceneActionList;

    private List<MessageType> messageType;

    private String sceneType;
    
    private PeriodTime periodTime;

    /**
     * Defaults to Any; writeToParcel reads its ordinal, so it must not be set to null before
     * parceling.
     */
    private TriggerMode triggerMode = TriggerMode.Any;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sceneId);
        dest.writeString(this.name);
        dest.writeByte((byte) (this.enable ? 1 : 0));
        dest.writeValue(this.sceneCondition);
        dest.writeList(this.sceneConditionList);
        dest.writeList(this.sceneActionList);
        dest.writeList(this.messageType);
        dest.writeString(this.sceneType);
        dest.writeInt(this.triggerMode.ordinal());
        dest.writeValue(this.periodTime);
    }

    public SceneCondition getSceneCondition() {
        return sceneCondition;
    }

    public void setSceneCondition(SceneCondition sceneCondition) {
        this.sceneCondition = sceneCondition;
    }

    public List<SceneAction> getSceneActionList() {
        return sceneActionList;
    }

    /**
     * The getter returns this internal copy, so edits made through getSceneActionList change the
     * scene, while later edits to the argument do not.
     */
    public void setSceneActionList(List<SceneAction> sceneActionList) {
        // 这里new一个新的list
        List<SceneAction> sceneActionListTemp = new ArrayList<>();
        if (sceneActionList != null) {
            sceneActionListTemp.addAll(sceneActionList);
        }
        this.sceneActionList = sceneActionListTemp;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<MessageType> getMessageType() {
        return messageType;
    }

    public void setMessageType(List<MessageType> messageType) {
        this.messageType = messageType;
    }

    public String getSceneType() {
        return sceneType;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    public List<SceneCondition> getSceneConditionList() {
        return sceneConditionList;
    }

    /**
     * Same copying rule as setSceneActionList, applied to conditions.
     */
    public void setSceneConditionList(List<SceneCondition> sceneConditionList) {
        // 这里new一个新的list
        List<SceneCondition> sceneConditionListTemp = new ArrayList<>();
        if (sceneConditionList != null) {
            sceneConditionListTemp.addAll(sceneConditionList);
        }
        this.sceneConditionList = sceneConditionListTemp;
    }

    public TriggerMode getTriggerMode() {
        return triggerMode;
    }

    public void setTriggerMode(TriggerMode triggerMode) {
        this.triggerMode = triggerMode;
    }

    public PeriodTime getPeriodTime() {
        return periodTime;
    }

    public void setPeriodTime(PeriodTime periodTime) {
        this.periodTime = periodTime;
    }

    /**
     * Order fixes the parceled ordinal; reordering would swap All and Any for values read back.
     */
    public enum TriggerMode {
        All, Any
    }
}
