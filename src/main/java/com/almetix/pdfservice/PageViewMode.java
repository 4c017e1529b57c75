/*
 * Lists the three reading-view layouts and lets each one travel in an Android Parcel as a single
 * int.
 */
package com.almetix.pdfservice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 阅读视图的样式：单页面左右滑动、单页面上下滑动、多页面上下滑动
 */
public enum PageViewMode implements Parcelable {

    SINGLEH    (0),  // 单页面左右滑动
    SINGLEV    (1),  // 单页面上下滑动
    VSCROLL    (2);	 // 多页面上下滑动

    int format = 0;

    PageViewMode(int format) {
        this.format = format;
    }

    /**
     * Lookup table used when unparceling, so each constant's format must equal its index here:
     * SINGLEH 0, SINGLEV 1, VSCROLL 2.
     */
    static PageViewMode[] MODES = new PageViewMode[] {
            SINGLEH,
            SINGLEV,
            VSCROLL};

    public static final Parcelable.Creator<PageViewMode> CREATOR = new Parcelable.Creator() {
        public PageViewMode createFromParcel(Parcel in) {
            return readFromParcel(in);
        }
        public PageViewMode[] newArray(int size) {
            return new PageViewMode[size];
        }
        public PageViewMode readFromParcel(Parcel in) {
            // Any int outside 0 to 2 makes this array access throw ArrayIndexOutOfBoundsException.
            return MODES[in.readInt()];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(format);
    }
}
