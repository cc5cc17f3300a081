/*
 * Maps a single tint component to RGB. The tint is run through a function into an alternate colour
 * space, and that space's own toRgb finishes the conversion. create requires exactly four spec
 * entries: a name starting with "/", an alternate colour space and a tint function. A bad name or
 * alternate is logged, while a failed function returns null silently. A colorant named None is
 * reported through isAllNone.
 */
package com.tf.thinkdroid.pdf.pdf;

final class SeparationColorSpace extends ColorSpace
{
	String colorantName;
	ColorSpace alternateSpace;
	PDFFunction tintTransform;
	private boolean none;

	static ColorSpace create(PdfArray spec)
	{
		String errorMessage = null;
		if (spec.items.size() != 4)
			errorMessage = "Bad Separation color space";

		else {
			Object value = spec.get(1);
			String colorantName;
			if (value instanceof String) {
				String name = (String)value;
				// The slash is stripped, so "/Spot1" is stored as "Spot1" and "/None" becomes
				// "None", which sets the none flag.
				if (name.startsWith("/"))
					colorantName = name.substring(1);

				else {
					colorantName = null;
					errorMessage = "Bad Separation color space (name)";
				}

			} else {
				colorantName = null;
				errorMessage = "Bad Separation color space (name)";
			}

			if (errorMessage == null) {
				ColorSpace alternateSpace = ColorSpace.create(spec.get(2));
				if (alternateSpace != null) {
					PDFFunction tintTransform = PDFFunction.create(spec.get(3));
					if (tintTransform == null)
						return null;

					return new SeparationColorSpace(colorantName, alternateSpace, tintTransform);
				}

				errorMessage = "Bad Separation color space (alternate color space)";
			}
		}

		PdfLog.log(-1, errorMessage);
		return null;
	}

	@Override
	final int getType()
	{
		return 8;
	}

	@Override
	final int getNumComponents()
	{
		return 1;
	}

	@Override
	final FixedColor createFixedColor()
	{
		FixedColor result = new FixedColor();
		// The initial tint is 1.0, held as 65536 in fixed point.
		result.values[0] = 65536;
		return result;
	}

	@Override
	final Color2 toRgb(FixedColor color)
	{
		double[] input = new double[1];
		double[] output = new double[32];
		FixedColor result = new FixedColor();
		// A tint stored as 32768 is passed to the function as 0.5. The first getNumComponents
		// outputs are then re-encoded into the alternate space's fixed-point colour.
		input[0] = color.values[0] / 65536.0;
		tintTransform.evaluate(input, output);
		for (int i = 0; i < alternateSpace.getNumComponents(); i++)
			result.values[i] = (int)(output[i] * 65536.0);

		return alternateSpace.toRgb(result);
	}

	@Override
	public final Object clone()
	{
		SeparationColorSpace result = new SeparationColorSpace();
		result.colorantName = colorantName;
		// The alternate space and tint function are cloned, so the copy shares neither with the
		// original.
		result.alternateSpace = (ColorSpace)alternateSpace.clone();
		result.tintTransform = (PDFFunction)tintTransform.clone();
		result.none = none;
		return result;
	}

	@Override
	final boolean isAllNone()
	{
		return none;
	}

	SeparationColorSpace() {}

	private SeparationColorSpace(String colorantName, ColorSpace alternateSpace, PDFFunction tintTransform)
	{
		this.colorantName = colorantName;
		this.alternateSpace = alternateSpace;
		this.tintTransform = tintTransform;
		none = this.colorantName.equals("None");
	}
}
