/*
 * Holds the callbacks and UserConfig that registerSdkInterface hands to the SDK.
 */
package com.lordedor.office.sdk.common;

import android.content.Context;

public class SdkInterface {

	public ISecureFile mSecureFile;
	public IActivityEvent mActivityEvent;
	public IWaterMark mWaterMark;
	
	// second watermark
	public IWaterMark mWaterMarkForLicenseExpire;

	private final Context mContext;

	public com.lordedor.office.sdk.common.UserConfig mUserConfig = new UserConfig();

	public SdkInterface(Context context) {
		mContext = context;
	}

	/**
	 * Shallow copy: every reference, including the same UserConfig object, is shared with source,
	 * while the context is null, so getContext on the copy returns null.
	 */
	public SdkInterface(SdkInterface source) {

		mContext = null;
		mSecureFile = source.mSecureFile;
		mActivityEvent = source.mActivityEvent;
		mWaterMark = source.mWaterMark;
		mUserConfig = source.mUserConfig;
		mWaterMarkForLicenseExpire = source.mWaterMarkForLicenseExpire;
	}

    public Context getContext(){
        return mContext;
    }

}
