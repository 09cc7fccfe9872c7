// Stand-in for the Meizu policy SDK (com.meizu.flyme.policy.sdk.PolicySdk): shows a policy document by its key,
// and the withdrawal dialog, recording each confirmed withdrawal (policy, time) in its own preferences.
package com.meizu.flyme.policy.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.meizu.flyme.policy.sdk.bean.PolicySdkResultBean;
import com.meizu.flyme.policy.sdk.util.PolicySdkToolsUtils;

import flyme.support.v7.app.a_2;
import flyme.support.v7.app.l_2;

import java.util.HashMap;
import java.util.Map;

public class PolicySdk {

    public interface PolicySdkCallback {
        void getResult(PolicySdkResultBean result);
    }

    static final String PREFS = "policy_sdk_records";
    private static final String KEY_WITHDRAWN = "withdrawn_";

    /** The documents the stand-in policy service holds, by key; the text names the document and its language. */
    private static final Map<String, String> DOCUMENTS = new HashMap<>();

    static {
        DOCUMENTS.put("up", "User agreement of the phone finder.");
        DOCUMENTS.put("pp", "Privacy policy of the phone finder.");
        DOCUMENTS.put("pcpi", "List of the personal information the phone finder collects.");
        DOCUMENTS.put("fvpp", "Privacy policy of the vehicle finder.");
    }

    /** Shows the policy document with this key; the callback gets 200 when shown, 404 when the key is unknown. */
    public static void getOnlinePolicyMethod(Activity activity, String language, String key, String title,
            boolean showTitle, PolicySdkCallback callback) {
        PolicySdkResultBean result = showPolicy(activity, key, title, language);
        if (callback != null) {
            callback.getResult(result);
        }
    }

    public static void openPolicyByMethod(Activity activity, boolean showTitle, String title, String key) {
        showPolicy(activity, key, title, PolicySdkToolsUtils.Companion.getLanguage());
    }

    private static PolicySdkResultBean showPolicy(Activity activity, String key, String title, String language) {
        String text = DOCUMENTS.get(key);
        if (text == null) {
            return new PolicySdkResultBean(404, "no policy " + key);
        }
        a_2 dialog = new a_2(activity);
        dialog.setTitle(title);
        dialog.setMessage(text + " (" + language + ")");
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getText(android.R.string.ok),
                (DialogInterface.OnClickListener) null);
        dialog.show();
        return new PolicySdkResultBean(200, key);
    }

    /**
     * A dialog (not shown yet) whose positive button (contact) withdraws consent to the given policies: it records
     * the withdrawal, then calls back b(dialog, false, true) and a(...) with the record. The negative button (cancel)
     * calls back b(dialog, false, false).
     */
    public static a_2 showWithdrawalDialogRecord(final Activity activity, String title, CharSequence message,
            String cancel, String contact, final String[] policies, final String policyTexts,
            final l_2.h_2 callback) {
        final a_2 dialog = new a_2(activity);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                callback.b(d, false, false);
            }
        });
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, contact, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                Map<String, Long> record = recordWithdrawal(activity, policies);
                callback.b(d, false, true);
                callback.a(d, false, true, record);
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                TextView text = dialog.findViewById(android.R.id.message);
                if (text != null) {
                    text.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        });
        return dialog;
    }

    private static Map<String, Long> recordWithdrawal(Context context, String[] policies) {
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        Map<String, Long> record = new HashMap<>();
        for (String policy : policies) {
            editor.putLong(KEY_WITHDRAWN + policy, now);
            record.put(policy, now);
        }
        editor.apply();
        return record;
    }

    /** When consent to this policy was last withdrawn (ms), or 0. */
    public static long getWithdrawalTime(Context context, String policy) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(KEY_WITHDRAWN + policy, 0);
    }
}
