/*
 * Translates an extern-sheet index from a source workbook into an equivalent index in a target
 * workbook, such as when formulas move between documents. remap first maps the entry's
 * external-book index, using a per-instance cache, then maps its first and last sheet positions by
 * sheet name, and finally finds or adds a matching extern-sheet entry in the target's evaluator.
 * The cache lives as long as the instance, so one remapper should serve a single source/target
 * pair.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRangeIterator;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.ExternSheetEntry;
import com.tf.spreadsheet.doc.ExternalBook;
import com.tf.spreadsheet.doc.FilterRegistry;
import com.tf.spreadsheet.doc.RichTextRef;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook;

import java.util.HashMap;
import java.util.Map;

public final class ReferenceRemapper {

	protected Workbook sourceDoc;
	protected Workbook targetDoc;

	protected Map<Integer,Integer> indexMap;
	
	/**
	 * Keys are source external-book indexes and values are target external-book indexes; the
	 * branch that falls back to the target's own book index never stores an entry, so it is
	 * recomputed on each call.
	 */
	private Map<Integer,Integer> resolvedCache;
	
	public ReferenceRemapper(Workbook sourceDoc, Workbook targetDoc) {
		this.sourceDoc = sourceDoc;
		this.targetDoc = targetDoc;
		this.indexMap = new HashMap<Integer, Integer>();
		this.resolvedCache = new HashMap<Integer, Integer>();
	}
	
	/**
	 * Takes an index into the source evaluator and returns an index into the target evaluator,
	 * adding the external book, sheet names and entry to the target when absent.
	 */
	public final int remap(int oldSTindex) {

		ExternSheetEntry sourceEss = (ExternSheetEntry) sourceDoc.evaluator.get(oldSTindex);
		
		int sourceRefIdx = sourceEss.supBookIndex;
		int targetRefIdx = -1;
		
		Integer cached = resolvedCache.get(sourceRefIdx);
		
		if (cached != null) {
			targetRefIdx = cached;
		} else {
			
			ExternalBook sourceExternBook = (ExternalBook) sourceDoc.refSystem.get(sourceRefIdx);
			
			// A hidden book carries no name to match, so a fresh hidden book is added to the
			// target.
			if (sourceExternBook.hidden) {
				ExternalBook targetExternBook = new ExternalBook(targetDoc);
				targetExternBook.hidden = true;
				targetRefIdx = targetDoc.refSystem.indexOrAdd(targetExternBook);
				
				resolvedCache.put(sourceRefIdx, targetRefIdx);
			} else {
				String source = sourceDoc.getFormulaOperators().getName(sourceRefIdx);
				Workbook filter = FilterRegistry.findFilter(source);
				// A new external book is built when the source entry points at the source workbook
				// itself, or when the named workbook resolves to anything other than the target;
				// otherwise the reference becomes internal to the target.
				if (sourceDoc.refSystem.getIndex() == sourceRefIdx || filter != targetDoc) {
					RichTextRef targetVBAString = targetDoc.getFormulaTable().lookup(source);
					
					ExternalBook targetExternBook = new ExternalBook(targetDoc, -1, targetVBAString);
					targetRefIdx = targetDoc.refSystem.indexOf(targetExternBook);
					
					// Contents are copied only for a book the target does not yet hold, so
					// repeated remaps never duplicate cached sheets.
					if (targetRefIdx == -1) {
						if (filter == sourceDoc) {
							targetExternBook.setStrings(sourceDoc.getSheetNames());
						} else {
							targetExternBook.setStrings(sourceExternBook.strings);
							
							HashMap<Integer, SpreadsheetSheet> items = sourceExternBook.itemsByIndex;
			
							for (Integer key : items.keySet()) {
								SpreadsheetSheet sourceSheet = items.get(key);
								SpreadsheetSheet targetSheet = new SpreadsheetSheet(targetDoc, key);
								
								CellRangeIterator iterator = sourceSheet.createSelection((byte) 124);
								
								// String cells are re-added to the target's string table, because
								// the source string index has no meaning in the target.
								while (iterator.advance()) {
									CellValue cv = iterator.cursor.currentCell();
									int r = iterator.getPosition();
									short c = iterator.getColumn();
									if (cv.isNumber()) {
										targetSheet.setNumber(r, c, cv.getNumber(), (short) 0);
									} else if (cv.isBoolean()) {
										targetSheet.setBoolean(r, c, cv.getBoolean(), (short) 0);
									} else if (cv.isString()) {
										String str = cv.getString(sourceDoc);
										targetSheet.setStringIndex(r, c, targetDoc.addStringIndex(str), (short) 0);
									} else if (cv.isFormula()) {
										targetSheet.setCellValue(r, c, cv.getFormulaValue(), (short) 0);
									}
								}
								
								
								targetExternBook.putItem(key, targetSheet);
							}
						}
						targetRefIdx = targetDoc.refSystem.indexOrAdd(targetExternBook);
					}
					
					resolvedCache.put(sourceRefIdx, targetRefIdx);
					
				} else {
					targetRefIdx = targetDoc.refSystem.getIndex();
				}
			}
		}
		
		// new ExternSheetEntry to solve sheet index
		ExternalBook sourceEB = (ExternalBook) sourceDoc.refSystem.get(sourceEss.supBookIndex);
		ExternalBook targetEB = (ExternalBook) targetDoc.refSystem.get(targetRefIdx);
		
		int firstSheet = sourceEss.firstSheet;
		int lastSheet = sourceEss.lastSheet;
		
		// When the sheet position does not exist in the target book, for example firstSheet 2 with
		// count 2, both sheet names are resolved by name instead of by position.
		if (sourceEss.firstSheet >= targetEB.count) {
			String sourceStatementTokenFirstSheetNameString = sourceEB.getString(sourceEss.firstSheet);
			String sourceStatementTokenLastSheetNameString = sourceEB.getString(sourceEss.lastSheet);

			firstSheet = targetEB.indexOfOrAdd(sourceStatementTokenFirstSheetNameString);
			lastSheet = targetEB.indexOfOrAdd(sourceStatementTokenLastSheetNameString);
		} else {
			String sourceStatementTokenFirstSheetNameString = sourceEB.getString(sourceEss.firstSheet);
			String targetStatementTokenFirstSheetNameString = targetEB.getString(sourceEss.firstSheet);
			
			// Same position but a different name means the books order their sheets differently,
			// so both ends are looked up by name.
			if (!sourceStatementTokenFirstSheetNameString.equals(targetStatementTokenFirstSheetNameString)) {
				// in this case, first sheetname string is different
				String sourceStatementTokenLastSheetNameString = sourceEB.getString(sourceEss.lastSheet);
				
				firstSheet = targetEB.indexOfOrAdd(sourceStatementTokenFirstSheetNameString);
				lastSheet = targetEB.indexOfOrAdd(sourceStatementTokenLastSheetNameString);
			} else {
				// Since the first sheetname string is the same and is compared to the last sheet name string
				String sourceStatementTokenLastSheetNameString = sourceEB.getString(sourceEss.lastSheet);
				String targetStatementTokenLastSheetNameString = targetEB.getString(sourceEss.lastSheet);
				
				if (!sourceStatementTokenLastSheetNameString.equals(targetStatementTokenLastSheetNameString)) {
					lastSheet = targetEB.indexOfOrAdd(sourceStatementTokenLastSheetNameString);
				}
			}
		}
		
		
		// Any entry the target already holds is reused through indexOrAdd.
		ExternSheetEntry resolvedEntry = new ExternSheetEntry(targetRefIdx, firstSheet, lastSheet);
		
		return targetDoc.evaluator.indexOrAdd(resolvedEntry);

	}

}
