/*
 * Abstract base for patterns. create picks the concrete subclass from /PatternType, and every
 * other input yields null. Type 1 is built only from a stream: paint type, tiling type, bounding
 * box, steps, resources and matrix are read with logged fallbacks and passed to ShadingPattern2
 * along with the stream. Type 2 is built only from a dictionary whose /Shading parses, together
 * with its matrix. copyTo lets subclasses carry the type field into their clones.
 */
package com.tf.thinkdroid.pdf.pdf;

abstract class Pattern2 implements Cloneable
{
	int type;

	static Pattern2 create(Object pattern)
	{
		PDFDict dict;
		// A stream contributes its dictionary so that /PatternType can be read the same way for
		// both forms.
		if (pattern instanceof PDFDict)
			dict = (PDFDict)pattern;

		else if (pattern instanceof PdfStream)
			dict = ((PdfStream)pattern).getDict();

		else
			return null;

		Object value = dict.resolve("/PatternType");
		if (value instanceof Integer && ((Integer)value).intValue() == 1) {
			int paintType;
			int tilingType;
			float[] bBox = new float[4];
			float xStep;
			float yStep;
			PDFDict rsrc;
			float[] matrix = new float[6];

			// A plain dictionary with PatternType 1 skips this block and ends up returning null.
			if (pattern instanceof PdfStream) {
				PdfStream stream = (PdfStream)pattern;
				dict = stream.getDict();
				value = dict.resolve("/PaintType");
				if (value instanceof Integer)
					paintType = ((Integer)value).intValue();

				else {
					PdfLog.log(-1, "Invalid or missing PaintType in pattern");
					paintType = 1;
				}

				value = dict.resolve("/TilingType");
				if (value instanceof Integer)
					tilingType = ((Integer)value).intValue();

				else {
					PdfLog.log(-1, "Invalid or missing TilingType in pattern");
					tilingType = 1;
				}

				// The default box is the unit square; it is replaced only when /BBox has four
				// entries, and any non-numeric entry keeps its default value.
				bBox[0] = 0f;
				bBox[1] = 0f;
				bBox[2] = 1f;
				bBox[3] = 1f;
				value = dict.resolve("/BBox");
				if (value instanceof PdfArray && ((PdfArray)value).items.size() == 4) {
					PdfArray array = (PdfArray)value;
					for (int i = 0; i < 4; i++) {
						Object item = array.get(i);
						if (item instanceof Number)
							bBox[i] = ((Number)item).floatValue();
					}
				}

				else
					PdfLog.log(-1, "Invalid or missing BBox in pattern");

				value = dict.resolve("/XStep");
				if (value instanceof Number)
					xStep = ((Number)value).floatValue();

				else {
					PdfLog.log(-1, "Invalid or missing XStep in pattern");
					xStep = 1f;
				}

				value = dict.resolve("/YStep");
				if (value instanceof Number)
					yStep = ((Number)value).floatValue();

				else {
					PdfLog.log(-1, "Invalid or missing YStep in pattern");
					yStep = 1f;
				}

				value = dict.resolve("/Resources");
				if (value instanceof PDFDict)
					rsrc = (PDFDict)value;

				else {
					PdfLog.log(-1, "Invalid or missing Resources in pattern");
					rsrc = null;
				}

				// The identity matrix is the default; /Matrix overrides it only with exactly six
				// entries, entry by entry.
				matrix[0] = 1f;
				matrix[1] = 0f;
				matrix[2] = 0f;
				matrix[3] = 1f;
				matrix[4] = 0f;
				matrix[5] = 0f;
				value = dict.resolve("/Matrix");
				if (value instanceof PdfArray) {
					PdfArray array = (PdfArray)value;
					if (array.items.size() == 6) {
						for (int i = 0; i < 6; i++) {
							Object item = array.get(i);
							if (item instanceof Number)
								matrix[i] = ((Number)item).floatValue();
						}
					}
				}

				return new ShadingPattern2(paintType, tilingType, bBox, xStep, yStep, rsrc, matrix, stream);
			}
		}

		else if (value instanceof Integer && ((Integer)value).intValue() == 2) {
			float[] matrix = new float[6];
			// A PatternType 2 given as a stream, or with an unparsable shading, falls through to
			// null.
			if (pattern instanceof PDFDict) {
				PDFDict pDict = (PDFDict)pattern;
				Shading shading = Shading.create(pDict.resolve("/Shading"));
				if (shading != null) {
					matrix[0] = 1f;
					matrix[1] = 0f;
					matrix[2] = 0f;
					matrix[3] = 1f;
					matrix[4] = 0f;
					matrix[5] = 0f;
					value = pDict.resolve("/Matrix");
					if (value instanceof PdfArray) {
						PdfArray array = (PdfArray)value;
						if (array.items.size() == 6) {
							for (int i = 0; i < 6; i++) {
								Object item = array.get(i);
								if (item instanceof Number)
									matrix[i] = ((Number)item).floatValue();
							}
						}
					}

					return new ShadingPattern(shading, matrix);
				}
			}
		}

		return null;
	}

	Pattern2(int type)
	{
		this.type = type;
	}

	Pattern2() {}

	protected final void copyTo(Pattern2 copy)
	{
		copy.type = type;
	}

	@Override
	public Object clone()
	{
		return null;
	}
}
