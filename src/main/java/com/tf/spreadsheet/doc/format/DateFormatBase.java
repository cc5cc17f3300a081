/*
 * Gives the compiled format readers a shared record reader and a way to jump to one section.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.spreadsheet.doc.format.parser.BinaryRecordStream;

/**
 * Common state of the readers of a compiled format (FormatEngine.compileFormat): the record
 * reader and the end of the section being read. A record starts with a flags byte, the section
 * count and one absolute short offset per section; a section runs to the next one's offset, the
 * last to the end of the record.
 */
abstract class DateFormatBase {
	protected final BinaryRecordStream reader = new BinaryRecordStream();
	// end (exclusive) of the section being read
	protected int limit;
	// the section chosen by the value's sign (selectSection): 0 positive, 1 negative (no minus
	// sign: the section writes its own), 2 zero (shown even where zeros are hidden)
	protected int formatKind;
	protected boolean numericMode;
	// when set, tokens are only stepped over
	protected boolean skipMode;

	protected DateFormatBase(FormatEngine engine) {
	}

	/**
	 * Positions the reader at section index of the count sections, the reader standing at the
	 * offset table, and sets limit to that section's end.
	 */
	protected final void selectSection(byte count, int index) {
		// With count 3 and index 1, start is the short at table + 2 and limit the short after it;
		// index 2 instead ends at the record's end.
		int table = reader.position;
		formatKind = index;
		reader.position = table + index * 2;
		int start = reader.readShort();
		limit = index + 1 < count ? reader.readShort() : reader.data.length;
		// The reader moves to the section start only after both offsets are read.
		reader.position = start;
	}
}
