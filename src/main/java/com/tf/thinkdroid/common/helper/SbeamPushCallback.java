/*
 * Builds the NDEF message for an S Beam push when the NFC stack asks for one. The URIs stored by
 * SbeamHelper.setBeamUris are checked in order. A failed check records a code in the helper's
 * pushState, opens a popup and sends nothing. Otherwise the callback builds a MIME record whose
 * JSON payload carries the Wi-Fi MAC and the file list. On success pushState becomes 1, which
 * SbeamPushCompleteCallback needs before it starts the transfer service.
 */
package com.tf.thinkdroid.common.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Environment;
import android.util.Log;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SbeamPushCallback implements NfcAdapter.CreateNdefMessageCallback
{
    final SbeamHelper sbeamHelper;

    SbeamPushCallback(SbeamHelper sbeamHelper)
    {
        this.sbeamHelper = sbeamHelper;
    }

    @Override
    public final NdefMessage createNdefMessage(NfcEvent event) {
        Log.d("[SampleApp]", "SbeamPushCallback.createNdefMessage");

        File[] files = null;

        // - check a file scheme.
        if (sbeamHelper.beamUris == null) {
            // did not set file for sending.
            sbeamHelper.pushState = 5; // not saved
        } else {
            // The first URI that fails a check sets the code, discards the partial array and stops
            // the loop. The document checks do not depend on the URI, so they fail on the first
            // URI if at all. Example: with a file URI followed by a content URI, files[0] is
            // filled, then code 3 is set and files becomes null.
            files = new File[sbeamHelper.beamUris.length];

            int i = 0;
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

        NdefRecord appRecord = null;

        // Codes 2 to 5 open the same popup action with a different POPUP_MODE and reset pushState
        // to 0, leaving appRecord null.
        if (2 == sbeamHelper.pushState) { // - no file selected
            Intent popupIntent = new Intent("com.sec.android.directshare.DirectSharePopUp");
            popupIntent.putExtra("POPUP_MODE", "no_file_selected");
            sbeamHelper.context.startActivity(popupIntent);
            sbeamHelper.pushState = 0;
        } else if (3 == sbeamHelper.pushState) { // - cloud file
            Intent popupIntent = new Intent("com.sec.android.directshare.DirectSharePopUp");
            popupIntent.putExtra("POPUP_MODE", "from_cloud_file");
            sbeamHelper.context.startActivity(popupIntent);
            sbeamHelper.pushState = 0;
        } else if (4 == sbeamHelper.pushState) { // - drm 일 경우
            Intent popupIntent = new Intent("com.sec.android.directshare.DirectSharePopUp");
            popupIntent.putExtra("POPUP_MODE", "from_drm_file");
            sbeamHelper.context.startActivity(popupIntent);
            sbeamHelper.pushState = 0;
        } else if (5 == sbeamHelper.pushState) { // - need saved
            Intent popupIntent = new Intent("com.sec.android.directshare.DirectSharePopUp");
            popupIntent.putExtra("POPUP_MODE", "does_not_saved");
            sbeamHelper.context.startActivity(popupIntent);
            sbeamHelper.pushState = 0;
        } else {
            // Any other state (normally 0 after setBeamUris) builds the payload; a null payload
            // leaves appRecord null.
            String tmpMimeType = sbeamHelper.mimeType;
            byte[] payload = createPayload(files);

            if (payload != null) {
                // The record type is the helper's MIME type in the platform default charset, with
                // an empty id.
                appRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
                        tmpMimeType.getBytes(), new byte[0], payload);
            }
        }

        // - 만들어진 appRecord가 없으면 생성 실패한것임.
        if (appRecord == null) {
            Log.d("[SampleApp]", "SbeamPushCallback.createNdefMessage : fail to crate[" + sbeamHelper.pushState + "]");
            // A null return tells the NFC stack there is nothing to push.
            return null;
        }

        sbeamHelper.pushState = 1; // ready

        // - directshare service가 필요한 내용임을 명시한다.
        NdefRecord aarRecord = NdefRecord.createApplicationRecord("com.sec.android.directshare");

        // The application record follows the MIME record, so the receiving device hands the
        // message to the named package.
        return new NdefMessage(new NdefRecord[] { appRecord, aarRecord });
    }

    /**
     * The payload is JSON with the keys mac, mimeType and list. It is null only when Wi-Fi reports
     * no MAC. A JSONException is logged, and any keys already put are still serialized.
     */
    private byte[] createPayload(File[] files) {
        JSONObject payload = new JSONObject();

        try {
            Context context = sbeamHelper.context;
            WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            String macAddr = wifiInfo.getMacAddress();
            if (macAddr == null) {
                return null;
            }
            // Splits off the first octet (two hex characters) and keeps the rest, separators
            // included.
            String macAddr1 = macAddr.substring(0, 2);
            String macAddr2 = macAddr.substring(2, macAddr.length());

            // OR-ing with 0x02 sets the locally administered bit of the first octet. toHexString
            // drops a leading zero, so the zero is put back when the octet began with 0. Example:
            // "04" gives 4|2 = 6, hex "6", then "06" followed by the rest.
            macAddr1 = macAddr1.substring(0, 1).equals("0") ?
                    "0" + Integer.toHexString(Integer.parseInt(macAddr1, 16) | 0x02) + macAddr2 :
                        Integer.toHexString(Integer.parseInt(macAddr1, 16) | 0x02) + macAddr2;

            payload.put("mac", macAddr1.toLowerCase());
            payload.put("mimeType", sbeamHelper.mimeType);
            payload.put("list", buildFileList(files));
        } catch (JSONException je) {
            Log.e("[SampleApp]", "SbeamHelper.SbeamPushCallback.getJSONObject : " + sbeamHelper.mimeType + "/" + je);
        }

        return payload.toString().getBytes();
    }

    /**
     * Each file becomes an object holding its name, length and absolute path, plus subPath: the
     * path with the external storage root removed, so "<root>/Docs/a.doc" yields "/Docs/a.doc".
     */
    private static JSONArray buildFileList(File[] files) throws JSONException {
        String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        JSONArray array = new JSONArray();

        for (File file : files) {
            String path = file.getAbsolutePath();
            JSONObject jsonFile = new JSONObject();
            jsonFile.put("fileName", file.getName());
            jsonFile.put("fileLen", file.length());
            jsonFile.put("filepath", path);
            jsonFile.put("subPath", path.replace(externalStoragePath, ""));
            array.put(jsonFile);
        }
        return array;
    }

}
