/*
 * Receives BranoniaConnect events for a TFLauncherActivity and drives its sign-in sequence. A
 * ready service is stored on the launcher. A missing session opens the sign-in screen, and a valid
 * session requests product authorization. The reply to that request is copied into the launcher's
 * fields before startLaunch opens the document. All state passes through the launcher's
 * package-private fields, so this callback works only alongside that class.
 */
package com.tf.thinkdroid.common.app;

import android.util.Log;

import com.branonia.clientlib.BranoniaConnect;

import com.tf.base.DebugLog;

public class BranoniaCallback implements BranoniaConnect.Callback {
	final TFLauncherActivity launcher;

	public BranoniaCallback(TFLauncherActivity launcher) {
		this.launcher = launcher;
	}

	@Override
	public void onServiceReady(BranoniaConnect conn) {
		// the session ID was requested on connecting; its reply comes to onSessionID
		launcher.branoniaConnect = conn;
	}

	@Override
	public void onSignout() {
		// signed out while the launcher waits: nothing may open without a new sign-in
		launcher.finish();
	}

	@Override
	public void onSessionID(String sessionId) {
		// Results from the sign-in activity return to the launcher's onActivityResult under
		// request code 8081. A result other than cancel asks for product authorization again;
		// cancel finishes the launcher.
		launcher.signInDialog.dismiss();
		if (sessionId == null) {
		    launcher.startActivityForResult(BranoniaConnect.createSignInIntent(), 8081);
		}
		else {
			launcher.branoniaConnect.requestProductAuth();
		}
	}

	@Override
	public void onProductAuth(int remainingDevices, int remainDays, int permissionCode) {
		if (0 < remainDays && remainDays <= 3)
			launcher.branoniaConnect.showNaggingByDays(remainDays);

	    // These are stored before startLaunch because startLaunch copies all three into the launch
	    // intent's extras.
	    launcher.remainDays = remainDays;
	    launcher.remainingDevices = remainingDevices;
	    launcher.permissionCode = permissionCode;

	    if (DebugLog.getDebugEnabled()) {
	    	Log.d("Thinkdroid", "[TFLauncherActivity] mRemainDays : " + launcher.remainDays);
	    	Log.d("Thinkdroid", "[TFLauncherActivity] mRemainingDevices : " + launcher.remainingDevices);
	    	Log.d("Thinkdroid", "[TFLauncherActivity] mPermissionCode : " + launcher.permissionCode);
	    }

	    launcher.startLaunch();
	}
}
