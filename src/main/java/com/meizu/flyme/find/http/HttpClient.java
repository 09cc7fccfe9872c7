package com.meizu.flyme.find.http;

import a.a.i.e;
import a.ab;
import a.q;
import a.w;
import a.z;

import android.content.Context;

import com.meizu.common.net.NameValuePair;
import com.meizu.flyme.find.manager.Manager;
import com.meizu.flyme.find.manager.ManagerRegistry;
import com.meizu.flyme.find.log.LogHelper;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Shared client used by the static helpers. Each helper looks up the registered instance through
 * ManagerRegistry on every call.
 */
public class HttpClient extends Manager {
    /**
     * Assigned only in init, so requests made before init throw NullPointerException.
     */
    private w client;

    /**
     * Blocking GET with no extra headers. It returns the executed response and propagates
     * IOException.
     */
    public static ab get(String url) throws IOException {
        HttpClient instance = (HttpClient) ManagerRegistry.getManager(HttpClient.class);
        return instance.execute(url);
    }

    public static ab getWithHeaders(String url, List<NameValuePair> headers) throws IOException {
        HttpClient instance = (HttpClient) ManagerRegistry.getManager(HttpClient.class);
        return instance.executeWithHeaders(url, headers);
    }

    public static ab post(String url, List<NameValuePair> headers, NameValuePair... pairs) throws IOException {
        HttpClient instance = (HttpClient) ManagerRegistry.getManager(HttpClient.class);
        return instance.executePost(url, headers, pairs);
    }

    @Override
    public void init(Context context) {
        // Three 30000 ms (30-second) timeouts are set before the SSL setup and the final build.
        w.a_2 builder = new w.a_2();
        builder.b(30000L, TimeUnit.MILLISECONDS);
        builder.c(30000L, TimeUnit.MILLISECONDS);
        builder.a(30000L, TimeUnit.MILLISECONDS);
        // This must run before builder.a() builds the client, or the socket factory and hostname
        // verifier would not take part.
        configureSsl(builder);
        client = builder.a();
    }

    /**
     * Any failure here is logged and swallowed. The builder keeps whatever was set before the
     * failing step, so init still builds a client.
     */
    private void configureSsl(w.a_2 builder) {
        try {
            // trust only certificates accepted by the platform trust store
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // Assumes the first platform trust manager is an X509TrustManager. If it is not, the
            // ClassCastException ends in the generic catch below.
            final X509TrustManager trustManager = (X509TrustManager) trustManagers[0];

            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new SecureRandom());
            final SSLSocketFactory socketFactory = sslContext.getSocketFactory();
            builder.a(socketFactory, trustManager);
            builder.a(new HostnameVerifier() {
                public boolean verify(String s, SSLSession sslSession) {
                    // Starts false, so a session whose peer certificates cannot be obtained, or
                    // whose array is empty, is rejected.
                    boolean result = false;
                    try {
                        X509Certificate[] x509Certificates = (X509Certificate[]) sslSession
                                .getPeerCertificates();
                        if (x509Certificates != null && x509Certificates.length > 0) {
                            for (int i = 0; i< x509Certificates.length; ++i) {
                                result = e.a_5.a(s, x509Certificates[i]);
                                if (result) {
                                    break;
                                }
                            }
                        }
                    } catch (SSLPeerUnverifiedException e) {
                        e.printStackTrace();
                    }
                    return result;
                }
            });
        } catch (NoSuchAlgorithmException e) {
            LogHelper.logErrorWithException("Init okhttp secure config has an exception!", e);
        } catch (KeyManagementException e) {
            LogHelper.logErrorWithException("Init okhttp secure config has an exception!", e);
        } catch (Exception e) {
            LogHelper.logErrorWithException("Init okhttp secure config has an exception!", e);
        }
    }

    @Override
    public int getType() {
        return TYPE_STRONG;
    }

    private ab execute(String url) throws IOException {
        z request = new z.a_2()
                .a(url)
                .a();
        return (client.a(request)).a();
    }

    private ab executeWithHeaders(String url, List<NameValuePair> headers) throws IOException {
        z.a_2 builder = buildHeaders(headers);
        z request = builder.a(url).a();
        return (client.a(request)).a();
    }

    private ab executePost(String url, List<NameValuePair> headers, NameValuePair[] pairs) throws IOException {
        z request = buildPostRequest(url, headers, pairs);
        return (client.a(request)).a();
    }

    /**
     * A null pairs array is treated as empty. Null values become "" so the builder is never given
     * null.
     */
    private z buildPostRequest(String url, List<NameValuePair> headers, NameValuePair[] pairs) {
        if (pairs == null) {
            pairs = new NameValuePair[0];
        }
        q.a_2 builder = new q.a_2();
        for (NameValuePair pair : pairs) {
            builder.a(pair.getName(), nullToEmpty(pair.getValue()));
        }
        q httpHeaders = builder.a();
        // Caller-supplied headers are applied first, then the URL and the pair-built value, then
        // the request is built.
        z.a_2 postBuilder = buildHeaders(headers);
        return postBuilder.a(url)
                .a(httpHeaders)
                .a();
    }

    private z.a_2 buildHeaders(List<NameValuePair> headers) {
        z.a_2 builder = new z.a_2();
        // A null or empty list adds nothing, and the plain builder is returned.
        if (headers != null && headers.size() > 0) {
            for (NameValuePair header : headers) {
                builder.a(header.getName(), nullToEmpty(header.getValue()));
            }
        }
        return builder;
    }

    private String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
