/*
 * Describes one Wi-Fi channel: its number, band, frequency, congestion level and a used-Wi-Fi
 * count. The JSON constructor and toJSONObject use matching camelCase keys. writeToParcel and
 * CREATOR move five fields in one fixed order: channel, band, frequency, congestion, used count.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wifi channel information.
 */
public class NativeWiFiChannel implements Parcelable, IJSONObject {

    public static final Creator<NativeWiFiChannel> CREATOR = new Creator<NativeWiFiChannel>() {
        // Reads in writeToParcel's order; the two enums come through readValue, so a null band or
        // congestion stays null.
        public NativeWiFiChannel createFromParcel(Parcel source) {
            NativeWiFiChannel nativeWiFiChannel = new NativeWiFiChannel();
            nativeWiFiChannel.setChannel(source.readInt());
            nativeWiFiChannel.setWifiFrequencyBand((WifiFrequencyBand) source.readValue(WifiFrequencyBand.class.getClassLoader()));
            nativeWiFiChannel.setFrequency(source.readInt());
            nativeWiFiChannel.setTrafficCongestion((TrafficCongestion) source.readValue(TrafficCongestion.class.getClassLoader()));
            nativeWiFiChannel.setUsedWifiCount(source.readInt());
            return nativeWiFiChannel;
        }

        public NativeWiFiChannel[] newArray(int size) {
            return new NativeWiFiChannel[size];
        }
    };
    /**
     * channel
     */
    private int channel;

    /**
     * frequency band
     */
    private WifiFrequencyBand wifiFrequencyBand;
    /**
     * frequency
     */
    private int frequency;
    /**
     * traffic congestion
     */
    private TrafficCongestion trafficCongestion;
    /**
     * used wifi count
     */
    private int usedWifiCount;

    private int interfere;

    public NativeWiFiChannel() {

    }

    public NativeWiFiChannel(JSONObject jsonObj) {
        channel = jsonObj.optInt("channel");
        // A missing wifiFrequencyBand key gives an empty string and leaves the band null; a
        // non-empty value that names no constant makes valueOf throw IllegalArgumentException.
        String wifiFrequencyBandString = jsonObj.optString("wifiFrequencyBand");
        if (StringUtils.isEmpty(wifiFrequencyBandString) == false) {
            wifiFrequencyBand = WifiFrequencyBand.valueOf(wifiFrequencyBandString);
        }
        // Missing or non-numeric numbers default to 0 through optInt.
        frequency = jsonObj.optInt("frequency");
        String trafficCongestionString = jsonObj.optString("trafficCongestion");
        // Congestion follows the same rule as the band: it must be an exact constant name such as
        // "CONGESTION", or the constructor throws.
        if (StringUtils.isEmpty(trafficCongestionString) == false) {
            trafficCongestion = TrafficCongestion.valueOf(trafficCongestionString);
        }
        usedWifiCount = jsonObj.optInt("usedWifiCount");
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public WifiFrequencyBand getWifiFrequencyBand() {
        return wifiFrequencyBand;
    }

    public void setWifiFrequencyBand(WifiFrequencyBand wifiFrequencyBand) {
        this.wifiFrequencyBand = wifiFrequencyBand;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public TrafficCongestion getTrafficCongestion() {
        return trafficCongestion;
    }

    public void setTrafficCongestion(TrafficCongestion trafficCongestion) {
        this.trafficCongestion = trafficCongestion;
    }

    public int getUsedWifiCount() {
        return usedWifiCount;
    }

    public void setUsedWifiCount(int usedWifiCount) {
        this.usedWifiCount = usedWifiCount;
    }

    public int getInterfere() {
        return interfere;
    }

    public void setInterfere(int interfere) {
        this.interfere = interfere;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are parcelled.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must stay in step with createFromParcel.
        dest.writeInt(this.channel);
        dest.writeValue(this.wifiFrequencyBand);
        dest.writeInt(this.frequency);
        dest.writeValue(this.trafficCongestion);
        dest.writeInt(this.usedWifiCount);
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObje = new JSONObject();
        try {
            jsonObje.put("channel", channel);
            // A null band or congestion removes its key instead of storing a JSON null, so the
            // JSON constructor later leaves that field null.
            jsonObje.put("wifiFrequencyBand", wifiFrequencyBand);
            jsonObje.put("frequency", frequency);
            jsonObje.put("trafficCongestion", trafficCongestion);
            jsonObje.put("usedWifiCount", usedWifiCount);
        } catch (JSONException e) {
            // Errors from put are logged and the partly filled object is still returned.
            Logger.error("NativeWiFiChannel", "NativeWiFiChannel JSONException");
        }
        return jsonObje;
    }

    /**
     * enum for traffic congestion
     */
    public enum TrafficCongestion {

        /**
         * RECOMMEND
         */
        RECOMMEND,

        /**
         * UNHINDERED
         */
        UNHINDERED,

        /**
         * GOOD
         */
        GOOD,

        /**
         * NORMAL
         */
        NORMAL,

        /**
         * CONGESTION
         */
        CONGESTION,

    }

}
