/*
 * Builds a TLS socket factory whose server-certificate checks accept a chain if either the
 * platform's default trust store or a supplied key store trusts it. The outer factory owns one
 * SSLContext, set up with a single CompositeTrustManager, and every socket-creating or
 * cipher-suite method forwards to that context's own factory. CompositeTrustManager gathers X509
 * trust managers from the default store first and then from each given key store. It tries them in
 * that order when a server chain is checked.
 */
package com.sina.weibo.im;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CompositeSslSocketFactory extends SSLSocketFactory {

    /**
     * Initialised once by the constructor. Every delegating method goes through this context's
     * socket factory, so all sockets made here share its trust settings.
     */
    public SSLContext sslContext;

    public CompositeSslSocketFactory(KeyStore keyStore) throws NoSuchAlgorithmException, KeyManagementException {
        // A failure here or in init propagates as a checked exception, so a constructed instance
        // always holds an initialised context.
        sslContext = SSLContext.getInstance("TLS");
        // The composite is the only trust manager given to the context, so a server chain passes
        // when at least one of its collected managers accepts it. A null key store makes the extra
        // factory fall back to the platform defaults, which repeats the first set of managers.
        TrustManager[] trustManagers = new TrustManager[] { new CompositeTrustManager(keyStore) };
        sslContext.init(null, trustManagers, null);
    }

    /**
     * Creates an unconnected socket. Like every createSocket overload here, it fetches the
     * context's factory on each call and delegates to it.
     */
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    public String[] getDefaultCipherSuites() {
        return sslContext.getSocketFactory().getDefaultCipherSuites();
    }

    public String[] getSupportedCipherSuites() {
        return sslContext.getSocketFactory().getSupportedCipherSuites();
    }

    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return sslContext.getSocketFactory().createSocket(host, port);
    }

    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException,
            UnknownHostException {
        return sslContext.getSocketFactory().createSocket(host, port, localHost, localPort);
    }

    /**
     * Layers TLS over the already connected socket s. With autoClose true, closing the TLS socket
     * also closes s.
     */
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return sslContext.getSocketFactory().createSocket(s, host, port, autoClose);
    }

    public Socket createSocket(InetAddress host, int port) throws IOException {
        return sslContext.getSocketFactory().createSocket(host, port);
    }

    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return sslContext.getSocketFactory().createSocket(address, port, localAddress, localPort);
    }

    /**
     * Combines several X509 trust managers. Server checks pass if any member accepts the chain,
     * client checks use only the first member, and the accepted issuers are the union of all
     * members.
     */
    public static class CompositeTrustManager implements X509TrustManager {
        /**
         * Filled only by the constructor, in order: the default-store managers first, then those
         * of each key store in argument order. It is never empty once construction succeeds.
         */
        public ArrayList<X509TrustManager> trustManagers = new ArrayList<X509TrustManager>();

        public CompositeTrustManager(KeyStore... keyStores) {
            List<TrustManagerFactory> trustManagerFactories = new ArrayList<TrustManagerFactory>();

            /*
             * Iterate over the returned trustmanagers, and hold on to any that
             * are X509TrustManagers
             */
            try {
                // Any failure while creating or initialising a factory is rethrown unchecked. The
                // enclosing factory's constructor therefore surfaces it as a RuntimeException
                // rather than as one of its declared exceptions.
                TrustManagerFactory tmfDefault = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null key store makes the factory use the platform's default trusted
                // certificates. This factory is always added first, so its managers are tried
                // first.
                tmfDefault.init((KeyStore) null);
                trustManagerFactories.add(tmfDefault);
                for (KeyStore keyStore : keyStores) {
                    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    tmf.init(keyStore);
                    trustManagerFactories.add(tmf);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

            // A factory may return managers that are not X509. Only X509 managers can run the
            // chain checks below, so the others are dropped.
            for (TrustManagerFactory tmf : trustManagerFactories)
                for (TrustManager tm : tmf.getTrustManagers())
                    if (tm instanceof X509TrustManager) {
                        trustManagers.add((X509TrustManager) tm);
                    }
            // Construction fails here instead of producing a composite that would throw on get(0)
            // or reject every server.
            if (trustManagers.size() == 0) {
                throw new RuntimeException("Couldn't find any X509TrustManagers");
            }
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            /*
             * Client verification is delegated to the first X509 trust manager.
             */
            trustManagers.get(0).checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            /*
             * Loop over the trustmanagers until we find one that accepts our
             * server
             */
            for (X509TrustManager tm : trustManagers) {
                // The first manager that returns normally accepts the chain. A
                // CertificateException only means this member rejects it, so the loop moves on to
                // the next. For example, a self-signed server certificate held in the supplied key
                // store fails the default manager and then passes the second.
                try {
                    tm.checkServerTrusted(chain, authType);
                    return;
                } catch (CertificateException e) {
                    // ignore
                }
            }
            // Reached only when every member rejected the chain. The individual exceptions are
            // discarded, so this one carries no message or cause.
            throw new CertificateException();
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            List<X509Certificate> certificates = new ArrayList<X509Certificate>();

            // Concatenates each member's issuers in list order. An issuer present in several
            // stores appears once per store.
            for (X509TrustManager tm : trustManagers) {
                certificates.addAll(Arrays.asList(tm.getAcceptedIssuers()));
            }

            return certificates.toArray(new X509Certificate[certificates.size()]);
        }
    }
}
