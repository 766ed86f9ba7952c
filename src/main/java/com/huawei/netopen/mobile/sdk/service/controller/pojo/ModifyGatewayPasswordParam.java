/*
 * Plain holder for an old and a new gateway password string, with no Parcelable support and no
 * checks on either value.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

public class ModifyGatewayPasswordParam {

    private String oldPassword;

    private String newPassword;

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
