package com.tf.thinkdroid.write.ni.util;

/**
 * The document's watermark as getWaterMarkInfo fills it: type 0 none, 1 text, 2 picture.
 */
public class WaterMarkInfo {

	public int type;
	public String text;
	public String fontName;
	public int fontSize;
	public int color;
	public boolean isSemiTransparent;
	public String picturePath;
}
