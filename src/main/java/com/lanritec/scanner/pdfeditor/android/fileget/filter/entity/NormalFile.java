/*
 * Wraps one picked file's path so that a list of them can travel in an Intent as a Parcelable
 * extra; the path is its only state.
 */
package com.lanritec.scanner.pdfeditor.android.fileget.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file picked by NormalFilePickActivity, handed back in its result by path.
 */
public class NormalFile implements Parcelable {
    private String path;

    public NormalFile(String path) {
        this.path = path;
    }

    /**
     * Must read exactly what writeToParcel writes, one string, or the unpacked paths come out
     * wrong.
     */
    protected NormalFile(Parcel in) {
        path = in.readString();
    }

    public String getPath() {
        return path;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets the receiver rebuild NormalFile objects and arrays of them from the parcel.
     */
    public static final Creator<NormalFile> CREATOR = new Creator<NormalFile>() {
        @Override
        public NormalFile createFromParcel(Parcel in) {
            return new NormalFile(in);
        }

        @Override
        public NormalFile[] newArray(int size) {
            return new NormalFile[size];
        }
    };
}
