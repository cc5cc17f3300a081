/*
 * Reads a hyperlink record into a Drawing and registers it with the sheet. The record starts with
 * a cell range (two rows, then two columns), skips 20 bytes and reads a flag word. The Drawing
 * built from that range and those flags decides through its has and isDirty checks which optional
 * parts follow, in fixed order: label, title, then either text or a string value or formula with
 * an optional reference, and finally a caption. Any exception stops parsing, so the link stays
 * readable through getHyperlink but is not added to the sheet.
 */
package com.tf.cvcalc.filter.biff;

import com.tf.common.i18n.CharMapper;
import com.tf.cvcalc.doc.Drawing;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.filter.biff.BiffReader;
import com.tf.spreadsheet.filter.biff.BiffRecord;

public class HlinkRecord extends BiffRecord {
	
	private Drawing link;
	
	public HlinkRecord(ICalcBiffRecordReader reader) {
		super(reader);
	}

	public Drawing getHyperlink() {
		return link;
	}

	@Override
	public void parse() {
		ICalcBiffRecordReader reader = (ICalcBiffRecordReader) getReader();
		int top  = reader.readRow();
		int bot  = reader.readRow();
		int left = reader.readCol();
		int right = reader.readCol();
		CellRange range = new CellRange(top, left, bot, right);
		
		reader.skip(20);
		int flags = reader.readInt();
		
		link = new Drawing(range, flags);
		try {
			if (link.hasLabel()) {
				// The count read here is doubled before it is passed to readString; the title and
				// caption are read the same way, and the title is stored without trimming.
				int len = reader.readInt() * 2;
				String text = reader.readString(len);
				link.setLabel(text.trim());
			}
			
			if (link.hasTitle()) {
				int len = reader.readInt() * 2;
				link.title = reader.readString(len);
			}
			
			if (link.hasText()) {
				int len = reader.readInt() * 2;
				String text = reader.readString(len);
				link.setText(text.trim());
			} else if (link.isDirty()) {
				int classId = reader.readByte();
				// A class id of 0xe0 selects the string value form; any other byte is read as the
				// formula form.
				link.hasStringValue = (classId == STRING_VALUE_CLASS_ID ? true : false);
				
				if (link.hasStringValue) {
					reader.skip(15);
					
					int wellCount = reader.readInt();
					String wellText = reader.readString(wellCount);
					
					wellText = wellText.trim();
					
					// The string is cut at its first NUL character, so "ab", NUL, "cd" becomes
					// "ab".
					final int badCharPos = getIndexOfInvalidChar(wellText);
					if (badCharPos >= 0) { // check if contains bad character
						wellText = wellText.substring(0, badCharPos);
					}
					
					link.setStringValue(wellText);
				} else {
					reader.skip(15);
					
					int formulaLength = reader.readShort();
					int chars    = reader.readInt();
					String formulaTokens = reader.readString(chars, CharMapper.getDefaultCharset());
					
					reader.skip(24);
					int referenceFlag = reader.readInt();
					
					link.setFormula(formulaLength, formulaTokens.trim());
					
					if (referenceFlag != 0) {
						int referenceLength = reader.readInt();
						reader.skip(2);
						
						String reference = reader.readString(referenceLength);
						link.setReference(reference.trim());
					}
				}
			}
			
			if (link.hasCaption()) {
				int len = reader.readInt() * 2;
				String text = reader.readString(len);
				link.setCaption(text.trim());
			}
			
			((CVSheet)reader.getSheet()).sheetOptions.addHyperlink(link);
		} catch (Exception ex) {}
	}
	
	/**
	 * Returns the index of the first character with code 0, or -1 when there is none or the string
	 * is null.
	 */
	private int getIndexOfInvalidChar(String wellText) {
		if (wellText == null) {
			return -1;
		}
		for (int i = 0; i < wellText.length(); i++) {
			if (wellText.charAt(i) == 0) {
				return i;
			}
		}
		return -1;
	}
    
	private static final int STRING_VALUE_CLASS_ID = 0xe0;
	
}
