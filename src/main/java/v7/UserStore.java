/*
 * Looks up the account id for a token through FindPhoneApi. Callers must run it off the main
 * thread.
 */
package v7;

import android.content.Context;

import com.meizu.flyme.find.util.FindPhoneApi;

/** The account behind a token, as the service knows it. */
public class UserStore {
    /** Blocks on the network; null when the service doesn't know the token. */
    public static String loadAccountId(Context context, String token) {
        return FindPhoneApi.getAccountId(context, token);
    }
}
