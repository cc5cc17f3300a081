package com.tf.thinkdroid.write.ni.ui;

/**
 * Keeps the viewer's menus and bars in step with the document's state (see WriteViewerStatusManager).
 */
public interface IWriteStatusManager {

	void updateDefaultUI();

	void updateUIStatus(int updateState);

	void updateUIStatus(int updateState, boolean immediate);

	FormatStatus getFormatStatus();
}
