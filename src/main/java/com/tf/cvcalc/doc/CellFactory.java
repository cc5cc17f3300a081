package com.tf.cvcalc.doc;

// Creates the cell implementation selected by the workbook.
final class CellFactory extends CellFactoryBase {
	private final CVWorkbook document;

	CellFactory(CVWorkbook document) {
		this.document = document;
	}

	/**
	 * The choice is read at each call, so changing compactCells affects only cells created
	 * afterwards.
	 */
	@Override
	public final com.tf.spreadsheet.doc.Cell createCell(int r, int c) {
		if (document.compactCells) {
			return new CompactCell(r, c);
		} else {
			return new StandardCell(r, c);
		}
	}
}
