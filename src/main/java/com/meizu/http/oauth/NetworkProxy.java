/*
 * Keeps one process-wide proxy choice in the static sProxyInfo, which updateProxyStatus sets or
 * clears from a network extra-info string. Until that call is made, no proxy is reported. The
 * static getters then expose the proxy's host and port only when one is set and has a non-empty
 * host.
 */
package com.meizu.http.oauth;

public class NetworkProxy {

    private static final String CMWAP_HOST = "10.0.0.172";
    private static final int CMWAP_PORT = 80;
    private static final String KEY_NETWORK_CMWAP = "CMWAP";
    public static final NetworkProxy CMWAP_PROXY = new NetworkProxy(CMWAP_HOST, CMWAP_PORT);
    private static NetworkProxy sProxyInfo = null;
    private String mProxyHost = null;
    private int mProxyPort = 0;

    private NetworkProxy(String proxyHost, int proxyPort) {
        mProxyHost = proxyHost;
        mProxyPort = proxyPort;
    }

    public final static void updateProxyStatus(String extraInfo) {
        if (isNetworkCMWap(extraInfo)) {
            sProxyInfo = CMWAP_PROXY;
        } else {
            sProxyInfo = null;
        }
    }

    public static boolean isProxyEnable() {
        return sProxyInfo != null && sProxyInfo.isProxyAvailable();
    }

    public static String getProxyHost() {
        return isProxyEnable() ? sProxyInfo.getHost() : null;
    }

    /**
     * With no usable proxy this returns 0 and getProxyHost returns null, so check isProxyEnable
     * first.
     */
    public static int getProxyPort() {
        return isProxyEnable() ? sProxyInfo.getPort() : 0;
    }

    /**
     * The match ignores case and looks for a substring, so "xcmwap" matches, while null or empty
     * input clears the proxy.
     */
    private final static boolean isNetworkCMWap(String extraInfo) {
        return extraInfo != null && extraInfo.toUpperCase().contains(KEY_NETWORK_CMWAP);
    }
    
    private String getHost() {
        return mProxyHost;
    }
    
    private int getPort() {
        return mProxyPort;
    }

    private boolean isProxyAvailable() {
        return mProxyHost != null && mProxyHost.length() > 0;
    }
}
