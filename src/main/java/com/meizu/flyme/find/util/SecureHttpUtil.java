/*
 * Sends an encrypted JSON POST carrying the user's access token and returns the parsed reply only
 * when its returnCode is 200. The caller's params gain an access_token entry, are serialized into
 * one JSON object, encrypted with AESUtils and sent as the body, while the token is also passed to
 * the request builder with the URL. A 401 reply invalidates the token and repeats the whole build
 * once with the new token. Failures along these paths are logged and return null, so callers see
 * null for encryption, network, HTTP and server-side errors alike.
 */
package com.meizu.flyme.find.util;

import android.content.Context;
import android.text.TextUtils;

import com.meizu.flyme.find.AccountManager;
import com.meizu.flyme.find.auth.FlymeAuthenticator;
import com.meizu.flyme.find.log.LogHelper;
import com.meizu.flyme.util.AESUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class SecureHttpUtil {
    private static final a.v jsonMediaType = a.v.a("application/json; charset=utf-8");

    /**
     * A plain substring test: "/x/enc/send" matches, and null or empty gives false.
     */
    public static boolean isEncrypted(String url) {
        return !TextUtils.isEmpty(url) && url.contains("enc");
    }

    /**
     * Returns null both when serialization failed and when encryption failed. An empty parameter
     * set still serializes to "{}", so the empty check fires only on the JSON error path.
     */
    private static String buildEncryptedParams(com.meizu.b.b.k[] params) {
        String before = serializeParams(params);
        if (before.length() == 0) {
            LogHelper.logWarning(" params is empty");
            return null;
        }

        String after = encryptParams(before);
        if (after == null) {
            LogHelper.logWarning(" params encrypt failed");
        }
        return after;
    }

    public static JSONObject postEncryptedWithToken(Context context, String url, com.meizu.b.b.k[] params) {
        logDebug("url : " + url);

        String accessToken = getAccessToken(context);
        // Copies the caller's array into one a slot larger, leaving the caller's array unchanged,
        // and puts the token last; two params become three with access_token at index 2.
        int valueCount = (params == null ? 0 : params.length);
        com.meizu.b.b.k[] formParams = new com.meizu.b.b.k[valueCount + 1];
        if (valueCount > 0) {
            System.arraycopy(params, 0, formParams, 0, params.length);
        }
        // The JSON object keeps one value per key, so a caller-supplied access_token entry is
        // overwritten by this later one.
        formParams[formParams.length - 1] = new com.meizu.b.b.k("access_token", accessToken);

        String encodedReq = buildEncryptedParams(formParams);
        if (null == encodedReq) {
            return null;
        }

        a.aa body = a.aa.a(jsonMediaType, encodedReq);

        a.z request = new a.z.a_2()
                .a(url)
                .a("access_token", accessToken)
                .a("encoded_request", "encoded")
                .a(body)
                .a();

        try {
            a.w client = new a.w.a_2()
                    .a(30000L, TimeUnit.MILLISECONDS)
                    .b(30000L, TimeUnit.MILLISECONDS)
                    .a();

            a.ab response = client.a(request).a();
            if (response.c() && response.g() != null) {
                String content = response.g().e();
                logDebug("response : " + content);
                // Only the last path segment of the URL goes to the logs and to parseResponse.
                return parseResponse(getUrlPath(url), content);
            } else {
                LogHelper.logError("Http failed, url = "
                        + getUrlPath(url) + ", code = " + response.b());

                // 401时使token失效并重试一次
                if (response.b() == 401) {
                    LogHelper.logWarning("invalidate token and retry");
                    if (!FlymeAuthenticator.getInstance(context).invalidateAuthToken()) {
                        LogHelper.logWarning("Get account token failure!");
                        return null;
                    }
                    accessToken = getAccessToken(context);
                    // The token sits inside the encrypted body as well, so the body is rebuilt and
                    // re-encrypted rather than reused.
                    formParams[formParams.length - 1] = new com.meizu.b.b.k("access_token", accessToken);
                    encodedReq = buildEncryptedParams(formParams);
                    if (null == encodedReq) {
                        return null;
                    }
                    body = a.aa.a(jsonMediaType, encodedReq);
                    request = new a.z.a_2()
                            .a(url)
                            .a("access_token", accessToken)
                            .a("encoded_request", "encoded")
                            .a(body)
                            .a();
                    // This second attempt is the last; another failure is only logged and the
                    // method returns null.
                    response = client.a(request).a();
                    if (response.c() && response.g() != null) {
                        String content = response.g().e();
                        logDebug("response : " + content);
                        return parseResponse(getUrlPath(url), content);
                    } else {
                        LogHelper.logError("Http failed, url = "
                                + getUrlPath(url) + ", code = " + response.b());
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogHelper.logErrorWithException("EncryptPostWithToken error", e);
        }

        return null;
    }

    /**
     * A reply that is not valid JSON, lacks returnCode or has any code other than 200 yields null
     * after a warning; the url argument only labels the log.
     */
    private static JSONObject parseResponse(String url, String respStr) {
        try {
            JSONObject resp = new JSONObject(respStr);
            if (resp.has("returnCode")) {
                if (resp.getInt("returnCode") == 200) {
                    return resp;
                }
                LogHelper.logWarning("url : " + url + ", resp : " + resp.toString());
            } else {
                LogHelper.logWarning("url : " + url + ", resp : " + resp.toString());
            }
        } catch (JSONException e) {
            LogHelper.logWarning("ParseResponse exception: " + e);
        }
        return null;
    }

    /**
     * Any exception from AESUtils.encrypt becomes a null result.
     */
    private static String encryptParams(String plainText) {
        String encryptText = null;
        try {
            encryptText = AESUtils.encrypt(plainText);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.logErrorWithException("EncryptParams", e);
        }

        return encryptText;
    }

    /**
     * Entries with an empty key or null value are skipped. A JSONException returns "" instead of
     * "{}", which is how buildEncryptedParams tells failure from an empty set.
     */
    private static String serializeParams(com.meizu.b.b.k [] params) {

        JSONObject jsonParams = new JSONObject();
        try {
            if (params != null) {
                for (com.meizu.b.b.k param : params) {
                    if (!TextUtils.isEmpty(param.a()) && param.b() != null) {
                        jsonParams.put(param.a(), param.b());
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogHelper.logWarning("ParseParams error : " + e.getMessage());
            return "";
        }

        logDebug("params : " + jsonParams.toString());
        return jsonParams.toString();
    }

    /**
     * When no token is cached and a username exists, the token is invalidated first and then read
     * again. The result is never null: a missing token becomes "" and is still used after a
     * warning.
     */
    private static String getAccessToken(Context context) {
        if (TextUtils.isEmpty(FlymeAuthenticator.getInstance(context).getAuthToken())) {
            if (!TextUtils.isEmpty(AccountManager.getInstance(context).getUsername())) {
                LogHelper.logInfo("Invalidate auth token result : " +
                        FlymeAuthenticator.getInstance(context).invalidateAuthToken());
            } else {
                LogHelper.logInfo("Invalidate auth token failed,username is empty");
            }
        }

        String token = FlymeAuthenticator.getInstance(context).getAuthToken() == null
                ? "" : FlymeAuthenticator.getInstance(context).getAuthToken();
        if (TextUtils.isEmpty(token)) {
            LogHelper.logWarning("token is empty");
        }
        return token;
    }

    private static String getUrlPath(String url) {
        // Keeps the last slash and what follows, so "a/b/send" gives "/send"; a string with no
        // slash is returned whole.
        return url.substring(url.lastIndexOf("/") == -1 ? 0 : url.lastIndexOf("/"));
    }

    // Debug output is switched off.
    private static void logDebug(String msg) {
    }
}
