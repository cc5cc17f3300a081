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

    /** the size of the page image the link's bounds refer to (not sent in the parcel) */
    int imageWidth;
    int imageHeight;

    /**
     * Sets the size of the page image (in pixels) that the link's bounds are measured against.
     */
    public final void a(int imageWidth, int imageHeight)
    {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public final int getImageWidth()
    {
        return imageWidth;
    }

    public final int getImageHeight()
    {
        return imageHeight;
    }
}
