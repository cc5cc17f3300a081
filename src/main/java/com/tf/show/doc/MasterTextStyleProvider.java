package com.tf.show.doc;

import com.tf.show.doc.text.TextAttributeListener;

/**
 * Text styles of a master element are keyed by a pair of text type and outline level.
 */
public interface MasterTextStyleProvider {

	/**
	 * Adds a text style for the given type and level of a text in the master element.
	 * @param type The type of a text in the master element.
	 * @param level The level of a text in the master element.
	 * @param style The text style for the given type and level of a text in the master element.
	 * @return a text style for the given type and level of a text in the master element.
	 */
	public TextAttributeListener addMasterTextStyle(int type, int level, TextAttributeListener style);
	
	/**
	 * Returns a text style for the given type and level of a text in the master element.
	 * @param type The type of a text in the master element.
	 * @param level The level of a text in the master element.
	 * @return a text style in the master element.
	 */
	public TextAttributeListener getMasterTextStyle(int type, int level);
}
