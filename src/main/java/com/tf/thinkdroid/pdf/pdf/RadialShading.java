/*
 * Parses a radial shading dictionary and evaluates its colour along the gradient parameter. create
 * requires /Coords with exactly six entries and logs and returns null otherwise. It then reads
 * /Domain (default 0..1 unless it has two entries), /Function (one function or an array of up to
 * 32) and /Extend (default false for both ends). The result is returned only if validate accepts
 * the dictionary. evaluate feeds a parameter t through the functions and packs the outputs as
 * 16.16 fixed point.
 */
package com.tf.thinkdroid.pdf.pdf;

final class RadialShading extends Shading
{
	/**
	 * The start circle is centre x0,y0 with radius r0, and the end circle is centre x1,y1 with
	 * radius r1; t0 and t1 hold the parameter domain.
	 */
	float x0;
	float y0;
	float r0;
	float x1;
	float y1;
	float r1;
	float t0;
	float t1;
	boolean extendStart;
	boolean extendEnd;
	/**
	 * create always passes an array of 32 slots, of which only the first functionCount are filled.
	 */
	private PDFFunction[] functions;
	private int functionCount;

	static RadialShading create(PDFDict dict)
	{
		// The 32-slot capacity matches the array limit checked below and the output size in
		// evaluate.
		PDFFunction[] functions = new PDFFunction[32];
		float x0;
		float y0;
		float r0;
		float x1;
		float y1;
		float r1;
		float t0;
		float t1;
		int functionCount;
		boolean extendStart;
		boolean extendEnd;
		Object value;

		value = dict.resolve("/Coords");
		if (value instanceof PdfArray) {
			PdfArray array = (PdfArray)value;
			if (array.items.size() == 6) {
				Object item = array.get(0);
				// Each coordinate that is not a Number becomes 0 rather than failing the whole
				// shading.
				if (item instanceof Number)
					x0 = ((Number)item).floatValue();

				else
					x0 = 0f;

				item = array.get(1);
				if (item instanceof Number)
					y0 = ((Number)item).floatValue();

				else
					y0 = 0f;

				item = array.get(2);
				if (item instanceof Number)
					r0 = ((Number)item).floatValue();

				else
					r0 = 0f;

				item = array.get(3);
				if (item instanceof Number)
					x1 = ((Number)item).floatValue();

				else
					x1 = 0f;

				item = array.get(4);
				if (item instanceof Number)
					y1 = ((Number)item).floatValue();

				else
					y1 = 0f;

				item = array.get(5);
				if (item instanceof Number)
					r1 = ((Number)item).floatValue();

				else
					r1 = 0f;

				value = dict.resolve("/Domain");
				if (value instanceof PdfArray) {
					array = (PdfArray)value;
					if (array.items.size() == 2) {
						item = array.get(0);
						if (item instanceof Number)
							t0 = ((Number)item).floatValue();

						else
							t0 = 0f;

						item = array.get(1);
						if (item instanceof Number)
							t1 = ((Number)item).floatValue();

						else
							t1 = 1f;

						value = dict.resolve("/Function");
						// Each array entry is one function, and any one that fails to parse
						// rejects the shading. An empty array leaves functionCount at 0, so
						// evaluate returns an all-zero colour.
						if (value instanceof PdfArray) {
							array = (PdfArray)value;
							functionCount = array.items.size();
							if (functionCount > 32) {
								PdfLog.log(-1, "Invalid Function array in shading dictionary");
								return null;
							}

							for (int i = 0; i < functionCount; i++) {
								functions[i] = PDFFunction.create(array.get(i));
								if (functions[i] == null)
									return null;
							}
						}

						else {
							functions[0] = PDFFunction.create(value);
							if (functions[0] == null)
								return null;

							functionCount = 1;
						}

						value = dict.resolve("/Extend");
						// Extend counts only as an array of exactly two entries; non-Boolean
						// entries are treated as false.
						if (value instanceof PdfArray) {
							array = (PdfArray)value;
							if (array.items.size() == 2) {
								item = array.get(0);
								if (item instanceof Boolean)
									extendStart = ((Boolean)item).booleanValue();

								else
									extendStart = false;

								item = array.get(1);
								if (item instanceof Boolean)
									extendEnd = ((Boolean)item).booleanValue();

								else
									extendEnd = false;
							}

							else {
								extendStart = false;
								extendEnd = false;
							}
						}

						else {
							extendStart = false;
							extendEnd = false;
						}

						RadialShading result = new RadialShading(x0, y0, r0, x1, y1, r1, t0, t1, functions, functionCount, extendStart,
								extendEnd);

						// The validate check from the superclass runs against the dictionary, and
						// a failure discards the built shading.
						if (!result.validate(dict))
							return null;

						return result;
					}
				}

				// Reached when /Domain is absent or not two entries long. The function and extend
				// parsing repeats here with the default domain.
				t0 = 0f;
				t1 = 1f;
				value = dict.resolve("/Function");
				if (value instanceof PdfArray) {
					array = (PdfArray)value;
					functionCount = array.items.size();
					if (functionCount > 32) {
						PdfLog.log(-1, "Invalid Function array in shading dictionary");
						return null;
					}

					for (int i = 0; i < functionCount; i++) {
						functions[i] = PDFFunction.create(array.get(i));
						if (functions[i] == null)
							return null;
					}
				}

				else {
					functions[0] = PDFFunction.create(value);
					if (functions[0] == null)
						return null;

					functionCount = 1;
				}

				value = dict.resolve("/Extend");
				if (value instanceof PdfArray) {
					array = (PdfArray)value;
					if (array.items.size() == 2) {
						item = array.get(0);
						if (item instanceof Boolean)
							extendStart = ((Boolean)item).booleanValue();

						else
							extendStart = false;

						item = array.get(1);
						if (item instanceof Boolean)
							extendEnd = ((Boolean)item).booleanValue();

						else
							extendEnd = false;
					}

					else {
						extendStart = false;
						extendEnd = false;
					}
				}

				else {
					extendStart = false;
					extendEnd = false;
				}

				RadialShading result = new RadialShading(x0, y0, r0, x1, y1, r1, t0, t1, functions, functionCount, extendStart, extendEnd);

				if (!result.validate(dict))
					return null;

				return result;
			}
		}

		PdfLog.log(-1, "Missing or invalid Coords in shading dictionary");
		return null;
	}

	final FixedColor evaluate(double t)
	{
		// The output buffer is zeroed first so that slots a function leaves unwritten read as 0.
		double[] input = new double[1];
		double[] output = new double[32];
		FixedColor result = new FixedColor();
		for (int i = 0; i < 32; i++)
			output[i] = 0;

		input[0] = t;
		// A single function supplies every component. With several functions, each supplies one
		// component from its first output. For example, one function returning 1.0 and 0.5 gives
		// values 65536 and 32768.
		if (functionCount == 1) {
			functions[0].evaluate(input, output);
			for (int i = 0; i < 32; i++)
				result.values[i] = (int)(output[i] * 65536.0);
		}

		else {
			for (int i = 0; i < functionCount; i++) {
				functions[i].evaluate(input, output);
				result.values[i] = (int)(output[0] * 65536.0);
			}
		}

		return result;
	}

	RadialShading()
	{
	}

	private RadialShading(float x0, float y0, float r0, float x1, float y1, float r1, float t0, float t1, PDFFunction[] functions,
			int functionCount, boolean extendStart, boolean extendEnd)
	{
		// PDF numbers radial shadings as type 3.
		super(3);
		this.x0 = x0;
		this.y0 = y0;
		this.r0 = r0;
		this.x1 = x1;
		this.y1 = y1;
		this.r1 = r1;
		this.t0 = t0;
		this.t1 = t1;
		this.functions = functions;
		this.functionCount = functionCount;
		this.extendStart = extendStart;
		this.extendEnd = extendEnd;
	}

	@Override
	public final Object clone()
	{
		RadialShading result = new RadialShading();
		super.copyTo(result);
		result.x0 = x0;
		result.y0 = y0;
		result.r0 = r0;
		result.x1 = x1;
		result.y1 = y1;
		result.r1 = r1;
		result.t0 = t0;
		result.t1 = t1;
		// The copy keeps the same array length and clones each non-null function, so the clone
		// shares no function objects with the original.
		result.functions = new PDFFunction[functions.length];

		int i;
		for (i = functions.length - 1; i >= 0; i--) {
			if (functions[i] != null)
				result.functions[i] = (PDFFunction)functions[i].clone();
		}
		result.functionCount = functionCount;

		result.extendStart = extendStart;
		result.extendEnd = extendEnd;
		return result;
	}
}
