/*
 * Decodes the fixed part of a differential cell format into a PropertyList of typed properties. A
 * 4-byte flag word and a 2-byte word come first. Bits 25 to 30 of the flag word then select which
 * blocks follow: number format, font, alignment, border, pattern and protection, read in that
 * order because each read advances the shared reader. Inside a block, a cleared lower flag bit
 * means the matching attribute is set, and only then is a property added. Palette indices go
 * through the reader's format manager and are stored as TypedIndex values.
 */
package com.tf.cvcalc.filter.biff;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.StringEntry;
import com.tf.spreadsheet.doc.format.PropertyList;
import com.tf.spreadsheet.doc.format.TypedStyleFormat;
import com.tf.spreadsheet.doc.format.IntProperty;
import com.tf.spreadsheet.doc.format.StyledFormat;
import com.tf.spreadsheet.doc.format.SizeProperty;
import com.tf.spreadsheet.doc.format.ShortProperty;
import com.tf.spreadsheet.doc.format.StringFormat;
import com.tf.spreadsheet.doc.util.TypedIndex;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.spreadsheet.filter.biff.BiffReader;
import com.tf.spreadsheet.filter.biff.BiffRecord;

import java.io.IOException;

public class DXFNRecord extends BiffRecord {

	/**
	 * Shared with subclasses, which may add more entries or set the field to null; the getter
	 * returns this same list.
	 */
	protected PropertyList differentialCellFormat;
	
	public DXFNRecord(BiffReader reader) {
		super(reader);
		
		differentialCellFormat = new PropertyList();
	}

	@Override
	public void parse() {
		BiffReader reader = getReader();
		
		int grBit = reader.readInt();
		int xfIndex = reader.readShort();
		
		// Each block flag is one bit of grBit; for example, grBit 0x02000000 sets only bit 25, so
		// only the number format block is read.
		boolean f_num_format = ((grBit & 0x2000000) >> 25) == 0x1;
		boolean f_fnt = ((grBit & 0x4000000) >> 26) == 0x1;
		boolean f_al = ((grBit & 0x8000000) >> 27) == 0x1;
		boolean f_bord = ((grBit & 0x10000000) >> 28) == 0x1;
		boolean f_patt = ((grBit & 0x20000000) >> 29) == 0x1;
		boolean f_prot = ((grBit & 0x40000000) >> 30) == 0x1;
		
		if (f_num_format) {
			// The low bit of the second word chooses between a length-prefixed format string and a
			// one-byte format id.
			boolean use_explicit_format = (xfIndex & 0x01) == 0x1;
			
			if (use_explicit_format) {
				try {
					///fmt
					reader.readShort();
					
					int whole = reader.getPos();
					int cch = reader.readShort();
					// Only the low bit of this flag byte is used; it tells readString whether the
					// characters are two bytes wide.
					boolean fHighByte = (reader.readByte() & 0x01) == 0x1;
					
					StringEntry numFmt = reader.readString(fHighByte, cch);
					
					int total = reader.getPos() - whole;
					
					// If readString throws an IOException, only a debug log is written and no
					// number format entry is added.
					differentialCellFormat.addEntry(new StringFormat((byte) 38, numFmt.text));
				} catch (IOException e) {
					TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
				}
			} else {
				///XFSTENCIL
				reader.skip(1);
				short numFmt = (short) reader.readByte();
				differentialCellFormat.addEntry(new ShortProperty((byte) 41, numFmt));
			}
			
		}
		
		if (f_fnt) {
			
			StringEntry fntName = null;
			
			// The font name area has a fixed size: the option byte, the string and the padding
			// always add up to 63 bytes after this length byte, and the branch with no name skips
			// the same 63.
			int cch = reader.readByte();
			
			if (cch > 0) {
				int grbit = reader.readByte();
				
				int whole = reader.getPos();
				boolean fHighByte = (grbit & 0x01) == 0x1;
				
				try {
					fntName = reader.readString(fHighByte, cch);
					
					int total = reader.getPos() - whole;
					
					// Pads out the rest of the name area; a 5-character single-byte name uses 5 of
					// the 62 bytes after the option byte, so 57 are skipped.
					reader.skip(62-total);
				} catch (IOException e) {
					TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
				}
			} else {
				reader.skip(63);
			}
			
			
			int height = reader.readInt();
			
			int fmt = reader.readInt();
			
			int font_style = reader.readShort();
			
			int weight = reader.readShort();
			
			int under = reader.readByte();
			
			reader.skip(3);
			
			int fnt_color = reader.readInt();
			
			reader.skip(4);
			
			int bool_grbit = reader.readInt();
			int fnt_option = reader.readInt();
			
			int endAt0x50 = reader.readInt();
			
			int sb = reader.readInt();
			
			reader.skip(4);
			reader.readInt();
			reader.readInt();
			
			
			// A zero here means the font name is not applied, even if one was read.
			boolean not_used = (reader.readShort() == 0);
			
			// height
			if (height != -1) {
				
				height = UnitConverter.twipsToPixels(height);
				
				differentialCellFormat.addEntry(new SizeProperty((byte) 36, height));
			}
			
			if  (fnt_option == 0 && weight != 0xffff) {
				differentialCellFormat.addEntry(new ShortProperty((byte) 27, (short)weight));
			}
			
			if (endAt0x50 == 0 && weight != 0xff) {
				differentialCellFormat.addEntry(new ShortProperty((byte) 26, (short)under));
			}
			
			if (sb == 0 && font_style != 0xffff) {
				differentialCellFormat.addEntry(new ShortProperty((byte) 25, (short)font_style));
			}
			
			// Bit 1 of bool_grbit is an exclusion flag; when it is clear, bit 1 of fmt becomes the
			// 0/1 value of opcode 28, and bit 7 is paired with opcode 29 the same way.
			if (((bool_grbit & 0x02) >> 1) == 0) {
				differentialCellFormat.addEntry(new IntProperty((byte) 28, (byte)((fmt & 0x02) >> 1)));
			}
			
			if (((bool_grbit & 0x80) >> 7) == 0) {
				differentialCellFormat.addEntry(new IntProperty((byte) 29, (byte)((fmt & 0x80) >> 7)));
			}
			
			///color index
			if (fnt_color != -1) {
				// A colour of -1 adds nothing; any other value is mapped to a palette slot and
				// wrapped as a TypedIndex of kind 1.
				int fmtIdx = reader.getFormatMgr().mapCharacter(fnt_color);
				TypedIndex index = new TypedIndex(1, (byte)fmtIdx);
				
				differentialCellFormat.addEntry(new StyledFormat((byte) 5, index));
			}
			
			if (not_used == false && fntName != null) {
				String name = fntName.text;
				differentialCellFormat.addEntry(new StringFormat((byte) 24, name));
			}
		}
		
		if (f_al) {
			int fmt = reader.readInt();
			
			int rotation_indent = reader.readInt();
			
			// In the alignment block, grBit bits 0 to 7 and bit 31 are exclusion flags; a cleared
			// bit adds the matching field taken from fmt.
			int hor = (grBit & 0x01);
			
			if (hor == 0) {
				int rawHor = fmt & 0x07;
				
				int align = reader.getFormatMgr().getTableAValue(rawHor);
				
				differentialCellFormat.addEntry(new IntProperty((byte) 15, (byte)align));
			}
			
			
			if (((grBit & 0x04) >> 2) == 0) {
				differentialCellFormat.addEntry(new IntProperty((byte) 20, (byte)((fmt & 0x08) >> 3)));
			}
			
			if (((grBit & 0x02) >> 1) == 0) {
				// Bits 4 to 6 of fmt give the raw value; for fmt 0x20, rawVer is 2 before the
				// table lookup.
				int rawVer = ((fmt & 0x70) >> 4);
				
				int align = reader.getFormatMgr().getTableBValue(rawVer);
				
				differentialCellFormat.addEntry(new IntProperty((byte) 16, (byte)align));
			}
			
			if (((grBit & 0x10) >> 4) == 0) {
				differentialCellFormat.addEntry(new IntProperty((byte) 21, (byte)((fmt & 0x80) >> 7)));
			}
			
			if (((grBit & 0x08) >> 3) == 0) {
				differentialCellFormat.addEntry(new IntProperty((byte) 17, (byte)((fmt & 0xff00) >> 8)));
			}
			
			if (((grBit & 0x40) >> 6) == 0) {
				differentialCellFormat.addEntry(new IntProperty((byte) 22, (byte)((fmt & 0x100000) >> 20)));
			}
			
			if (((grBit & 0x80) >> 7) == 0) {
				differentialCellFormat.addEntry(new IntProperty((byte) 23, (byte)((fmt & 0x200000) >> 21)));
			}
			
			// Because grBit is a signed int, when bit 31 is set this shift gives -1 rather than 1;
			// that is still non-zero, so the check works.
			if (((grBit & 0x80000000) >> 31) == 0) {
				int ind = (fmt & 0x600000) >> 22;
				
				int useCntlTyp = reader.getFormatMgr().getTableCValue(ind);
				
				differentialCellFormat.addEntry(new IntProperty((byte) 19, (byte)useCntlTyp));
			}
			
			if (((grBit & 0x20) >> 5) == 0) {
				int refType = rotation_indent;
				
				// A value of 0xff in the second alignment word means it is not used, so bits 16 to
				// 19 of fmt are used instead.
				if (refType == 0xff) {
					refType = (fmt & 0xf0000) >> 16;
				}
				
				differentialCellFormat.addEntry(new IntProperty((byte) 18, (byte)refType));
			}
		}
		
		if (f_bord) {
			int fmt_1 = reader.readInt();
			int fmt_2 = reader.readInt();
			
			// Each of the four border sides pairs a 4-bit style from fmt_1 with a 7-bit colour
			// index; for fmt_1 0x00080001 this side gets raw style 1 and colour index 8.
			if (((grBit & 0x400) >> 10) == 0) {
				int brdType = reader.getFormatMgr().getByteFromD(fmt_1 & 0x0f);
				int idx = (fmt_1 & 0x7f0000) >> 16;
				
				int fmtIdx = reader.getFormatMgr().mapCharacter((byte)idx);
				TypedIndex index = new TypedIndex(1, (byte)fmtIdx);
				
				differentialCellFormat.addEntry(new TypedStyleFormat((byte) 8, index, (byte)brdType));
			}
			
			if (((grBit & 0x800) >> 11) == 0) {
				int brdType = reader.getFormatMgr().getByteFromD((fmt_1 & 0xf0) >> 4);
				int idx = (fmt_1 & 0x3f800000) >> 23;
				
				int fmtIdx = reader.getFormatMgr().mapCharacter((byte)idx);
				TypedIndex index = new TypedIndex(1, (byte)fmtIdx);
				
				differentialCellFormat.addEntry(new TypedStyleFormat((byte) 9, index, (byte)brdType));
			}
			
			if (((grBit & 0x1000) >> 12) == 0) {
				// The last two sides take their styles from fmt_1 bits 8 to 15 and their colour
				// indices from fmt_2 bits 0 to 6 and 7 to 13.
				int brdType = reader.getFormatMgr().getByteFromD((fmt_1 & 0xf00) >> 8);
				int idx = fmt_2 & 0x7f;
				
				int fmtIdx = reader.getFormatMgr().mapCharacter((byte)idx);
				TypedIndex index = new TypedIndex(1, (byte)fmtIdx);
				
				differentialCellFormat.addEntry(new TypedStyleFormat((byte) 6, index, (byte)brdType));
			}
			
			if (((grBit & 0x2000) >> 13) == 0) {
				int brdType = reader.getFormatMgr().getByteFromD((fmt_1 & 0xf000) >> 12);
				int idx = (fmt_2 & 0x3f80) >> 7;
				
				int fmtIdx = reader.getFormatMgr().mapCharacter((byte)idx);
				TypedIndex index = new TypedIndex(1, (byte)fmtIdx);
				
				differentialCellFormat.addEntry(new TypedStyleFormat((byte) 7, index, (byte)brdType));
			}
		}
		
		if (f_patt) {
			int fls = reader.readInt();
			
			if (((grBit & 0x10000) >> 16) == 0) {
				// fls holds a 6-bit pattern style in bits 10 to 15 and two 7-bit colour indices in
				// bits 16 to 22 and 23 to 29, each gated by grBit bits 16, 17 and 18.
				int patStyle = (fls & 0xfc00) >> 10;
				
				patStyle = reader.getFormatMgr().getByteFromE((byte)patStyle);
				
				differentialCellFormat.addEntry(new IntProperty((byte) 0, (byte)patStyle));
			}
			
			if (((grBit & 0x20000) >> 17) == 0) {
				int idx = (fls & 0x7f0000) >> 16;
				
				int fmtIdx = reader.getFormatMgr().mapCharacter((byte)idx);
				TypedIndex index = new TypedIndex(1, (byte)fmtIdx);
				
				differentialCellFormat.addEntry(new StyledFormat((byte) 1, index));
			}
			
			if (((grBit & 0x40000) >> 18) == 0) {
				int idx = (fls & 0x3f800000) >> 23;
				
				int fmtIdx = reader.getFormatMgr().mapCharacter((byte)idx);
				TypedIndex index = new TypedIndex(1, (byte)fmtIdx);
				
				differentialCellFormat.addEntry(new StyledFormat((byte) 2, index));
			}
		}
		
		if (f_prot) {
			// grBit bits 8 and 9 gate bits 0 and 1 of this two-byte value.
			int protBits = reader.readShort();
			
			if (((grBit & 0x100) >> 8) == 0) {
				differentialCellFormat.addEntry(new IntProperty((byte) 43, (byte)(protBits & 0x01)));
			}
			
			if (((grBit & 0x200) >> 9) == 0) {
				differentialCellFormat.addEntry(new IntProperty((byte) 43, (byte)((protBits & 0x02) >> 1)));
			}
		}
	}
	
	/**
	 * Returns the live list, not a copy; after DXFN12Record parses a zero-size record this is
	 * null.
	 */
	public PropertyList getDifferentialCellFormat() {
		return differentialCellFormat;
	}
	
	
}
