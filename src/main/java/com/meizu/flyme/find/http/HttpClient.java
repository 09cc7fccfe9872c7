/*
 * Wraps one OkHttpClient for the app's blocking HTTP calls. The static get, getWithHeaders and
 * post look up the registered instance through ManagerRegistry and run the request synchronously
 * on the calling thread. init builds the client with 30-second read, write and connect timeouts
 * and the TLS setup from configureSsl. It must run before any request, since client is null until
 * then. Null header and form values are sent as empty strings, and callers get the raw Response.
 */
package com.meizu.flyme.find.http;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.tls.OkHostnameVerifier;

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

public class HttpClient extends Manager {
    private OkHttpClient client;

    /**
     * Blocks until the response headers arrive. OkHttp does not throw on 4xx or 5xx, so callers
     * must check the status code.
     */
    public static Response get(String url) throws IOException {
        return ManagerRegistry.getManager(HttpClient.class).execute(url);
    }

    public static Response getWithHeaders(String url, List<NameValuePair> headers) throws IOException {
        return ManagerRegistry.getManager(HttpClient.class).executeWithHeaders(url, headers);
    }

    /**
     * pairs may be empty or null; either way an empty form body is posted.
     */
    public static Response post(String url, List<NameValuePair> headers, NameValuePair... pairs) throws IOException {
        return ManagerRegistry.getManager(HttpClient.class).executePost(url, headers, pairs);
    }

    @Override
    public void init(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(30000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(30000L, TimeUnit.MILLISECONDS);
        builder.connectTimeout(30000L, TimeUnit.MILLISECONDS);
        // This must run before builder.build() builds the client, or the socket factory and hostname
        // verifier would not take part.
        configureSsl(builder);
        client = builder.build();
    }

    private void configureSsl(OkHttpClient.Builder builder) {
        try {
            // trust only certificates accepted by the platform trust store
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // Only the first trust manager goes to OkHttp, and the cast expects an
            // X509TrustManager. A failure here is caught below and leaves the builder's default
            // TLS settings in place.
            final X509TrustManager trustManager = (X509TrustManager) trustManagers[0];

            final SSLContext sslContext = SSLContext.getInstance("SSL");
            // The context gets the platform trust managers and no key managers, so no client
            // certificate is offered.
            sslContext.init(null, trustManagers, new SecureRandom());
            final SSLSocketFactory socketFactory = sslContext.getSocketFactory();
            builder.sslSocketFactory(socketFactory, trustManager);
            // The host name is checked against the first peer certificate with OkHttp's standard
            // verifier. Missing certificates or an unverified peer return false, and the
            // connection then fails.
            builder.hostnameVerifier(new HostnameVerifier() {
                public boolean verify(String s, SSLSession sslSession) {
                    boolean result = false;
                    try {
                        X509Certificate[] x509Certificates = (X509Certificate[]) sslSession
                                .getPeerCertificates();
                        if (x509Certificates != null && x509Certificates.length > 0) {
                            result = OkHostnameVerifier.INSTANCE.verify(s, x509Certificates[0]);
                        }
                    } catch (SSLPeerUnverifiedException e) {
                        e.printStackTrace();
                    }
                    return result;
                }
            });
        } catch (NoSuchAlgorithmException e) {
            // All three catches only log, and init then builds the client with OkHttp's default
            // TLS settings.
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

    private Response execute(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .build();
        // The caller must close the returned Response to release its connection.
        return (client.newCall(request)).execute();
    }

    private Response executeWithHeaders(String url, List<NameValuePair> headers) throws IOException {
        Request.Builder builder = buildHeaders(headers);
        Request request = builder.url(url).build();
        return (client.newCall(request)).execute();
    }

    private Response executePost(String url, List<NameValuePair> headers, NameValuePair[] pairs) throws IOException {
        Request request = buildPostRequest(url, headers, pairs);
        return (client.newCall(request)).execute();
    }

    private Request buildPostRequest(String url, List<NameValuePair> headers, NameValuePair[] pairs) {
        if (pairs == null) {
            // A null pairs array becomes empty, so the loop below posts an empty form.
            pairs = new NameValuePair[0];
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (NameValuePair pair : pairs) {
            // Example: pairs (name, null) and (id, "7") give the form body name=&id=7.
            builder.add(pair.getName(), nullToEmpty(pair.getValue()));
        }
        FormBody httpHeaders = builder.build();
        Request.Builder postBuilder = buildHeaders(headers);
        return postBuilder.url(url)
                .post(httpHeaders)
                .build();
    }

    private Request.Builder buildHeaders(List<NameValuePair> headers) {
        Request.Builder builder = new Request.Builder();
        // A null or empty list yields a builder with no headers; addHeader keeps repeated names as
        // separate headers.
        if (headers != null && headers.size() > 0) {
            for (NameValuePair header : headers) {
                builder.addHeader(header.getName(), nullToEmpty(header.getValue()));
            }
        }
        return builder;
    }

    private String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
