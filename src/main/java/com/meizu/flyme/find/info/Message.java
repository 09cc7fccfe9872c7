/*
 * A chat message record: sender type, chat kind, delivery status, timestamps, and text or image
 * fields. The constants name the values those int fields take.
 */
package com.meizu.flyme.find.info;

public class Message {

    public static final int CHAT_TYPE_TEXT = 0;
    public static final int CHAT_TYPE_IMAGE = 1;
    public static final int STATUS_CLIENT_NOT_DELIVERED = 0;
    public static final int STATUS_CLIENT_RECEVIED = 1;
    public static final int STATUS_CLIENT_READED = 2;
    public static final int STATUS_SEND_FAIL = 3;
    public static final int STATUS_SEND_SUCCESS = 4;
    public static final int TYPE_CLIENT = 0;
    public static final int TYPE_SERVICE = 1;
    public static final int TYPE_LOCKED_OR_UNLOCKED = 2;
    /**
     * The chat kind the app supports, set to the image kind.
     */
    public static final int APP_SUPPORT_CHAT_TYPE = CHAT_TYPE_IMAGE;

    /**
     * -1 marks a status not yet set, outside the range of the STATUS_ constants.
     */
    public int status = -1;
    public int type;
    public int chatType;
    public long createTime;
    public long modifyTime;
    public String opId;
    public String content;
    public String imageUrl;
    public String thumbnailImageUrl;
    public long imageId = 0;


    /**
     * Two messages are equal when their createTime matches, whatever else differs. List lookups
     * such as contains or indexOf therefore match by creation time.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof Message && this.createTime == ((Message) o).createTime;
    }
}
