/*
 * Models one smart-home device: identity and naming, room, product details, online state, a flat
 * property map, a per-class map of property maps, AP and parent links, MAC, online time,
 * connection details, a device number and a password flag. It can be moved across Android Parcels
 * and turned into a JSONObject through IJSONObject. writeToParcel and CREATOR share one field
 * order that must stay identical, and the nested class map is written by hand as a count followed
 * by key and map pairs. toJSONObject writes one key per field and logs instead of throwing if a
 * put fails.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智慧家庭 设备
 */
public class SmartHomeDevice implements Parcelable, IJSONObject {
    /**
     * Tag passed to Logger when JSON building fails.
     */
    private static final String logTag = SmartHomeDevice.class.getSimpleName();

    /**
     * Rebuilds a device from a parcel produced by writeToParcel; newArray only allocates an empty
     * array of the given size.
     */
    public static final Creator<SmartHomeDevice> CREATOR = new Creator<SmartHomeDevice>() {
        @Override
        public SmartHomeDevice createFromParcel(Parcel in) {
            // Fields are read strictly in the order writeToParcel writes them; the instance starts
            // empty and is filled through setters.
            SmartHomeDevice device = new SmartHomeDevice();
            device.setId(in.readString());
            device.setTitle(in.readString());
            device.setRoomId(in.readString());
            device.setRoomName(in.readString());
            device.setName(in.readString());
            device.setSn(in.readString());
            device.setManufacturer(in.readString());
            device.setBrand(in.readString());
            device.setProductName(in.readString());
            // Booleans travel as ints, so any nonzero value reads as true.
            device.setOnline(in.readInt() != 0);
            // readHashMap returns null when writeMap stored a null map, so a null basicProperties
            // round-trips as null.
            @SuppressWarnings("unchecked") final Map<String, String> basicProperties =
                    in.readHashMap(HashMap.class.getClassLoader());
            device.setBasicProperties(basicProperties);
            final int length = in.readInt();
            // This is the count written by writeToParcel: -1 restores null, 0 restores an empty
            // map, and 2 reads two key and map pairs.
            if (length >= 0) {
                final Map<String, Map<String, String>> classProperties =
                        new HashMap<String, Map<String, String>>();
                for (int i = 0; i < length; i++) {
                    // Each entry is its key followed by its inner map; a null inner map comes back
                    // as null.
                    final String key = in.readString();
                    @SuppressWarnings("unchecked") final Map<String, String> value =
                            in.readHashMap(HashMap.class.getClassLoader());
                    classProperties.put(key, value);
                }
                device.setClassProperties(classProperties);
            } else {
                device.setClassProperties(null);
            }
            device.setInfoStatusText(in.readString());
            device.setAp(in.readInt() != 0);
            device.setParentDeviceSn(in.readString());
            device.setMac(in.readString());
            // onlineTime is the only long in the stream, read with readLong to match writeLong.
            device.setOnlineTime(in.readLong());
            device.setConnectType(in.readString());
            device.setDongleType(in.readString());
            device.setDeviceNum(in.readInt());
            // needPassword is the last value in the stream.
            device.setNeedPassword(in.readInt() != 0);
            return device;
        }

        @Override
        public SmartHomeDevice[] newArray(int size) {
            return new SmartHomeDevice[size];
        }
    };
    private String id;
    private String title;
    // 归属房间的ID
    private String roomId;
    private String roomName;

    private String name;

    private String sn;

    private String manufacturer;

    private String brand;

    private String productName;

    private boolean online;

    private Map<String, String> basicProperties;

    /**
     * Each outer key maps to its own string property map; it is parceled by hand as a count and
     * entries.
     */
    private Map<String, Map<String, String>> classProperties;

    private String infoStatusText;

    private boolean ap;

    public boolean isNeedPassword() {
        return needPassword;
    }

    public void setNeedPassword(boolean needPassword) {
        this.needPassword = needPassword;
    }

    /**
     * False unless set; it is parceled last and exported as needPassword in JSON.
     */
    private boolean needPassword = false;

    private String parentDeviceSn;

    private String mac;

    private long onlineTime;

    private String connectType;

    private String dongleType;

    private int deviceNum;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.roomId);
        dest.writeString(this.roomName);

        dest.writeString(this.name);
        dest.writeString(this.sn);
        dest.writeString(this.manufacturer);
        dest.writeString(this.brand);
        dest.writeString(this.productName);
        dest.writeInt(online ? 1 : 0);

        // writeMap stores a size of -1 for null, which readHashMap turns back into null.
        dest.writeMap(basicProperties);

        // -1 marks a null map
        if (classProperties != null) {
            // For {"a": m1, "b": m2} this writes 2, then "a", m1, "b", m2. HashMap iteration order
            // varies, but the reader only needs the count and the pairs.
            dest.writeInt(classProperties.size());
            for (Map.Entry<String, Map<String, String>> entry : classProperties.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeMap(entry.getValue());
            }
        } else {
            dest.writeInt(-1);
        }

        dest.writeString(this.infoStatusText);

        dest.writeInt(ap ? 1 : 0);
        dest.writeString(this.parentDeviceSn);
        dest.writeString(this.mac);
        dest.writeLong(this.onlineTime);
        dest.writeString(this.connectType);
        dest.writeString(this.dongleType);
        dest.writeInt(deviceNum);
        dest.writeInt(needPassword ? 1 : 0);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public Map<String, String> getBasicProperties() {
        return basicProperties;
    }

    public void setBasicProperties(Map<String, String> basicProperties) {
        this.basicProperties = basicProperties;
    }

    public Map<String, Map<String, String>> getClassProperties() {
        return classProperties;
    }

    public void setClassProperties(Map<String, Map<String, String>> classProperties) {
        this.classProperties = classProperties;
    }

    public String getInfoStatusText() {
        return infoStatusText;
    }

    public void setInfoStatusText(String infoStatusText) {
        this.infoStatusText = infoStatusText;
    }

    public boolean isAp() {
        return ap;
    }

    public void setAp(boolean ap) {
        this.ap = ap;
    }

    public String getParentDeviceSn() {
        return parentDeviceSn;
    }

    public void setParentDeviceSn(String parentDeviceSn) {
        this.parentDeviceSn = parentDeviceSn;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public long getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(long onlineTime) {
        this.onlineTime = onlineTime;
    }

    public String getConnectType() {
        return connectType;
    }

    public void setConnectType(String connectType) {
        this.connectType = connectType;
    }
    
    public String getDongleType() {
        return dongleType;
    }

    public void setDongleType(String dongleType) {
        this.dongleType = dongleType;
    }
    
    public int getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(int deviceNum) {
        this.deviceNum = deviceNum;
    }

    /**
     * Builds the JSON form of the device with one key per field. The two property maps are wrapped
     * with new JSONObject(map) when they are not null.
     */
    @Override
    public JSONObject toJSONObject() {
        // A JSONException from any put skips the remaining puts; the object built so far is still
        // returned.
        JSONObject deviceJsonObj = new JSONObject();
        try {
            // On Android, put with a null value removes the key, so null string fields are left
            // out of the JSON instead of appearing as null.
            deviceJsonObj.put("id", id);
            deviceJsonObj.put("title", title);
            deviceJsonObj.put("roomId", roomId);
            deviceJsonObj.put("roomName", roomName);

            deviceJsonObj.put("name", name);
            deviceJsonObj.put("sn", sn);
            deviceJsonObj.put("manufacturer", manufacturer);
            deviceJsonObj.put("brand", brand);
            deviceJsonObj.put("productName", productName);
            deviceJsonObj.put("online", online);

            // A null map likewise leaves the key out; otherwise the map is copied into a new
            // JSONObject.
            deviceJsonObj.put("basicProperties", basicProperties == null ? null : new JSONObject(basicProperties));
            // Each inner map becomes a nested JSON object keyed by class.
            deviceJsonObj.put("classProperties", classProperties == null ? null : new JSONObject(classProperties));

            deviceJsonObj.put("infoStatusText", infoStatusText);

            // Exported under the key isAp, not ap; readers of this JSON must use that name.
            deviceJsonObj.put("isAp", ap);
            deviceJsonObj.put("parentDeviceSn", parentDeviceSn);
            deviceJsonObj.put("mac", mac);
            // Primitive fields such as online, onlineTime and deviceNum cannot be null, so their
            // keys are present whenever the method completes.
            deviceJsonObj.put("onlineTime", onlineTime);

            deviceJsonObj.put("connectType", connectType);
            deviceJsonObj.put("dongleType", dongleType);
            deviceJsonObj.put("deviceNum", deviceNum);
            deviceJsonObj.put("needPassword", needPassword);
        } catch (JSONException e) {
            // The error is only logged; the caller gets a possibly partial object, never an
            // exception.
            Logger.error(logTag, String.valueOf(e));
        }
        return deviceJsonObj;
    }

}
