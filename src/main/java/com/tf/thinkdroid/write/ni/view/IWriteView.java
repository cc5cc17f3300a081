package com.tf.thinkdroid.write.ni.view;

import com.tf.thinkdroid.write.ni.WriteEventHandler;

/**
 * The view that shows the document and hands its input to a WriteEventHandler.
 */
public interface IWriteView {

	void setWriteEventHandler(WriteEventHandler handler);
}
