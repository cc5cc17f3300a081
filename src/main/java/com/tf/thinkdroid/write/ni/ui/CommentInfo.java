package com.tf.thinkdroid.write.ni.ui;

/**
 * A comment of the document as getCommentInfo fills it.
 */
public class CommentInfo {

	public int index;
	public String author;
	public String initial;
	public String date;
	public String comment;
}
