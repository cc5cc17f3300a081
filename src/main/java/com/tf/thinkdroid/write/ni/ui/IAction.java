package com.tf.thinkdroid.write.ni.ui;

/**
 * Action ids that the viewer's UI hands to IWriteActionManager.performAction besides the menu ids.
 */
public interface IAction {

	/** The finder bar was closed (hidden): end the find (results cleared, caret back). */
	int DESELECT_FINDER = 9999062;
}
