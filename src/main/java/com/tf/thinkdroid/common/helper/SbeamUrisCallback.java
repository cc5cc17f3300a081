/*
 * Supplies the URIs for an Android Beam push by running the same per-URI checks as
 * SbeamPushCallback against SbeamHelper.beamUris. A failure opens the Android Beam popup with a
 * POPUP_MODE for its code and returns null; otherwise the helper's array is returned as stored.
 * Because no completion callback is registered on this path, pushState is reset to 0 here on every
 * outcome.
 */
package com.tf.thinkdroid.common.helper;

import android.content.Intent;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.util.Log;

import java.io.File;

final class SbeamUrisCallback implements NfcAdapter.CreateBeamUrisCallback
{
    final SbeamHelper sbeamHelper;

    SbeamUrisCallback(SbeamHelper sbeamHelper)
    {
        this.sbeamHelper = sbeamHelper;
    }

    @Override
    public final Uri[] createBeamUris(NfcEvent event) {
        File[] files = null;
        // - check a file scheme.
        if (sbeamHelper.beamUris == null) {
            // did not set file for sending.
            sbeamHelper.pushState = 5; // not saved
        } else {
            files = new File[sbeamHelper.beamUris.length];

            int i = 0;
            // A non-file scheme stops the loop with code 3, a DRM document with 4, and a document
            // that needs saving with 5.
            for (Uri uri : sbeamHelper.beamUris) {
                String scheme = uri.getScheme();
                if (!scheme.equals("file")) {
                    sbeamHelper.pushState = 3; // cloud file
                    files = null;
                    break;
                }
                if ((sbeamHelper.document != null) ? sbeamHelper.document.isDRMFile()
                        : false) {
                    sbeamHelper.pushState = 4; // drm file
                    files = null;
                    break;
                }
                if ((sbeamHelper.document != null) ? sbeamHelper.document.needSaved()
                        : false) {
                    sbeamHelper.pushState = 5; // not saved
                    files = null;
                    break;
                }
                files[i++] = new File(uri.getPath());
            }
        }

        Log.d("[SampleApp]", "SbeamUrisCallback" + " [" + sbeamHelper.pushState + "]");
        if (2 == sbeamHelper.pushState) { // - no file selected
            Intent popupIntent = new Intent("com.android.nfc.AndroidBeamPopUp");
            popupIntent.putExtra("POPUP_MODE", "no_file_selected");
            sbeamHelper.context.startActivity(popupIntent);
            sbeamHelper.pushState = 0;
            // A null return makes the framework send no URIs for this tap.
            return null;
        } else if (3 == sbeamHelper.pushState) { // - cloud file
            Intent popupIntent = new Intent("com.android.nfc.AndroidBeamPopUp");
            popupIntent.putExtra("POPUP_MODE", "from_cloud_file");
            sbeamHelper.context.startActivity(popupIntent);
            sbeamHelper.pushState = 0;
            return null;
        } else if (4 == sbeamHelper.pushState) { // - drm 일 경우
            Intent popupIntent = new Intent("com.android.nfc.AndroidBeamPopUp");
            popupIntent.putExtra("POPUP_MODE", "from_drm_file");
            sbeamHelper.context.startActivity(popupIntent);
            sbeamHelper.pushState = 0;
            return null;
        } else if (5 == sbeamHelper.pushState) { // - need saved
            Intent popupIntent = new Intent("com.android.nfc.AndroidBeamPopUp");
            popupIntent.putExtra("POPUP_MODE", "does_not_saved");
            sbeamHelper.context.startActivity(popupIntent);
            sbeamHelper.pushState = 0;
            return null;
        }
        sbeamHelper.pushState = 0;

        // An empty array passes the checks, since the loop never runs and pushState stays 0.
        return sbeamHelper.beamUris;
    }
}
