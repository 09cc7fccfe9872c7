/*
 * Turns server JSON into app objects: photo entries into ChannelKeyInfo, and video and play-sound
 * replies into Bundles whose int "result" is -1 on any failure. JSON errors are logged and
 * absorbed rather than thrown.
 */
package com.meizu.flyme.find.util;

import android.os.Bundle;
import android.util.Log;

import com.meizu.flyme.find.log.LogHelper;
import com.meizu.flyme.find.info.ChannelKeyInfo;
import com.meizu.flyme.find.video.RoomInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackParser {

    /**
     * Fields are filled in order, so a missing key leaves that field and all later ones at their
     * defaults while earlier ones keep their parsed values; the object is returned either way.
     */
    public static final ChannelKeyInfo parsePhotoInfo(JSONObject obj) {
        ChannelKeyInfo info = new ChannelKeyInfo();
        try {
            info.channelId = obj.getLong("id");
            info.name = obj.getString("url");
            info.path = obj.getString("thumbNailUrl");
            info.timestamp = obj.getLong("createTime");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("PhotoInfo", "parse json exception e = " + e.toString());
        }
        return info;
    }


    /**
     * Result is -1 for a null input, an outer status other than 1, or any missing key; otherwise
     * it is the inner message's own status, with a RoomInfo stored under "roomInfo".
     */
    public static final Bundle parseVideoFeedback(JSONObject contentJson) {
        Bundle result = new Bundle();
        if (contentJson == null) {
            result.putInt("result", -1);
            return result;
        }

        try {
            int status = contentJson.getInt("status");
            if (status != 1) {
                result.putInt("result", -1);
                return result;
            }

            // The message field holds JSON as a string, so it is parsed a second time.
            String contentStr = contentJson.getString("message");
            JSONObject message = new JSONObject(contentStr);
            String roomId = message.getString("roomId");
            String requestId = message.getString("requestId");
            String helpId = message.getString("helpId");
            String url = message.getString("roomUrl");
            int needRoom = message.getInt("status");

            // Falls back to the HIGH resolution size unless both width and height are present; one
            // alone is ignored.
            int width = RoomInfo.Resolution.HIGH.getWidth();
            int height = RoomInfo.Resolution.HIGH.getHeight();
            if (message.has("width") && message.has("height")) {
                width = message.getInt("width");
                height = message.getInt("height");
            }
            result.putParcelable("roomInfo", new RoomInfo(roomId, requestId, helpId, url, width, height));
            result.putInt("result", needRoom);
        } catch (JSONException e) {
            LogHelper.logInfo("parseVideoFeedback, contentJson = " + contentJson);
            LogHelper.logErrorWithException("parseVideoFeedback", e);
            result.putInt("result", -1);
        }

        return result;
    }

    /**
     * Only the outer status is checked: 1 gives result 0, any other value or a missing status
     * gives -1.
     */
    public static final Bundle parsePlaySoundFeedback(JSONObject contentJson) {
        Bundle result = new Bundle();
        if (contentJson == null) {
            result.putInt("result", -1);
            return result;
        }

        try {
            int status = contentJson.getInt("status");
            if (status != 1) {
                result.putInt("result", -1);
                return result;
            }

            result.putInt("result", 0);
        } catch (JSONException e) {
            LogHelper.logInfo("parsePlaySoundFeedback, contentJson = " + contentJson);
            LogHelper.logErrorWithException("parsePlaySoundFeedback", e);
            result.putInt("result", -1);
        }

        return result;
    }

}
