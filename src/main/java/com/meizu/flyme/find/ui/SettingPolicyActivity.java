/*
 * A settings screen that lists the policy documents and lets the user open each one online or
 * withdraw consent. createItems supplies four fixed entries, and refreshPolicyState (run in
 * onCreate and again in onResume) adds or removes a blank separator plus two fvpp entries,
 * depending on whether fvpp is both accepted and supported. Clicks are routed by matching the item
 * title against localized strings. Each withdrawal dialog shows a spannable message whose
 * highlighted phrases open a policy or a web page. Withdrawing the main policy clears its flag and
 * leaves via exitToHome, which releases DeviceHelper, returns to the launcher and then wipes the
 * app's data.
 */
package com.meizu.flyme.find.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.meizu.flyme.find.R;
import com.meizu.flyme.find.util.StatsTracker;
import com.meizu.flyme.policy.sdk.PolicySdk;
import com.meizu.flyme.policy.sdk.bean.PolicySdkResultBean;
import com.meizu.flyme.policy.sdk.util.PolicySdkToolsUtils;

import w7.LocationPermissionHelper;

import flyme.support.v7.app.a_2;
import flyme.support.v7.app.l_2;
import flyme.support.v7.app.m_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import manager.DeviceHelper;

import util.BrowserHelper;
import util.DeviceCapability;

public class SettingPolicyActivity extends SingleLineListActivity {

    /**
     * Set in onCreate from the weak reference, so it holds a strong reference to this activity;
     * the dialog callbacks, the span clicks and exitToHome all use it.
     */
    Context context;
    /**
     * Read only once, in onCreate, to fill context.
     */
    WeakReference<Context> contextWeakReference;
    /**
     * Null until the first showWithdrawalDialog call creates it; later calls reuse the same
     * dialog.
     */
    a_2 withdrawalDialog = null;

    /**
     * Unlike showWithdrawalDialog, a new dialog is built on every call. The message is the
     * spannable text from buildFvppPolicyText, and the policy list holds only the "fvpp" key.
     */
    private void showFvppWithdrawalDialog() {
        final String title = getString(R.string.withdraw_fvpp);
        String[] policies = new String[]{"fvpp"};
        String policyTexts = "";
        String contact = getString(R.string.permission_withdrawal);
        String cancel = getString(R.string.cancel);

        CharSequence message = buildFvppPolicyText();

        a_2 fvppAlertDialog = PolicySdk.showWithdrawalDialogRecord(this, title, message, cancel, contact, policies, policyTexts, new l_2.h_2() {
            @Override
            public void b(DialogInterface dialog, boolean isCheck, boolean isCacheUserAgreement) {
                // Only when the callback reports isCacheUserAgreement is the fvpp flag cleared and
                // the fvpp entries dropped from the list; the dialog stays and the screen keeps
                // running.
                if (isCacheUserAgreement) {
                    DeviceCapability.setFvppAccepted(SettingPolicyActivity.this.context, false);
                    updateFvppItems(false);
                }
            }

            @Override
            public void a(DialogInterface dialog, boolean isCheck, boolean isCacheUserAgreement, Map responseResult) {
                m_2.a(this, dialog, isCheck, isCacheUserAgreement, responseResult);
            }
        });
        fvppAlertDialog.show();
    }

    // 辅助方法：查找所有子字符串的位置
    private List<Integer> findIndices(String text, String target) {
        // A null text returns this empty list, and an empty text returns a fresh empty one. Either
        // way the caller sets no spans.
        List<Integer> indices = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            if (text != null && text.isEmpty())
                return new ArrayList<>();
            return indices;
        }
        int index = text.indexOf(target);
        while (index != -1) {
            indices.add(index);
            // The search resumes one character past the last hit, so overlapping matches are all
            // found. For example, "abab" with "ab" gives [0, 2], and "aaa" with "aa" gives [0, 1].
            index = text.indexOf(target, index + 1);
        }
        return indices;
    }

    /**
     * Runs from refreshPolicyState on every create and resume. The contains checks keep repeated
     * true calls from appending the entries again. Those checks build a ListItem from the title
     * alone, so they work only as far as ListItem equality matches on the title.
     */
    private void updateFvppItems(boolean purchased) {
        if (purchased) {
            if (!listItems.contains(new ListItem(""))) {
                // A ListItem with an empty title serves as a separator. isPolicyItem removes it
                // along with the two fvpp entries.
                listItems.add(new ListItem(""));
            }

            if (!listItems.contains(new ListItem(getString(R.string.setting_title_message_fvpp)))) {
                listItems.add(new ListItem(getString(R.string.setting_title_message_fvpp), "fvpp"));
            }

            if (!listItems.contains(new ListItem(getString(R.string.withdraw_fvpp)))) {
                listItems.add(new ListItem(getString(R.string.withdraw_fvpp), ACTION_ITEM));
            }
        } else {
            // Removes every item whose title is the fvpp title, the withdraw-fvpp title or empty,
            // wherever it sits in the list.
            listItems.removeIf(this::isPolicyItem);
        }
        notifyItemsChanged();
    }

    /**
     * The resource mz_withdraw_auto_text is formatted with autoText as arguments one and three and
     * policyText as argument two. Every occurrence of autoText becomes a link to the online fvpp
     * policy. Only the first occurrence of policyText becomes a link to the web page.
     */
    private CharSequence buildFvppPolicyText() {
        SpannableStringBuilder fvppPolicyMessage = new SpannableStringBuilder();
        // 主文本
        String buyText = getString(R.string.setting_title_message_fvpp);
        String policyText = getString(R.string.account_center);
        String autoText = getString(R.string.dialog_message_policy_auto_text);

        String fullText = getString(R.string.mz_withdraw_auto_text, autoText, policyText, autoText);
        fvppPolicyMessage.append(fullText);
        // 1. 查找所有autoText的位置（可能有多个）
        List<Integer> authoTextIndices = findIndices(fullText, autoText);
        // 2. 为每个位置添加点击事件
        for (int autoTextStart : authoTextIndices) {
            fvppPolicyMessage.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    String language = PolicySdkToolsUtils.Companion.getLanguage();
                    // Uses the current language from PolicySdkToolsUtils, the "fvpp" key and the
                    // fvpp entry title. The callback only logs the result code.
                    PolicySdk.getOnlinePolicyMethod(SettingPolicyActivity.this, language, "fvpp", buyText, true, new PolicySdk.PolicySdkCallback() {
                        @Override
                        public void getResult(PolicySdkResultBean result) {
                            Log.d("SettingPolicyActivity", "[buildAutoPrivacyCustomTerms] getResult: code = " + result.getCode());
                        }
                    });
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false); // 移除下划线
                    ds.setColor(LocationPermissionHelper.getHighlightColor()); // 设置颜色
                }
            }, autoTextStart, autoTextStart + autoText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        // 3. 处理policyText的点击事件
        int policyTextStart = fullText.indexOf(policyText);
        // EXCLUSIVE_INCLUSIVE means text inserted right after the span's end would join the link,
        // while text inserted at its start would not.
        fvppPolicyMessage.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // 移除下划线
                ds.setColor(LocationPermissionHelper.getHighlightColor()); // 设置颜色
            }

            @Override
            public void onClick(@NonNull View widget) {
                BrowserHelper.openUrl(context, "https://service.example/fac.html?source=config");
            }
        }, policyTextStart, policyTextStart + policyText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return fvppPolicyMessage;
    }

    /**
     * Same layout as buildFvppPolicyText, but filled through String.format with two arguments,
     * policyKey then policyText. Every policyKey occurrence opens the "pp" policy through
     * openPolicyByMethod instead of the online fetch.
     */
    private CharSequence buildPolicyText() {
        SpannableStringBuilder policyMessage = new SpannableStringBuilder();
        // 主文本
        String privacyPolicy = getString(R.string.privacy_policy);
        String policyText = getString(R.string.account_center);
        String policyKey = getString(R.string.dialog_message_policy_text);

        String fullText = String.format(getString(R.string.mz_withdraw_text), policyKey, policyText);
        policyMessage.append(fullText);

        // 1. 查找所有policyKey的位置
        List<Integer> policyKeyIndices = findIndices(fullText, policyKey);
        // 2. 为每个policyKey位置添加点击事件
        for (int policyKeyStart : policyKeyIndices) {
            policyMessage.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    PolicySdk.openPolicyByMethod(SettingPolicyActivity.this, true, privacyPolicy, "pp");
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false); // 移除下划线
                    ds.setColor(LocationPermissionHelper.getHighlightColor()); // 设置颜色
                }
            }, policyKeyStart, policyKeyStart + policyKey.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // 3. 处理policyText的点击事件
        int policyTextStart = fullText.indexOf(policyText);
        policyMessage.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // 移除下划线
                ds.setColor(LocationPermissionHelper.getHighlightColor()); // 设置颜色
            }

            @Override
            public void onClick(@NonNull View widget) {
                BrowserHelper.openUrl(context, "https://service.example/fac.html?source=config");
            }
        }, policyTextStart, policyTextStart + policyText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return policyMessage;
    }

    private void refreshPolicyState() {
        // doInBackground is called directly, so the check runs on the calling thread
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... objArr) {
                boolean purchased = isPolicyAccepted();
                // isPolicyAccepted has already run on the calling thread. Only the list update is
                // posted to the main executor, so it runs on a later main-loop turn rather than
                // inside onCreate or onResume.
                getMainExecutor().execute(() -> {
                    applyFvppState(purchased);
                });
                return null;
            }

            void applyFvppState(final boolean purchased) {
                updateFvppItems(purchased);
            }
        }.doInBackground();
    }

    private boolean isPolicyAccepted() {
       // Both checks must pass. Because of the short circuit, DeviceHelper is not consulted when
       // the stored fvpp flag is false.
       return DeviceCapability.isFvppAccepted(this) && DeviceHelper.getInstance().isFvppSupported();
    }
    /**
     * The dialog is created only once, so its message and callback come from the first call.
     * Showing is skipped while the dialog is already visible. Any exception is printed and
     * swallowed, so a failure leaves the screen as it was.
     */
    public void showWithdrawalDialog() {
        try {
            final String title = getString(R.string.withdrawal_policy);
            String[] policies = new String[]{"pp"};
            String policyTexts = "";
            String contact = getString(R.string.permission_withdrawal);
            String cancel = getString(R.string.cancel);
            CharSequence message = buildPolicyText();
            if (null == withdrawalDialog) {
                withdrawalDialog = PolicySdk.showWithdrawalDialogRecord(this, title, message, cancel, contact, policies, policyTexts, new l_2.h_2() {
                    @Override
                    public void b(DialogInterface dialog, boolean isCheck, boolean isCacheUserAgreement) {
                        // When isCacheUserAgreement is true, the policy flag is cleared before
                        // exitToHome, which releases resources, leaves the app and wipes its data.
                        if (isCacheUserAgreement) {
                            DeviceCapability.setPolicyAccepted(SettingPolicyActivity.this.context, false);
                            exitToHome();
                        }
                    }

                    @Override
                    public void a(DialogInterface dialog, boolean isCheck, boolean isCacheUserAgreement, Map responseResult) {
                        m_2.a(this, dialog, isCheck, isCacheUserAgreement, responseResult);
                    }
                });
            }
            if (null != withdrawalDialog && !withdrawalDialog.isShowing()) {
                withdrawalDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * value is the policy key from the list item, such as "up", "pp", "pcpi" or "fvpp", and title
     * is shown with the policy. The result code is only logged.
     */
    public void openPolicy(String value, String title) {
        PolicySdk.getOnlinePolicyMethod(this, PolicySdkToolsUtils.Companion.getLanguage(), value, title, true, new PolicySdk.PolicySdkCallback() {
            @Override
            public void getResult(PolicySdkResultBean result) {
                Log.d("openPolicy", "getResult: code = " + result.getCode());
            }
        });
    }


    private boolean isPolicyItem(ListItem item) {
        return item.title.equals(getString(R.string.setting_title_message_fvpp)) ||
                item.title.equals(getString(R.string.withdraw_fvpp)) ||
                "".equals(item.title);
    }

    @Override
    protected List<ListItem> createItems() {
        // The withdrawal entry is marked ACTION_ITEM, and the other three carry the policy key
        // that onItemClick passes to openPolicy. The fvpp entries are appended later by
        // updateFvppItems.
        List<ListItem> items = new ArrayList<>();
        items.add(new ListItem(getString(R.string.dialog_message_user_policy_title), "up"));
        items.add(new ListItem(getString(R.string.title_message_policy_text), "pp"));
        items.add(new ListItem(getString(R.string.withdrawal_policy), ACTION_ITEM));
        items.add(new ListItem(getString(R.string.setting_title_message_pcpi), "pcpi"));
        return items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contextWeakReference = new WeakReference<>(this);
        context = contextWeakReference.get();
        // onResume follows onCreate, so on first launch the refresh runs twice. The contains
        // checks in updateFvppItems prevent duplicate entries from this.
        refreshPolicyState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshPolicyState();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the page timer; onStop ends it under the same event name, so the two form a pair
        // for each visible period.
        StatsTracker.getInstance(getApplicationContext()).trackEvent("page_setting_policy");
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatsTracker.getInstance(getApplicationContext()).trackEventEnd("page_setting_policy");
    }

    @Override
    protected void onItemClick(ListItem item, View view, int position, long id) {
        // Routing compares titles with freshly loaded strings. The blank separator matches no
        // branch, so clicking it does nothing. String.valueOf turns a null value into the text
        // "null".
        if (item.title.equals(getString(R.string.dialog_message_user_policy_title)) ||
            item.title.equals(getString(R.string.title_message_policy_text)) ||
            item.title.equals(getString(R.string.setting_title_message_pcpi)) ||
            item.title.equals(getString(R.string.setting_title_message_fvpp))) {
            openPolicy(String.valueOf(item.value), item.title);
        } else if (item.title.equals(getString(R.string.withdrawal_policy))) {
            showWithdrawalDialog();
        } else if (item.title.equals(getString(R.string.withdraw_fvpp))) {
            showFvppWithdrawalDialog();
        }
    }

    public void exitToHome() {
    DeviceHelper deviceHelper = DeviceHelper.getInstance();
        // DeviceHelper is released before the activity finishes, while context still refers to
        // this activity.
        deviceHelper.release(context);

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();

        // A no-argument Handler posts to this thread's looper. The 400 ms delay lets the home
        // launch and finish proceed first. clearApplicationUserData then deletes the app's data
        // and stops its process.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null) {
                    am.clearApplicationUserData();
                }
            }
        }, 400);
    }
}
