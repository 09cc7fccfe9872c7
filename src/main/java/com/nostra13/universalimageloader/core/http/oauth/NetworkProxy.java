/*
 * Tracks whether requests should go through the fixed CMWAP gateway proxy. updateProxyStatus sets
 * one shared static choice from a network info string, and the static getters then report that
 * host and port, or null and 0 when no proxy is set.
 */
package com.nostra13.universalimageloader.core.http.oauth;

public class NetworkProxy {
	private static final int CMWAP_PORT = 80;
	private static final String CMWAP_HOST = "10.0.0.172";

	private static final String KEY_NETWORK_CMWAP = "CMWAP";

	public static final NetworkProxy CMWAP_PROXY = new NetworkProxy(CMWAP_HOST,
			CMWAP_PORT);
	
	private static NetworkProxy sProxyInfo = null;
	
	private String mProxyHost = null;

	private int mProxyPort = 0;

	private NetworkProxy(String h, int p) {
		mProxyHost = h;
		mProxyPort = p;
	}

	public final static void updateProxyStatus(String netInfo) {
		if (isNetworkCMWap(netInfo)) {
			sProxyInfo = CMWAP_PROXY;
		} else {
			sProxyInfo = null;
		}
	}

	public static boolean isProxyEnable() {
		return sProxyInfo != null && sProxyInfo.isProxyAvailable();
	}

	public static String getProxyHost() {
		return (isProxyEnable()) ? sProxyInfo.getHost() : null;
	}

	public static int getProxyPort() {
		return (isProxyEnable()) ? sProxyInfo.getPort() : 0;
	}

	/**
	 * The match is case-insensitive and uses contains, so "cmwap" or "3gcmwap" both count; null
	 * gives false.
	 */
	private static final boolean isNetworkCMWap(String extraInfo) {
		return (extraInfo != null && extraInfo.toUpperCase().contains(
				KEY_NETWORK_CMWAP));
	}

	private String getHost() {
		return mProxyHost;
	}

	private int getPort() {
		return mProxyPort;
	}

	private boolean isProxyAvailable() {
		return (mProxyHost != null && mProxyHost.length() > 0);
	}
}
