/*
 * Holds a neighbour interference summary for one diagnosis result: counts of same-frequency and
 * adjacent-frequency sources, an overall interference level and value, and a list of
 * NeighborInterferenceSource entries. The JSON constructor reads camelCase keys, toJSONObject
 * writes those same keys back, and toCloudJSONObject writes hyphenated keys; all three hand the
 * per-source work to NeighborInterferenceSource. Parcel transport goes through writeToParcel and
 * CREATOR, which must read the fields in the order they are written: list, level, same count,
 * adjacent count, value.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ICloudJSONObject;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * integrated data of neighbour interference sources.
 */
public class NativeNeighborInterferenceSourceInfo implements Parcelable, ICloudJSONObject, IJSONObject {

    /**
     * CREATOR
     */
    public static final Creator<NativeNeighborInterferenceSourceInfo> CREATOR = new Creator<NativeNeighborInterferenceSourceInfo>() {
        // Rebuilds an instance by reading the five items that writeToParcel writes, in the same
        // order. Reading out of order would feed an int slot with list or level data. The source
        // list comes back as an ArrayList, or as null if a null list was written.
        public NativeNeighborInterferenceSourceInfo createFromParcel(Parcel source) {
            NativeNeighborInterferenceSourceInfo nativeNeighborInterferenceSourceInfo = new NativeNeighborInterferenceSourceInfo();
            nativeNeighborInterferenceSourceInfo.setNeighborInterferenceSourceList(source.readArrayList(NeighborInterferenceSource.class.getClassLoader()));
            // readValue returns null when writeValue was given a null level, so an unset level
            // stays unset after the trip.
            nativeNeighborInterferenceSourceInfo.setNeighborInterference((NeighborInterference) source.readValue(NeighborInterference.class.getClassLoader()));
            nativeNeighborInterferenceSourceInfo.setSameFrequencyCount(source.readInt());
            nativeNeighborInterferenceSourceInfo.setAdjacentFrequencyCount(source.readInt());
            nativeNeighborInterferenceSourceInfo.setInterferenceValue(source.readInt());
            return nativeNeighborInterferenceSourceInfo;
        }

        // Required by Parcelable to allocate typed arrays; every entry starts null.
        public NativeNeighborInterferenceSourceInfo[] newArray(int size) {
            return new NativeNeighborInterferenceSourceInfo[size];
        }
    };

    /**
     * same frequency count
     */
    private int sameFrequencyCount;

    /**
     * adjacent frequency count
     */
    private int adjacentFrequencyCount;

    /**
     * neighbour interference sources
     */
    private List<NeighborInterferenceSource> neighborInterferenceSourceList;

    /**
     * neighbor interference
     */
    private NeighborInterference neighborInterference;

    /**
     * current Channel
     */
    private int currentChannel;

    private String currentBssid;

    /**
     * Overall interference figure, read from and written to the interferenceValue key and carried
     * through the parcel as an int.
     */
    private int interferenceValue;

    /**
     * constructor
     */
    public NativeNeighborInterferenceSourceInfo() {

    }

    /**
     * constructor
     * param jsonObj
     */

    public NativeNeighborInterferenceSourceInfo(JSONObject jsonObj) {
        // optInt yields 0 when a key is missing or not numeric, so absent counts read as zero
        // instead of failing.
        sameFrequencyCount = jsonObj.optInt("sameFrequencyCount");
        adjacentFrequencyCount = jsonObj.optInt("adjacentFrequencyCount");
        interferenceValue = jsonObj.optInt("interferenceValue");
        // optString returns an empty string when the key is absent, and toJSONObject drops the key
        // when the level is null, so a null level comes back as null. A present string must match
        // a constant name exactly, for example "STRONG"; any other text makes valueOf throw
        // IllegalArgumentException out of this constructor.
        String neighborInterferenceString = jsonObj.optString("neighborInterference");
        if (StringUtils.isEmpty(neighborInterferenceString) == false) {
            this.neighborInterference = NeighborInterference.valueOf(neighborInterferenceString);
        }
        // The list is always created, so an instance built from JSON never holds a null list, even
        // when the array key is missing.
        this.neighborInterferenceSourceList = new ArrayList<NeighborInterferenceSource>();
        // optJSONArray returns null if the key is absent or is not an array, which leaves the list
        // empty.
        JSONArray jsonArray = jsonObj.optJSONArray("neighborInterferenceSourceList");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                // Elements that are not JSON objects are skipped; for example, an array of an
                // object, the number 5 and an object yields two sources.
                if (jsonObject == null) {
                    continue;
                }
                NeighborInterferenceSource interferenceSource = new NeighborInterferenceSource(jsonObject);
                neighborInterferenceSourceList.add(interferenceSource);
            }
        }
    }

    public int getSameFrequencyCount() {
        return sameFrequencyCount;
    }

    public void setSameFrequencyCount(int sameFrequencyCount) {
        this.sameFrequencyCount = sameFrequencyCount;
    }

    public int getAdjacentFrequencyCount() {
        return adjacentFrequencyCount;
    }

    public void setAdjacentFrequencyCount(int adjacentFrequencyCount) {
        this.adjacentFrequencyCount = adjacentFrequencyCount;
    }

    public List<NeighborInterferenceSource> getNeighborInterferenceSourceList() {
        return neighborInterferenceSourceList;
    }

    public void setNeighborInterferenceSourceList(List<NeighborInterferenceSource> neighborInterferenceSourceList) {
        this.neighborInterferenceSourceList = neighborInterferenceSourceList;
    }

    public NeighborInterference getNeighborInterference() {
        return neighborInterference;
    }

    public void setNeighborInterference(NeighborInterference neighborInterference) {
        this.neighborInterference = neighborInterference;
    }


    public int getCurrentChannel() {
        return currentChannel;
    }

    public void setCurrentChannel(int currentChannel) {
        this.currentChannel = currentChannel;
    }

    public String getCurrentBssid() {
        return currentBssid;
    }

    public void setCurrentBssid(String currentBssid) {
        this.currentBssid = currentBssid;
    }

    public int getInterferenceValue() {
        return interferenceValue;
    }

    public void setInterferenceValue(int interferenceValue) {
        this.interferenceValue = interferenceValue;
    }

    @Override
    public int describeContents() {
        // 0 because nothing written to the parcel is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order fixes the read order in CREATOR; a new field must be added at the same
        // position on both sides.
        dest.writeList(this.neighborInterferenceSourceList);
        dest.writeValue(this.neighborInterference);
        dest.writeInt(this.sameFrequencyCount);
        dest.writeInt(this.adjacentFrequencyCount);
        dest.writeInt(this.interferenceValue);
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObje = new JSONObject();
        try {
            jsonObje.put("sameFrequencyCount", sameFrequencyCount);
            jsonObje.put("adjacentFrequencyCount", adjacentFrequencyCount);
            // The enum object itself is stored; a null level removes the key instead of writing a
            // JSON null.
            jsonObje.put("neighborInterference", neighborInterference);
            JSONArray neighborInterferenceJsonArray = new JSONArray();
            // A null or empty list produces an empty array, so neighborInterferenceSourceList is
            // always present in the output.
            if (neighborInterferenceSourceList != null && !neighborInterferenceSourceList.isEmpty()) {
                for (NeighborInterferenceSource neighborInterferenceSource : neighborInterferenceSourceList) {
                    neighborInterferenceJsonArray.put(neighborInterferenceSource.toJSONObject());
                }
            }
            jsonObje.put("neighborInterferenceSourceList", neighborInterferenceJsonArray);
            jsonObje.put("interferenceValue",interferenceValue);

        } catch (JSONException e) {
            // A JSONException is only logged; the object built so far is returned and may lack the
            // keys after the failing put.
            Logger.error("NeighborInterferenceSourceInfo", "NeighborInterferenceSourceInfo JSONException");
        }
        return jsonObje;
    }

    @Override
    public JSONObject toCloudJSONObject() {
        JSONObject jsonObj = new JSONObject();
        try {
            // Same content as toJSONObject but under hyphenated keys, with each source converted
            // by its own toCloudJSONObject.
            jsonObj.put("same-frequency-count", this.sameFrequencyCount);
            jsonObj.put("adjacent-frequency-count", this.adjacentFrequencyCount);
            jsonObj.put("neighbor-interference", this.neighborInterference);
            jsonObj.put("interference-value", this.interferenceValue);
            JSONArray neighborInterferenceJsonArray = new JSONArray();
            if (neighborInterferenceSourceList != null && !neighborInterferenceSourceList.isEmpty()) {
                for (NeighborInterferenceSource neighborInterferenceSource : neighborInterferenceSourceList) {
                    neighborInterferenceJsonArray.put(neighborInterferenceSource.toCloudJSONObject());
                }
            }
            jsonObj.put("neighbor-interference-source-list", neighborInterferenceJsonArray);
        } catch (JSONException e) {
            Logger.error("NeighborInterferenceSourceInfo", "NeighborInterferenceSourceInfo JSONException");
        }
        return jsonObj;
    }

    /**
     * enum for neighbor interference
     */
    public enum NeighborInterference {
        /**
         * STRONG
         */
        STRONG,
        /**
         * NORMAL
         */
        NORMAL,
        /**
         * POOR
         */
        POOR,

        NOONE

    }
}
