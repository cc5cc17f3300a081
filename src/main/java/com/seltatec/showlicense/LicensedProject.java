/*
 * Value object for one project entry, sent through a Parcel as three strings followed by a nested
 * License. writeToParcel and CREATOR must stay in step, so any change to the order or number of
 * writes has to be mirrored in the reads.
 */
package com.seltatec.showlicense;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An open source project the program uses: its name, its artifact (or null), its home page and
 * its licence; LicenseListActivity lists them.
 */
public class LicensedProject implements Parcelable {
    public final String name;
    public final String artifact;
    public final String url;
    public final License license;

    public LicensedProject(String name, String artifact, String url, License license) {
        this.name = name;
        this.artifact = artifact;
        this.url = url;
        this.license = license;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(artifact);
        dest.writeString(url);
        // The nested licence is written with the same flags; writeParcelable accepts null, and
        // that value reads back as null.
        dest.writeParcelable(license, flags);
    }

    public static final Parcelable.Creator<LicensedProject> CREATOR = new Parcelable.Creator<LicensedProject>() {
        @Override
        public LicensedProject createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three reads fill name, artifact and
            // url in write order; the class loader lets the License creator be found.
            return new LicensedProject(in.readString(), in.readString(), in.readString(),
                    (License) in.readParcelable(License.class.getClassLoader()));
        }

        @Override
        public LicensedProject[] newArray(int size) {
            return new LicensedProject[size];
        }
    };
}
