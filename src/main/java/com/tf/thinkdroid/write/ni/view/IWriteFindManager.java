package com.tf.thinkdroid.write.ni.view;

/**
 * The texts of find's results: the failure message ("$1" and "$2" stand for the match shown and
 * the count) and the label of the button that searches on.
 */
public interface IWriteFindManager {

	String getFailureMessage();

	String getMoreResultsButtonText();
}
