/*
 * Carries one hyperlink found on a document page across binder calls as a Parcelable: its type,
 * target text, on-page bounds and an optional image size. writeToParcel and readFromParcel share
 * one field order: callPageNum, pageNum, linkType, target, bounds, a marker byte, then width and
 * height. The reader treats a missing or unreadable size as 0x0, so both methods must change
 * together.
 */
package com.lordedor.office.service.common;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public class HyperLinkInfo
  implements Parcelable
{
  /**
   * Parcel readers rebuild instances through the Parcel constructor and allocate typed arrays
   * here.
   */
  public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
  {
    public HyperLinkInfo createFromParcel(Parcel parcel)
    {
      return new HyperLinkInfo(parcel);
    }

    public HyperLinkInfo[] newArray(int size)
    {
      return new HyperLinkInfo[size];
    }
  };
  /**
   * Link kinds stored in linkType; nothing in this class checks that a value is one of them.
   */
  public static final int HYPERLINK_BOOKMARK = 1;
  public static final int HYPERLINK_EMAIL = 3;
  public static final int HYPERLINK_EMBEDDED_FILE = 6;
  public static final int HYPERLINK_EXTERNAL_FILE = 5;
  public static final int HYPERLINK_GOTO_PAGE = 4;
  public static final int HYPERLINK_URL = 2;
  /**
   * callPageNum is carried through the parcel but has no getter here.
   */
  public int callPageNum;
  public Rect bounds;
  public int height;
  public int linkType;
  public int pageNum;
  public String target;
  public int width;

  public HyperLinkInfo()
  {
  }

  /**
   * Width and height stay 0 until setImageResolution or the seven-argument constructor sets them.
   */
  public HyperLinkInfo(int callPageNum, int pageNum, int linkType, String target, Rect bounds)
  {
    this.callPageNum = callPageNum;
    this.pageNum = pageNum;
    this.linkType = linkType;
    this.target = target;
    this.bounds = bounds;
  }

  public HyperLinkInfo(int callPageNum, int pageNum, int linkType, String target, Rect bounds, int width, int height)
  {
    this.callPageNum = callPageNum;
    this.pageNum = pageNum;
    this.linkType = linkType;
    this.target = target;
    this.bounds = bounds;
    this.width = width;
    this.height = height;
  }

  public HyperLinkInfo(Parcel parcel)
  {
    readFromParcel(parcel);
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  public Rect getBounds()
  {
    return this.bounds;
  }

  public int getImageHeight()
  {
    return this.height;
  }

  public int getImageWidth()
  {
    return this.width;
  }

  public int getLinkType()
  {
    return this.linkType;
  }

  public int getPageNum()
  {
    return this.pageNum;
  }

  public String getTarget()
  {
    return this.target;
  }

  public void readFromParcel(Parcel parcel)
  {
    this.callPageNum = parcel.readInt();
    this.pageNum = parcel.readInt();
    this.linkType = parcel.readInt();
    this.target = parcel.readString();
    // An existing Rect is overwritten in place rather than replaced, so any other holder of that
    // same Rect sees the new bounds.
    if (this.bounds == null)
      this.bounds = new Rect();
    this.bounds.readFromParcel(parcel);
    try
    {
      // a marker byte of 1 means the image resolution follows
      if (parcel.readByte() != 1)
      {
        this.width = 0;
        this.height = 0;
        return;
      }
      this.width = parcel.readInt();
      this.height = parcel.readInt();
      return;
    }
    catch (Exception e)
    {
      // A failure while reading the marker or the size leaves the size at 0x0 instead of throwing,
      // and the fields already read are kept.
      this.width = 0;
      this.height = 0;
    }
  }

  public void setImageResolution(int width, int height)
  {
    this.width = width;
    this.height = height;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeInt(this.callPageNum);
    parcel.writeInt(this.pageNum);
    parcel.writeInt(this.linkType);
    parcel.writeString(this.target);
    // bounds must be set before writing, because the no-argument constructor leaves it null.
    this.bounds.writeToParcel(parcel, flags);
    // The marker written here is always 1, so readFromParcel reads width and height back from data
    // written by this method.
    parcel.writeByte((byte)1);
    parcel.writeInt(this.width);
    parcel.writeInt(this.height);
  }
}
