package com.tf.thinkdroid.write.ni.view;

/**
 * Runs an action of the view with its argument (see WriteSimpleActionHandler).
 */
public interface IWriteActionHandler {

	/** Goes to a hyperlink's target (the argument is its HyperlinkInfo). */
	int ACTION_GO_TO_LINK = 1;
	/** The same, when several links stand at the place: asks which one first. */
	int ACTION_GO_TO_LINK_WAIT = 2;

	void executeAction(int actionId, Object extra);
}
