/*
 * Holds one hyperlink on a document page, with its source page, destination page, link kind,
 * target string and bounding rectangle, and moves it across processes as a Parcelable. The checked
 * constructor translates the incoming link-type code to a stored code and validates the arguments.
 * The Parcel constructor restores the fields without checks, in the same order writeToParcel
 * writes them.
 */
package com.samsung.android.sdk.office.aidl;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public class SofficeHyperlinkInterface implements Parcelable
{
    /**
     * Parcel helpers such as createTypedArrayList use this creator, so it always rebuilds the base
     * type.
     */
    public static final Creator<SofficeHyperlinkInterface> CREATOR = new Creator<SofficeHyperlinkInterface>()
    {
        @Override
        public SofficeHyperlinkInterface createFromParcel(Parcel parcel)
        {
            return new SofficeHyperlinkInterface(parcel);
        }

        @Override
        public SofficeHyperlinkInterface[] newArray(int size)
        {
            return new SofficeHyperlinkInterface[size];
        }
    };
    private Rect bound = null;
    private int gotoPageNumber = 0;
    private int linkType = 0;
    private int pageNumber = 0;
    private String target = null;

    public SofficeHyperlinkInterface(int pageNumber, int gotoPageNumber, int linkType, String target, Rect bound)
    {
        if (pageNumber < 0)
        {
            throw new IllegalArgumentException("pageNumber must not be negative value.");
        }

        // remap the incoming link type codes to the stored ones
        switch (linkType)
        {
            // Incoming codes 1 to 6 are renumbered; for example, 2 becomes 5 and 6 becomes 2. Any
            // other value is kept, so 0 stays 0 and passes the next switch, while 7 stays 7 and is
            // rejected there.
            case 1:
                linkType = 0;
                break;
            case 2:
                linkType = 5;
                break;
            case 3:
                linkType = 1;
                break;
            case 4:
                linkType = 4;
                break;
            case 5:
                linkType = 3;
                break;
            case 6:
                linkType = 2;
        }

        switch (linkType)
        {
            // Stored kinds 0 and 4 (incoming 1 and 4) turn a null target into an empty string and
            // require a non-negative gotoPageNumber. The other kinds leave gotoPageNumber
            // unchecked.
            case 0:
            case 4:
                if (target == null)
                {
                    target = "";
                }

                if (gotoPageNumber < 0)
                {
                    throw new IllegalArgumentException("gotoPageNumber must not be negative value.");
                }
                break;
            case 1:
            case 2:
            case 3:
            case 5:
                break;
            default:
                throw new IllegalArgumentException("linkType must be valid value.");
        }

        // Only kinds 1, 2, 3 and 5 can still have a null target at this point.
        if (target == null)
        {
            throw new IllegalArgumentException("target must not be null.");
        }

        if (bound == null)
        {
            throw new IllegalArgumentException("bound must not be null.");
        }

        this.pageNumber = pageNumber;
        this.gotoPageNumber = gotoPageNumber;
        this.linkType = linkType;
        this.target = target;
        this.bound = bound;
    }

    public SofficeHyperlinkInterface(Parcel parcel)
    {
        // No validation happens here, so the stored link type is taken as is and is not remapped
        // again.
        this.pageNumber = parcel.readInt();
        this.gotoPageNumber = parcel.readInt();
        this.linkType = parcel.readInt();
        this.target = parcel.readString();
        // The field initializer leaves bound null, so a new Rect is always created and filled from
        // the parcel.
        if (this.bound == null)
        {
            this.bound = new Rect();
        }
        this.bound.readFromParcel(parcel);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        if (dest == null)
        {
            throw new IllegalArgumentException("dest must not be null.");
        }

        if (flags < 0)
        {
            throw new IllegalArgumentException("flags must not be negative value.");
        }

        dest.writeInt(this.pageNumber);
        dest.writeInt(this.gotoPageNumber);
        dest.writeInt(this.linkType);
        dest.writeString(this.target);
        // bound is never null here, because the checked constructor rejects null and the Parcel
        // constructor creates one.
        this.bound.writeToParcel(dest, flags);
    }
}
