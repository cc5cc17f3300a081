package com.samsung.android.sdk.office.aidl;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable hyperlink type whose CREATOR builds this subclass rather than the base class.
 */
public class SofficeHyperlink extends SofficeHyperlinkInterface
{
    public static final Parcelable.Creator<SofficeHyperlink> CREATOR = new Parcelable.Creator<SofficeHyperlink>()
    {
        @Override
        public SofficeHyperlink createFromParcel(Parcel parcel)
        {
            return new SofficeHyperlink(parcel);
        }

        @Override
        public SofficeHyperlink[] newArray(int size)
        {
            return new SofficeHyperlink[size];
        }
    };
    int gotoPageNumber;
    int pageNumber;

    /**
     * Reads fields in the base class's parcel order, without the constructor's validation.
     */
    public SofficeHyperlink(Parcel parcel)
    {
        super(parcel);
    }

    public SofficeHyperlink(int pageNumber, int gotoPageNumber, int linkType, String target, Rect bound)
    {
        super(pageNumber, gotoPageNumber, linkType, target, bound);
    }

    /**
     * Writes the two fields declared in this class. The base class's private page numbers, which
     * writeToParcel sends, are not changed.
     */
    public final void setPageNumbers(int pageNumber, int gotoPageNumber)
    {
        this.pageNumber = pageNumber;
        this.gotoPageNumber = gotoPageNumber;
    }
}
