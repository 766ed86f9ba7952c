package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.StringUtils;

/**
 * Gateway device entity class
 * <p>
 */
public class GatewayInfo implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match CREATOR: device id, nickname, manager account, service state,
     * tenant info. The last two go through writeValue, which tags each value with its type so that
     * a null survives the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(gatewayNickname);
        dest.writeString(managerAccount);
        // An enum is Serializable, so writeValue stores it as a serialized object, and it comes
        // back as the same constant.
        dest.writeValue(serviceState);
        dest.writeValue(tenantInfo);
    }

    /**
     * String type of device number
     */
    private String deviceId;

    /**
     * Device nickname string type
     */
    private String gatewayNickname;

    /**
     * Manager account string type
     */
    private String managerAccount;

    /**
     * Service status
     */
    private ServiceState serviceState;

    /**
     * Tenant Information
     */
    private TenantInfo tenantInfo;

    public static final Parcelable.Creator<GatewayInfo> CREATOR = new Parcelable.Creator<GatewayInfo>() {
        @Override
        public GatewayInfo createFromParcel(Parcel source) {
            GatewayInfo gatewayInfo = new GatewayInfo();
            gatewayInfo.setDeviceId(source.readString());
            gatewayInfo.setGatewayNickname(source.readString());
            gatewayInfo.setManagerAccount(source.readString());
            // Casts back to the exact types written. A null written by writeValue reads back as
            // null.
            gatewayInfo.setServiceState((ServiceState) source.readValue(ServiceState.class.getClassLoader()));
            gatewayInfo.setTenantInfo((TenantInfo) source.readValue(TenantInfo.class.getClassLoader()));
            return gatewayInfo;
        }

        @Override
        public GatewayInfo[] newArray(int size) {
            return new GatewayInfo[size];
        }
    };

    /**
     * The gateway device corresponds to the service status
     */
    public enum ServiceState {
        /**
         * Normal service status
         */
        ACTIVE("active"),
        /**
         * Service status, inactive
         */
        DEACTIVE("deactive"),
        /**
         * Service status is overdue
         */
        OVERDUE("Overdue");

        /**
         * Text form of the state used for lookup. OVERDUE is spelled "Overdue" while the others
         * are lower case; createServiceState ignores case, so lookups still match.
         */
        private String name;

        private ServiceState(String name) {
            this.name = name;
        }

        /**
         * Access to service status names
         *
         * @return String status name
         */

        public final String getName() {
            return this.name;
        }

        /**
         * Finds the service state whose name matches, ignoring case
         *
         * @param name means state name
         * @return ServiceState state enumeration type, or null if none matches
         */
        public static ServiceState createServiceState(String name) {
            // A null or empty name returns null without looping.
            if (!StringUtils.isEmpty(name)) {
                for (ServiceState constant : ServiceState.values()) {
                    // Case is ignored, so "overdue", "OVERDUE" and "Overdue" all map to OVERDUE.
                    // There is no trimming: " active" matches nothing.
                    if (constant.getName().equalsIgnoreCase(name))
                        return constant;
                }
            }
            // Unknown names give null rather than an exception, so callers must handle a null
            // state.
            return null;
        }
    }

    /**
     * Gets the device number for the string type
     *
     * @return String type of device number
     * @see #setDeviceId(String)
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Sets the device number for the string type
     *
     * @param deviceId refers to the device number
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Gets the device nickname for the string type
     *
     * @return String
     * @see #setGatewayNickname(String)
     */
    public String getGatewayNickname() {
        return gatewayNickname;
    }

    /**
     * Sets the nickname of the device as a string type
     *
     * @param gatewayNickname refers to the device nickname
     */
    public void setGatewayNickname(String gatewayNickname) {
        this.gatewayNickname = gatewayNickname;
    }

    /**
     * Gets the tenant information
     *
     * @return tenantInfo
     * @see #setTenantInfo(TenantInfo)
     */
    public TenantInfo getTenantInfo() {
        return tenantInfo;
    }

    /**
     * Set the tenant information
     *
     * @param tenantInfo means the tenant information
     */
    public void setTenantInfo(TenantInfo tenantInfo) {
        this.tenantInfo = tenantInfo;
    }

    /**
     * Manager account
     *
     * @return String manager account
     * @see #setManagerAccount(String)
     */
    public String getManagerAccount() {
        return managerAccount;
    }

    /**
     * Set the manager account
     *
     * @param managerAccount means manager account number
     */
    public void setManagerAccount(String managerAccount) {
        this.managerAccount = managerAccount;
    }

    /**
     * Obtain the service status
     *
     * @return ServiceState service status
     * @see #setServiceState(ServiceState)
     */
    public ServiceState getServiceState() {
        return serviceState;
    }

    /**
     * Set service status
     *
     * @param serviceState means service status
     */
    public void setServiceState(ServiceState serviceState) {
        this.serviceState = serviceState;
    }
}
