/*
 * Serializable photo record with an id, full-size and thumbnail URLs and a creation time. It
 * builds per-account cache keys for the full image and the thumbnail.
 */
package com.meizu.flyme.find.info;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

import com.meizu.flyme.find.auth.FlymeAuthenticator;

public class PhotoInfo implements Serializable {

    private static final int IMAGE_TYPE_SOURCE = 1;
    private static final int IMAGE_TYPE_THUMBNAIL = 2;
    private static final long serialVersionUID = 8498552389343735968L;

    public long id;
    public String url;
    public String thumbnailUrl;
    public long createTime;

    /**
     * The key is the account key, the id and the image type joined by dots: account "k" with id 12
     * gives "k.12.1". Returns null when id is not positive or there is no account key.
     */
    public String buildSourceKey(Context context) {
        String accountKey = FlymeAuthenticator.getInstance(context).getAccountKey();
        if (id > 0 && !TextUtils.isEmpty(accountKey)) {
            return accountKey + "." + id + "." + IMAGE_TYPE_SOURCE;
        }
        return null;
    }

    /**
     * Same form with type 2, so a photo's two keys differ only in the last part.
     */
    public String buildThumbnailKey(Context context) {
        String accountKey = FlymeAuthenticator.getInstance(context).getAccountKey();
        if (id > 0 && !TextUtils.isEmpty(accountKey)) {
            return accountKey + "." + id + "." + IMAGE_TYPE_THUMBNAIL;
        }
        return null;
    }
}
