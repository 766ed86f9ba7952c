/*
 * Builds on first use, then caches, one TLSv1.2 SSLContext initialised with HTTPSTrustManager and
 * no key managers; HwHttpUrlConnecttion uses it for every HTTPS connection it opens.
 */
package com.huawei.netopen.mobile.sdk.network;

import com.huawei.netopen.common.util.Logger;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public final class SSLCertificateManager
{
    private static SSLContext sslContext = null;
    
    private static TrustManager[] trustManagers = new TrustManager[] { new HTTPSTrustManager() };
    
    private SSLCertificateManager()
    {
    }
    
    public static SSLContext getSslContext()
    {
        // If getInstance fails, the error is only logged, null is returned, and the next call
        // tries again.
        if (sslContext == null)
        {
            try
            {
                sslContext = SSLContext.getInstance("TLSv1.2");
                // A null key manager array means no client certificate is offered, and trust
                // decisions come from trustManagers.
                sslContext.init(null, trustManagers, new SecureRandom());
            }
            catch (KeyManagementException e)
            {
                Logger.error("SSLCertificateManager", "KeyManagementException", e);
            }
            catch (NoSuchAlgorithmException e)
            {
                Logger.error("SSLCertificateManager", "NoSuchAlgorithmException", e);
            }
        }
        return sslContext;
    }
}
