/*
 * Holds the feature switches for an embedding app's office session: whether the document is
 * read-only and whether share, save, save-as, PDF export and copy-paste are available, plus
 * screen-capture prevention and two watermark flags. An instance can be built from the field
 * defaults, from an Intent's extras, from a UserConfig, or rebuilt from a Parcel. writeToParcel
 * and readFromParcel move the flags as one byte each in a fixed order, so the two methods must
 * always list the same fields in the same sequence. Android rebuilds instances on the receiving
 * side through CREATOR.
 */
package com.tf.thinkdroid.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.lordedor.office.sdk.common.UserConfig;

public class TFSDKConfig implements Parcelable  {

    public boolean bReadOnly = false;            // default : false
    public boolean bShare = true;                // default : true
    public boolean bSave = true;                 // default : true
    public boolean bSaveAs = true;               // default : true
    public boolean bExportToPdf = true;          // default : true
    public boolean bCopyPaste = true;            // default : true
    public boolean bPreventScreenCapture = false;// default : false
    public boolean isSDKInterface = false;
    /**
     * Marks that a user watermark is requested; the bitmap itself is served elsewhere through the
     * remote interface.
     */
    public boolean mUserConfigWaterMark = false;
    public boolean mUserConfigWaterMarkForLicenseExpire = false;
    public String mFilePath = null;

    public TFSDKConfig() {

    }

    /**
     * Each flag is read with a fallback equal to its field initializer, so a missing extra behaves
     * like the default. A null intent or an intent with no extras leaves every field at its
     * initial value. bPreventScreenCapture and mFilePath are not read here and keep false and
     * null.
     */
    public TFSDKConfig(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                isSDKInterface = bundle.getBoolean("lordedor.action.key.sdk.interface.ENABLE", false);
                bShare = bundle.getBoolean("lordedor.action.key.user.config.SHARE_VISIBLE", true);
                bReadOnly = bundle.getBoolean("lordedor.action.key.user.config.READONLY", false);
                bSave = bundle.getBoolean("lordedor.action.key.user.config.SAVE_VISIBLE", true);
                bSaveAs = bundle.getBoolean("lordedor.action.key.user.config.SAVE_AS_VISIBLE", true);
                bExportToPdf = bundle.getBoolean("lordedor.action.key.user.config.PDF_EXPORT_VISIBLE", true);
                bCopyPaste = bundle.getBoolean("lordedor.action.key.user.config.COPYPASTE_VISIBLE", true);
                mUserConfigWaterMark = bundle.getBoolean("lordedor.action.key.user.config.USER_WATERMARK", false);
                mUserConfigWaterMarkForLicenseExpire = bundle.getBoolean("lordedor.action.key.user.config.USER_WATERMARK_FOR_LICENSE_EXPIRE", false);
            }
        }
    }

    public TFSDKConfig(Parcel in) {

        readFromParcel(in);
    }

    /**
     * Copies the seven switches from userConfig and sets isSDKInterface to true. The watermark
     * flags stay false and mFilePath stays null. userConfig must not be null, or the first field
     * access throws NullPointerException.
     */
    public TFSDKConfig(UserConfig userConfig)
    {
        bShare = userConfig.bShare;
        bReadOnly = userConfig.bReadOnly;
        bSave = userConfig.bSave;
        bSaveAs = userConfig.bSaveAs;
        bExportToPdf = userConfig.bExportToPdf;
        bCopyPaste = userConfig.bCopyPaste;
        bPreventScreenCapture = userConfig.bPreventScreenCapture;
        isSDKInterface = true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: ten bytes, share first and the license-expire watermark
        // last. Adding a field means appending it here and at the same position in readFromParcel.
        dest.writeByte((byte) (bShare ? 1 : 0));
        dest.writeByte((byte) (bReadOnly ? 1 : 0));
        dest.writeByte((byte) (bSave ? 1 : 0));
        dest.writeByte((byte) (bSaveAs ? 1 : 0));
        dest.writeByte((byte) (bExportToPdf ? 1 : 0));
        dest.writeByte((byte) (bCopyPaste ? 1 : 0));
        dest.writeByte((byte) (bPreventScreenCapture ? 1 : 0));
        dest.writeByte((byte) (isSDKInterface ? 1 : 0));
        dest.writeByte((byte) (mUserConfigWaterMark ? 1 : 0));
        dest.writeByte((byte) (mUserConfigWaterMarkForLicenseExpire ? 1 : 0));
    }

    private void readFromParcel(Parcel in) {
        // Only a byte equal to 1 reads as true. For example, 0 or 2 both give false.
        bShare = in.readByte() == 1 ? true : false;
        bReadOnly = in.readByte() == 1 ? true : false;
        bSave = in.readByte() == 1 ? true : false;
        bSaveAs = in.readByte() == 1 ? true : false;
        bExportToPdf = in.readByte() == 1 ? true : false;
        bCopyPaste = in.readByte() == 1 ? true : false;
        bPreventScreenCapture = in.readByte() == 1 ? true : false;
        isSDKInterface = in.readByte() == 1 ? true : false;
        mUserConfigWaterMark = in.readByte() == 1 ? true : false;
        mUserConfigWaterMarkForLicenseExpire = in.readByte() == 1 ? true : false;
    }

    /**
     * Used by Android to rebuild a TFSDKConfig from a Parcel. The Parcel must have been written by
     * writeToParcel, because the constructor reads back the ten bytes in order.
     */
    public static final Parcelable.Creator<TFSDKConfig> CREATOR = new Creator<TFSDKConfig>() {

        @Override
        public TFSDKConfig[] newArray(int size) {
            if (size <= 0) {

                throw new IllegalArgumentException(
                        "size must not be null or negative value.");
            }
            return new TFSDKConfig[size];
        }

        @Override
        public TFSDKConfig createFromParcel(Parcel in) {
            // A null parcel is rejected here with IllegalArgumentException, before the constructor
            // would fail on it.
            if (in == null) {
                throw new IllegalArgumentException(
                        "input must not be null.");
            }
            return new TFSDKConfig(in);
        }
    };
}
