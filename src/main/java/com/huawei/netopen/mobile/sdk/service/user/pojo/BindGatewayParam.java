package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Gateway bundling parameter set entity class
 * <p>
 */
public class BindGatewayParam extends ReplaceGatewayParam implements Parcelable {

    /**
     * Rebuilds a parameter set from a parcel. Reads must follow the exact order of writeToParcel:
     * admin account, admin password, device MAC, nickname, service account, then the flag byte.
     */
    public static final Parcelable.Creator<BindGatewayParam> CREATOR = new Parcelable.Creator<BindGatewayParam>() {
        @Override
        public BindGatewayParam createFromParcel(Parcel source) {
            BindGatewayParam param = new BindGatewayParam();
            param.setGatewayAdminAccount(source.readString());
            param.setGatewayAdminPassword(source.readString());
            param.setDeviceMac(source.readString());
            param.setGatewayNickName(source.readString());
            param.setServiceAccount(source.readString());
            // The flag travels as one byte. Only 1 reads back as true; any other value reads as
            // false.
            param.setOnlyBindOnce(1 == source.readByte());
            return param;
        }

        @Override
        public BindGatewayParam[] newArray(int size) {
            return new BindGatewayParam[size];
        }
    };

    /**
     * nickname
     */
    private String gatewayNickName;

    /**
     * ISP account
     */
    private String serviceAccount;

    /**
     * Only once bundled without more bundled
     */
    private boolean onlyBindOnce;

    /**
     * Checks whether the gateway may be bound only once.
     *
     * @return boolean whether to bind only once
     */
    public boolean isOnlyBindOnce() {
        return onlyBindOnce;
    }

    /**
     * Sets whether the gateway may be bound only once
     *
     * @param onlyBindOnce boolean onlyBindOnce
     */
    public void setOnlyBindOnce(boolean onlyBindOnce) {
        this.onlyBindOnce = onlyBindOnce;
    }

    /**
     * Get ISP account
     *
     * @return String ISP account
     * @see #setServiceAccount(String)
     */
    public String getServiceAccount() {
        return serviceAccount;
    }

    /**
     * Set ISP account
     *
     * @param serviceAccount means ISP account
     */
    public void setServiceAccount(String serviceAccount) {
        this.serviceAccount = serviceAccount;
    }

    /**
     * Gets the nickname of the gateway
     *
     * @return String nickname
     * @see #setGatewayNickName(String)
     */
    public String getGatewayNickName() {
        return gatewayNickName;
    }

    /**
     * Sets the nickname of the gateway
     *
     * @param gatewayNickName means nickname
     */
    public void setGatewayNickName(String gatewayNickName) {
        this.gatewayNickName = gatewayNickName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the three inherited values first, then this class's own fields. Adding or moving a
     * field here needs the same change in CREATOR, or every later read shifts by one slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getGatewayAdminAccount());
        dest.writeString(getGatewayAdminPassword());
        dest.writeString(getDeviceMac());
        dest.writeString(gatewayNickName);
        dest.writeString(serviceAccount);
        // Encoded as 1 for true and 0 for false, to match the read in CREATOR.
        dest.writeByte((byte)(isOnlyBindOnce() ? 1 : 0));
    }
}
