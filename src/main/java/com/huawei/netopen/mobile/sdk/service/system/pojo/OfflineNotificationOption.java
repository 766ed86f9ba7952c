/*
 * Carries the set of channels requested for gateway-offline notification; the setter keeps the
 * caller's set, and it is null until set.
 */
package com.huawei.netopen.mobile.sdk.service.system.pojo;

import java.util.Set;

/**
 * How a gateway going offline is to be notified.
 */
public class OfflineNotificationOption {

    /**
     * Ways of notifying
     */
    private Set<NotificationType> notificationSet;

    public Set<NotificationType> getNotificationSet() {
        return notificationSet;
    }

    public void setNotificationSet(Set<NotificationType> notificationSet) {
        this.notificationSet = notificationSet;
    }
}
