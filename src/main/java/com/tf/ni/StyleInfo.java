/*
 * Two public fields with no behaviour; nothing here checks or converts them.
 */
package com.tf.ni;

/**
 * A style of the document (getStyleList): its name and kind (paragraph, character, table ...).
 */
public class StyleInfo {

	public String name;
	public int type;
}
