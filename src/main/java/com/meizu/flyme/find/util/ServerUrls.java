/*
 * Rewrites server addresses at call time: resolve reads the property on every call, so setting or
 * clearing it affects the next request.
 */
package com.meizu.flyme.find.util;

import android.text.TextUtils;

/**
 * The one place that reads the server setting: the system property "find.server" (for example
 * http://127.0.0.1:8480) replaces the scheme, host and port of every server address the app
 * names, keeping its path and query. Unset, each address stays as written.
 */
public final class ServerUrls {
    public static final String PROPERTY = "find.server";

    /** Address of the find-phone service; its paths are chosen in FindPhoneApi. */
    public static final String FIND_SERVICE = "https://find.vendor.example";

    private ServerUrls() {
    }

    public static String resolve(String url) {
        String server = System.getProperty(PROPERTY);
        if (TextUtils.isEmpty(server) || url == null) {
            return url;
        }
        int schemeEnd = url.indexOf("://");
        // The search for '/' starts after "://", so with no "://", or no path after the host, the
        // rest is empty and the result is the property value alone.
        int pathStart = schemeEnd < 0 ? -1 : url.indexOf('/', schemeEnd + 3);
        String rest = pathStart < 0 ? "" : url.substring(pathStart);
        // One trailing slash on the property is dropped so the joined address has no double slash
        // before the path.
        return (server.endsWith("/") ? server.substring(0, server.length() - 1) : server) + rest;
    }
}
