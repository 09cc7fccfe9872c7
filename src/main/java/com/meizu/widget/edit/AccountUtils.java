package com.meizu.widget.edit;

import com.meizu.flyme.find.auth.LoginType;

/**
 * The Class AccountUtils.
 */
public class AccountUtils {
    /**
     * check if the specified account ends with "@flyme.cn"(case insensitive).
     *
     * @param account account
     * @return true if it ends with "@flyme.cn".
     */
    public static boolean hasFlymeSuffix(String account) {
        return account == null ? false : account.toLowerCase().endsWith("@flyme.cn");
    }

    /**
     * get the type of specified account.
     *
     * @param account  the actual account we want to check.
     * @return the account type
     */
    public static LoginType accountTypeOf(String account) {
        return hasFlymeSuffix(account) ? LoginType.FLYME : LoginType.PHONE;
    }

    /**
     * strip the "@flyme.cn" suffix from the specified account.
     *
     * @param account the account you want to get its first part.
     * @return the content before "@flyme.cn", or the account itself if it has no such suffix
     */
    public static String stripFlymeSuffix(String account) {
        return hasFlymeSuffix(account)
                ? account.substring(0, account.length() - "@flyme.cn".length()) : account;
    }
}
