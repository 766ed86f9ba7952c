/*
 * Utility holder of a constant array that cannot be instantiated.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

/**
 * Download URLs of the plugins that need no authentication, each ending in
 * &lt;symbolicName&gt;_&lt;version&gt;.zip; none are shipped.
 */
public final class SmarHomeWithNoAuthUrl {
    /**
     * Length 0, so any loop over it does nothing.
     */
    public static final String[] PLUGINS = new String[0];

    private SmarHomeWithNoAuthUrl() {
    }
}
