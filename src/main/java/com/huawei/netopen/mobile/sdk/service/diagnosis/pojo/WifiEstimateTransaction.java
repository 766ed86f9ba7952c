/*
 * Carries the integer id of a WiFi estimation task through a Parcel, as one int, and into JSON
 * under the key txId.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiEstimateTransaction implements Parcelable, IJSONObject {

    /**
     * WIFI estimation task ID.
     */
    private int txId;

    /**
     * Gets WIFI estimation task ID.
     *
     * @return task ID will be gotten.
     */
    public int getTxId() {
        return txId;
    }

    /**
     * Sets WIFI estimation task ID.
     *
     * @param txId task ID will be set.
     */
    public void setTxId(int txId) {
        this.txId = txId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // The single int is the whole parcel payload and is read back by the one readInt in
        // createFromParcel.
        parcel.writeInt(txId);
    }

    public static final Parcelable.Creator<WifiEstimateTransaction> CREATOR = new Parcelable.Creator() {

        @Override
        public WifiEstimateTransaction createFromParcel(Parcel source) {
            WifiEstimateTransaction transaction = new WifiEstimateTransaction();
            transaction.setTxId(source.readInt());
            return transaction;
        }

        @Override
        public WifiEstimateTransaction[] newArray(int size) {
            return new WifiEstimateTransaction[size];
        }

    };

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The txId key is always present; an id that was never set is written as 0.
            jsonObject.put("txId", txId);
        } catch (JSONException e) {
            Logger.error("WifiEstimateTransaction", "toJSONObject error");
        }
        return jsonObject;
    }

}
