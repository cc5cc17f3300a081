/*
 * Parses a VML inset mode name into auto or custom, passing custom to parseEnum as the default
 * value.
 */
package com.tf.drawing.openxml.vml.im.types;

import com.tf.common.openxml.types.actionController;

import org.xml.sax.SAXException;

/** inset 모드 */
public enum ST_InsetMode {
	auto, custom;

	public static ST_InsetMode parseInsetMode(String insetModeStr) throws SAXException{
		return actionController.parseEnum(ST_InsetMode.class, insetModeStr, custom);
	}
}
