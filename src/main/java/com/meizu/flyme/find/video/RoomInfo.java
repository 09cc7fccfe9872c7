/*
 * Holds the identifiers, URL and pixel size of a video room, and carries them between Android
 * components as a Parcelable. writeToParcel and the private Parcel constructor must handle the six
 * fields in the same order, four strings and then two ints, because a Parcel is read back by
 * position. The nested Resolution enum supplies two fixed width and height pairs.
 */
package com.meizu.flyme.find.video;

import android.os.Parcel;
import android.os.Parcelable;

public class RoomInfo implements Parcelable {
    public String roomId;
    public String requestId;
    public String helpId;
    public String roomUrl;

    public int width;
    public int height;

    public RoomInfo(String roomId, String requestId, String helpId, String roomUrl, int width, int height) {
        this.roomId = roomId;
        this.requestId = requestId;
        this.helpId = helpId;
        this.roomUrl = roomUrl;
        this.width = width;
        this.height = height;
    }

    /**
     * Zero tells the framework that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("RoomInfo{");
        sb.append("roomId='").append(roomId).append('\'');
        sb.append(", requestId='").append(requestId).append('\'');
        sb.append(", helpId='").append(helpId).append('\'');
        sb.append(", roomUrl='").append(roomUrl).append('\'');
        sb.append(", width='").append(width).append('\'');
        sb.append(", height='").append(height).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * This field order is the wire format; adding or reordering a field needs the same change in
     * the Parcel constructor below.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.roomId);
        dest.writeString(this.requestId);
        dest.writeString(this.helpId);
        dest.writeString(this.roomUrl);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    private RoomInfo(Parcel in) {
        this.roomId = in.readString();
        this.requestId = in.readString();
        this.helpId = in.readString();
        this.roomUrl = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    /**
     * The Parcelable contract requires a public static field named CREATOR; the framework looks it
     * up by that name to rebuild instances.
     */
    public static final Parcelable.Creator<RoomInfo> CREATOR = new Parcelable.Creator<RoomInfo>() {
        @Override
        public RoomInfo createFromParcel(Parcel source) {
            return new RoomInfo(source);
        }

        @Override
        public RoomInfo[] newArray(int size) {
            return new RoomInfo[size];
        }
    };

    /**
     * Each constant overrides both getters, so NORMAL yields 288 by 352 and HIGH yields 450 by
     * 800; the base methods run only for a constant that does not override them.
     */
    public enum Resolution {
        NORMAL {
            @Override
            public int getWidth() {
                return 288;
            }

            @Override
            public int getHeight() {
                return 352;
            }
        },
        HIGH {
            @Override
            public int getWidth() {
                return 450;
            }

            @Override
            public int getHeight() {
                return 800;
            }
        };

        public int getWidth() {
            return 450;
        }

        public int getHeight() {
            return 800;
        }
    }
}
