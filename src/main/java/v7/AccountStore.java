/*
 * Keeps one access token in a private preferences file. Saving null clears it, and load rebuilds a
 * token only when an access token was saved.
 */
package v7;

import android.content.Context;
import android.content.SharedPreferences;

import com.meizu.flyme.find.api.model.AccessToken;

/** Keeps the signed-in account's token in the app's preferences. */
public class AccountStore {
    private final SharedPreferences prefs;

    public AccountStore(Context context) {
        prefs = context.getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    public void save(AccessToken token) {
        if (token == null) {
            clear();
            return;
        }
        prefs.edit()
                .putString("access_token", token.getAccessToken())
                .putString("refresh_token", token.getRefreshToken())
                .putLong("expires_in", token.getExpiresIn())
                .apply();
    }

    public AccessToken load() {
        String access = prefs.getString("access_token", null);
        if (access == null) {
            return null;
        }
        // The token type is always bearer and the fourth field null, since neither is stored.
        // expires_in comes back as saved, or 0 when missing.
        return new AccessToken(access, prefs.getString("refresh_token", null),
                prefs.getLong("expires_in", 0L), null, "bearer");
    }

    public void clear() {
        // Clears the whole file, not just the token keys.
        prefs.edit().clear().apply();
    }
}
