/*
 * Names the preferences file where AuthService caches realm and nonce.
 */
package com.meizu.nebula;

public interface Constant {
    String REDIRECT_CACHE_PREF_NAME = "redirect_cache";
}
