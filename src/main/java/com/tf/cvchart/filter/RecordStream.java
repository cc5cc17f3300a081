/*
 * Wraps a BIFF record reader in a final field so the current record can be passed around as one
 * object.
 */
package com.tf.cvchart.filter;

import com.tf.spreadsheet.filter.AbstractRecordReader;

/**
 * The current record of a BIFF reader, as a {@link RecordGroup} copies it (type, length and the
 * record buffer of the reader).
 */
public final class RecordStream {
	public final AbstractRecordReader biff;

	public RecordStream(AbstractRecordReader biff) {
		// Only the reference is stored, so every holder shares the same reader and sees it move on
		// to the next record.
		this.biff = biff;
	}
}
