/*
 * Parses a differential cell format record that begins with a 4-byte size. A size of zero clears
 * the format and skips two bytes. Otherwise the base class reads the fixed part. If the size
 * covers more bytes than that part used, an extension block follows: six skipped bytes, a count,
 * then that many entries. Each entry holds a type, a length and a payload, and known types add
 * pending properties to the shared differentialCellFormat list.
 */
package com.tf.cvcalc.filter.biff;

import com.tf.spreadsheet.doc.format.PropertyList;
import com.tf.spreadsheet.doc.format.ShapeBounds;
import com.tf.spreadsheet.doc.format.ShapeChild;
import com.tf.spreadsheet.doc.format.TypedStyleFormat;
import com.tf.spreadsheet.doc.format.IntProperty;
import com.tf.spreadsheet.doc.format.StyledFormat;
import com.tf.spreadsheet.doc.format.StructProperty;
import com.tf.spreadsheet.doc.format.ListFormat;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.util.ArrayList;
import java.util.List;

public class DXFN12Record extends DXFNRecord {

	public DXFN12Record(BiffReader reader) {
		super(reader);
	}
	
	/**
	 * Replaces the empty list made by the base constructor with the caller's list, so parse adds
	 * to existing entries; parse can still set the field to null when the size is zero.
	 */
	public DXFN12Record(BiffReader reader, PropertyList pList) {
		super(reader);
		
		differentialCellFormat = pList;
	}

	@Override
	public void parse() {
		BiffReader reader = getReader();
		
		int container = reader.readInt();
		if (container == 0) {
			differentialCellFormat = null;
			reader.skip(2);
		} else {
			int start = reader.getPos();
			
			super.parse();
			
			// Extension entries are read only when the declared size exceeds the bytes the base
			// parse consumed; for example, a size of 40 with 30 bytes consumed leaves 10, so the
			// block is read.
			if ((container - (reader.getPos() - start)) > 0) {
				reader.skip(6);
				int cCf = reader.readShort();
				
				for (int i=0; i<cCf; i++) {
					// Entry start position; the length read below is measured from here, so it
					// counts the 4-byte type and length header as well as the payload.
					int whole = reader.getPos();
					
					int type = reader.readShort();
					
					int len = reader.readShort();
					switch (type) {
						case 4:
							differentialCellFormat.addPending(new StyledFormat((byte) 1, CVRecordUtil.parseFullColorExt(reader)));
							break;
						case 5:
							differentialCellFormat.addPending(new StyledFormat((byte) 2, CVRecordUtil.parseFullColorExt(reader)));
							break;
						case 6:
							// The same bounds object is added as pending, receives the stops as
							// children, and is added again as an entry after the stops are read.
							ShapeBounds bounds = CVRecordUtil.parseGradient(new ShapeBounds(true, 0.0, 0.0, 0.0, 0.0, 0.0), reader);
							differentialCellFormat.addPending(new StructProperty((byte) 3, bounds));
							
							int stopCount = reader.readInt();
							
							if (stopCount > 0) {
								List<ShapeChild> list = new ArrayList<ShapeChild>();
								
								// Stops beyond the entry's declared length are not read, even if
								// stopCount is larger, so a bad count cannot run into the next
								// entry.
								for (int j=0; j<stopCount && (reader.getPos() - whole) < len; j++) {
									ShapeChild stop = CVRecordUtil.parseGradientStop(reader.getSheet(), reader);
									
									list.add(stop);
									bounds.addChild(stop);
								}
								
								differentialCellFormat.addPending(new ListFormat((byte) 4, list));
							}
							
							differentialCellFormat.addEntry(new StructProperty((byte) 3, bounds));
							break;
						case 7: {
							// A border color is applied only if the base parse already produced
							// that border, because the subtype is copied from it; otherwise the
							// color bytes are skipped after the switch.
							TypedStyleFormat border = (TypedStyleFormat)differentialCellFormat.findByOpcode((byte) 6);
							if (border != null) {
								differentialCellFormat.addPending(new TypedStyleFormat((byte) 6, CVRecordUtil.parseFullColorExt(reader), border.subtype));
							}
							break;
						}
						case 8: {
							TypedStyleFormat border = (TypedStyleFormat)differentialCellFormat.findByOpcode((byte) 7);
							if (border != null) {
								differentialCellFormat.addPending(new TypedStyleFormat((byte) 7, CVRecordUtil.parseFullColorExt(reader), border.subtype));
							}
							break;
						}
						case 9: {
							TypedStyleFormat border = (TypedStyleFormat)differentialCellFormat.findByOpcode((byte) 8);
							if (border != null) {
								differentialCellFormat.addPending(new TypedStyleFormat((byte) 8, CVRecordUtil.parseFullColorExt(reader), border.subtype));
							}
							break;
						}
						case 10: {
							TypedStyleFormat border = (TypedStyleFormat)differentialCellFormat.findByOpcode((byte) 9);
							if (border != null) {
								differentialCellFormat.addPending(new TypedStyleFormat((byte) 9, CVRecordUtil.parseFullColorExt(reader), border.subtype));
							}
							break;
						}
						case 11: {
							// Unlike the other border types, this one takes its subtype from
							// opcode 10, then falls back to 13 and then to 14; the first one found
							// is used.
							TypedStyleFormat border = (TypedStyleFormat)differentialCellFormat.findByOpcode((byte) 10);
							if (border == null) {
								border = (TypedStyleFormat)differentialCellFormat.findByOpcode((byte) 13);
							}
							
							if (border == null) {
								border = (TypedStyleFormat)differentialCellFormat.findByOpcode((byte) 14);
							}
							
							if (border != null) {
								differentialCellFormat.addPending(new TypedStyleFormat((byte) 10, CVRecordUtil.parseFullColorExt(reader), border.subtype));
							}
							break;
						}
							
						case 13:
							differentialCellFormat.addPending(new StyledFormat((byte) 5, CVRecordUtil.parseFullColorExt(reader)));
							break;
						case 14:
							// The two-byte value is narrowed to a byte, so only its low 8 bits are
							// kept.
							differentialCellFormat.addPending(new IntProperty((byte) 37, (byte)reader.readShort()));
							break;
						case 15:
							differentialCellFormat.addPending(new IntProperty((byte) 18, (byte)reader.readShort()));
							break;
						// Unknown types read nothing past the type and length; the rest of
						// the entry is skipped after the switch.
						default:
							break;
					}
					
					// Realigns to the next entry: with len 12 and 10 bytes consumed (4 header plus
					// 6 payload), 2 bytes are skipped; nothing is skipped if the code read more
					// than len.
					int total = reader.getPos() - whole;
					if (total < len) {
						reader.skip(len - total);
					}
				}	// end of loop
			}
		}
	}
}
