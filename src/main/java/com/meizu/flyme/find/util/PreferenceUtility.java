/*
 * Stores the account name and one "show my location" flag for each map provider in private
 * preference files. saveUsername writes the name together with its account type, "phone" or
 * "flyme", taken from MeizuAccountHelper. getUserName reads both values and appends a domain
 * suffix to names that are not phone-type and not already flyme-type. The Baidu and Google methods
 * call two shared helpers that differ only in file name. Both helpers use the same key, and a flag
 * that was never saved reads as shown.
 */
package com.meizu.flyme.find.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meizu.widget.edit.AccountType;
import com.meizu.widget.edit.MeizuAccountHelper;

public class PreferenceUtility {

    private static final String KEY_USERNAME = "username";
    private static final String KEY_ACCOUNT_TYPE = "account_type";


    private static final String FILE_BAIDU_SETTING = "user_baidu_setting";
    private static final String FILE_GOOGLE_SETTING = "user_google_setting";
    private static final String FILE_USERNAME = "username";

    private static final String USER_SETTING_SHOW_MYLOCATION = "show_mylocation";


    public static void saveUsername(Context ctx, String name) {

        SharedPreferences prefs = ctx.getSharedPreferences(FILE_USERNAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_USERNAME, name);

        AccountType type = MeizuAccountHelper.getAccountType(name);
        // Any type other than PHONE is stored as "flyme".
        String account_type = (type == AccountType.PHONE) ? "phone" : "flyme";
        editor.putString(KEY_ACCOUNT_TYPE, account_type);

        editor.commit();
    }


    public static String getUserName(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(FILE_USERNAME, Context.MODE_PRIVATE);
        String accounName = prefs.getString(KEY_USERNAME, "");
        String accountType = prefs.getString(KEY_ACCOUNT_TYPE, "");
        boolean isFlyme = MeizuAccountHelper.isAccountFlymeType(accounName);
        if (!"phone".equals(accountType) && !TextUtils.isEmpty(accounName) && !isFlyme) {
            accounName += "@flyme.cn";
        }
        return accounName;
    }

    public static void saveBaiduShowLocation(Context ctx, boolean isShowLocation) {

        saveShowLocation(FILE_BAIDU_SETTING, ctx, isShowLocation);
    }

    public static boolean isBaiduShowlocation(Context ctx) {

        return getIsShowLocation(FILE_BAIDU_SETTING, ctx);
    }

    public static void saveGoogleShowLocation(Context ctx, boolean isShowLocation) {

        saveShowLocation(FILE_GOOGLE_SETTING, ctx, isShowLocation);
    }

    public static boolean isGoogleShowlocation(Context ctx) {

        return getIsShowLocation(FILE_GOOGLE_SETTING, ctx);
    }

    /**
     * Each provider has its own file, so the Baidu and Google flags never overwrite each other.
     */
    private static final void saveShowLocation(String fileName,
                                               Context ctx, boolean isShowLocation) {

        SharedPreferences.Editor editor = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE)
                .edit();
        editor.putBoolean(USER_SETTING_SHOW_MYLOCATION, isShowLocation);
        editor.commit();
    }

    private static boolean getIsShowLocation(String fileName, Context ctx) {

        SharedPreferences prefs = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // Defaults to true, so the location shows until the user turns it off.
        return prefs.getBoolean(USER_SETTING_SHOW_MYLOCATION, true);
    }
}
