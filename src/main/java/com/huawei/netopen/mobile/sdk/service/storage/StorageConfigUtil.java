/*
 * Chooses and supplies the cloud storage driver. The callback version asks StorageUtil for the
 * CLOUD_APP cloud configuration, maps its cloud type to a driver class name, loads that class by
 * reflection and passes the result of its static getInstance to the callback. Every failure in
 * that path is reported through callback.exception. The overload instead takes the driver class
 * directly and calls its getInstance only when a cloudType value is stored in
 * BaseSharedPreferences.
 */
package com.huawei.netopen.mobile.sdk.service.storage;

import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StorageUtil;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.CloudConfig;

import java.lang.reflect.InvocationTargetException;

/**
 * The type Storage config util.
 *
 */
public final class StorageConfigUtil
{
    private static final String TAG = StorageConfigUtil.class.getName();

    /**
     * Private so the class serves only its static methods.
     */
    private StorageConfigUtil()
    {
    }

    /**
     * Gets storage service.
     *
     * @param callback the callback
     */
    public static void getStorageService(final Callback<IStorageDriverService> callback)
    {
        StorageUtil.getInstance().initCloudInfo("CLOUD_APP", new Callback<CloudConfig>()
        {
            @Override
            public void handle(CloudConfig response)
            {
                String cloudtype = response.getCloudtype();
                try
                {
                    int flag = -1;
                    // A switch on a null String throws NullPointerException, so a missing cloud
                    // type is mapped to "" and ends in the default branch.
                    switch (cloudtype == null ? "" : cloudtype)
                    {
                        // Both "oceanstor_s3" (flag 1) and "amazon_s3" (flag 0) end at the shared
                        // case below and load the same OceanStorService class.
                        case "oceanstor_s3" :
                            flag = 1;
                            break;
                        case "amazon_s3" :
                            flag = 0;
                            break;
                        case "wo" :
                            flag = 2;
                            break;
                        case "netopen" :
                            flag = 3;
                            break;
                        default :
                            break;
                    }
                    // Classes are loaded by name, so the storage driver implementations need not
                    // be on the compile path. If they are absent, the ClassNotFoundException
                    // branch reports the failure.
                    Class<?> clazz = null;
                    switch (flag)
                    {
                        case 0 :
                        case 1 :
                        {
                            clazz = Class.forName("com.huawei.netopen.mobile.sdk.storage.service.impl.OceanStorService");
                            break;
                        }
                        case 2 :
                            clazz = Class.forName("com.huawei.netopen.mobile.sdk.storage.service.impl.WoCloudDriverService");
                            break;
                        case 3 :
                            clazz = Class.forName("com.huawei.netopen.mobile.sdk.storage.service.impl.DFSService");
                            break;
                        default :
                            break;
                    }
                    // An unknown type such as "xyz" keeps flag at -1, leaves clazz null and lands
                    // in the else branch.
                    if (clazz != null)
                    {
                        // getInstance is static, so the argument given to invoke is ignored and
                        // the returned instance is cast to the driver interface.
                        IStorageDriverService driverService = (IStorageDriverService) clazz.getMethod("getInstance").invoke(clazz);
                        callback.handle(driverService);
                    }
                    else
                    {
                        Logger.error(TAG, "initCloudInfo unsupported cloud type");
                        callback.exception(new ActionException("undefind error"));
                    }
                }
                catch (NoSuchMethodException e)
                {
                    // Each reflection failure gives the callback the same ActionException, and
                    // only the logged message tells the causes apart.
                    callback.exception(new ActionException("undefind error"));
                    Logger.error(TAG, "initCloudInfo NoSuchMethodException,storage lib needed");

                }
                catch (IllegalAccessException | InvocationTargetException e)
                {
                    Logger.error(TAG, "initCloudInfo IllegalAccessException,invoke method error");
                    callback.exception(new ActionException("undefind error"));
                }
                catch (ClassNotFoundException e)
                {
                    Logger.error(TAG, "initCloudInfo ClassNotFoundException,invoke method error");
                    callback.exception(new ActionException("undefind error"));
                }
            }

            @Override
            public void exception(ActionException e)
            {
                // Errors from loading the cloud configuration are passed to the caller's callback
                // unchanged.
                callback.exception(e);
            }
        });

    }

    /**
     * Synchronous variant: it returns null, after logging, when StringUtils.isEmpty reports the
     * stored cloudType empty. Otherwise it returns cls's static getInstance, and any reflection
     * exception reaches the caller. The stored value only decides whether the call is made; the
     * class itself always comes from cls.
     */
    public static IStorageDriverService getStorageService(Class<?> cls) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, InstantiationException
    {
        IStorageDriverService driverService = null;
        String cloudType = BaseSharedPreferences.getString("cloudType");

        if (StringUtils.isEmpty(cloudType))
        {
            Logger.error(TAG, "cloud type is empty");
        }
        else
        {
            driverService = (IStorageDriverService) cls.getMethod("getInstance").invoke(cls);
        }
        return driverService;
    }
}
