package com.google.android.gms.common;

import android.os.Bundle;

/**
 * Stand-in for play services' GooglePlayServicesClient under its obfuscated name (the library
 * can't be had): the connection callbacks a client reports to.
 */
public interface b_2 {
    /** Connection callbacks: a(Bundle) connected, a_() disconnected. */
    interface a_2 {
        void a(Bundle connectionHint);

        void a_();
    }

    /** Connection failed. */
    interface b_3 {
        void a(com.google.android.gms.common.a_2 result);
    }
}
