/*
 * Carries out the viewer's hyperlink actions on a HyperlinkInfo passed as the extra. The immediate
 * action follows the link at once. The waiting action first shows the link text in an OK/cancel
 * dialog and follows it only on OK. Following a link is either a bookmark jump by the engine
 * followed by a redraw, or a view intent for the address, with the activity's invalid-link message
 * when no app takes it.
 */
package com.tf.thinkdroid.write.ni.view;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.tf.ni.HyperlinkInfo;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * The viewer's simple actions: going to a hyperlink's target. An address (type 1) opens in the app
 * that shows it; a place in the document (type 3) is a bookmark the engine goes to.
 */
public class WriteSimpleActionHandler implements IWriteActionHandler {

	private final AbstractWriteActivity activity;

	public WriteSimpleActionHandler(AbstractWriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void executeAction(int actionId, Object extra) {
		// A null or non-link extra is ignored, whatever the action id.
		if (!(extra instanceof HyperlinkInfo)) {
			return;
		}
		final HyperlinkInfo link = (HyperlinkInfo) extra;
		switch (actionId) {
		case ACTION_GO_TO_LINK:
			goToLink(link);
			break;
		case ACTION_GO_TO_LINK_WAIT:
			new AlertDialog.Builder(activity).setMessage(link.data)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							goToLink(link);
						}
					}).setNegativeButton(android.R.string.cancel, null).show();
			break;
		default:
			break;
		}
	}

	void goToLink(HyperlinkInfo link) {
		if (link.data == null || link.data.length() == 0) {
			return;
		}
		if (link.type == 3) {
			activity.getWriteInterface().goToBookmark(activity.getDocId(), link.data);
			// The engine has moved to the bookmark, but nothing shows it until the view draws
			// again.
			activity.getWriteView().invalidate();
			return;
		}
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link.data)));
		} catch (ActivityNotFoundException e) {
			activity.showInvalidHyperlinkMsg(link.data);
		}
	}
}
