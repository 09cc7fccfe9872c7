/*
 * Maps FLYME to FLYME_PWD and PHONE to PHONE_PWD; BOTH or null give null, so callers must check
 * the result.
 */
package com.meizu.flyme.find.auth;

public class PasswordTypeMapper {
    public static PasswordType toPasswordType(LoginType loginType) {
        PasswordType passwordType = null;
        if (loginType == LoginType.FLYME) {
            passwordType = PasswordType.FLYME_PWD;
        } else if (loginType==LoginType.PHONE) {
            passwordType = PasswordType.PHONE_PWD;
        }
        return passwordType;
    }
}
