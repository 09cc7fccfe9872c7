/*
 * Offers sign-in with the system account whose token arrives in the launching intent, first
 * showing that account's nickname, phone and avatar. onCreate reads the token and loadUserInfo
 * fetches the profile. The layout becomes visible only after the avatar load ends and the account
 * id has been read on a background thread. When the profile request fails, a new login is
 * requested if GET_ACCOUNTS is granted, and WeakLoginCallback feeds the new token back into
 * loadUserInfo. The system login button stores the account, marks the session logged in and calls
 * AccountManager.refresh. The outcome returns as a message to handler, which opens the phone
 * finder or one of two dialogs.
 */
package com.meizu.flyme.find.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.meizu.common.widget.MzButton;
import com.meizu.flyme.find.R;
import com.meizu.widget.CircleImageView;

import i6.DialogHelper;

import com.meizu.flyme.find.api.model.AccessToken;

import java.lang.ref.WeakReference;
import java.util.Objects;

import com.meizu.widget.dialog.SettingsDialog;

import m4.AccountApi;
import m4.AccountCallback;
import m4.UserInfoCallback;

import org.json.JSONObject;

import com.meizu.flyme.find.AccountManager;

import com.meizu.flyme.find.auth.FlymeAuthenticator;

import v7.AccountStore;
import com.meizu.flyme.find.util.NetworkUtil;
import v7.UserStore;

import w7.LocationPermissionHelper;
import helper.TraceLogger;

public class ChooseLoginActivity extends BaseActivity{

    CircleImageView avatarView;
    TextView nickNameView;
    TextView phoneView;
    MzButton  systemLoginButton;
    MzButton otherLoginButton;
    /**
     * Built on a successful profile response; null until then.
     */
    AccessToken account;
    /**
     * Written from a background thread in showAccount and read on the main thread by the login
     * button; null until that lookup has finished.
     */
    String accountName;

    Context context;
    Activity activity;

    /**
     * Non-null only while a dialog from showGettingDevicesDialog is tracked;
     * hideGettingDevicesDialog resets it to null.
     */
    private DialogHelper gettingDevicesDialog;

    /**
     * Bound to the main looper, so the dialogs and navigation run on the UI thread whatever thread
     * AccountManager posts from. Codes not listed are ignored.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case AccountManager.MSG_LIST_FAILURE:
                    hideGettingDevicesDialog();
                    showBindErrorDialog();
                    break;
                case AccountManager.MSG_NO_DEVICE:
                    hideGettingDevicesDialog();
                    showUnbindDialog();
                    break;
                case AccountManager.MSG_LIST_LOADED:
                    hideGettingDevicesDialog();
                    goToPhoneFinder();
                    break;
            }
        }
    };

    /**
     * Returns without action when the activity is ending or a tracked dialog is already showing,
     * so a retry during loading does not open a second dialog.
     */
    private void showGettingDevicesDialog() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (gettingDevicesDialog != null && gettingDevicesDialog.isShowing()) {
            return;
        }
        if (isFinishing() || isDestroyed()) {
            return;
        }
        Log.d("ChooseLoginActivity", "[showGettingDevicesDialog]");
        gettingDevicesDialog = DialogHelper.show(this, "", getString(R.string.getting_devices));
    }

    /**
     * Retry goes to onRetryClick and cancel finishes the activity through onCancelClick.
     */
    private void showBindErrorDialog() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        flyme.support.v7.app.a_2.a_3 builder = new flyme.support.v7.app.a_2.a_3(this);
        builder
                .u(R.string.dialog_get_bind_error_title)
                .i(-1, LocationPermissionHelper.getPermissionText())
                .s(R.string.dialog_get_bind_error_button_retry, this::onRetryClick)
                .n(R.string.cancel, this::onCancelClick);
        builder.x();
        builder.g(false);
    }


    /**
     * The single button finishes the activity via onKnownClick.
     */
    private void showUnbindDialog() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        flyme.support.v7.app.a_2.a_3 builder = new flyme.support.v7.app.a_2.a_3(this);
        builder
                .u(R.string.dialog_unbind_device_title)
                .i(-1, LocationPermissionHelper.getPermissionText())
                .s(R.string.no_bound_devices_button_known, this::onKnownClick)
                .g(false);
        builder.x();
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing PhoneFinderActivity and clears the activities
     * above it. The from and vin extras are forwarded, and then this screen finishes.
     */
    private void goToPhoneFinder() {
        Intent intent = new Intent(this, PhoneFinderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        copyExtras(intent, getIntent());
        startActivity(intent);
        finish();
    }

    /**
     * Requests the profile for token. On success it fills the views, builds account and loads the
     * avatar; on failure it falls back to requestAccountPermission.
     */
    private void loadUserInfo(String token) {
        AccountApi accountApi = new AccountApi(this, "basic");
        accountApi.getUserInfo(token, new UserInfoCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {

                    // If any of the three keys is missing, getString throws before account is
                    // built. The catch only logs, so account keeps its old value and main_layout
                    // stays hidden.
                    String nickname = response.getString("nickname");
                    String icon = response.getString("icon");
                    String phone = response.getString("phone");
                    nickNameView.setText(nickname);
                    phoneView.setText(phone);
                    // The token fills both token positions; 22222L, "basic" and "bearer" are
                    // fixed.
                    account = new AccessToken(
                            token,
                            token,
                            22222L,
                            "basic",
                            "bearer"
                    );

                    Glide.with(context)
                            .asBitmap()
                            .load(icon)
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    // main_layout is revealed only after the avatar bitmap arrives
                                    // and the account id lookup finishes; a failed image load
                                    // reveals it through onLoadFailed.
                                    avatarView.setImageBitmap(resource);
                                    showAccount();
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    showAccount();
                                }

                                // Both avatar outcomes end here. UserStore.loadAccountId runs off
                                // the main thread and the view switch is posted back with
                                // runOnUiThread.
                                private void showAccount() {
                                    // 在后台线程中获取accountName
                                    new Thread(() -> {
                                        accountName = UserStore.loadAccountId(getApplicationContext(), token);

                                        // 在UI线程中更新UI
                                        runOnUiThread(() -> {
                                            findViewById(R.id.main_layout).setVisibility(View.VISIBLE);
                                            findViewById(R.id.loading_view_layout).setVisibility(View.GONE);
                                        });
                                    }).start();
                                }

                                // Left empty; the bitmap already given to avatarView is not
                                // cleared here.
                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });

                    TraceLogger.log("UserId", "get userInfo success");
                }catch (Exception e){
                    TraceLogger.log("UserId",e.getMessage());
                }
            }

            // Each failure starts one login attempt. If that attempt returns a token, loadUserInfo
            // runs again with it.
            @Override
            public void onFailure(int code, String errMsg) {
                TraceLogger.log("UserId", "code : " +code+ "  errMsg:" + errMsg);
                requestAccountPermission();
            }
        });
    }

    /**
     * Copies only from and vin, and an absent extra is copied as a null value. A null source
     * leaves intent unchanged.
     */
    private void copyExtras(Intent intent, Intent source) {
        if (source != null) {
            String from = source.getStringExtra("from");
            String vin = source.getStringExtra("vin");
            intent.putExtra("from", from);
            intent.putExtra("vin", vin);
        }
    }

    /**
     * Does nothing when no dialog is tracked, so it can be called for any of the three handler
     * messages.
     */
    private void hideGettingDevicesDialog() {
        Log.d("ChooseLoginActivity", "[hideGettingDevicesDialog]");
        if (gettingDevicesDialog != null) {
            gettingDevicesDialog.dismiss();
            gettingDevicesDialog = null;
        }
    }

    private void initViews() {
        avatarView = findViewById(R.id.avatar);
        nickNameView = findViewById(R.id.nick_name);
        phoneView = findViewById(R.id.phone);
        systemLoginButton = findViewById(R.id.login_system);
        otherLoginButton = findViewById(R.id.login_other);

        context = this;
        activity = this;
        accountName = null;

        // Choosing another login method just closes this screen.
        otherLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The account and its name are stored and given to FlymeAuthenticator before refresh is
        // requested. The result arrives later on handler as MSG_LIST_LOADED, MSG_LIST_FAILURE or
        // MSG_NO_DEVICE.
        systemLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AccountStore(context).save(account);
                AccountManager sessionManager = AccountManager.getInstance();
                AccountManager.getInstance().setLoggedIn(true);

                sessionManager.setAutoLogin(true);
                FlymeAuthenticator.getInstance(context).setAccount(account);
                FlymeAuthenticator.getInstance(context).setAccountName(accountName);
                showGettingDevicesDialog();
                AccountManager.getInstance().refresh();

            }
        });
        getSupportActionBar().y(false);
        getSupportActionBar().C(false);
        getSupportActionBar().K();
    }

    /**
     * Without network, the retry opens a SettingsDialog instead of showing the progress dialog and
     * refreshing.
     */
    private void onRetryClick(DialogInterface dialog, int which) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            showGettingDevicesDialog();
            AccountManager.getInstance().refresh();
        } else {
            SettingsDialog noNetworkDialog = new SettingsDialog(activity);
            noNetworkDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_login);
        Objects.requireNonNull(getSupportActionBar()).m();
        initViews();

        // getExtras is dereferenced directly, so the launching intent must carry extras. A missing
        // token key yields null, which is passed on to loadUserInfo.
        Bundle bundle = getIntent().getExtras();
        String token = bundle.getString("token");

        loadUserInfo(token);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }


    /**
     * Only the about item is handled; super is still called for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.tv_about_phone_finder:
                startActivity(new Intent(this, PhoneFinderHelper.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Holds the activity weakly, so a login reply that arrives after the activity has been
     * collected is dropped. Errors and intents are ignored.
     */
    private static class WeakLoginCallback implements AccountCallback {
        private final WeakReference<ChooseLoginActivity> activityRef;

        WeakLoginCallback(ChooseLoginActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onAccount(String token, String refreshToken) {
            ChooseLoginActivity activity = activityRef.get();
            if (activity == null) return;
            activity.loadUserInfo(token);
        }

        @Override
        public void onError(int operation, String token, String errInfo) {
        }

        @Override
        public void onIntent(Intent intent) {
        }
    }

    /**
     * Without GET_ACCOUNTS nothing else happens, so main_layout is not revealed.
     */
    public void requestAccountPermission() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
            AccountApi accountApi = new AccountApi(context, "basic");
            accountApi.login(true, null, new WeakLoginCallback(this));
        }
    }

    private void onCancelClick(DialogInterface dialog, int which) {
        finish();
    }

    private void onKnownClick(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Paired with unregisterHandler in onDestroy, so the handler stays registered while the
     * activity is stopped.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AccountManager.registerHandler(handler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AccountManager.unregisterHandler(handler);
    }

}
