// Stand-in for Google Play services' WebImage: a Parcelable with the CREATOR that the unnamed cast
// copies read image lists with.
package com.google.android.gms.common.images;

import android.os.Parcel;
import android.os.Parcelable;

public final class WebImage implements Parcelable {

    public static final Creator<WebImage> CREATOR = new Creator<WebImage>() {
        @Override
        public WebImage createFromParcel(Parcel parcel) {
            // Reads nothing, unlike the library's WebImage, whose parcel carries its URL and size.
            return new WebImage();
        }

        @Override
        public WebImage[] newArray(int size) {
            return new WebImage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }
}
