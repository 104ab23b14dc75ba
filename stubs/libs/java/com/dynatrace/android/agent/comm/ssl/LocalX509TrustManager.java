// Stand-in for the monitoring agent's LocalX509TrustManager: the agent library is not served by
// any registry here. It trusts what the given KeyStore trusts (the platform's store when null),
// or any certificate when allowAnyCert is set.
package com.dynatrace.android.agent.comm.ssl;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class LocalX509TrustManager implements X509TrustManager {

    private final X509TrustManager delegate;
    private final boolean allowAnyCert;

    public LocalX509TrustManager(KeyStore keyStore, boolean allowAnyCert) throws GeneralSecurityException {
        this.allowAnyCert = allowAnyCert;
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        X509TrustManager found = null;
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                found = (X509TrustManager) manager;
                break;
            }
        }
        if (found == null) {
            throw new GeneralSecurityException("no X509TrustManager for the key store");
        }
        delegate = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (!allowAnyCert) {
            delegate.checkClientTrusted(chain, authType);
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (!allowAnyCert) {
            delegate.checkServerTrusted(chain, authType);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
