/*
 * Makes sure the NFC pay package is installed for one Activity. If it is present,
 * checkAndRestorePay calls the listener at once. Otherwise it starts a restore intent and keeps
 * the listener until a package-added broadcast for that package arrives. register must run first
 * so the receiver is listening, and it removes the receiver when the host activity is destroyed.
 */
package com.meizu.flyme.find.pay

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import java.lang.ref.WeakReference
import com.meizu.flyme.find.util.CommonUtils as PackageUtils
import common.ActivityLifecycleAdapter
import helper.TraceLogger

class PayRestoreHelper(activity: Activity) {

    companion object {
        private const val TAG = "PayRestoreHelper"

        fun isPayAppInstalled(context: Context): Boolean {
            return PackageUtils.isPackageInstalled(context, "com.meizu.mznfcpay")
        }
    }

    /**
     * Held weakly so the helper does not keep the activity alive; once the activity is gone,
     * getActivity returns null and the calls do nothing.
     */
    private val activityRef = WeakReference(activity)

    /**
     * The caller waiting for a restore; set only when the package is missing and cleared after it
     * is called once.
     */
    private var listener: OnPayRestoredListener? = null

    private val restoreReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            val dataString = intent.dataString
            TraceLogger.log(TAG, "[onReceive] action = ${intent.action}")
            TraceLogger.log(TAG, "[onReceive] dataString = $dataString")
            // A broadcast with no action or no data is ignored.
            action ?: return
            dataString ?: return

            // For this action the data is a "package:" URI string, so the check looks for the pay
            // package name inside it.
            if (Intent.ACTION_PACKAGE_ADDED == action &&
                dataString.contains("com.meizu.mznfcpay")
            ) {
                TraceLogger.log(TAG, "[onReceive] restore pay app complete")
                synchronized(this) {
                    listener?.onPayRestored()
                    listener = null
                }
            }
        }
    }

    fun checkAndRestorePay(onPayRestoredListener: OnPayRestoredListener) {
        // If the activity has already been collected, returns without calling the listener.
        val installed = isPayAppInstalled(getActivity() ?: return)
        if (installed) {
            TraceLogger.log(TAG, "[checkAndRestorePay] pay app is installed")
            onPayRestoredListener.onPayRestored()
        } else {
            TraceLogger.log(TAG, "[checkAndRestorePay] pay app is not installed, start restore")
            val intent: Intent = Intent()
                .setAction("com.alnovia.packageinstaller.RESTORE_MZ_APP")
                .addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra("package", "com.meizu.mznfcpay")
            getActivity()?.startActivity(intent)

            synchronized(this) {
                // Stored after the restore intent is sent, and stored even when the activity is
                // gone and no intent was sent.
                listener = onPayRestoredListener
            }
        }
    }

    @SuppressLint("NewApi")
    fun register() {
        TraceLogger.log(TAG, "[onCreate]")
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED)
        // ACTION_PACKAGE_ADDED carries a package data URI, so a filter without this scheme would
        // not match it.
        intentFilter.addDataScheme("package")
        val hostActivity = getActivity()
        if (hostActivity != null) {
            hostActivity.registerReceiver(
                restoreReceiver,
                intentFilter, Context.RECEIVER_EXPORTED
            )
            hostActivity.registerActivityLifecycleCallbacks(object : ActivityLifecycleAdapter() {
                // Registered on the host activity, so this runs when the host is destroyed and
                // removes both the callback and the receiver.
                override fun onActivityDestroyed(activity: Activity) {
                    TraceLogger.log(TAG, "[onActivityDestroyed]")
                    activity.unregisterActivityLifecycleCallbacks(this)
                    hostActivity.unregisterReceiver(restoreReceiver)
                }
            })
        }
    }

    private fun getActivity(): Activity? = activityRef.get()

    interface OnPayRestoredListener {
        fun onPayRestored()
    }
}
