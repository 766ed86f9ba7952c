/*
 * Captures one Wi-Fi connection: security method, SSID, BSSID and protocol strings, channel,
 * signal strength and its quality grade, link speed, band, and the IP, gateway, subnet mask and
 * two DNS addresses. Data comes in through the JSON constructor or CREATOR and goes out through
 * toJSONObject, toCloudJSONObject or writeToParcel. The local JSON form and the constructor share
 * camelCase keys, while the cloud form renames several fields, such as ssid to ssid-name and bssid
 * to bss-id. The parcel form carries all fourteen fields in one order, which CREATOR must mirror.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ICloudJSONObject;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * wifi information.
 */
public class NativeWifiInfo implements Parcelable, ICloudJSONObject, IJSONObject {

    public static final Creator<NativeWifiInfo> CREATOR = new Creator<NativeWifiInfo>() {
        // Reads the fourteen fields in writeToParcel's sequence: four strings, two ints, the
        // quality enum, an int, the band enum, then five strings. Reordering either side shifts
        // every value that follows.
        public NativeWifiInfo createFromParcel(Parcel source) {
            NativeWifiInfo nativeWifiInfo = new NativeWifiInfo();
            nativeWifiInfo.setWifiSecurityMethod(source.readString());
            nativeWifiInfo.setSsid(source.readString());
            nativeWifiInfo.setBssid(source.readString());
            nativeWifiInfo.setWifiProtocolVersion(source.readString());
            nativeWifiInfo.setChannel(source.readInt());
            nativeWifiInfo.setSignalStrength(source.readInt());
            // readValue gives back null when a null quality was written, so the field is not
            // forced to a constant.
            nativeWifiInfo.setSignalStrengthQuality((SignalStrengthQuality) source.readValue(SignalStrengthQuality.class.getClassLoader()));
            nativeWifiInfo.setLinkedSpeed(source.readInt());
            nativeWifiInfo.setWifiFrequencyBand((WifiFrequencyBand) source.readValue(WifiFrequencyBand.class.getClassLoader()));
            nativeWifiInfo.setIp(source.readString());
            nativeWifiInfo.setGateway(source.readString());
            nativeWifiInfo.setSubnetMask(source.readString());
            nativeWifiInfo.setDns1(source.readString());
            nativeWifiInfo.setDns2(source.readString());
            return nativeWifiInfo;
        }

        // Allocates an empty typed array for Parcelable consumers.
        public NativeWifiInfo[] newArray(int size) {
            return new NativeWifiInfo[size];
        }
    };
    /**
     * WIFI security method
     */
    private String wifiSecurityMethod;
    /**
     * WIFI ssid name
     */
    private String ssid;
    /**
     * WIFI bssid
     */
    private String bssid;

    /**
     * WiFi protocol version
     */
    private String wifiProtocolVersion;

    /**
     * channel
     */
    private int channel;

    /**
     * signal strength
     */
    private int signalStrength;

    /**
     * signal strength quality
     */
    private SignalStrengthQuality signalStrengthQuality;

    /**
     * linked speed
     */
    private int linkedSpeed;

    /**
     * frequency band
     */
    private WifiFrequencyBand wifiFrequencyBand;

    /**
     * ip
     */
    private String ip;

    /**
     * gateway
     */
    private String gateway;


    /**
     * subnetMask
     */
    private String subnetMask;

    /**
     * dns1
     */
    private String dns1;

    /**
     * dns2
     */
    private String dns2;

    /**
     * constructor
     */
    public NativeWifiInfo() {

    }

    /**
     * constructor
     *
     * @param jsonObj JSONObject
     */
    public NativeWifiInfo(JSONObject jsonObj) {
        // optString yields an empty string for a missing key, so absent strings become "" instead
        // of null. A field that was null when toJSONObject ran also comes back as "", because put
        // with a null value drops the key.
        wifiSecurityMethod = jsonObj.optString("wifiSecurityMethod");
        ssid = jsonObj.optString("ssid");
        bssid = jsonObj.optString("bssid");
        wifiProtocolVersion = jsonObj.optString("wifiProtocolVersion");
        // Numeric fields default to 0 when they are absent or not numbers.
        channel = jsonObj.optInt("channel");
        signalStrength = jsonObj.optInt("signalStrength");
        // The quality is set only for a non-empty string, which must be an exact constant name
        // such as "GOOD"; other text makes valueOf throw IllegalArgumentException.
        String signalStrengthQualityString = jsonObj.optString("signalStrengthQuality");
        if (StringUtils.isEmpty(signalStrengthQualityString) == false) {
            signalStrengthQuality = SignalStrengthQuality.valueOf(signalStrengthQualityString);
        }
        linkedSpeed = jsonObj.optInt("linkedSpeed");
        // The band is parsed by the same rule and stays null when the key is missing.
        String wifiFrequencyBandString = jsonObj.optString("wifiFrequencyBand");
        if (StringUtils.isEmpty(wifiFrequencyBandString) == false) {
            wifiFrequencyBand = WifiFrequencyBand.valueOf(wifiFrequencyBandString);
        }
        ip = jsonObj.optString("ip");
        gateway = jsonObj.optString("gateway");
        subnetMask = jsonObj.optString("subnetMask");
        dns1 = jsonObj.optString("dns1");
        dns2 = jsonObj.optString("dns2");
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getWifiProtocolVersion() {
        return wifiProtocolVersion;
    }

    public void setWifiProtocolVersion(String wifiProtocolVersion) {
        this.wifiProtocolVersion = wifiProtocolVersion;
    }

    public String getWifiSecurityMethod() {
        return wifiSecurityMethod;
    }

    public void setWifiSecurityMethod(String wifiSecurityMethod) {
        this.wifiSecurityMethod = wifiSecurityMethod;
    }

    public int getSignalStrength() {
        return signalStrength;
    }

    public void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }


    public SignalStrengthQuality getSignalStrengthQuality() {
        return signalStrengthQuality;
    }

    public void setSignalStrengthQuality(SignalStrengthQuality signalStrengthQuality) {
        this.signalStrengthQuality = signalStrengthQuality;
    }

    public int getLinkedSpeed() {
        return linkedSpeed;
    }

    public void setLinkedSpeed(int linkedSpeed) {
        this.linkedSpeed = linkedSpeed;
    }

    public WifiFrequencyBand getWifiFrequencyBand() {
        return wifiFrequencyBand;
    }

    public void setWifiFrequencyBand(WifiFrequencyBand wifiFrequencyBand) {
        this.wifiFrequencyBand = wifiFrequencyBand;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getDns1() {
        return dns1;
    }

    public void setDns1(String dns1) {
        this.dns1 = dns1;
    }

    public String getDns2() {
        return dns2;
    }

    public void setDns2(String dns2) {
        this.dns2 = dns2;
    }

    public String getSubnetMask() {
        return subnetMask;
    }

    public void setSubnetMask(String subnetMask) {
        this.subnetMask = subnetMask;
    }

    @Override
    public int describeContents() {
        // 0 because nothing here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order without changing createFromParcel the same way would misread every
        // later field.
        dest.writeString(this.wifiSecurityMethod);
        dest.writeString(this.ssid);
        dest.writeString(this.bssid);
        dest.writeString(this.wifiProtocolVersion);
        dest.writeInt(this.channel);
        dest.writeInt(this.signalStrength);
        // writeValue records a type marker, so a null enum can be written and read back as null.
        dest.writeValue(this.signalStrengthQuality);
        dest.writeInt(this.linkedSpeed);
        dest.writeValue(this.wifiFrequencyBand);
        dest.writeString(this.ip);
        dest.writeString(this.gateway);
        dest.writeString(this.subnetMask);
        dest.writeString(this.dns1);
        dest.writeString(this.dns2);
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObj = new JSONObject();
        try {
            // These keys match the ones the JSON constructor reads, so the output rebuilds an
            // equivalent object, except that null strings come back as empty strings.
            jsonObj.put("wifiSecurityMethod", wifiSecurityMethod);
            jsonObj.put("ssid", ssid);
            jsonObj.put("bssid", bssid);
            jsonObj.put("wifiProtocolVersion", wifiProtocolVersion);
            jsonObj.put("channel", channel);
            jsonObj.put("signalStrength", signalStrength);
            // Enums are stored as enum objects; a null enum drops its key.
            jsonObj.put("signalStrengthQuality", signalStrengthQuality);
            jsonObj.put("linkedSpeed", linkedSpeed);
            jsonObj.put("wifiFrequencyBand", wifiFrequencyBand);
            jsonObj.put("ip", ip);
            jsonObj.put("gateway", gateway);
            jsonObj.put("subnetMask", subnetMask);
            jsonObj.put("dns1", dns1);
            jsonObj.put("dns2", dns2);
            return jsonObj;
        } catch (JSONException e) {
            // On JSONException the error is logged and the object is returned with whatever keys
            // were already added.
            Logger.error("TestWifiInfo", "TestWifiInfo JSONException");
            return jsonObj;
        }
    }

    @Override
    public JSONObject toCloudJSONObject() {
        JSONObject jsonObj = new JSONObject();
        try {
            // Cloud keys are hyphenated and several are renamed; for example, bssid becomes bss-id
            // and ssid becomes ssid-name.
            jsonObj.put("wifi-security-method", wifiSecurityMethod);
            jsonObj.put("bss-id", bssid);
            jsonObj.put("linked-speed", linkedSpeed);
            jsonObj.put("gateway", gateway);
            jsonObj.put("signal-strength", signalStrength);
            jsonObj.put("wifi-protocol-version", wifiProtocolVersion);
            jsonObj.put("ssid-name", ssid);
            jsonObj.put("ip", ip);
            jsonObj.put("signal-strength-quality", signalStrengthQuality);
            jsonObj.put("dns1", dns1);
            jsonObj.put("dns2", dns2);
            jsonObj.put("wifi-frequency-band", wifiFrequencyBand);
            jsonObj.put("channel", channel);
            jsonObj.put("subnet-mask", subnetMask);
            return jsonObj;
        } catch (JSONException e) {
            // Failures are logged under the same tag as toJSONObject, and the partial object is
            // returned.
            Logger.error("TestWifiInfo", "TestWifiInfo JSONException");
            return jsonObj;
        }
    }

    /**
     * enum for signal strength quality
     */
    public enum SignalStrengthQuality {

        /**
         * UNUSABLE
         */
        UNUSABLE,
        /**
         * VERY_POOR
         */
        VERY_POOR,

        /**
         * POOR
         */
        POOR,

        /**
         * NORMAL
         */
        NORMAL,


        /**
         * GOOD
         */
        GOOD

    }

}
