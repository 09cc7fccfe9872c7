/*
 * Reads and sets the mobile data switch through the connectivity system service, and does nothing
 * when that service is unavailable.
 */
package com.meizu.common;

import android.content.Context;
import android.net.ConnectivityManager;

/*
* @hide
*/

public class ConnectivityManagerHelper {

    public static boolean getMobileDataEnabled(Context context){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service is reported as mobile data disabled.
        return cm != null ? cm.getMobileDataEnabled() : false;
    }

    public static void setMobileDataEnabled(Context context, boolean enabled) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm != null){
            cm.setMobileDataEnabled(enabled);
        }
    }
}
