package com.huawei.netopen.mobile.sdk.network;

import javax.net.ssl.SSLSocketFactory;

/**
 * The name the callers give the TLSv1.2-only socket factory {@link HwSslSocketFactoryProxy}.
 */
public class CustomSslSocketFactory extends HwSslSocketFactoryProxy
{
    public CustomSslSocketFactory(SSLSocketFactory delegate)
    {
        super(delegate);
    }
}
