/*
 * Runs cloud-file lookups on a shared background pool and hands each result to one callback.
 * notifyChanged starts a FileTask. The task's request step gets a service from createService,
 * which chooses by the cloud type CloudServiceImpl reports for the context and storage type. It
 * then makes sure a storage domain preference is set and calls the service method named by the
 * task's action, and onPostExecute passes the item on to the listener. A missing service, a
 * missing domain or an unknown action all end in an empty StorageItem, never null.
 */
package com.fenvato.smarthome.common.storage.client;

import android.content.Context;
import android.os.AsyncTask;

import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.storage.dao.Callbacks;
import com.fenvato.smarthome.common.storage.dao.FileReqPojo;
import com.fenvato.smarthome.common.storage.dao.StorageItem;
import com.fenvato.smarthome.common.storage.entity.CloudConfigHolder;
import com.fenvato.smarthome.common.storage.service.CloudFileService;
import com.fenvato.smarthome.common.storage.service.CloudServiceImpl;
import com.fenvato.smarthome.common.storage.service.CloudStorageService;
import com.fenvato.smarthome.common.storage.service.ICloudService;
import com.fenvato.smarthome.common.storage.service.IStorageService;
import com.fenvato.smarthome.common.utils.CommonUtils;
import com.fenvato.smarthome.common.utils.SecureLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StorageClient implements IStorageService {
    private static final String TAG = StorageClient.class.getName();
    /**
     * Static, so every client shares these three worker threads; tasks beyond three wait in the
     * pool's queue.
     */
    private static final ExecutorService FILE_EXECUTOR = Executors.newFixedThreadPool(3);
    private String accountName;
    private String domainName;
    private String appId;
    private Context context;
    private WeakHandler<WeakHandler.MessageReceiver> loginSession;
    private StorageType storageType;
    private Callbacks.Callback2<StorageItem> listener;

    public StorageClient(Context context, StorageType storageType, Callbacks.Callback2<StorageItem> callback) {
        this.context = context;
        this.listener = callback;
        this.storageType = storageType;
    }

    /**
     * Only logs when the access token is null; it neither throws nor refreshes, so the wo branch
     * of createService carries on and still returns null.
     */
    public void checkToken(ICloudService.CloudType cloudType) {
        if (CloudConfigHolder.Settings2.getAccessToken() == null) {
            SecureLog.error(TAG, "token is  null = " + cloudType);
        }
    }

    /**
     * Only the netopen type yields a service, built from the account, session, domain and app id
     * fields and given the context and listener. The wo type just has its token checked; it and
     * any other type return null, which request turns into an empty item.
     */
    private CloudStorageService createService() {
        CloudFileService ntsService = null;
        ICloudService.CloudType cloudType = new CloudServiceImpl().getCloudType(context, storageType);
        if (ICloudService.CloudType.wo == cloudType) {
            checkToken(cloudType);
        } else if (ICloudService.CloudType.netopen == cloudType) {
            ntsService = new CloudFileService(accountName, loginSession, domainName, appId);
            ntsService.setContextAndCallback(context, listener);
        }
        return ntsService;
    }

    @Override
    public void notifyChanged(String url) {
        // Always uses the "getFileUrl" action, so the url reaches getFileByName. A new task is
        // made per call because an AsyncTask instance can be executed only once.
        FileTask fileTask = new FileTask(url, "getFileUrl");
        fileTask.executeOnExecutor(FILE_EXECUTOR);
    }

    /**
     * One lookup per instance: doInBackground runs request on a pool thread, and onPostExecute
     * delivers the result on the main thread, as AsyncTask does.
     */
    private class FileTask extends AsyncTask<String, Void, StorageItem> {
        private String url;
        private String action;
        private FileReqPojo reqPojo;

        public FileTask(String url, String action) {
            this.url = url;
            this.action = action;
        }

        @Override
        protected StorageItem doInBackground(String... params) {
            return request(params);
        }


        protected StorageItem request(String... params) {
            StorageItem storagePojo = new StorageItem();
            CloudStorageService server = createService();
            if (server == null) {
                return storagePojo;
            }
            storagePojo = new StorageItem();
            CloudServiceImpl cloudModuleManager = new CloudServiceImpl();
            // without a stored storage domain, refresh it once before giving up
            if (server instanceof CloudFileService
                    && CommonUtils.isBlank(PreferenceUtils.getString2("CLOUD_STORAGE_DOMAIN"))) {
                cloudModuleManager.refreshStorageToken(context);

                // The preference is read again after the refresh; if it is still blank, the empty
                // item is returned and the service is never called.
                if (CommonUtils.isBlank(PreferenceUtils.getString2("CLOUD_STORAGE_DOMAIN"))) {
                    return storagePojo;
                }
            }
            // Action strings are compared from the literal side, so a null action matches nothing
            // and, like any unknown action, returns the empty item made above.
            if ("getFileList".equals(action)) {
                SecureLog.debug(TAG, "GET_FILE_LIST");
                storagePojo = server.queryFile(reqPojo);
            } else if ("getFileIcon".equals(action)) {
                SecureLog.debug(TAG, "getFileIcon url:" + url);
                storagePojo = server.getFileByUrl(url);
            } else if ("downFile".equals(action)) {
                SecureLog.debug(TAG, "downFile url:" + url);
                storagePojo = server.getFileByPath(url);
            } else if ("deleteFile".equals(action)) {
                storagePojo = server.getFileById(url);
            } else if ("getFileUrl".equals(action)) {
                storagePojo = server.getFileByName(url);
            }
            return storagePojo;
        }

        @Override
        protected void onPostExecute(StorageItem pojo) {

            notifyListener(pojo);
        }

        /**
         * A null result is replaced by a new empty StorageItem, so the listener always receives a
         * non-null item; with no listener the result is only logged and dropped.
         */
        protected void notifyListener(StorageItem pojo) {
            if (listener == null) {
                SecureLog.debug(TAG, "listener is null");
                return;
            }
            if (pojo == null) {
                listener.onResult(new StorageItem());
                SecureLog.debug(TAG, "storagePojo is null");
                return;
            }
            listener.onResult(pojo);
        }
    }


}
