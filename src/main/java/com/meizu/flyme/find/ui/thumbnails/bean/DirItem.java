/*
 * Holds one folder's id, code, path, title and selection flag, and carries them across a Parcel
 * through CREATOR. equals compares only code, so two items with different ids but the same code
 * are equal. Both constructors that take no Parcel leave code at -1, which makes all such items
 * equal to one another until a code is assigned.
 */
package com.meizu.flyme.find.ui.thumbnails.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DirItem implements Parcelable {

    public int id;                              // 文件夹的id
    public int code;                            // 唯一标识文件夹
    public String path;                         // 文件夹的路径
    public String title;                        // 文件夹的名称
    public boolean selected;                    // 是否被选中，默认否

    public static final Creator<DirItem> CREATOR = new Creator<DirItem>() {
        @Override
        public DirItem createFromParcel(Parcel in) {
            return new DirItem(in);
        }

        @Override
        public DirItem[] newArray(int size) {
            return new DirItem[size];
        }
    };

    public DirItem() {
        this(-1);   // ID 非正常
    }

    public DirItem(int id) {
        this.id = id;
        this.code = (-1);   // code 非正常
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them; selected travels as an
     * int, where 1 means true and any other value false.
     */
    public DirItem(Parcel parcel) {
        this.id = parcel.readInt();
        this.code = parcel.readInt();
        this.path = parcel.readString();
        this.title = parcel.readString();
        this.selected = parcel.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.code);
        dest.writeString(this.path);
        dest.writeString(this.title);
        dest.writeInt(this.selected ? 1 : 0);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DirItem
                && this.code == ((DirItem) obj).code;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("FolderItem{");
        sb.append("mId=").append(id);
        sb.append(", mTitle='").append(title);
        sb.append(", mSelect=").append(selected);
        sb.append(", mPath='").append(path);
        sb.append(", mCode='").append(code);
        sb.append("}");
        return sb.toString();
    }
}
