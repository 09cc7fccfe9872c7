package com.meizu.statsapp.v3;

/** Stand-in for the Meizu usage-stats SDK's package kind. */
public enum c {
    APP
}
