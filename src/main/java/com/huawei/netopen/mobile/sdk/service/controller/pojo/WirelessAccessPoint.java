/*
 * Holds the descriptive and status fields of one access point and moves them across processes
 * through an Android Parcel or into an org.json JSONObject. Plain getters and setters fill the
 * fields. writeToParcel writes them in a fixed order, and CREATOR.createFromParcel reads them back
 * in that same order, so adding, removing or reordering a field means changing both together.
 * toJSONObject builds a fresh object on each call, turns the two typed fields into the string from
 * their name() method, and leaves out any field that is null.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

public class WirelessAccessPoint implements Parcelable, IJSONObject {
    /**
     * Log tag used only when building the JSON object throws.
     */
    private static final String TAG = WirelessAccessPoint.class.getSimpleName();
    private String uuid;
    private String manufacturerOUI;
    private String serialNumber;
    private String hardwareVersion;
    private String softwareVersion;
    private String deviceStatus;
    private String upTime;
    /**
     * Typed rather than a string, so it goes through writeValue/readValue in the parcel and
     * through name() in JSON.
     */
    private SignalIntensity signalIntensity;
    private String currentChannel;
    private String mac;
    private ApType apType;
    private String deviceType;
    private String parentApMac;
    private String plcApMac;
    private String apName;

    private String onlineState;

    /**
     * Defaults to 0 when never set, and both rates are written as plain ints, so a rate of 0
     * cannot be told apart from one that was never filled.
     */
    private int downLinkNegotiationRate;

    private int upLinkNegotiationRate;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getManufacturerOUI() {
        return manufacturerOUI;
    }

    public void setManufacturerOUI(String manufacturerOUI) {
        this.manufacturerOUI = manufacturerOUI;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public String getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public String getUpTime() {
        return upTime;
    }

    public void setUpTime(String upTime) {
        this.upTime = upTime;
    }

    public SignalIntensity getSignalIntensity() {
        return signalIntensity;
    }

    public void setSignalIntensity(SignalIntensity signalIntensity) {
        this.signalIntensity = signalIntensity;
    }

    public String getCurrentChannel() {
        return currentChannel;
    }

    public void setCurrentChannel(String currentChannel) {
        this.currentChannel = currentChannel;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public ApType getApType() {
        return apType;
    }

    public void setApType(ApType apType) {
        this.apType = apType;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getParentApMac() {
        return parentApMac;
    }

    public void setParentApMac(String parentApMac) {
        this.parentApMac = parentApMac;
    }

    public String getPlcApMac() {
        return plcApMac;
    }

    public void setPlcApMac(String plcApMac) {
        this.plcApMac = plcApMac;
    }

    public String getApName() {
        return apName;
    }

    public void setApName(String apName) {
        this.apName = apName;
    }

    public String getOnlineState() {
        return onlineState;
    }

    public void setOnlineState(String onlineState) {
        this.onlineState = onlineState;
    }

    public int getDownLinkNegotiationRate() {
        return downLinkNegotiationRate;
    }

    public void setDownLinkNegotiationRate(int downLinkNegotiationRate) {
        this.downLinkNegotiationRate = downLinkNegotiationRate;
    }

    public int getUpLinkNegotiationRate() {
        return upLinkNegotiationRate;
    }

    public void setUpLinkNegotiationRate(int upLinkNegotiationRate) {
        this.upLinkNegotiationRate = upLinkNegotiationRate;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are flattened into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout: each value must be read back in CREATOR at the same
        // position, or every later field lands in the wrong setter.
        dest.writeString(this.uuid);
        dest.writeString(this.manufacturerOUI);
        dest.writeString(this.serialNumber);
        dest.writeString(this.hardwareVersion);
        dest.writeString(this.softwareVersion);
        dest.writeString(this.deviceStatus);
        dest.writeString(this.upTime);
        // writeValue, unlike writeString, stores a type tag with the value so readValue can
        // rebuild the object or a null; the matching read needs a class loader that can see
        // SignalIntensity.
        dest.writeValue(this.signalIntensity);
        dest.writeString(this.currentChannel);
        dest.writeString(this.mac);
        dest.writeValue(this.apType);
        dest.writeString(this.deviceType);
        dest.writeString(this.parentApMac);
        dest.writeString(this.plcApMac);
        dest.writeString(this.apName);
        dest.writeString(this.onlineState);
        // The two ints are written last, so createFromParcel must read them last with readInt.
        dest.writeInt(this.downLinkNegotiationRate);
        dest.writeInt(this.upLinkNegotiationRate);

    }

    /**
     * Raw Creator, so createFromParcel and newArray are typed as Object and Object[]; callers see
     * only the constant's generic declared type.
     */
    public static final Creator<WirelessAccessPoint> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            // Rebuilds through the no-argument constructor and setters, consuming strings and
            // values exactly in the order writeToParcel produced them.
            WirelessAccessPoint wirelessAccessPoint = new WirelessAccessPoint();
            wirelessAccessPoint.setUuid(source.readString());
            wirelessAccessPoint.setManufacturerOUI(source.readString());
            wirelessAccessPoint.setSerialNumber(source.readString());
            wirelessAccessPoint.setHardwareVersion(source.readString());
            wirelessAccessPoint.setSoftwareVersion(source.readString());
            wirelessAccessPoint.setDeviceStatus(source.readString());
            wirelessAccessPoint.setUpTime(source.readString());
            // The cast relies on readValue returning the type that writeValue tagged; the class
            // loader lets the parcel find SignalIntensity.
            wirelessAccessPoint.setSignalIntensity((SignalIntensity) source.readValue(SignalIntensity.
                    class.getClassLoader()));
            wirelessAccessPoint.setCurrentChannel(source.readString());
            wirelessAccessPoint.setMac(source.readString());
            wirelessAccessPoint.setApType((ApType) source.readValue(ApType.class.getClassLoader()));
            wirelessAccessPoint.setDeviceType(source.readString());
            wirelessAccessPoint.setParentApMac(source.readString());
            wirelessAccessPoint.setPlcApMac(source.readString());
            wirelessAccessPoint.setApName(source.readString());
            wirelessAccessPoint.setOnlineState(source.readString());
            wirelessAccessPoint.setDownLinkNegotiationRate(source.readInt());
            wirelessAccessPoint.setUpLinkNegotiationRate(source.readInt());
            return wirelessAccessPoint;
        }
        @Override
        public Object[] newArray(int size) {
            // Returns a typed array of the given size holding only nulls, which the Parcelable
            // machinery then fills.
            return new WirelessAccessPoint[size];
        }
    };

    @Override
    public JSONObject toJSONObject() {
        // A new object is built on every call, so changes to it do not touch this instance.
        JSONObject jsonObject = new JSONObject();
        try {
            // Android's JSONObject.put removes the key when the value is null, so unset string
            // fields are absent from the output rather than JSON null.
            jsonObject.put("uuid", uuid);
            jsonObject.put("manufacturerOUI", manufacturerOUI);
            jsonObject.put("serialNumber", serialNumber);
            jsonObject.put("hardwareVersion", hardwareVersion);
            jsonObject.put("softwareVersion", softwareVersion);
            jsonObject.put("deviceStatus", deviceStatus);
            jsonObject.put("upTime", upTime);
            // Stores the name() string instead of the object; a null field is guarded here and
            // then becomes a missing key by the null rule of put.
            jsonObject.put("signalIntensity", signalIntensity == null ? null : signalIntensity.name());
            jsonObject.put("currentChannel", currentChannel);
            jsonObject.put("mac", mac);
            jsonObject.put("apType", apType == null ? null : apType.name());
            jsonObject.put("deviceType", deviceType);
            jsonObject.put("parentApMac", parentApMac);
            jsonObject.put("plcApMac", plcApMac);
            jsonObject.put("apName", apName);
            jsonObject.put("onlineState", onlineState);
            jsonObject.put("downLinkNegotiationRate", downLinkNegotiationRate);
            jsonObject.put("upLinkNegotiationRate", upLinkNegotiationRate);
        } catch (JSONException e) {
            // Only logged: the caller still gets the object with whatever keys were added before
            // the failure.
            Logger.error(TAG, String.valueOf(e));
        }
        return jsonObject;
    }
}
