/*
 * Holds the set of channels currently used when a gateway goes offline; as a Set, each channel
 * appears at most once.
 */
package com.huawei.netopen.mobile.sdk.service.system.pojo;

import java.util.Set;

/**
 * How a gateway going offline is notified.
 */
public class OfflineNotification {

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
