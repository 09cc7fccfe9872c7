/*
 * Parcelable push message with four string fields and a nested Parcelable payload. The Parcel
 * constructor reads the strings and the payload in the same order writeToParcel writes them, so
 * adding or reordering a field must change both together.
 */
package com.meizu.mznfcpay.sdk.general;

import android.os.Parcel;
import android.os.Parcelable;

public class PushMsg<T extends Parcelable> implements Parcelable {
    private String code;
    private String message;
    private String type;
    private String value;
    private T data;

    public PushMsg() {
    }

    public PushMsg(Parcel in) {
        code = in.readString();
        message = in.readString();
        type = in.readString();
        value = in.readString();
        // The payload is loaded with PushMsg's class loader, so its class must be visible to that
        // loader; a payload written as null reads back as null.
        data = in.readParcelable(PushMsg.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "PushMsg{" +
                "code='" + code +
                ", message='" + message +
                ", type='" + type +
                ", value=" + value +
                ", data=" + data +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(message);
        dest.writeString(type);
        dest.writeString(value);
        dest.writeParcelable(data, 0);
    }

    public static final Creator<PushMsg> CREATOR = new Creator<PushMsg>() {
        @Override
        public PushMsg createFromParcel(Parcel source) {
            return new PushMsg(source);
        }

        @Override
        public PushMsg[] newArray(int size) {
            return new PushMsg[size];
        }
    };

    public T getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
