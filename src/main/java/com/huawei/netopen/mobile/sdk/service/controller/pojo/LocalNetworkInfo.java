/*
 * Holds three two-valued states (local-network status, whether a gateway login is needed, and the
 * login type) and packs each into a single byte for Parcel transfer. Each byte distinguishes one
 * chosen constant from everything else, so the enums are kept to two constants each.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <query判断用户是否在家庭网络>
 */
public class LocalNetworkInfo implements Parcelable {

    private LocalNetworkStatus localNetworkStatus;
    private NeedLoginGateway loginGatewayStatus;
    private LoginType loginType;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field writes 0, exactly as NO or GATEWAY do, so after a round trip a null comes
        // back as NO, NO or GATEWAY rather than as null.
        dest.writeByte(localNetworkStatus == LocalNetworkStatus.YES ? (byte) 1 : 0);
        dest.writeByte(loginGatewayStatus == NeedLoginGateway.YES ? (byte) 1 : 0);
        dest.writeByte(loginType == LoginType.PLUGIN ? (byte) 1 : 0);
    }

    public static final Parcelable.Creator<LocalNetworkInfo> CREATOR = new Parcelable.Creator<LocalNetworkInfo>() {
        @Override
        public LocalNetworkInfo createFromParcel(Parcel source) {
            LocalNetworkInfo localNetworkInfo = new LocalNetworkInfo();
            // Reading mirrors the write order, one byte per field: a 1 gives YES, YES and PLUGIN,
            // and any other byte gives NO, NO and GATEWAY.
            localNetworkInfo.setLocalNetworkStatus(source.readByte() == 1 ? LocalNetworkStatus.YES : LocalNetworkStatus.NO);

            localNetworkInfo.setLoginGatewayStatus(source.readByte() == 1 ? NeedLoginGateway.YES : NeedLoginGateway.NO);

            localNetworkInfo.setLoginType(source.readByte() == 1 ? LoginType.PLUGIN : LoginType.GATEWAY);

            return localNetworkInfo;
        }

        @Override
        public LocalNetworkInfo[] newArray(int size) {
            return new LocalNetworkInfo[size];
        }
    };

    public LocalNetworkStatus getLocalNetworkStatus() {
        return localNetworkStatus;
    }

    public void setLocalNetworkStatus(LocalNetworkStatus localNetworkStatus) {
        this.localNetworkStatus = localNetworkStatus;
    }

    public NeedLoginGateway getLoginGatewayStatus() {
        return loginGatewayStatus;
    }

    public void setLoginGatewayStatus(NeedLoginGateway loginGatewayStatus) {
        this.loginGatewayStatus = loginGatewayStatus;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    /**
     * A third constant added to any of these enums would not survive parcelling, because the byte
     * encoding separates only the tested constant from all the others.
     */
    public enum LocalNetworkStatus {
        YES,
        NO;
    }

    public enum NeedLoginGateway {
        YES,
        NO;
    }

    public enum LoginType {
        GATEWAY,
        PLUGIN;
    }
}
