/*
 * Kinds of stored password, each pairing a preference key with a field name. For example,
 * PHONE_PWD has key "phone_password" and field "phone", and REMEMBER_ME uses "remember_me" for
 * both.
 */
package com.meizu.flyme.find.auth;

public enum PasswordType {

    UID_PWD("user_id_password", "user_id"), PHONE_PWD("phone_password", "phone"), FLYME_PWD(
            "flyme_password", "flyme"), REMEMBER_ME("remember_me", "remember_me");

    ;

    private String prefKey;
    private String fieldName;

    private PasswordType(String prefKey, String fieldName) {
        this.prefKey = prefKey;
        this.fieldName = fieldName;
    }

    public String getPrefKey() {
        return this.prefKey;
    }

    public String getFieldName() {
        return this.fieldName;
    }

}
