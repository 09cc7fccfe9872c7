/*
 * Keeps small app settings in three preference files: a permission-agreement flag in "setting",
 * the last username with its account type in "username", and per-user legal-statement acceptance
 * in "legal_statement". StatsTracker reads the permission flag to decide whether to record events.
 */
package com.meizu.flyme.find.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meizu.flyme.find.auth.LoginType;
import com.meizu.widget.edit.AccountUtils;

public class AppPrefs {

    public static void setPermissionArgumentOk(Context context, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("permission_argument_ok", value);
        editor.apply();
    }

    public static boolean isPermissionArgumentOk(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        return prefs.getBoolean("permission_argument_ok", false);
    }

    public static void saveUsername(Context context, String username) {
        SharedPreferences prefs = context.getSharedPreferences("username", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("username", username);
        // The type is stored beside the name so getUsername can tell phone numbers from account
        // names later without the original input.
        String type = AccountUtils.accountTypeOf(username) == LoginType.PHONE ? "phone" : "flyme";
        editor.putString("account_type", type);
        editor.apply();
    }

    /**
     * Appends the account domain suffix only to a non-empty name whose stored type is not "phone"
     * and that lacks the suffix; "user1" saved as a non-phone account comes back suffixed, while a
     * phone number or an empty name is returned unchanged.
     */
    public static String getUsername(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("username", Context.MODE_PRIVATE);
        String username = prefs.getString("username", "");
        String type = prefs.getString("account_type", "");
        boolean hasSuffix = AccountUtils.hasFlymeSuffix(username);
        if (!"phone".equals(type) && !TextUtils.isEmpty(username) && !hasSuffix) {
            username += "@flyme.cn";
        }
        return username;
    }

    public static boolean isLegalStatementAccepted(Context context, String username) {
        SharedPreferences prefs = context.getSharedPreferences("legal_statement", Context.MODE_PRIVATE);
        // The username itself is the key, so each account keeps its own answer and an unknown user
        // reads false.
        return prefs.getBoolean(username, false);
    }

    public static void setLegalStatementAccepted(Context context, String username, boolean accepted) {
        SharedPreferences prefs = context.getSharedPreferences("legal_statement", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(username, accepted);
        // commit writes synchronously, unlike the apply calls elsewhere in this class; its boolean
        // result is ignored.
        editor.commit();
    }

}
