/*
 * Writes a Bitmap as a quality-100 JPEG, either to a plain file path or into the shared MediaStore
 * image collection, and reports the external storage root when it is mounted. saveBitmap creates
 * any missing parent folders and then streams straight to the file. saveBitmapToGallery first
 * inserts a MediaStore row, then writes the bytes through the content URI that row returns. Both
 * methods log and swallow I/O failures, so callers see a failure only as a false return. The class
 * holds no state, so its methods can be called in any order.
 */
package com.meizu.flyme.find.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SavePhotoUtil {

    /**
     * 保存图片
     */
    public static boolean saveBitmap(Bitmap bm, String path) {
        // Stays false unless compress and flush both finish without throwing; a failure while
        // closing is logged but does not reset it.
        boolean result = false;
        if (null == bm || TextUtils.isEmpty(path)) {
            return false;
        }

        File saveFile = new File(path);
        // The parent folder is created first because FileOutputStream cannot create missing
        // directories.
        File file = new File(saveFile.getParent());
        if (!file.exists()) {
            file.mkdirs();
        }

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(saveFile);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 保存图片到媒体库
     *
     * @param resolver 通过Context调用getContentResolver()获取
     * @param bitmap 需要保存的图片
     * @param relativePath 相对路径，例如：Pictures/MyDirectory/
     * @param displayName 文件名字，例如:example.jpg
     * @return 保存成功与否
     */
    public static boolean saveBitmapToGallery(ContentResolver resolver, Bitmap bitmap, String relativePath, String displayName) {
        // Every precondition is checked before the MediaStore is touched, so a rejected call
        // leaves no row behind.
        if (TextUtils.isEmpty(relativePath)){
            Log.w("SavePhotoUtil","relative path is empty");
            return false;
        }
        if (TextUtils.isEmpty(displayName)){
            Log.w("SavePhotoUtil","fileName is empty");
            return false;
        }
        if (resolver == null){
            Log.w("SavePhotoUtil","resolver is null");
            return false;
        }
        if (bitmap == null){
            Log.e("SavePhotoUtil","bitmap is null");
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "");
        values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/JPEG");
        values.put(MediaStore.Images.ImageColumns.TITLE, displayName);
        // RELATIVE_PATH is a MediaStore column added in Android 10; it places the image in that
        // folder of shared storage, for example Pictures/MyDirectory/.
        values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, relativePath);
        Uri url = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        OutputStream stream = null;
        boolean result = false;
        try {
            // insert returns null when the provider refuses the row, and then nothing is written
            // and the method returns false.
            if (url != null) {
                stream = resolver.openOutputStream(url);
                if (stream != null) {
                    // Here the boolean returned by compress becomes the method's result.
                    result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /** 获取外部存储器路径 */
    public static String getExternalStoragePath() {
        String sdcardDir = null;
        String sDStateString = Environment.getExternalStorageState();
        // Returns null unless the state is exactly MEDIA_MOUNTED, so read-only or removed storage
        // yields null and callers must check for it.
        if (sDStateString.equals(Environment.MEDIA_MOUNTED)) {
            File sdcardDirFile = Environment.getExternalStorageDirectory();
            sdcardDir = sdcardDirFile.toString();
        }
        return sdcardDir;
    }
}
