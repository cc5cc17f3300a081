package com.tf.spreadsheet.doc.func.basic.statistical;

import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.func.FunctionResult;

/**
 * Counts the forced and the numeric cells passed to it.
 */
final class CountingListener implements FunctionResult {
	int count = 0;
	
	private CountingListener() {
		// not anything
	}
	
	CountingListener(byte ignored) {
		this();
	}
	
	@Override
	public final void accumulate(boolean bForced, CellValue cv) {
		// A forced value is counted even when it is not numeric, while an unforced one is counted
		// only if it is numeric.
		if (bForced) {
			count++;
		} else {
			if (cv.isNumeric()) {
				count++;
			}
		}
	}
	
	@Override
	public final byte getKind() {
		return 124;
	}
}
