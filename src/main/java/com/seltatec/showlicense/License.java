/*
 * Value object for a licence, passed between Android components as a Parcel; the fields are
 * written and read back in the same order, name then url.
 */
package com.seltatec.showlicense;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An open source licence: its name and where its text is.
 */
public class License implements Parcelable {
    /**
     * Shared constant for the one licence the code names.
     */
    public static final License APACHE2 = new License("Apache License 2.0", "http://www.apache.org/licenses/LICENSE-2.0");

    public final String name;
    public final String url;

    public License(String name, String url) {
        this.name = name;
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
    }

    public static final Parcelable.Creator<License> CREATOR = new Parcelable.Creator<License>() {
        @Override
        public License createFromParcel(Parcel in) {
            // Argument order matches writeToParcel: the first readString fills name and the second
            // fills url, so swapping either side would swap the fields.
            return new License(in.readString(), in.readString());
        }

        @Override
        public License[] newArray(int size) {
            return new License[size];
        }
    };
}
