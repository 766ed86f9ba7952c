package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Check if the corresponding account turns on the SMS reminder
 *
 */
public class SmsUserNoticeResult extends BaseResult {

    private boolean smsSwitch;

    public void setSmsSwitch(boolean smsSwitch) {
        this.smsSwitch = smsSwitch;
    }

    /**
     * Defaults to false until setSmsSwitch is called.
     */
    public boolean isSmsSwitch() {
        return smsSwitch;
    }
}
