/*
 * Adds the stored access token to image requests as they go to the network, and builds keyed image
 * URLs. The credentials sit in static fields, written by setCredentials and read by signedUrl
 * under the class lock, so a download always sees one complete set.
 */
package com.nostra13.universalimageloader.core.download;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Downloads the account's images: each network request carries the signed-in account's access
 * token (query parameter access_token), unless the display options pass Boolean.FALSE as the
 * downloader's extra (public images such as device icons). The credentials are process-wide, set
 * by the screens through {@link #setCredentials}.
 */
public class AuthImageDownloader extends BaseImageDownloader {
    private static String sUserId;
    private static String sAccessToken;
    private static String sClientId;
    private static String sClientSecret;

    public AuthImageDownloader(Context context) {
        super(context);
    }

    public static synchronized void setCredentials(String userId, String accessToken, String clientId, String clientSecret) {
        sUserId = userId;
        sAccessToken = accessToken;
        sClientId = clientId;
        sClientSecret = clientSecret;
    }

    /**
     * The address of a protected image: url with its channel key (query parameter key), or url
     * alone when there is no key. The result starts with url, so the memory cache keys of an image
     * are found from its plain url.
     */
    public static String buildUrl(String url, String key) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return url;
        }
        // Example: a.jpg with key k 1 gives a.jpg?key=k%201, and a.jpg?w=1 gives
        // a.jpg?w=1&key=k%201.
        return appendParameter(url, "key", key);
    }

    static synchronized String signedUrl(String url) {
        // The url is left unsigned when there is no token, or when it already contains
        // access_token=, so the parameter is never added twice.
        if (TextUtils.isEmpty(sAccessToken) || url.contains("access_token=")) {
            return url;
        }
        return appendParameter(url, "access_token", sAccessToken);
    }

    private static String appendParameter(String url, String name, String value) {
        // Only the value is encoded; the name goes in as given.
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + name + "=" + Uri.encode(value);
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        // Only Boolean.FALSE opts out; null or any other extra signs the request.
        if (Boolean.FALSE.equals(extra)) {
            return super.getStreamFromNetwork(imageUri, extra);
        }
        // The signed string goes only to the request, so imageUri itself stays unsigned.
        return super.getStreamFromNetwork(signedUrl(imageUri), extra);
    }
}
