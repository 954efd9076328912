/*
 * X509 trust manager whose check methods return without throwing, so every client or server
 * certificate chain passes; it keeps the socket factory it was built with.
 */
package com.obroria.hurly.core.util.http;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager
{
    final TrustAllSocketFactory factory;

    TrustAllManager(TrustAllSocketFactory factory)
    {
        this.factory = factory;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
    {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
    {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers()
    {
        // Returns null instead of an array, so code reading the accepted issuers must handle null.
        return null;
    }
}
