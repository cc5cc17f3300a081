/*
 * Builds an alert dialog from the comment the engine reports at the current comment index. The
 * author becomes the title when it is not empty, the comment text becomes the message, and a
 * single OK button closes it.
 */
package com.tf.thinkdroid.write.ni.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.CommentInfo;

/**
 * Shows the comment (memo) at the selection: its author and text, as the engine gives them.
 */
public class ViewMemoDialog extends AlertDialog {

	public ViewMemoDialog(Context context, WriteInterface writeInterface, WriteDocument document) {
		super(context);
		CommentInfo info = new CommentInfo();
		int docId = document.getDocId();
		int index = writeInterface.getCommentIndex(docId);
		StringBuilder text = new StringBuilder();
		// A negative index is lifted to 0, so the first comment is asked for. If the lookup fails,
		// the dialog keeps no title and an empty message.
		if (writeInterface.getCommentInfo(docId, Math.max(0, index), info)) {
			if (info.author != null && info.author.length() > 0) {
				setTitle(info.author);
			}
			if (info.comment != null) {
				text.append(info.comment);
			}
		}
		setMessage(text);
		setCanceledOnTouchOutside(true);
		// With a null listener, pressing OK only dismisses the dialog.
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (OnClickListener) null);
	}
}
