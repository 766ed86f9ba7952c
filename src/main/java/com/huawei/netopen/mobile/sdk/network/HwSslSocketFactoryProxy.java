/*
 * Wraps another SSLSocketFactory and restricts every socket it creates to TLSv1.2. Each
 * createSocket overload passes its arguments to the delegate unchanged and, when the result is an
 * SSLSocket, sets its enabled protocols to TLSv1.2 before returning it. Cipher suite queries go
 * straight to the delegate. The delegate is fixed at construction and is never replaced.
 */
package com.huawei.netopen.mobile.sdk.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class HwSslSocketFactoryProxy extends SSLSocketFactory
{
    /**
     * The only protocol enabled on created sockets; per the SSLSocket contract,
     * setEnabledProtocols throws IllegalArgumentException if the delegate's sockets do not support
     * it.
     */
    private static final String[] TLS_PROTOCOLS = new String[] { "TLSv1.2" };
    
    /**
     * Must be non-null, because every method calls it without a check.
     */
    private final SSLSocketFactory delegate;
    
    public HwSslSocketFactoryProxy(SSLSocketFactory delegate)
    {
        this.delegate = delegate;
    }
    
    @Override
    public String[] getDefaultCipherSuites()
    {
        return this.delegate.getDefaultCipherSuites();
    }
    
    @Override
    public String[] getSupportedCipherSuites()
    {
        return this.delegate.getSupportedCipherSuites();
    }
    
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException
    {
        // Layers TLS over the existing socket s; autoClose decides whether closing the TLS socket
        // also closes s.
        Socket sock = this.delegate.createSocket(s, host, port, autoClose);
        // If the delegate returns a plain Socket, it is returned without the protocol restriction;
        // every overload below follows the same pattern.
        if (sock instanceof SSLSocket)
        {
            ((SSLSocket)sock).setEnabledProtocols(TLS_PROTOCOLS);
        }
        return sock;
    }
    
    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException
    {
        Socket sock = this.delegate.createSocket(host, port);
        if (sock instanceof SSLSocket)
        {
            ((SSLSocket)sock).setEnabledProtocols(TLS_PROTOCOLS);
        }
        return sock;
    }
    
    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException,
        UnknownHostException
    {
        Socket sock = this.delegate.createSocket(host, port, localHost, localPort);
        if (sock instanceof SSLSocket)
        {
            ((SSLSocket)sock).setEnabledProtocols(TLS_PROTOCOLS);
        }
        return sock;
    }
    
    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException
    {
        Socket sock = this.delegate.createSocket(host, port);
        if (sock instanceof SSLSocket)
        {
            ((SSLSocket)sock).setEnabledProtocols(TLS_PROTOCOLS);
        }
        return sock;
    }
    
    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
        throws IOException
    {
        Socket sock = this.delegate.createSocket(address, port, localAddress, localPort);
        if (sock instanceof SSLSocket)
        {
            ((SSLSocket)sock).setEnabledProtocols(TLS_PROTOCOLS);
        }
        return sock;
    }
    
}
