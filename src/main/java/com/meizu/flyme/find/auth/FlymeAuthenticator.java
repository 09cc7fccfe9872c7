/*
 * Holds the signed-in user's id and OAuth access token in memory as a process-wide singleton, and
 * refreshes that token through FindPhoneApi on request. Callers set the token and id first. Until
 * then the getters return null, including the alias pairs setAccount/getAccessToken and
 * setAccountName/getAccountKey. invalidateAuthToken needs a token already set, because it sends
 * that token's refresh token and swaps in the token that comes back.
 */
package com.meizu.flyme.find.auth;

import android.content.Context;
import android.util.Log;

import com.meizu.flyme.find.api.ApiException;
import com.meizu.flyme.find.api.model.AccessToken;
import com.meizu.flyme.find.util.FindPhoneApi;
import com.meizu.request.error.RequestException;

import java.util.ArrayList;

public class FlymeAuthenticator {
    private static FlymeAuthenticator instance;
    private final Context context;
    private final ArrayList<Object> pendingCallbacks = new ArrayList<Object>();
    private String userId;
    private AccessToken oAuthToken;

    private FlymeAuthenticator(Context paramContext) {
        // Keeps the application context rather than the one passed in, since the static instance
        // lives on past any single screen.
        this.context = paramContext.getApplicationContext();
    }

    public static FlymeAuthenticator getInstance(Context paramContext) {
        // Only the first call's context is used; contexts passed on later calls are ignored.
        if (instance == null) {
            instance = new FlymeAuthenticator(paramContext);
        }
        return instance;
    }

    public void setOAuthToken(AccessToken paramString) {
        this.oAuthToken = paramString;
        Log.d("FlymeAuthenticator", "set OAuth Token");
    }

    public String getAuthToken() {
        return oAuthToken != null ? oAuthToken.getAccessToken() : null;
    }

    public void setUserId(String userId) {
        Log.d("FlymeAuthenticator", "Mark user id.");
        this.userId = userId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setAccount(AccessToken token) {
        setOAuthToken(token);
    }

    public void setAccountName(String userId) {
        setUserId(userId);
    }

    public String getAccessToken() {
        return getAuthToken();
    }

    public String getAccountKey() {
        return getUserId();
    }

    public String getRefreshToken() {
        return oAuthToken != null ? oAuthToken.getRefreshToken() : null;
    }

    public boolean invalidateAuthToken() {
        if (oAuthToken == null) {
            Log.e("FlymeAuthenticator", "[invalidateAuthToken] failed:no oauth token.");
            return false;
        }
        try {
            // On success the old token is replaced by the returned one. If either exception is
            // thrown, the old token stays and false is returned.
            oAuthToken = FindPhoneApi.refreshToken(context, oAuthToken.getRefreshToken());
            Log.d("FlymeAuthenticator", "[invalidateAuthToken] invalidate auth token done.");
            return true;
        } catch (RequestException e) {
            e.printStackTrace();
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return false;
    }
}
