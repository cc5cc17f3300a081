/*
 * Immutable value passed between screens as a Parcelable. writeToParcel writes id, label resource
 * and format name in that order, and CREATOR reads them back in the same order into a new item.
 */
package com.tf.thinkdroid.common.dialog;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One format offered by the save-as screen: the filter's id, the label's string resource and the
 * format name with its extension (".doc"; empty for the default).
 */
public class SaveAsRadioItem implements Parcelable {
    private final int id;
    private final int labelResId;
    private final String formatName;

    public SaveAsRadioItem(int id, int labelResId, String formatName) {
        this.id = id;
        this.labelResId = labelResId;
        this.formatName = formatName;
    }

    public int getId() {
        return id;
    }

    public int getLabelResId() {
        return labelResId;
    }

    public String getFormatName() {
        return formatName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match createFromParcel; swapping the two ints would silently exchange
        // the id and the label.
        dest.writeInt(id);
        dest.writeInt(labelResId);
        dest.writeString(formatName);
    }

    public static final Parcelable.Creator<SaveAsRadioItem> CREATOR = new Parcelable.Creator<SaveAsRadioItem>() {
        @Override
        public SaveAsRadioItem createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads happen in the order they were
            // written.
            return new SaveAsRadioItem(in.readInt(), in.readInt(), in.readString());
        }

        @Override
        public SaveAsRadioItem[] newArray(int size) {
            return new SaveAsRadioItem[size];
        }
    };
}
