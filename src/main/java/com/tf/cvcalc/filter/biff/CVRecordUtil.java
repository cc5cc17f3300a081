/*
 * Stateless helpers that read structures at the reader's current position and advance it; the
 * colour readers share toColor, which maps the extension colour type to a TypedIndex, and
 * readDouble serves the gradient readers.
 */
package com.tf.cvcalc.filter.biff;

import com.tf.cvcalc.filter.util.CVFilterUtils;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.format.ShapeBounds;
import com.tf.spreadsheet.doc.format.ShapeChild;
import com.tf.spreadsheet.doc.util.TypedIndex;
import com.tf.spreadsheet.filter.biff.BiffReader;

/**
 * Reads the colour and gradient structures of the BIFF8 format extensions (DXFN12, XFExt).
 * Colours become TypedIndex values as the xlsx importer makes them: type 0 auto, 1 indexed
 * (a colour index), 2 rgb (ARGB value; theme colours are converted to rgb), value = tint.
 */
public final class CVRecordUtil {

	private CVRecordUtil() {
	}

	/**
	 * Reads a FullColorExt (xclrType, nTintShade, xclrValue, 8 unused bytes).
	 */
	public static TypedIndex parseFullColorExt(BiffReader reader) {
		int xclrType = reader.readShort();
		// nTintShade is a signed 16-bit value in units of 1/32767
		double tint = ((short) reader.readShort()) / 32767.0;
		int xclrValue = reader.readInt();
		// The 8 trailing bytes are unused and skipped so the reader ends after the structure.
		reader.skip(8);
		return toColor(reader, xclrType, xclrValue, tint);
	}

	/**
	 * Reads an XFPropGradient (type, numDegree, numFillToLeft, numFillToRight, numFillToTop,
	 * numFillToBottom) into the given bounds, laid out as the xlsx importer lays out a gradient fill:
	 * isVisible = linear, x = degree, y = left, width = right, height = top, rotation = bottom.
	 */
	public static ShapeBounds parseGradient(ShapeBounds gradient, BiffReader reader) {
		int type = reader.readInt();
		// Type 0 (linear) sets isVisible; any other type clears it.
		gradient.isVisible = type == 0;
		gradient.x = readDouble(reader);
		gradient.y = readDouble(reader);
		gradient.width = readDouble(reader);
		gradient.height = readDouble(reader);
		gradient.rotation = readDouble(reader);
		return gradient;
	}

	/**
	 * Reads a GradStop (xclrType, xclrValue, numPosition, numTint).
	 */
	public static ShapeChild parseGradientStop(SpreadsheetSheet sheet, BiffReader reader) {
		int xclrType = reader.readShort();
		int xclrValue = reader.readInt();
		double position = readDouble(reader);
		double tint = readDouble(reader);
		return new ShapeChild(toColor(reader, xclrType, xclrValue, tint), position);
	}

	private static TypedIndex toColor(BiffReader reader, int xclrType, int xclrValue, double tint) {
		switch (xclrType) {
			case 1:
				// An indexed colour goes through the format manager's mapCharacter before it is
				// stored.
				return new TypedIndex(1, reader.getFormatMgr().mapCharacter(xclrValue), tint);
			case 2: {
				// LongRGBA: red, green, blue, alpha bytes in this order
				int r = xclrValue & 0xff;
				int g = (xclrValue >> 8) & 0xff;
				int b = (xclrValue >> 16) & 0xff;
				// Example: 0x00CC8844 gives red 0x44, green 0x88, blue 0xCC, stored as 0xFF4488CC;
				// the alpha byte is dropped and the colour made opaque.
				return new TypedIndex(2, 0xff000000 | (r << 16) | (g << 8) | b, tint);
			}
			case 3:
				// A theme colour is turned into rgb at once, with the tint passed to the
				// conversion as well as kept in the value.
				return new TypedIndex(2, CVFilterUtils.convertThemeColor2Rgb(reader.getSheet(), xclrValue, (float) tint), tint);
			default:
				// Type 0 and unknown types become auto with value 0.
				return new TypedIndex(0, 0, tint);
		}
	}

	/** Reads a little-endian IEEE 754 double. */
	public static double readDouble(BiffReader reader) {
		// The low word comes first; masking stops sign extension from filling the high half.
		long low = reader.readInt() & 0xffffffffL;
		long high = reader.readInt() & 0xffffffffL;
		return Double.longBitsToDouble((high << 32) | low);
	}
}
