// Stand-in for Google Play services' PlusCommonExtras, with the members that the unnamed
// PlusCommonExtrasCreator and PlusSessionCreator call; it is parcelled through
// PlusCommonExtrasCreator.
package com.google.android.gms.plus.internal;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.PlusCommonExtrasCreator;

public final class PlusCommonExtras implements Parcelable {

    @SuppressWarnings("unchecked")
    public static final Creator<PlusCommonExtras> CREATOR = new PlusCommonExtrasCreator();

    private final int versionCode;
    private final String selectedAccountName;
    private final String selectedGoogleAccountOnCreation;

    public PlusCommonExtras(int versionCode, String selectedAccountName, String selectedGoogleAccountOnCreation) {
        this.versionCode = versionCode;
        this.selectedAccountName = selectedAccountName;
        this.selectedGoogleAccountOnCreation = selectedGoogleAccountOnCreation;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String iN() {
        return selectedAccountName;
    }

    public String iO() {
        return selectedGoogleAccountOnCreation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        PlusCommonExtrasCreator.writeToParcel(this, parcel, flags);
    }
}
