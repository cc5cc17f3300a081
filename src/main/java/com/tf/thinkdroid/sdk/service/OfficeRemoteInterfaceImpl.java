/*
 * Binder stub that answers calls coming from another process by delegating to the watermark and
 * secure-file handlers held in the static OfficeSDKAPI.mSdkInterface. Every method first checks
 * that holder and the specific handler. When either is missing, the method returns a neutral value
 * (null bitmap, 0, or false) instead of throwing across the process boundary. There are two
 * watermark sources: the regular one and a separate one for the license-expire case. The file
 * methods pass paths and byte arrays straight through to the handler, which owns how the data is
 * stored.
 */
package com.tf.thinkdroid.sdk.service;

import android.graphics.Bitmap;
import android.util.Log;

import com.lordedor.office.sdk.common.ISecureFile.FT_MODE;
import com.tf.thinkdroid.sdk.OfficeSDKAPI;
import com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface.Stub;

final class OfficeRemoteInterfaceImpl extends Stub {

  OfficeSDKInterfaceService service;

  OfficeRemoteInterfaceImpl(OfficeSDKInterfaceService service) {
    this.service = service;
  }

  @Override
  public Bitmap getWaterMarkBitmap(int width, int height) {
    // Logs the handler object, or null when there is no interface, using the same null check as
    // the branch below.
    Log.i("ESDK", "OfficeRemoteInterface#getWatermarkBitmap: mWaterMark = " + (OfficeSDKAPI.mSdkInterface != null ? OfficeSDKAPI.mSdkInterface.mWaterMark : null));
    if (OfficeSDKAPI.mSdkInterface != null && OfficeSDKAPI.mSdkInterface.mWaterMark != null) {
      return OfficeSDKAPI.mSdkInterface.mWaterMark.getWaterMarkBitmap(width, height);
    } else {
      return null;
    }
  }

  @Override
  public int getAlpha() {
    if (OfficeSDKAPI.mSdkInterface != null && OfficeSDKAPI.mSdkInterface.mWaterMark != null) {
      return OfficeSDKAPI.mSdkInterface.mWaterMark.getAlpha();
    } else {
      return 0;
    }
  }

  @Override
  public boolean endFileTransfer(int mode, String filePath) {
    if (OfficeSDKAPI.mSdkInterface != null && OfficeSDKAPI.mSdkInterface.mSecureFile != null) {
      // The integer mode is mapped so that 0 becomes SF_READ and any other value, for example 1 or
      // -1, becomes SF_WRITE.
      OfficeSDKAPI.mSdkInterface.mSecureFile.endFileTransfer(mode == 0 ? FT_MODE.SF_READ : FT_MODE.SF_WRITE, filePath);
    } else {
      return false;
    }
    // True means only that a handler existed and was called. It does not report the outcome of
    // endFileTransfer.
    return true;
  }

  @Override
  public void onError(String filePath) {
    if (OfficeSDKAPI.mSdkInterface != null && OfficeSDKAPI.mSdkInterface.mSecureFile != null) {
      OfficeSDKAPI.mSdkInterface.mSecureFile.onError(filePath);
    }
  }

  @Override
  public int prepareFileTransfer(int mode, String filePath) {
    if (OfficeSDKAPI.mSdkInterface != null && OfficeSDKAPI.mSdkInterface.mSecureFile != null) {
      // Uses the same mode mapping as endFileTransfer and returns the handler's result unchanged.
      // It returns 0 when no handler is set.
      return OfficeSDKAPI.mSdkInterface.mSecureFile.prepareFileTransfer(mode == 0 ? FT_MODE.SF_READ : FT_MODE.SF_WRITE, filePath);
    }
    return 0;
  }

  @Override
  public byte[] readFileData(String filePath) {
    if (OfficeSDKAPI.mSdkInterface != null && OfficeSDKAPI.mSdkInterface.mSecureFile != null) {
      return OfficeSDKAPI.mSdkInterface.mSecureFile.readFileData(filePath);
    } else {
      return null;
    }
  }

  @Override
  public boolean saveFileData(String filePath, byte[] saveData, boolean append) {
    if (OfficeSDKAPI.mSdkInterface != null && OfficeSDKAPI.mSdkInterface.mSecureFile != null) {
      OfficeSDKAPI.mSdkInterface.mSecureFile.saveFileData(filePath, saveData, append);
    } else {
      return false;
    }
    // As with endFileTransfer, true means the data was handed to the handler, not that the write
    // succeeded.
    return true;
  }

  @Override
  public long length(String filePath) {
    if (OfficeSDKAPI.mSdkInterface != null && OfficeSDKAPI.mSdkInterface.mSecureFile != null) {
      return OfficeSDKAPI.mSdkInterface.mSecureFile.length(filePath);
    } else {
      // With no handler the reported length is 0, the same value an empty file would give.
      return 0;
    }
  }

  @Override
  public Bitmap getWaterMarkBitmapForLicenseExpire(int width, int height) {
    Log.i("ESDK", "OfficeRemoteInterface#getWaterMarkBitmapForLicenseExpire: mWaterMark = " + (OfficeSDKAPI.mSdkInterface != null ? OfficeSDKAPI.mSdkInterface.mWaterMarkForLicenseExpire : null));
    if (OfficeSDKAPI.mSdkInterface != null && OfficeSDKAPI.mSdkInterface.mWaterMarkForLicenseExpire != null) {
      return OfficeSDKAPI.mSdkInterface.mWaterMarkForLicenseExpire.getWaterMarkBitmap(width, height);
    } else {
      return null;
    }
  }

  @Override
  public int getAlphaForLicenseExpire() {
    if (OfficeSDKAPI.mSdkInterface != null && OfficeSDKAPI.mSdkInterface.mWaterMarkForLicenseExpire != null) {
      // Returns 0 when no license-expire watermark is set, matching the fallback of getAlpha.
      return OfficeSDKAPI.mSdkInterface.mWaterMarkForLicenseExpire.getAlpha();
    } else {
      return 0;
    }
  }

}
