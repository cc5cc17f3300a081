/*
 * Decides at run time whether an NFC push goes out as an S Beam NDEF message or as plain Android
 * Beam URIs, and registers the matching callbacks on the activity's NfcAdapter. Support for S Beam
 * and its on/off switch come from the "pref_sbeam" shared preferences of the settings package:
 * support is read once in the constructor, and the switch is read again on every isSbeamOn call.
 * Callers pass the URIs to send through setBeamUris. When a push happens, the three callback
 * objects read beamUris, document, mimeType and context back from this instance. They also share
 * pushState: each callback sets it to a failure code, or to 1 when a message is ready, and then
 * resets it to 0.
 */
package com.tf.thinkdroid.common.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.util.Log;


/**
 * This class provides the interface to control sbeam.
 */
public final class SbeamHelper
{
    /** a document. */
    public com.tf.thinkdroid.common.document.Document document = null;

    /** sbeam on/off */
    public boolean sbeamOn = false;

    /**
     * Set to true only by setBeamOnOff(false); while it is true, setBeamUris returns early and
     * keeps the old URIs, until setBeamOnOff(true) clears it.
     */
    private boolean beamOff = false;

    /** mime type. */
    String mimeType = null;

    /** a context. */
    Context context = null;

    /** CreateNdefMessageCallback/OnNdefPushCompleteCallback for sbeam when it is used.  */
    private SbeamPushCallback ndefPushCallback = null;
    /**
     * Both S Beam callbacks exist only when support was reported at construction. They are
     * registered only when isSbeamOn returns true, which itself requires that support.
     */
    private SbeamPushCompleteCallback pushCompleteCallback = null;

    /** CreateBeamUrisCallback for abeam when it is used. */
    private SbeamUrisCallback beamUrisCallback = null;

    /** an array of uris when you call setBeamUris(Uri[], Activity) method. */
    Uri[] beamUris = null;

    /** a flag whether sbeam is supported. */
    private boolean sbeamSupported = false;

    /**
     * Push outcome shared with the callbacks: 0 idle, 1 message ready, 2 no file selected, 3
     * non-file URI, 4 DRM document, 5 document needs saving. The callbacks compare these values as
     * literals.
     */
    int pushState = 0;

    private final int stateIdle = 0;
    private final int stateReady = 1;
    private final int stateNoFileSelected = 2;
    private final int stateCloudFile = 3;
    private final int stateDrmFile = 4;
    private final int stateNotSaved = 5;
    /**
     * constructor
     * @param c : Context
     * @param mimeType : mime type of the beamed data
     */
    public SbeamHelper(Context c, String mimeType)
    {
        this.context = c;
        this.mimeType = mimeType;

        Context remoteContext = null;
        try
        {
            // The settings package's context gives access to its preferences file; a failure here
            // is only logged, and remoteContext stays null.
            remoteContext = context.createPackageContext ("com.android.settings", 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e("[SampleApp]", "SbeamHelper.NameNotFoundException > " + e);
        }
        catch (SecurityException e)
        {
            Log.e("[SampleApp]", "SbeamHelper.SecurityException > " + e);
        }

        // MODE_MULTI_PROCESS makes the read reflect the other process's file rather than a cached
        // copy. A missing support key reads as false.
        SharedPreferences remotePreferences = remoteContext.getSharedPreferences ("pref_sbeam", Context.MODE_MULTI_PROCESS);
        sbeamSupported = remotePreferences.getBoolean ("SBeam_support", false);

        Log.d("[SampleApp]", "SbeamHelper." + "SBeam is " + (sbeamSupported ? "supported" : "not supported"));

        if (sbeamSupported) {
            ndefPushCallback = new SbeamPushCallback(this);
            pushCompleteCallback = new SbeamPushCompleteCallback(this);
        }

        // The URI callback is always created, because Android Beam is the path used whenever S
        // Beam is off.
        beamUrisCallback = new SbeamUrisCallback(this);

        // Records the switch as of construction; later calls to isSbeamOn re-read the preference.
        sbeamOn = isSbeamOn();
    }

    /**
     * on/off Beam with beam status.
     * @param beamStatus
     *  true : start sbeam or abeam
     *  false : turn beam off
     * @param activity
     */
    public final void setBeamOnOff(boolean beamStatus, final Activity activity) {
        // The activity is checked before the adapter lookup, so a null activity throws even on a
        // device without NFC.
        if (activity == null)
            throw new NullPointerException("Activity shouldn't be null");

        // Without an NFC adapter, the method returns and leaves the callbacks and both flags
        // unchanged.
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
        if (nfcAdapter == null) {
            Log.e("[SampleApp]", "SbeamHelper." + "setBeamOnOff > can't load nfcadpater");
            return;
        }

        if (beamStatus) {
            Context appContext = activity.getApplicationContext();

            // Only one path is registered at a time: the S Beam branch clears the URI callback,
            // and the Android Beam branch clears both NDEF callbacks.
            if (isSbeamOn()) {
                Log.d("[SampleApp]", "setSbeam");
                nfcAdapter.setNdefPushMessageCallback(ndefPushCallback, activity);
                nfcAdapter.setOnNdefPushCompleteCallback(pushCompleteCallback, activity);
                nfcAdapter.setBeamPushUrisCallback(null, activity);
                sbeamOn = true;
                beamOff = false;
            } else {
                Log.d("[SampleApp]", "setAbeam");
                nfcAdapter.setBeamPushUrisCallback(beamUrisCallback, activity);
                nfcAdapter.setNdefPushMessageCallback(null, activity);
                nfcAdapter.setOnNdefPushCompleteCallback(null, activity);
                sbeamOn = false;
                beamOff = false;
            }
        } else {
            // Turning beam off clears all three callbacks and sets beamOff, which makes later
            // setBeamUris calls do nothing.
            Log.d("[SampleApp]", "beam off");
            nfcAdapter.setBeamPushUrisCallback(null, activity);
            nfcAdapter.setNdefPushMessageCallback(null, activity);
            nfcAdapter.setOnNdefPushCompleteCallback(null, activity);
            sbeamOn = false;
            beamOff = true;
        }
    }

    /**
     * set sbeam/abeam by using input parameters.
     * @param uris : a uri array
     * @param activity
     */
    public final void setBeamUris(Uri[] uris, final Activity activity) {
        // While beam is switched off, the new URIs are dropped rather than stored.
        if (beamOff)
            return;

        if (activity == null)
            throw new NullPointerException("Activity shouldn't be null");

        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
        if (nfcAdapter == null) {
            Log.e("[SampleApp]", "SbeamHelper." + "setBeamUris > can't load nfcadpater");
            return;
        }

        // Each new URI set starts from idle, so a code left over from an earlier push does not
        // steer the next callback.
        pushState = stateIdle;

        beamUris = null;
        // The array is kept by reference and is read only when a push fires.
        beamUris = uris;

        Context appContext = activity.getApplicationContext();

        // The switch is re-read here, so a setting changed since construction decides the path.
        if(isSbeamOn()) {
            Log.d("[SampleApp]", "setSbeam");
            nfcAdapter.setNdefPushMessageCallback(ndefPushCallback, activity);
            nfcAdapter.setOnNdefPushCompleteCallback(pushCompleteCallback, activity);
            nfcAdapter.setBeamPushUrisCallback(null, activity);
            sbeamOn = true;
            beamOff = false;
        } else {
            Log.d("[SampleApp]", "setAbeam");
            nfcAdapter.setBeamPushUrisCallback(beamUrisCallback, activity);
            nfcAdapter.setNdefPushMessageCallback(null, activity);
            nfcAdapter.setOnNdefPushCompleteCallback(null, activity);
            sbeamOn = false;
            beamOff = false;
        }
    }

    /**
     * obtain sbeam status.
     * @return sbeam status (true: on, false: off)
     */
    public final boolean isSbeamOn()
    {
        // Without support, the preference is never read and S Beam counts as off.
        if (!sbeamSupported)
        {
            return false;
        }

        Context remoteContext = null;
        try
        {
            remoteContext = context.createPackageContext ("com.android.settings", 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e("[SampleApp]", "SbeamHelper.SbeamHelper:" + "NameNotFoundException > " + e);
        }
        catch (SecurityException e)
        {
            Log.e("[SampleApp]", "SbeamHelper.SbeamHelper:" + "SecurityException > " + e);
        }

        // A missing on/off key reads as off.
        SharedPreferences remotePreferences = remoteContext.getSharedPreferences("pref_sbeam", Context.MODE_MULTI_PROCESS);
        return remotePreferences.getBoolean("SBeam_on_off", false);
    }

    /** The S Beam document under the name SbeamHelper.Document (a common.document.Document). */
    public abstract static class Document extends com.tf.thinkdroid.common.document.Document {
    }
}
