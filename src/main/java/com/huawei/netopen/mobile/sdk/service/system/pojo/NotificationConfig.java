/*
 * Pairs the SMS and mail notification states of a family, each a NotificationStatus that can also
 * say nothing is bound to notify.
 */
package com.huawei.netopen.mobile.sdk.service.system.pojo;

/**
 * SMS and mail notification switches of a family.
 */
public class NotificationConfig {

    /**
     * SMS notification
     */
    private NotificationStatus sms;

    /**
     * Mail notification
     */
    private NotificationStatus email;

    /**
     * Null until setSms is called, which is not the same as CLOSE.
     */
    public NotificationStatus getSms() {
        return sms;
    }

    public void setSms(NotificationStatus sms) {
        this.sms = sms;
    }

    public NotificationStatus getEmail() {
        return email;
    }

    public void setEmail(NotificationStatus email) {
        this.email = email;
    }
}
