/*
 * Process-wide holder for one AppConfigHandle: the eagerly built instance is reachable only
 * through getInstance and keeps the handle last set, which is null until set.
 */
package com.huawei.netopen.mobile.sdk.service.system.pojo;

public final class AppConfigInfoHandleCache {
    private static final AppConfigInfoHandleCache instance = new AppConfigInfoHandleCache();

    private AppConfigHandle handle;

    private AppConfigInfoHandleCache() {
    }

    public static AppConfigInfoHandleCache getInstance() {
        return instance;
    }

    public final AppConfigHandle getHandle() {
        return handle;
    }

    public final void setHandle(AppConfigHandle handle) {
        this.handle = handle;
    }
}
