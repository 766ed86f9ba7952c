package com.huawei.netopen.mobile.sdk.network;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust of the SDK's HTTPS connections: the certificate given to
 * {@link #setTrustedCertificate(InputStream)}, or the platform's trust while none is given.
 */
public class HTTPSTrustManager implements X509TrustManager
{
    private static volatile X509TrustManager certificateTrust = null;
    
    /**
     * Reads one X.509 certificate and trusts it from then on.
     */
    public static void setTrustedCertificate(InputStream certificate) throws GeneralSecurityException, IOException
    {
        Certificate ca = CertificateFactory.getInstance("X.509").generateCertificate(certificate);
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);
        certificateTrust = getX509TrustManager(keyStore);
    }
    
    private static X509TrustManager getX509TrustManager(KeyStore keyStore) throws GeneralSecurityException
    {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        for (TrustManager trustManager : factory.getTrustManagers())
        {
            if (trustManager instanceof X509TrustManager)
            {
                return (X509TrustManager)trustManager;
            }
        }
        throw new GeneralSecurityException("no X509TrustManager");
    }
    
    private static X509TrustManager getTrust() throws CertificateException
    {
        X509TrustManager trust = certificateTrust;
        if (trust != null)
        {
            return trust;
        }
        try
        {
            return getX509TrustManager(null);
        }
        catch (GeneralSecurityException e)
        {
            throw new CertificateException(e);
        }
    }
    
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        getTrust().checkClientTrusted(chain, authType);
    }
    
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        getTrust().checkServerTrusted(chain, authType);
    }
    
    @Override
    public X509Certificate[] getAcceptedIssuers()
    {
        try
        {
            return getTrust().getAcceptedIssuers();
        }
        catch (CertificateException e)
        {
            return new X509Certificate[0];
        }
    }
}
