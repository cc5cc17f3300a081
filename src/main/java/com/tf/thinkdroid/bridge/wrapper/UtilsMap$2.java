package com.tf.thinkdroid.bridge.wrapper;

import android.app.Activity;
import android.net.Uri;

import com.tf.thinkdroid.common.nfc.NfcBeamActivityBase;

/**
 * A stub that provides no beam content.
 */
public final class UtilsMap$2 extends NfcBeamActivityBase {

	/**
	 * Beam adapter that never offers URIs, a message or an id, for hosts with nothing to share.
	 */
	public UtilsMap$2(Activity activity) {
		super(activity);
	}

	@Override
	public final Uri[] createBeamUris() {
		// Nothing to do.
		return null;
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
