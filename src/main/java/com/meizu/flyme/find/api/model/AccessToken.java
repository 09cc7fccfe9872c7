/*
 * Gson bean for an OAuth 2 token response that maps the standard snake_case fields; it can also be
 * built by hand through the full constructor.
 */
package com.meizu.flyme.find.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * OAuth 2 token as the token endpoint returns it (also the system account's token).
 */
public class AccessToken {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    /**
     * Lifetime in seconds as the response gives it, not an absolute expiry time; 0 when the field
     * is absent.
     */
    @SerializedName("expires_in")
    private long expiresIn;
    @SerializedName("scope")
    private String scope;
    @SerializedName("token_type")
    private String tokenType;

    /**
     * Empty constructor for Gson.
     */
    public AccessToken() {
    }

    /**
     * Takes the fields in the same order as they are declared.
     */
    public AccessToken(String accessToken, String refreshToken, long expiresIn, String scope, String tokenType) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expiresIn = expiresIn;
        this.scope = scope;
        this.tokenType = tokenType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }
}
