/*
 * Returns true when the lowercased username ends with the fixed account domain suffix; null gives
 * false.
 */
package com.meizu.flyme.find.util;

public class FlymeEmailChecker {
    public static boolean isFlymeEmail(String username) {
        return username != null && username.toLowerCase().endsWith("@account.example");
    }
}
