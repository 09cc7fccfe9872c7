package com.meizu.update;

import android.content.Context;

/**
 * Stand-in for the Meizu update SDK's call made once the push registration succeeded (obfuscated
 * name): there it subscribes to update notices; this build has no update service, so nothing to do.
 */
public class c_2 {
    public static void a(Context context) {
    }
}
