/*
 * Holds the feature flags and CID string given to the SDK, and moves them across a Parcel as seven
 * bytes followed by one string.
 */
package com.lordedor.office.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

public class UserConfig implements Parcelable {
	public boolean bShare = true;
	public boolean bReadOnly = false; // 읽기전용
	public boolean bSave = true;
	public boolean bSaveAs = true;
	public boolean bExportToPdf = true;
	public boolean bCopyPaste = true;
	public boolean bPreventScreenCapture = false;
	/**
	 * Set to null by registerSdkInterface when it fails validation.
	 */
	public String strCID = null;
	
	  /**
	   * createFromParcel rejects a null parcel, and newArray rejects a size of 0 or less, so an
	   * empty array cannot be made through it.
	   */
	  public static final Parcelable.Creator<UserConfig> CREATOR = new Parcelable.Creator<UserConfig>()
	  {
	    public final UserConfig createFromParcel(Parcel parcel)
	    {
	      if (parcel == null) {
	        throw new IllegalArgumentException("input must not be null.");
	      }
	      return new UserConfig(parcel);
	    }
	    
	    public final UserConfig[] newArray(int size)
	    {
	      if (size <= 0) {
	        throw new IllegalArgumentException("size must not be null or negative value.");
	      }
	      return new UserConfig[size];
	    }
	  };
	
	public UserConfig(){		
	}

	public UserConfig(Parcel parcel) {
		// Overwrites every field from the parcel, replacing the declared defaults.
		readFromParcel(parcel);
	}
	
	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match readFromParcel exactly: bShare, bReadOnly, bSave, bSaveAs,
		// bExportToPdf, bCopyPaste, bPreventScreenCapture, then strCID; each flag is written as 1
		// or 0.
		byte tmpSkipWrite = (byte) (bShare ? 1 : 0);
		dest.writeByte(tmpSkipWrite);
		
		tmpSkipWrite = (byte) (bReadOnly ? 1 : 0);
		dest.writeByte(tmpSkipWrite);
		
		tmpSkipWrite = (byte) (bSave ? 1 : 0);
		dest.writeByte(tmpSkipWrite);
		
		tmpSkipWrite = (byte) (bSaveAs ? 1 : 0);
		dest.writeByte(tmpSkipWrite);
		
		tmpSkipWrite = (byte) (bExportToPdf ? 1 : 0);
		dest.writeByte(tmpSkipWrite);
		
		tmpSkipWrite = (byte) (bCopyPaste ? 1 : 0);
		dest.writeByte(tmpSkipWrite);
		
		tmpSkipWrite = (byte) (bPreventScreenCapture ? 1 : 0);
		dest.writeByte(tmpSkipWrite);
		
		dest.writeString(strCID);
	}

	private void readFromParcel(Parcel parcel) {
		byte tmpSkipRead = parcel.readByte();
		// Only a byte equal to 1 reads as true, so any other value, such as 2, restores false.
		bShare = tmpSkipRead == 1; 
		
		tmpSkipRead = parcel.readByte();
		bReadOnly = tmpSkipRead == 1; 

		tmpSkipRead = parcel.readByte();
		bSave = tmpSkipRead == 1; 

		tmpSkipRead = parcel.readByte();
		bSaveAs = tmpSkipRead == 1; 

		tmpSkipRead = parcel.readByte();
		bExportToPdf = tmpSkipRead == 1; 

		tmpSkipRead = parcel.readByte();
		bCopyPaste = tmpSkipRead == 1; 

		tmpSkipRead = parcel.readByte();
		bPreventScreenCapture = tmpSkipRead == 1; 

		strCID = parcel.readString();
	}
	
	/**
	 * Builds a header line followed by one name = value line per field, each ending in a newline.
	 */
	public String toString(){
		String result = "";
		result = "IUserConfig\n";
		
		result += "bShare = " + bShare + "\n";
		result += "bReadOnly = " + bReadOnly + "\n";
		result += "bSave = " + bSave + "\n";
		result += "bSaveAs = " + bSaveAs + "\n";
		result += "bExportToPdf = " + bExportToPdf + "\n";
		result += "bCopyPaste = " + bCopyPaste + "\n";
		result += "bPreventScreenCapture = " + bPreventScreenCapture + "\n";
		result += "strCID = " + strCID + "\n";
		
		return result;
	}
	

}
