/*
 * Holds a numeric diagnosis suggestion code together with its HTML-encoded text. It can pass
 * through a Parcel and be rendered in two JSON shapes. toJSONObject uses camelCase keys, while
 * toCloudJSONObject writes the same two values under hyphenated keys.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.ICloudJSONObject;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

public class WiFiTestSuggestion implements Parcelable, ICloudJSONObject, IJSONObject {

    /**
     * WiFi detect suggestion code.
     */
    private int suggestionCode;

    /**
     * Suggestion content encoded with HTML.
     */
    private String suggestionHTML;

    /**
     * Gets suggestion code.
     *
     * @return result code.
     */
    public int getSuggestionCode() {
        return suggestionCode;
    }

    /**
     * Sets suggestion code.
     *
     * @param suggestionCode the result will be set.
     */
    public void setSuggestionCode(int suggestionCode) {
        this.suggestionCode = suggestionCode;
    }

    /**
     * Gets suggestion content encoded with HTML.
     *
     * @return suggestion will be gotten.
     */
    public String getSuggestionHTML() {
        return suggestionHTML;
    }

    /**
     * Sets suggestion.
     *
     * @param suggestionHTML suggestion will be set.
     */
    public void setSuggestionHTML(String suggestionHTML) {
        this.suggestionHTML = suggestionHTML;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // The int is written first and the string second; createFromParcel reads readInt then
        // readString, so this order must stay in step.
        parcel.writeInt(suggestionCode);
        parcel.writeString(suggestionHTML);
    }

    public static final Parcelable.Creator<WiFiTestSuggestion> CREATOR = new Parcelable.Creator() {

        @Override
        public WiFiTestSuggestion createFromParcel(Parcel source) {
            WiFiTestSuggestion report = new WiFiTestSuggestion();
            report.setSuggestionCode(source.readInt());
            report.setSuggestionHTML(source.readString());
            return report;
        }

        @Override
        public WiFiTestSuggestion[] newArray(int size) {
            return new WiFiTestSuggestion[size];
        }

    };

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("suggestionCode", suggestionCode);
            // org.json's put removes the key when the value is null, so a suggestion without HTML
            // produces only the suggestionCode key.
            jsonObject.put("suggestionHTML", suggestionHTML);
        } catch (JSONException e) {
            Logger.error("WiFiTestSuggestion", "WiFiTestSuggestion toJSONObject JSONException");
        }
        return jsonObject;
    }

    @Override
    public JSONObject toCloudJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Same data as toJSONObject but under hyphenated keys, e.g. code 3 becomes
            // {"suggestion-code":3,...}. Callers must pick the method matching the format their
            // receiver expects.
            jsonObject.put("suggestion-code", suggestionCode);
            jsonObject.put("suggestion-html", suggestionHTML);
        } catch (JSONException e) {
            Logger.error("WiFiTestSuggestion", "WiFiTestSuggestion toJSONObject JSONException");
        }
        return jsonObject;
    }

}
