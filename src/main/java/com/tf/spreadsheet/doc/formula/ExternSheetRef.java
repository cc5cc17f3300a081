/*
 * Lets code read and change an extern sheet index without knowing which token class holds it.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * A token that refers to an extern sheet entry by its index.
 */
public interface ExternSheetRef {
	int getExternIndex();

	void setExternIndex(int index);
}
