/*
 * Groups a record with its immediate child records, kept in a mutable list, and looks children up
 * by exact runtime class, either directly or through a BinaryRecordType constant whose class
 * getChild hands to findChild.
 */
package com.tf.show.filter.binary.importer;

import java.util.ArrayList;
import java.util.List;

public class BinaryContainer extends BinaryRecord {

	public final List<BinaryRecord> children;

	// ---------------------------------------------------------------------

	public BinaryContainer(BinaryRecordHeader header) {
		super(header);
		children = new ArrayList<BinaryRecord>();
	}

	// ---------------------------------------------------------------------

	public final BinaryRecord getChild(BinaryRecordType type) {
		return findChild(type.clazz);
	}

	public final <T extends BinaryRecord> List<T> findChildren(Class<T> clazz) {
		List<T> list = new ArrayList<T>(1);
		for (BinaryRecord r : children) {
			// Uses equals on the class, so an instance of a subclass of clazz never matches; an
			// empty result means there is no such immediate child.
			if (r.getClass().equals(clazz))
				list.add(clazz.cast(r));
		}
		return list;
	}

	// ---------------------------------------------------------------------
	// container methods

	/** search a record in immediate children of this record. */
	public final <T extends BinaryRecord> T findChild(Class<T> clazz) {
		for (BinaryRecord r : children) {
			if (r.getClass().equals(clazz))
				return clazz.cast(r);
		}
		return null;
	}
}
