/*
 * Validates a downloaded file against expected values set beforehand: its length, its package
 * name, its whole-file MD5 and its head-tail MD5. Length is checked only when checking is enabled
 * and a positive target length is set. Data checks run in the order package name, whole MD5,
 * head-tail MD5, and stop at the first mismatch. An empty expected value skips its check.
 */
package com.meizu.update.filetransfer.retry;

import android.content.Context;
import android.text.TextUtils;

import com.meizu.update.util.Loger;
import com.meizu.update.util.Md5Helper;
import com.meizu.update.util.Utility;

public class DownloadFileChecker implements IFileChecker {
    /**
     * Zero or negative means the target is unknown, so any length passes.
     */
    private long      mTargetLength = 0; // unit byte
    private String    mWholeMd5;
    private String    mHeadTailMd5;
    private String    mTargetPackageName;
    private Context   mContext;
    private boolean   mEnableCheck;

    public DownloadFileChecker(Context context) {
        mEnableCheck = true;
        mContext = context;
    }

    public void setTargetPackageName(String packageName) {
        mTargetPackageName = packageName;
    }

    public void setTargetFileLength(long length) {
        mTargetLength = length;
    }

    public void setTargetMd5(String md5) {
        mWholeMd5 = md5;
    }

    public void setHeadTailMd5(String md5) {
        mHeadTailMd5 = md5;
    }

    @Override
    public boolean isFileLengthMatch(long length) {
        boolean ret = true;
        if (mEnableCheck && mTargetLength > 0) {
            boolean matched = (length == mTargetLength);
            if (!matched) {
                logE("File length not match: " + mTargetLength + "->" + length);
                ret = false;
            }
        }
        return ret;
    }

    @Override
    public boolean isFileDataMatch(String filename) {
        boolean ret = false;

        // test apk package name.
        if (!TextUtils.isEmpty(mTargetPackageName)) {
            String pkgname = Utility.getFilePackageName(mContext, filename);
            // The comparison is case-insensitive, and a null name read from the file never
            // matches.
            boolean pkgMatched = mTargetPackageName.equalsIgnoreCase(pkgname);
            if (!pkgMatched) {
                logE("Package name not match: " + mTargetPackageName + "->" + pkgname);
                return false;
            }
        }
        // The package-name test has already run at this point, so disabling checks skips only the
        // two MD5 tests.
        if (!mEnableCheck) {
            ret = true;
            return ret;
        }

        // test whole md5 if target md5 not empty.
        if (!TextUtils.isEmpty(mWholeMd5)) {
            String md5str = Md5Helper.md5sum(filename);
            boolean matched = mWholeMd5.equalsIgnoreCase(md5str);
            if (!matched) {
                logE("Whole md5 not match!");
                return false;
            }
        }

        // test head-tail md5 if target md5 not empty.
        if (!TextUtils.isEmpty(mHeadTailMd5)) {
            // The second argument is 1048576, that is 1024 * 1024, passed to md5sumHeadTail.
            String md5str = Md5Helper.md5sumHeadTail(filename, 1048576);
            boolean matched = mHeadTailMd5.equalsIgnoreCase(md5str);
            if (!matched) {
                logE("HeadTail md5 not match!");
                return false;
            }
        }

        ret = true;
        return ret;
    }

    public void enableCheck(boolean enable) {
        mEnableCheck = enable;
    }

    private void logE(String s) {
        Loger.e(s);
    }
}
