/*
 * Acts as a relay. It copies the incoming intent, strips its explicit target and launches the
 * system chooser with it. When asked, it adds a copy addressed to SaveToSdcardActivity as an extra
 * choice. It finishes right away, because the chooser runs as its own activity.
 */
package com.tf.thinkdroid.common.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

/**
 * Hands a send intent made by IntentUtils on to the apps the user chooses from the system's
 * chooser (titled "share_title"); with "send_chooser" the chooser also offers saving the file to
 * the storage (SaveToSdcardActivity).
 */
public class ShareDeliveryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Intent send = new Intent(in);
        // Clearing the component and package makes the chooser resolve by action and type, instead
        // of sending the intent back to this activity.
        send.setComponent(null);
        send.setPackage(null);
        // The read-URI grant lets the chosen app open a content URI in the stream extra.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(send, in.getStringExtra("share_title"));
        if (in.getBooleanExtra("send_chooser", false)) {
            // The save intent keeps every extra, including EXTRA_STREAM, which
            // SaveToSdcardActivity reads.
            Intent save = new Intent(in);
            save.setComponent(new ComponentName(this, SaveToSdcardActivity.class));
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[] { save });
        }
        startActivity(chooser);
        finish();
    }
}
