/*
 * Downloads images through an OAuth-signed HttpClient, keeping the user's credentials and the
 * current token pair in static fields shared by every call. downloadImageFromeNetwork goes through
 * invoke to invokeRegetBaseExecutor, which sends the request with execOauthRequest. When the token
 * is rejected, getAccessToken logs in again, and its parsed response replaces the stored token
 * pair before one more attempt. setUseInformation must be called first for that retry to have
 * credentials. Network errors are printed and turned into a null result rather than thrown to the
 * caller.
 */
package com.nostra13.universalimageloader.core.download;

import android.content.Context;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.http.Constants;
import com.nostra13.universalimageloader.core.http.exception.InvalidTokenException;
import com.nostra13.universalimageloader.core.http.oauth.HttpClient;
import com.nostra13.universalimageloader.core.http.oauth.ImageResponse;
import com.nostra13.universalimageloader.core.http.oauth.NetworkRequestException;
import com.nostra13.universalimageloader.core.http.oauth.PostParameter;
import com.nostra13.universalimageloader.core.http.oauth.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class HttpMethods {
    /**
     * Token pair attached to each image request; null until setUseInformation or a successful
     * login sets it.
     */
    private static String sOAuthToken = null;
    private static String sOAuthTokenSecret = null;
    /**
     * Credentials reused for re-login; if either is empty, an invalid-token error is not retried.
     */
    private static String sUserName = null;
    private static String sPassword = null;
    
    /**
     * Overwrites all four fields, so later requests and any re-login use these values.
     */
    public static void setUseInformation(String username, String psw, String oauthToken, String oauthTokenSecret) {
        sUserName = username;
        sPassword = psw;
        sOAuthToken = oauthToken;
        sOAuthTokenSecret = oauthTokenSecret;
    }

    public static ImageResponse downloadImageFromeNetwork(Context context, String url) {
        return invoke(context, url, null);
    }

    /**
     * dataparams is null for downloads; a NetworkRequestException, including one from the
     * re-login, is printed here and null is returned.
     */
    private static ImageResponse invoke(Context context, String url, PostParameter[] dataparams) {
        ImageResponse ret = null;
        try {
            ret = invokeRegetBaseExecutor(context, url, dataparams);
        } catch (NetworkRequestException e) {
            e.printStackTrace();
        }
        return ret;
    }

    // On an invalid token, fetches a new one with the stored credentials and retries once
    private static ImageResponse invokeRegetBaseExecutor(Context context, String url, PostParameter[] dataparams)
            throws NetworkRequestException {
        ImageResponse ret = null;
        try {
            ret = execOauthRequest(context, url, dataparams);
        } catch (InvalidTokenException e) {
            if (!TextUtils.isEmpty(sUserName) && !TextUtils.isEmpty(sPassword)) {
                try {
                    boolean bSuccess = getAccessToken(context, sUserName, sPassword);
                    if (bSuccess) {
                        // Runs with the token pair that parseLoginResponse just stored; if the
                        // login fails or yields no tokens, ret stays null.
                        ret = execOauthRequest(context, url, dataparams);
                    }
                } catch (InvalidTokenException e1) {
                    // Catches an invalid token from the login request or from the retried request.
                    e1.printStackTrace();
                }
            }
        }
        return ret;
    }

    private static ImageResponse execOauthRequest(Context context, String url, PostParameter[] dataparams)
            throws NetworkRequestException, InvalidTokenException {
        // A new client is built for each request, and the token pair is read from the static
        // fields at call time.
        HttpClient client = new HttpClient(context);
        client.setOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
        client.setOAuthToken(sOAuthToken, sOAuthTokenSecret);
        return client.postGetHttpResponse(url, dataparams, true);
    }

    public static boolean getAccessToken(Context context, String username, String password)
            throws NetworkRequestException, InvalidTokenException {
        HttpClient client = new HttpClient(context);
        // The login request is sent after resetOAuthToken, with the consumer set but no token set
        // on this client.
        client.resetOAuthToken();
        client.setOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
        PostParameter parms[] = new PostParameter[] {
                new PostParameter("x_auth_username", username),
                new PostParameter("x_auth_password", password),
                new PostParameter("x_auth_mode", "flyme_auth"),
                new PostParameter("x_auth_sn", "") };
        Response res = null;
        // Both exceptions are rethrown unchanged to the caller.
        try {
            res = client.post(Constants.GET_ACCESS_TOKEN, parms, true);
        } catch (NetworkRequestException e) {
            throw e;
        } catch (InvalidTokenException e) {
            throw e;
        }

        // A null response counts as a failed login.
        if (res != null) {
            String resStr = res.asString();
            return parseLoginResponse(resStr);
        }
        return false;
    }

    private static boolean parseLoginResponse(String res) {
        if (!TextUtils.isEmpty(res)) {
            Map<String,String> params = responseToMap(res);
            // Both keys must be present; the non-short-circuit & evaluates both checks, with the
            // same result as &&. Keys were lowercased by responseToMap, so "OAuth_Token" also
            // matches.
            if (params.containsKey("oauth_token_secret")&params.containsKey("oauth_token")) {
                sOAuthToken = params.get("oauth_token");
                sOAuthTokenSecret = params.get("oauth_token_secret");
                return true;
            }
        }
        return false;
    }
    
    /**
     * Parses a form-encoded body: it splits pairs on "&", lowercases the key before the first "=",
     * and URL-decodes the value as UTF-8. For example, "oauth_token=a%2Bb&x" gives {oauth_token:
     * "a+b"}; "x" and pairs starting with "=" are skipped, and a later duplicate key overwrites an
     * earlier one.
     */
    private static Map<String, String> responseToMap(String res) {
        Map<String, String> params = new HashMap<String, String>();
        if (res != null && res.length() > 0) {
            String[] ss = res.split("&");
            for (String s : ss) {
                int flag = s.indexOf("=");
                if (flag > 0) {
                    // The raw value is kept if decoding throws.
                    String value = s.substring(flag + 1, s.length());
                    try {
                        value = URLDecoder.decode(s.substring(flag + 1, s.length()), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    params.put(s.substring(0, flag).toLowerCase(), value);
                }
            }
        }
        return params;
    }
}
