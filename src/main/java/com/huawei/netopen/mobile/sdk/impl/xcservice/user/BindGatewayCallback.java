/*
 * Turns the family-list refresh that ends a gateway bind into the caller's bind result. On success
 * it ignores the refresh data and reports the MAC it was built with as the device id, marked
 * successful; failures pass through unchanged.
 */
package com.huawei.netopen.mobile.sdk.impl.xcservice.user;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.user.pojo.BindGatewayResult;

final class BindGatewayCallback implements Callback {
    private final String deviceMac;

    private final Callback<BindGatewayResult> callback;

    private final UserService service;

    BindGatewayCallback(UserService service, String deviceMac, Callback<BindGatewayResult> callback) {
        this.service = service;
        this.deviceMac = deviceMac;
        this.callback = callback;
    }

    /**
     * The data argument is not read. Reaching handle means the refresh finished, so the result
     * holds only the constructor's MAC.
     */
    @Override
    public void handle(Object data) {
        BindGatewayResult result = new BindGatewayResult();
        result.setDeviceId(deviceMac);
        result.setSuccess(true);
        callback.handle(result);
    }

    @Override
    public void exception(ActionException exception) {
        callback.exception(exception);
    }
}
