/*
 * Carries one downloadable app entry as public fields, text details plus download status and
 * progress, and moves it between components through a Parcel: writeToParcel writes every field in
 * a fixed order and CREATOR reads them back in that order into a new object.
 */
package com.qy.guessyoulike.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个可下载的应用条目
 */
public class BaseItem implements Parcelable {
    public String Pid;
    public String PName;
    public String Img;
    public String Version;
    public String FileSize;
    public String Xingji;
    public int status;
    public int downloadPercent;
    public long downloadSize;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the parcel format; adding or moving a field needs the same change in
        // createFromParcel, or each later value lands in the wrong field.
        dest.writeString(Pid);
        dest.writeString(PName);
        dest.writeString(Img);
        dest.writeString(Version);
        dest.writeString(FileSize);
        dest.writeString(Xingji);
        dest.writeInt(status);
        dest.writeInt(downloadPercent);
        dest.writeLong(downloadSize);
    }

    public static final Creator<BaseItem> CREATOR = new Creator<BaseItem>() {
        @Override
        public BaseItem createFromParcel(Parcel in) {
            // Each read yields a new object, and equals isn't overridden, so a copy is never equal
            // to the object it was written from.
            BaseItem item = new BaseItem();
            item.Pid = in.readString();
            item.PName = in.readString();
            item.Img = in.readString();
            item.Version = in.readString();
            item.FileSize = in.readString();
            item.Xingji = in.readString();
            item.status = in.readInt();
            item.downloadPercent = in.readInt();
            item.downloadSize = in.readLong();
            return item;
        }

        @Override
        public BaseItem[] newArray(int size) {
            return new BaseItem[size];
        }
    };
}
