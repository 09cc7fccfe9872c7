/*
 * Shows a two-option screen that opens either the phone finder or the car finder, and turns the
 * back key into an exit confirmation dialog. The activity is the click listener for both options.
 * The dialog's ok button leads to goToHome, which starts the home screen, finishes this activity
 * and calls AppManager.finishAll.
 */
package com.meizu.flyme.find.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.meizu.flyme.find.R;

import v7.AppManager;

import w7.LocationPermissionHelper;

public class ChooseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Either option view may be missing from the layout; only the views that are found get the
     * listener.
     */
    private void initViews() {
        setContentView(R.layout.activity_choose);
        View findCarView = findViewById(R.id.find_car);
        if (findCarView != null) {
            findCarView.setOnClickListener(this);
        }
        View findPhoneView = findViewById(R.id.find_phone);
        if (findPhoneView != null) {
            findPhoneView.setOnClickListener(this);
        }
    }

    /**
     * Starting the home intent needs FLAG_ACTIVITY_NEW_TASK. This activity finishes before
     * AppManager.finishAll is called.
     */
    public void goToHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
        AppManager.finishAll();
    }

    @Override
    public void onBackPressed() {
        flyme.support.v7.app.a_2.a_3 builder = new flyme.support.v7.app.a_2.a_3(ChooseActivity.this);
        builder.u(R.string.exit_dialog_content).i(-1, LocationPermissionHelper.getPermissionText()).s(R.string.exit_dialog_button_ok
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToHome();
                    }
                }).n(R.string.exit_dialog_button_cancel, null);
        builder.x();
    }

    @Override
    public void onClick(final View v) {
        switch(v.getId()) {
            case R.id.find_phone:
                startActivity(new Intent(this, PhoneFinderActivity.class));
                break;
            case R.id.find_car:
                startActivity(new Intent(this, CarFinderActivity.class));
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

}
