/*
 * Adapts a BeamCallback to the NFC beam base class for an activity: only the beam URIs come from
 * the callback, while the message, ID and push-complete hooks do nothing.
 */
package com.tf.thinkdroid.bridge.wrapper;

import android.app.Activity;
import android.net.Uri;

import com.tf.thinkdroid.common.nfc.NfcBeamActivityBase;

public final class UtilsMap$1 extends NfcBeamActivityBase {
	private BeamCallback mAndroidBeamCallback;
	
	public UtilsMap$1(Activity activity, BeamCallback androidBeamCallback) {
		super(activity);
		mAndroidBeamCallback = androidBeamCallback;
	}
	
	@Override
	public final Uri[] createBeamUris() {
		// With no callback, null is returned, so no URIs are offered.
		Uri[] uris = null;
		if (mAndroidBeamCallback != null) {
			uris = mAndroidBeamCallback.getUris();
		}
		return uris;
	}
	
	@Override
	public final void onNdefPushComplete() {
		// Nothing to do.
	}

	@Override
	public final byte[] createMessage() {
		// Nothing to do.
		return null;
	}

	@Override
	public final byte[] createId() {
		// Nothing to do.
		return null;
	}
}
