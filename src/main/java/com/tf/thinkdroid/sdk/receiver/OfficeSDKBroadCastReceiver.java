/*
 * Receives the activity lifecycle broadcasts sent by OfficeSDKBroadCastUtil and forwards each one
 * to the event callback held in the static OfficeSDKAPI.mSdkInterface.mActivityEvent. The create,
 * resume and pause calls receive the intent's extras, which carry the sender's package name.
 */
package com.tf.thinkdroid.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tf.thinkdroid.sdk.OfficeSDKAPI;

public class OfficeSDKBroadCastReceiver extends BroadcastReceiver {

  private static final String TAG = "OfficeSDKBroadCastReceiver";

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    // An intent with a null action is ignored. Actions are matched without regard to case, and an
    // action that matches none of the four constants is ignored as well.
    if (action != null) {
      Log.e(TAG, "onReceive() : action = " + action);

      Bundle b = intent.getExtras();

      if (action.equalsIgnoreCase(OfficeSDKBroadCastUtil.INTENT_ACTION_ACTIVITY_ON_CREATE)) {
        // mSdkInterface or its mActivityEvent can be null when no listener has been set. In that
        // case the event is dropped and no exception is thrown.
        if (OfficeSDKAPI.mSdkInterface != null && OfficeSDKAPI.mSdkInterface.mActivityEvent != null) {
          OfficeSDKAPI.mSdkInterface.mActivityEvent.onCreate(b);
        }
      } else if (action.equalsIgnoreCase(OfficeSDKBroadCastUtil.INTENT_ACTION_ACTIVITY_ON_RESUME)) {
        if (OfficeSDKAPI.mSdkInterface != null && OfficeSDKAPI.mSdkInterface.mActivityEvent != null) {
          OfficeSDKAPI.mSdkInterface.mActivityEvent.onResume(b);
        }
      } else if (action.equalsIgnoreCase(OfficeSDKBroadCastUtil.INTENT_ACTION_ACTIVITY_ON_PAUSE)) {
        if (OfficeSDKAPI.mSdkInterface != null && OfficeSDKAPI.mSdkInterface.mActivityEvent != null) {
          OfficeSDKAPI.mSdkInterface.mActivityEvent.onPause(b);
        }
      } else if (action.equalsIgnoreCase(OfficeSDKBroadCastUtil.INTENT_ACTION_ACTIVITY_ON_USERINTERACTION)) {
        if (OfficeSDKAPI.mSdkInterface != null && OfficeSDKAPI.mSdkInterface.mActivityEvent != null) {
          // Unlike the other three events, this one passes no extras to the callback.
          OfficeSDKAPI.mSdkInterface.mActivityEvent.onUserInteraction();
        }
      }
    }
  }
}
