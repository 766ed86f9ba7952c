/*
 * Holds a broadband account record: an account name, a contracted bandwidth kept as text, an IP
 * string, and integer upstream and downstream bandwidth values. writeToParcel and CREATOR move the
 * five fields in one fixed order. toJSONObject maps each field to a key of the same name.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiBroadbandAccount implements Parcelable, IJSONObject {

    private String account;

    private String contractedBandwidth;

    private String ip;

    /**
     * The two int fields default to 0 when never set, and 0 is what gets parcelled and serialized
     * in that case.
     */
    private int bandwidthUp;

    private int bandwidthDown;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getContractedBandwidth() {
        return contractedBandwidth;
    }

    public void setContractedBandwidth(String contractedBandwidth) {
        this.contractedBandwidth = contractedBandwidth;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getBandwidthUp() {
        return bandwidthUp;
    }

    public void setBandwidthUp(int bandwidthUp) {
        this.bandwidthUp = bandwidthUp;
    }

    public int getBandwidthDown() {
        return bandwidthDown;
    }

    public void setBandwidthDown(int bandwidthDown) {
        this.bandwidthDown = bandwidthDown;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // The write order is three strings then two ints; createFromParcel reads in exactly this
        // sequence, so reordering either side mixes up account, bandwidth text and IP.
        parcel.writeString(account);
        parcel.writeString(contractedBandwidth);
        parcel.writeString(ip);
        parcel.writeInt(bandwidthUp);
        parcel.writeInt(bandwidthDown);
    }

    public static final Parcelable.Creator<WifiBroadbandAccount> CREATOR = new Parcelable.Creator() {

        @Override
        public WifiBroadbandAccount createFromParcel(Parcel source) {
            WifiBroadbandAccount report = new WifiBroadbandAccount();
            // Each readString here must line up with the matching writeString call above, one for
            // one.
            report.setAccount(source.readString());
            report.setContractedBandwidth(source.readString());
            report.setIp(source.readString());
            report.setBandwidthUp(source.readInt());
            report.setBandwidthDown(source.readInt());
            return report;
        }

        @Override
        public WifiBroadbandAccount[] newArray(int size) {
            return new WifiBroadbandAccount[size];
        }

    };

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Null strings make put drop their keys, whereas bandwidthUp and bandwidthDown are
            // always present because ints cannot be null.
            jsonObject.put("account", account);
            jsonObject.put("contractedBandwidth", contractedBandwidth);
            jsonObject.put("ip", ip);
            jsonObject.put("bandwidthUp", bandwidthUp);
            jsonObject.put("bandwidthDown", bandwidthDown);
        } catch (JSONException e) {
            Logger.error("WifiBroadbandAccount", "WifiBroadbandAccount toJSONObject");
        }
        return jsonObject;
    }

}
