/*
 * Lists the storage locations and declares a change callback that receives a cloud quota string.
 */
package com.fenvato.smarthome.common.storage.service;

public interface IStorageService {

    public enum StorageType {
        INTERNAL,
        EXTERNAL,
        CLOUD_FAMILY,
        CLOUD_APP,
        VIDEO
    }

    public void notifyChanged(String cloudQuotas);
}
