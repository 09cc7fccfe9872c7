/*
 * Receives the package installer's completion callback, stores its return code in the shared
 * result and then wakes a thread waiting on the shared lock. A code other than the expected
 * success value is logged as an error first.
 */
package com.meizu.update.install;

import android.content.pm.IPackageInstallObserver;
import android.os.RemoteException;

import com.meizu.update.util.Logger;

class InstallHelper$2 extends IPackageInstallObserver.Stub {
    final int installSucceeded;
    final Installer.InstallResult result;
    final Object lock;

    @Override
    public void packageInstalled(String packageName, int returnCode) throws RemoteException {
        if (returnCode != this.installSucceeded) {
            Logger.e("install return code : " + returnCode);
        }
        // The code is stored before notify so the woken thread reads the final value.
        this.result.setReturnCode(returnCode);
        Object object = this.lock;
        synchronized (object) {
            this.lock.notify();
        }
    }

    InstallHelper$2(int installSucceeded, Installer.InstallResult result, Object lock) {
        this.installSucceeded = installSucceeded;
        this.result = result;
        this.lock = lock;
    }
}
