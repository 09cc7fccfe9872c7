/*
 * Exposes the app's custom MESSAGE permission name as a string constant.
 */
package com.meizu.flyme.find;

public final class Manifest {
    public static final class permission {
        public static final String MESSAGE="com.meizu.flyme.find.push.permission.MESSAGE";
    }
}
