package com.meizu.update.component;

import android.content.Context;

/**
 * Stand-in for the Meizu update SDK's push hook (obfuscated name): it takes the push messages that
 * announce a new app version. This build has no update service sending such notices, so it takes
 * none and every message goes on to the app.
 */
public class c {
    public static boolean a(Context context, String pushMessage) {
        return false;
    }
}
