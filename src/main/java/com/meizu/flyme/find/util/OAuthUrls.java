/*
 * Holds the endpoint URL used to request an OAuth access token as JSON.
 */
package com.meizu.flyme.find.util;

public final class OAuthUrls {
    public static String accessTokenUrl = "https://member.vendor.example/oauth/access_token_json";
}
