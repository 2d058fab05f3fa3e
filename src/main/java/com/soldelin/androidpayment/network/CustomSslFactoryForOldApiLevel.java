/*
 * Wraps the default TLS socket factory and restricts each socket it creates to TLS 1.1 and 1.2.
 * The cipher suite queries pass through unchanged. Every createSocket overload sends its result
 * through enableProtocols, so all creation paths get the same protocol list.
 */
package com.soldelin.androidpayment.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The default socket factory, with TLS 1.1 and 1.2 switched on: Android below API 20 supports
 * them but leaves them off.
 */
public class CustomSslFactoryForOldApiLevel extends SSLSocketFactory {

    /**
     * setEnabledProtocols replaces the enabled list outright, so TLSv1 and older are off on these
     * sockets. A server that speaks only TLS 1.0 fails the handshake.
     */
    private static final String[] PROTOCOLS = {"TLSv1.1", "TLSv1.2"};

    private final SSLSocketFactory factory;

    /**
     * Throws if no TLS context is available or init fails; whoever constructs the factory must
     * handle both.
     */
    public CustomSslFactoryForOldApiLevel() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers, trust managers and random source make init use the platform defaults
        // for all three.
        context.init(null, null, null);
        factory = context.getSocketFactory();
    }

    private Socket enableProtocols(Socket socket) {
        // Only an SSLSocket has protocols to set; any other socket is returned untouched.
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(PROTOCOLS);
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return factory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return factory.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket; with autoClose, closing the TLS socket also
        // closes the one beneath.
        return enableProtocols(factory.createSocket(socket, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableProtocols(factory.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableProtocols(factory.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableProtocols(factory.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableProtocols(factory.createSocket(address, port, localAddress, localPort));
    }
}
