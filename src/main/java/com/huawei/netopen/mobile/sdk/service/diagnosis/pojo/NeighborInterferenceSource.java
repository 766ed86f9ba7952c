/*
 * Describes one neighbouring network that may interfere: its band, frequency, SSID, BSSID,
 * channel, RSSI and RSSI percentage, protocol version, and whether it shares the frequency or sits
 * on an adjacent one. NativeNeighborInterferenceSourceInfo builds these from JSON array entries
 * and serialises each one through toJSONObject or toCloudJSONObject. The local JSON form carries
 * all nine fields, the cloud form writes six of them under hyphenated keys, and the parcel form
 * carries all nine in a fixed order.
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
 * information of neighbour interference sources.
 */
public class NeighborInterferenceSource implements Parcelable, ICloudJSONObject, IJSONObject {

    /**
     * CREATOR
     */
    public static final Creator<NeighborInterferenceSource> CREATOR = new Creator<NeighborInterferenceSource>(){
        // Mirrors writeToParcel: band, SSID, BSSID, channel, RSSI, RSSI percent, protocol,
        // same-frequency flag, frequency.
        public NeighborInterferenceSource createFromParcel(Parcel source) {
            NeighborInterferenceSource neighborInterferenceSource = new NeighborInterferenceSource();
            neighborInterferenceSource.setWifiFrequencyBand((WifiFrequencyBand) source.readValue(WifiFrequencyBand.class.getClassLoader()));
            neighborInterferenceSource.setSsidName(source.readString());
            neighborInterferenceSource.setBssId(source.readString());
            neighborInterferenceSource.setChannel(source.readInt());
            neighborInterferenceSource.setRssi(source.readInt());
            neighborInterferenceSource.setRssiPercent(source.readInt());
            neighborInterferenceSource.setWifiProtocolVersion(source.readString());
            // The flag was written as a Boolean boxed from a primitive, so the value read back is
            // never null and unboxes directly.
            neighborInterferenceSource.setSameFrequency((Boolean)source.readValue(Boolean.class.getClassLoader()));
            neighborInterferenceSource.setFrequency(source.readInt());
            return neighborInterferenceSource;
        }

        public NeighborInterferenceSource[] newArray(int size) {
            return new NeighborInterferenceSource[size];
        }
    };

    /**
     * frequency band
     */
    private WifiFrequencyBand wifiFrequencyBand;

    /**
     * frequency
     */
    private int frequency;

    /**
     * SSID name
     */
    private String ssidName;

    /**
     * bssId
     */
    private String bssId;

    /**
     * channel
     */
    private int channel;

    /**
     * rssi
     */
    private int rssi;

    /**
     * rssiPercent
     */
    private int rssiPercent;

    /**
     * WiFi protocol version
     */
    private String wifiProtocolVersion;

    /**
     * same frequency or adjacent frequency
     */
    private boolean sameFrequency;


    /**
     * Used by CREATOR, which fills the fields through the setters.
     */
    public NeighborInterferenceSource() {

    }

    /**
     * constructor
     * param jsonObj
     */
    public NeighborInterferenceSource(JSONObject jsonObj) {
        // The band is parsed only from a non-empty string. A string that names no constant makes
        // valueOf throw IllegalArgumentException, which also propagates out of the enclosing info
        // constructor.
        String wifiFrequencyBandString = jsonObj.optString("wifiFrequencyBand");
        if (StringUtils.isEmpty(wifiFrequencyBandString) == false) {
            wifiFrequencyBand = WifiFrequencyBand.valueOf(wifiFrequencyBandString);
        }
        ssidName = jsonObj.optString("ssidName");
        // The JSON key is lower-case bssid while the field is bssId; toJSONObject writes the same
        // key, so both sides must change together.
        bssId = jsonObj.optString("bssid");
        // optInt gives 0 for a missing channel, rssi, frequency or rssiPercent value.
        channel = jsonObj.optInt("channel");
        rssi = jsonObj.optInt("rssi");
        wifiProtocolVersion = jsonObj.optString("wifiProtocolVersion");
        // optBoolean returns false when the key is absent, so a missing flag reads as adjacent
        // frequency rather than same frequency.
        sameFrequency = jsonObj.optBoolean("sameFrequency");
        frequency = jsonObj.optInt("frequency");
        rssiPercent = jsonObj.optInt("rssiPercent");
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public boolean isSameFrequency() {
        return sameFrequency;
    }

    public void setSameFrequency(boolean sameFrequency) {
        this.sameFrequency = sameFrequency;
    }

    public WifiFrequencyBand getWifiFrequencyBand() {
        return wifiFrequencyBand;
    }

    public void setWifiFrequencyBand(WifiFrequencyBand wifiFrequencyBand) {
        this.wifiFrequencyBand = wifiFrequencyBand;
    }

    public String getSsidName() {
        return ssidName;
    }

    public void setSsidName(String ssidName) {
        this.ssidName = ssidName;
    }

    public String getBssId() {
        return bssId;
    }

    public void setBssId(String bssId) {
        this.bssId = bssId;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getRssiPercent() {
        return rssiPercent;
    }

    public void setRssiPercent(int rssiPercent) {
        this.rssiPercent = rssiPercent;
    }

    public String getWifiProtocolVersion() {
        return wifiProtocolVersion;
    }

    public void setWifiProtocolVersion(String wifiProtocolVersion) {
        this.wifiProtocolVersion = wifiProtocolVersion;
    }

    @Override
    public int describeContents() {
        // 0 because nothing parcelled here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The enum goes through writeValue so that null is recorded; keep this order aligned with
        // createFromParcel.
        dest.writeValue(this.wifiFrequencyBand);
        dest.writeString(this.ssidName);
        dest.writeString(this.bssId);
        dest.writeInt(this.channel);
        dest.writeInt(this.rssi);
        dest.writeInt(this.rssiPercent);
        dest.writeString(this.wifiProtocolVersion);
        // writeValue boxes the primitive to a Boolean, which CREATOR casts back.
        dest.writeValue(this.sameFrequency);
        dest.writeInt(this.frequency);
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Keys match the ones the JSON constructor reads. A null band or null string removes
            // its key, which the constructor then reads as a null band or an empty string.
            jsonObject.put("wifiFrequencyBand", wifiFrequencyBand);
            jsonObject.put("ssidName", ssidName);
            jsonObject.put("bssid", bssId);
            jsonObject.put("channel", channel);
            jsonObject.put("rssi", rssi);
            jsonObject.put("wifiProtocolVersion", wifiProtocolVersion);
            jsonObject.put("sameFrequency", sameFrequency);
            jsonObject.put("frequency", frequency);
            jsonObject.put("rssiPercent", rssiPercent);
        } catch (JSONException e) {
            // A JSONException is logged and the partly built object is returned.
            Logger.error("NeighborInterferenceSource", "NeighborInterferenceSource JSONException");
        }
        return jsonObject;
    }

    @Override
    public JSONObject toCloudJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The cloud form writes band, SSID, BSSID, channel, RSSI and protocol under hyphenated
            // names that match NativeWifiInfo's cloud keys where they overlap.
            jsonObject.put("wifi-frequency-band", wifiFrequencyBand);
            jsonObject.put("ssid-name", ssidName);
            jsonObject.put("bss-id", bssId);
            jsonObject.put("channel", channel);
            jsonObject.put("rssi", rssi);
            jsonObject.put("wifi-protocol-version", wifiProtocolVersion);
        } catch (JSONException e) {
            Logger.error("NeighborInterferenceSource", "NeighborInterferenceSource JSONException");
        }
        return jsonObject;
    }
}
