package com.tf.thinkdroid.write.ni.ui;

/**
 * A heading paragraph (makeTitleParagraphInfo): its text, outline level and place in the story.
 */
public class TitleParagraphInfo {

	public String text;
	public int level;
	public int startPosition;
	public int endPosition;
}
