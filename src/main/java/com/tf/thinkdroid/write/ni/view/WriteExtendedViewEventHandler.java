package com.tf.thinkdroid.write.ni.view;

import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * The view event handler of the extended viewer (the one WriteEventController makes): the
 * viewer's touch, gesture and document handling of WriteViewEventHandler.
 */
public class WriteExtendedViewEventHandler extends WriteViewEventHandler {

	public WriteExtendedViewEventHandler(WriteInterface writeInterface, WriteDocument document,
			AbstractWriteActivity activity, IWriteView writeView) {
		super(writeInterface, document, activity, writeView);
	}
}
