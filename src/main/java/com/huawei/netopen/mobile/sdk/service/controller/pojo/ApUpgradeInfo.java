/*
 * Holds an AP's upgrade details: the target and current versions, a description, a needUpgrade
 * flag, the AP MAC and the upgrade task state. It can be built from JSON or moved through a
 * Parcel. The JSON constructor reads each field through JsonUtil.getParameter. The parcel
 * constructor and writeToParcel share one fixed field order, and CREATOR builds instances through
 * that constructor.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.JsonUtil;

import org.json.JSONObject;

public class ApUpgradeInfo implements Parcelable
{
    /**
     * 目标版本号
     */
    private String targetVersion;
    
    /**
     * 当前版本号
     */
    private String currentVersion;
    
    /**
     * 更新说明
     */
    private String upgradeDesc;
    
    private boolean needUpgrade;
    
    private String apMac;

    /**
     * Null when the JSON "upgradeState" matches no constant.
     */
    private ApUpgradeTaskState apUpgradeTaskState;

    /**
     * Used when the fields are filled through the setters.
     */
    public ApUpgradeInfo () {}

    public ApUpgradeInfo (JSONObject jsonObject) {
        targetVersion = JsonUtil.getParameter(jsonObject, "targetVersion");
        currentVersion = JsonUtil.getParameter(jsonObject, "currentVersion");
        upgradeDesc = JsonUtil.getParameter(jsonObject, "upgradeDesc");
        apMac = JsonUtil.getParameter(jsonObject, "apMac");
        // Only the text "TRUE", in any case, sets the flag. For example, "true" gives true, and
        // "1", "yes" or a missing value give false.
        needUpgrade = "TRUE".equalsIgnoreCase(JsonUtil.getParameter(jsonObject, "isNeedUpgrade"));
        for(ApUpgradeTaskState apUpgradeTaskState : ApUpgradeTaskState.values()) {
            // The state is matched case-sensitively against the enum constant names, so a
            // lowercase value leaves the state null.
            if(apUpgradeTaskState.name().equals(JsonUtil.getParameter(jsonObject, "upgradeState"))){
                this.apUpgradeTaskState = apUpgradeTaskState;
                break;
            }
        }
    }

    /**
     * Reads in the order writeToParcel writes: three strings, the needUpgrade byte, apMac, then the task state.
     */
    protected ApUpgradeInfo(Parcel in) {
        targetVersion = in.readString();
        currentVersion = in.readString();
        upgradeDesc = in.readString();
        needUpgrade = in.readByte() != 0;
        apMac = in.readString();
        apUpgradeTaskState = (ApUpgradeTaskState) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(targetVersion);
        dest.writeString(currentVersion);
        dest.writeString(upgradeDesc);
        dest.writeByte((byte) (needUpgrade ? 1 : 0));
        dest.writeString(apMac);
        // The enum is written as a Serializable and read back with readSerializable, so a null
        // state also comes back as null.
        dest.writeSerializable(apUpgradeTaskState);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ApUpgradeInfo> CREATOR = new Creator<ApUpgradeInfo>() {
        @Override
        public ApUpgradeInfo createFromParcel(Parcel in) {
            return new ApUpgradeInfo(in);
        }

        @Override
        public ApUpgradeInfo[] newArray(int size) {
            return new ApUpgradeInfo[size];
        }
    };

    public String getTargetVersion()
    {
        return targetVersion;
    }
    
    /**
     * Sets targetVersion, although its parameter is named upgradeVersion.
     */
    public void setTargetVersion(String upgradeVersion)
    {
        this.targetVersion = upgradeVersion;
    }
    
    public String getCurrentVersion()
    {
        return currentVersion;
    }
    
    public void setCurrentVersion(String currentVersion)
    {
        this.currentVersion = currentVersion;
    }
    
    public String getUpgradeDesc()
    {
        return upgradeDesc;
    }
    
    public void setUpgradeDesc(String upgradeDesc)
    {
        this.upgradeDesc = upgradeDesc;
    }
    
    public ApUpgradeTaskState getApUpgradeTaskState()
    {
        return apUpgradeTaskState;
    }
    
    public void setApUpgradeTaskState(ApUpgradeTaskState apUpgradeTaskState)
    {
        this.apUpgradeTaskState = apUpgradeTaskState;
    }
    
    public boolean isNeedUpgrade()
    {
        return needUpgrade;
    }
    
    public void setNeedUpgrade(boolean needUpgrade)
    {
        this.needUpgrade = needUpgrade;
    }
    
    public String getApMac()
    {
        return apMac;
    }
    
    public void setApMac(String apMac)
    {
        this.apMac = apMac;
    }
}
