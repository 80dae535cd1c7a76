/*
 * Carries one picked image's absolute path across the result Intent, written to a Parcel and read
 * back as a single string.
 */
package com.lanritec.scanner.pdfeditor.android.fileget.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image file chosen in ImagePickActivity, passed back in the "ResultPickImage" list.
 */
public class ImageFile implements Parcelable {
    private final String path;

    public ImageFile(String path) {
        this.path = path;
    }

    /**
     * Reads the fields in the order writeToParcel writes them, which here is only the path.
     */
    protected ImageFile(Parcel in) {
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
     * getParcelableArrayListExtra needs this to rebuild the list on the receiving side.
     */
    public static final Creator<ImageFile> CREATOR = new Creator<ImageFile>() {
        @Override
        public ImageFile createFromParcel(Parcel in) {
            return new ImageFile(in);
        }

        @Override
        public ImageFile[] newArray(int size) {
            return new ImageFile[size];
        }
    };
}
