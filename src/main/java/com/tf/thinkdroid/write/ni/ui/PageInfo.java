package com.tf.thinkdroid.write.ni.ui;

/**
 * A page's set-up as getPageInfo fills it: size and margins in points, and orientation.
 */
public class PageInfo {

	public float width;
	public float height;
	public float marginLeft;
	public float marginTop;
	public float marginRight;
	public float marginBottom;
	public boolean isPortrait = true;
}
