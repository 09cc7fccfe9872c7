/*
 * Login methods, each printed by toString as its lowercase label, so LoginType.PHONE prints
 * "phone".
 */
package com.meizu.flyme.find.auth;

public enum LoginType {
    FLYME("flyme"), PHONE("phone"), BOTH("both");
    private String label;

    private LoginType(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return this.label;
    }
}
