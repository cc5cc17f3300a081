/*
 * Starts the direct share service when the NFC stack reports a finished push, but only if
 * SbeamPushCallback left pushState at 1. On both paths pushState returns to 0, so the next push
 * starts from idle.
 */
package com.tf.thinkdroid.common.helper;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.util.Log;

final class SbeamPushCompleteCallback implements NfcAdapter.OnNdefPushCompleteCallback
{
    final SbeamHelper sbeamHelper;

    SbeamPushCompleteCallback(SbeamHelper sbeamHelper)
    {
        this.sbeamHelper = sbeamHelper;
    }

    @Override
    public final void onNdefPushComplete(NfcEvent event) {
        Log.d("[SampleApp]", "SbeamPushCompleteCallback" + " [" + sbeamHelper.pushState
                + "]");
        // only a message created successfully (ready state) starts the direct share service
        if (1 != sbeamHelper.pushState) {
            sbeamHelper.pushState = 0;
            return;
        }

        Intent intent = new Intent("com.sec.android.directshare.DIRECT_SHARE_START_ACTION");
        sbeamHelper.context.startService(intent);
        sbeamHelper.pushState = 0;
    }
}
