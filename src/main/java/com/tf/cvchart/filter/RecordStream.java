package com.tf.cvchart.filter;

import com.tf.spreadsheet.filter.BinaryRecordReader;

/**
 * The current record of a BIFF reader, as a {@link RecordGroup} copies it (type, length and the
 * record buffer of the reader).
 */
public final class RecordStream {
	public final BinaryRecordReader biff;

	public RecordStream(BinaryRecordReader biff) {
		this.biff = biff;
	}
}
