/*
 * Signs in with an account name and password on a background thread: requestToken returns a token,
 * and getAccountId uses that token to get the account id. The outcome returns to the UI thread,
 * where an error code picks a notice or onSignedIn stores the session and opens the device screen.
 * The signingIn flag and the disabled button keep a second tap from starting a parallel sign-in
 * until the result arrives. A second button asks AccountApi for the phone's own account token and
 * hands it to the chooser screen.
 */
package com.meizu.flyme.find.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meizu.flyme.find.AccountManager;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.api.ApiException;
import com.meizu.flyme.find.api.model.AccessToken;
import com.meizu.flyme.find.auth.FlymeAuthenticator;
import com.meizu.flyme.find.util.AppPrefs;
import com.meizu.flyme.find.util.FindPhoneApi;
import com.meizu.flyme.find.util.NetworkUtil;
import com.meizu.flyme.find.util.SessionManager;
import com.meizu.request.error.RequestException;
import com.meizu.widget.edit.AccountEditText;
import com.meizu.widget.edit.PasswordEditText;

import m4.AccountApi;
import m4.AccountCallback;

/**
 * Sign-in with the Flyme account name (or phone number) and password. Extras: "timeout" (the
 * session ended: a notice says so), "username" (fills the account field). A token from the
 * sign-in service is kept by FlymeAuthenticator, then the device screen opens. The phone's own
 * account goes through ChooseLoginActivity.
 */
public class LoginActivity extends BaseActivity {
    /**
     * Both screens are started by class name rather than by class reference.
     */
    private static final String PHONE_FINDER = "com.meizu.flyme.find.ui.PhoneFinderActivity";
    private static final String CHOOSE_LOGIN = "com.meizu.flyme.find.ui.ChooseLoginActivity";

    private AccountEditText accountView;
    private PasswordEditText passwordView;
    private TextView noticeView;
    private Button loginButton;
    private Button phoneAccountButton;
    /**
     * Written only on the UI thread, both where sign-in starts and in the runOnUiThread callback.
     */
    private boolean signingIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        accountView = (AccountEditText) findViewById(R.id.login_account);
        passwordView = (PasswordEditText) findViewById(R.id.login_password);
        noticeView = (TextView) findViewById(R.id.login_notice);
        loginButton = (Button) findViewById(R.id.login_button);
        phoneAccountButton = (Button) findViewById(R.id.login_phone_account);

        Intent intent = getIntent();
        // The "username" extra takes priority, then the stored username, and otherwise the field
        // stays empty.
        String username = intent.getStringExtra("username");
        if (TextUtils.isEmpty(username)) {
            username = AppPrefs.getUsername(this);
        }
        if (!TextUtils.isEmpty(username)) {
            accountView.setText(username);
        }
        if (intent.getBooleanExtra("timeout", false)) {
            showNotice(R.string.login_session_timeout);
        }

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        phoneAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usePhoneAccount();
            }
        });
    }

    private void showNotice(int textId) {
        noticeView.setText(textId);
        noticeView.setVisibility(View.VISIBLE);
    }

    private void signIn() {
        if (signingIn) {
            return;
        }
        final String username = accountView.getText().toString().trim();
        // The username is trimmed but the password is not, so " bob " signs in as "bob" while
        // spaces inside a password are kept.
        final String password = passwordView.getText().toString();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            showNotice(R.string.login_empty_field);
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showNotice(R.string.networkAccessFailureForTimeOut);
            return;
        }
        signingIn = true;
        loginButton.setEnabled(false);
        showNotice(R.string.login_signing_in);
        final Context appContext = getApplicationContext();
        // A plain thread that does not outlive its one request pair. Its result is posted back
        // with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int error = 0;
                AccessToken token = null;
                String userId = null;
                try {
                    token = FindPhoneApi.requestToken(appContext, username, password);
                    // The account lookup needs the token from the line above, so if requestToken
                    // throws, both values stay null and error is set.
                    userId = FindPhoneApi.getAccountId(appContext, token.getAccessToken());
                } catch (RequestException e) {
                    // Status codes 400, 401 and 403 give login_failure_tip, CODE_NO_RESPONSE gives
                    // the network notice, and any other code gives loginfailureHint. For example,
                    // 401 leads to login_failure_tip and 500 to loginfailureHint.
                    error = e.getCode() == 400 || e.getCode() == 401 || e.getCode() == 403
                            ? R.string.login_failure_tip
                            : e.getCode() == FindPhoneApi.CODE_NO_RESPONSE
                            ? R.string.networkAccessFailureForTimeOut : R.string.loginfailureHint;
                } catch (ApiException e) {
                    error = R.string.loginfailureHint;
                }
                // Android resource ids are never 0, so 0 here means no error occurred.
                final int errorText = error;
                final AccessToken signedIn = token;
                final String accountId = userId;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The flag and the button are reset on both outcomes before the notice or
                        // the next screen.
                        signingIn = false;
                        loginButton.setEnabled(true);
                        if (errorText != 0) {
                            showNotice(errorText);
                        } else {
                            onSignedIn(username, signedIn, accountId);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The token, user id, stored username and logged-in flag are all set before the session clock
     * restarts and the next screen opens. CLEAR_TOP with NEW_TASK and finish() together keep Back
     * from returning to this form.
     */
    private void onSignedIn(String username, AccessToken token, String userId) {
        FlymeAuthenticator authenticator = FlymeAuthenticator.getInstance(this);
        authenticator.setOAuthToken(token);
        authenticator.setUserId(userId);
        AppPrefs.saveUsername(this, username);
        AccountManager.getInstance(this).setLoggedIn(true);
        SessionManager.updateLastActivity();
        Intent intent = new Intent().setClassName(this, PHONE_FINDER);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /** The phone's own account: its token goes to ChooseLoginActivity, which shows whose it is. */
    private void usePhoneAccount() {
        // onAccount passes the phone token, together with this screen's own "from" and "vin"
        // extras, to the chooser. onError shows a notice, and onIntent starts whatever intent the
        // account service returns.
        new AccountApi(this, "basic").login(false, null, new AccountCallback() {
            @Override
            public void onAccount(String token, String refreshToken) {
                if (isFinishing()) {
                    return;
                }
                Intent intent = new Intent().setClassName(LoginActivity.this, CHOOSE_LOGIN);
                intent.putExtra("token", token);
                // "from" and "vin" pass through unchanged and are null when this screen was
                // started without them.
                intent.putExtra("from", getIntent().getStringExtra("from"));
                intent.putExtra("vin", getIntent().getStringExtra("vin"));
                startActivity(intent);
            }

            @Override
            public void onError(int operation, String token, String errInfo) {
                if (!isFinishing()) {
                    showNotice(R.string.login_no_phone_account);
                }
            }

            @Override
            public void onIntent(Intent intent) {
                startActivity(intent);
            }
        });
    }
}
