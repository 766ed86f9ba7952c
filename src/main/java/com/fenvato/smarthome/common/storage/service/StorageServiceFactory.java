/*
 * Hands out a StorageClient built from the context, storage type and callback, typed as
 * IStorageService so callers depend only on the interface.
 */
package com.fenvato.smarthome.common.storage.service;

import android.content.Context;

import com.fenvato.smarthome.common.storage.client.StorageClient;
import com.fenvato.smarthome.common.storage.dao.Callbacks;
import com.fenvato.smarthome.common.storage.dao.StorageItem;

public class StorageServiceFactory {

    public IStorageService createService(Context context, IStorageService.StorageType type, Callbacks.Callback2<StorageItem> callback) {
        return new StorageClient(context, type, callback);
    }
}
