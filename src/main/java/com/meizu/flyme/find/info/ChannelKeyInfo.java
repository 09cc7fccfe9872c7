/*
 * Serializable description of a channel (path, name, id and timestamp) that also derives two key
 * strings from the signed-in user id and the channel id.
 */
package com.meizu.flyme.find.info;

import android.content.Context;
import android.text.TextUtils;

import com.meizu.flyme.find.auth.FlymeAuthenticator;

import java.io.Serializable;

/**
 * 操作通道秘钥
 *
 */
public class ChannelKeyInfo implements Serializable {

    private static final long serialVersionUID = 8498552389343735968L;

    /**
     * 通道路径
     */
    public String path;

    public String name;

    /**
     * 通道id
     */

    public long channelId;
    /**
     * 时间戳
     */
    public long timestamp;

    /**
     * 获取主秘钥
     */
    public String getPrimaryKey(Context context) {
        String userId = FlymeAuthenticator.getInstance(context).getUserId();
        // Both keys need a positive channelId and a non-empty user id, otherwise they are null;
        // for example, user 42 with channel 7 gives 42.7.1 here and 42.7.2 from getSecondaryKey.
        if(channelId > 0 && !TextUtils.isEmpty(userId))
            return userId + "." + channelId + ".1";
        else
            return null;
    }

    /**
     * 秘钥2
     */
    public String getSecondaryKey(Context context) {
        String userId = FlymeAuthenticator.getInstance(context).getUserId();
        if(channelId > 0 && !TextUtils.isEmpty(userId))
            return userId + "." + channelId + ".2";
        else
            return null;
    }
}
