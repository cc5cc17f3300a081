package com.tf.thinkdroid.write.ni.ui;

/**
 * Asks the user for a document's password (see PasswordDialog); null when the user cancelled.
 */
public interface IDocPassword {

	String getPassword(String title, boolean multiLine);
}
