/*
 * Stand-in for OkGo 2.x (repackaged by the mobile-key SDK's maker, served by no registry): global
 * settings (timeouts, common headers and parameters, trusted certificates) and GET/POST requests
 * over okhttp3, with results handed to an AbsCallback on the main thread.
 */
package cn.veltanix.okgo;

import android.app.Application;

import cn.veltanix.okgo.cache.CacheMode;
import cn.veltanix.okgo.model.HttpHeaders;
import cn.veltanix.okgo.model.HttpParams;
import cn.veltanix.okgo.request.GetRequest;
import cn.veltanix.okgo.request.PostRequest;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();
    private final OkHttpClient.Builder builder = new OkHttpClient.Builder();
    private OkHttpClient client;
    private final HttpHeaders commonHeaders = new HttpHeaders();
    private final HttpParams commonParams = new HttpParams();

    /**
     * Does nothing in this stub, unlike OkGo, which keeps the application as its context.
     */
    public static void init(Application application) {
    }

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public OkGo setConnectTimeout(long millis) {
        builder.connectTimeout(millis, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public OkGo setReadTimeOut(long millis) {
        builder.readTimeout(millis, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public OkGo setWriteTimeOut(long millis) {
        builder.writeTimeout(millis, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public OkGo addCommonHeaders(HttpHeaders headers) {
        commonHeaders.putAll(headers);
        return this;
    }

    public OkGo addCommonParams(HttpParams params) {
        commonParams.putAll(params);
        return this;
    }

    /** Requests are made once; caching is off (the only mode the SDK asks for). */
    public OkGo setCacheMode(CacheMode mode) {
        return this;
    }

    /**
     * In this stub this only switches OkHttp's connection-failure retry on or off, unlike OkGo,
     * which runs a failed call again up to count times.
     */
    public OkGo setRetryCount(int count) {
        builder.retryOnConnectionFailure(count > 0);
        client = null;
        return this;
    }

    /** Trusts only the given certificates for https. */
    public OkGo setCertificates(InputStream... certificates) throws Exception {
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        store.load(null, null);
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        int i = 0;
        for (InputStream in : certificates) {
            Certificate cert = factory.generateCertificate(in);
            store.setCertificateEntry("cert" + i++, cert);
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, trust.getTrustManagers(), null);
        builder.sslSocketFactory(ssl.getSocketFactory(), (X509TrustManager) trust.getTrustManagers()[0]);
        client = null;
        return this;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = builder.build();
        }
        return client;
    }

    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    public HttpParams getCommonParams() {
        return commonParams;
    }
}
