package com.tf.thinkdroid.write.ni.ui;

/**
 * The table of contents' options as getCurrentTOCInfo fills them.
 */
public class TOCInfo {

	public boolean showPageNumbers;
	public boolean rightAlignPageNumbers;
	public int tabLeader;
	public boolean useHyperlinks;
	public int showLevels;
}
